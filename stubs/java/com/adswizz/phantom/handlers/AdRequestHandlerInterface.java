// Stand-in for the AdsWizz SDK's answer handler (ad service).
package com.adswizz.phantom.handlers;

import com.adswizz.phantom.AdResponse;
import com.adswizz.utils.PhantomError;

public interface AdRequestHandlerInterface {
	void onResponseError(PhantomError adError);

	void onResponseReady(AdResponse adResponse);
}
