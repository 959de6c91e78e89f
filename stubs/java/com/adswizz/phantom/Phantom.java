// Stand-in for the AdsWizz SDK (ad service): answers only the ads that a test put in Phantom.ads.
package com.adswizz.phantom;

import android.content.Context;

import com.adswizz.phantom.handlers.AdRequestHandlerInterface;
import com.adswizz.utils.PhantomError;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

/**
 * Calls the handler before requestAd returns, with an error when no ad matches the zone id, and
 * keeps the last request and each tracked event name.
 */
public class Phantom {

	public static final Map<String, AdResponse> ads = new HashMap<String, AdResponse>();
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	public static AdRequestObjectInterface lastRequest = null;

	public void requestAd(AdRequestObjectInterface request, AdRequestHandlerInterface handler, Context context) {
		lastRequest = request;
		AdResponse ad = ads.get(request.zoneId);
		if (ad == null)
			handler.onResponseError(new PhantomError());
		else
			handler.onResponseReady(ad);
	}

	public void trackEvent(AdResponse ad, String event) {
		events.add(event);
	}
}
