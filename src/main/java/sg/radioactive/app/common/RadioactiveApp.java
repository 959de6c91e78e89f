/*
 * Publishes the running Application as shared from onCreate; its default-station lookup needs
 * RadioactivePrefs.shared to be set first.
 */
package sg.radioactive.app.common;

import android.app.Application;

public class RadioactiveApp extends Application {

	public static RadioactiveApp shared = null;

	@Override
	public void onCreate() {
		super.onCreate();
		shared = this;
	}

	public String getDefaultStationId() {
		return RadioactivePrefs.shared().getDefaultStationId(true);
	}
}
