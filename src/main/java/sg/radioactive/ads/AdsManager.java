/*
 * Maps each ad to its file in the app's files dir and picks the ad to play from the shared prefs'
 * list.
 */
package sg.radioactive.ads;

import android.content.Context;

import java.io.File;

import sg.radioactive.app.common.RadioactivePrefs;

public class AdsManager {

	private final Context context;

	public AdsManager(Context context) {
		this.context = context;
	}

	public File getFile(Ad ad) {
		return new File(context.getFilesDir(), "ad_" + ad.id);
	}

	/**
	 * Returns the first match in config order whose file is already downloaded, or null when there
	 * is none.
	 */
	public Ad nextPlayableAd(String stationId, String kind, String placement) {
		for (Ad ad : RadioactivePrefs.shared().ads)
			if (ad.stationId.equals(stationId) && ad.kind.equals(kind) && ad.placement.equals(placement) && getFile(ad).exists())
				return ad;
		return null;
	}
}
