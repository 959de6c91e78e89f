/*
 * Holds process-wide settings: the parsed config (stations, ads, message, default station) plus a
 * few values kept in the default SharedPreferences. The activity installs one instance as shared.
 * The constructor reads the config file left on the device, and loadConfig reads it again after
 * each download. Station lookups fall back to the default station, which is the configured one or
 * else the first one listed.
 */
package sg.radioactive.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.radioactive.ads.Ad;
import sg.radioactive.api.SocialProfileFacebook;
import sg.radioactive.audio.Station;

public class RadioactivePrefs {

	/**
	 * Package-private; RadioactiveActivity.onCreate assigns it, and shared() returns null until
	 * then.
	 */
	static RadioactivePrefs shared = null;

	public final File configFile;
	public final List<Station> stations = new ArrayList<Station>();
	public final List<Ad> ads = new ArrayList<Ad>();
	public String appMessage = null;
	public String adswizzUrlParams = null;
	public boolean bIsMediaPlaying = false;
	public Ad currentSplashAdPlaying = null;
	/** Configs loaded since the app started */
	public int numConfigDownloads = 0;
	private String defaultStationId = null;
	private final SharedPreferences prefs;

	public RadioactivePrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		configFile = new File(context.getFilesDir(), "config.json");
		loadConfig();
	}

	public static RadioactivePrefs shared() {
		return shared;
	}

	/** Reads the config that is on the device */
	public boolean loadConfig() {
		// The lists are cleared first, so after a failed read they hold only what was parsed
		// before the error, possibly nothing.
		stations.clear();
		ads.clear();
		try {
			JSONObject config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
			JSONArray list = config.getJSONArray("stations");
			for (int i = 0; i < list.length(); i++)
				stations.add(new Station(list.getJSONObject(i)));
			list = config.optJSONArray("ads");
			// The ads key is optional; without it, ads stays empty.
			for (int i = 0; list != null && i < list.length(); i++)
				ads.add(new Ad(list.getJSONObject(i)));
			// This is reached only when both lists parsed, so a failed read keeps the old default
			// and message; an absent key gives null.
			defaultStationId = config.optString("defaultStation", null);
			appMessage = config.optString("message", null);
			return true;
		} catch (IOException | JSONException e) {
			return false;
		}
	}

	/**
	 * With no configured default and bFirstIfNone set, returns the first station's id; returns
	 * null when there are no stations.
	 */
	public String getDefaultStationId(boolean bFirstIfNone) {
		if (defaultStationId == null && bFirstIfNone && !stations.isEmpty())
			return stations.get(0).id;
		return defaultStationId;
	}

	/**
	 * Example: with stations fm and jazz and no defaultStation, a request for rock returns fm;
	 * with no stations it returns null. A match returns at once.
	 */
	public Station getStationOrDefault(String stationId) {
		Station defaultStation = null;
		for (Station station : stations) {
			if (station.id.equals(stationId))
				return station;
			if (station.id.equals(getDefaultStationId(true)))
				defaultStation = station;
		}
		return defaultStation;
	}

	public void saveLastPlayedStationToPrefs(Station station) {
		// apply writes in the background; a null station clears the entry.
		prefs.edit().putString("lastPlayedStation", station == null ? null : station.id).apply();
	}

	public String getLastPlayedStationIdFromPrefs() {
		return prefs.getString("lastPlayedStation", null);
	}

	public void setFacebookUser(SocialProfileFacebook user, Context context) {
		prefs.edit().putString("facebookUser", user.json.toString()).apply();
	}

	public SocialProfileFacebook getFacebookUser(boolean bRefresh) {
		String user = prefs.getString("facebookUser", null);
		try {
			return user == null ? null : new SocialProfileFacebook(new JSONObject(user));
		} catch (JSONException e) {
			return null;
		}
	}

	public void setAdswizzUrlParams(String params) {
		adswizzUrlParams = params;
	}
}
