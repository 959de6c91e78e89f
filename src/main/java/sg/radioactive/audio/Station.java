/*
 * Holds one station from the config's stations array; a missing id, name or stream throws
 * JSONException, which makes loadConfig return false.
 */
package sg.radioactive.audio;

import org.json.JSONException;
import org.json.JSONObject;

import sg.radioactive.adswizz.Adswizz;

public class Station {

	public final String id;
	public final String name;
	public final String streamUrl;
	/** Null for a station without AdsWizz ads */
	public final Adswizz adswizz;

	public Station(JSONObject station) throws JSONException {
		id = station.getString("id");
		name = station.getString("name");
		streamUrl = station.getString("stream");
		// Built only when the adswizzSplashVideoZoneId key is present.
		adswizz = station.has("adswizzSplashVideoZoneId") ? new Adswizz(station.getLong("adswizzSplashVideoZoneId")) : null;
	}
}
