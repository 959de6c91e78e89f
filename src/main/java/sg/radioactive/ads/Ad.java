/*
 * Holds one ad entry of the downloaded config, parsed from its JSON object; a missing required key
 * throws JSONException.
 */
package sg.radioactive.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad {

	public enum AdType { video, image }

	public final String id;
	public final String stationId;
	public final String kind;
	public final String placement;
	public final String url;
	/** Seconds an image shows */
	public final int duration;
	private final AdType type;

	public Ad(JSONObject ad) throws JSONException {
		id = ad.getString("id");
		stationId = ad.getString("station");
		kind = ad.getString("kind");
		placement = ad.getString("placement");
		url = ad.getString("url");
		// Gives 0 when the key is absent.
		duration = ad.optInt("duration");
		// The value must be exactly video or image; any other value throws
		// IllegalArgumentException.
		type = AdType.valueOf(ad.getString("type"));
	}

	public AdType type() {
		return type;
	}
}
