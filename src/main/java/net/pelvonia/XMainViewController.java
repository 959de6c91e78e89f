/*
 * Drives the main screen: it owns the station label and the share button's controller, and turns a
 * station choice into a station that is saved, shown and played. A stop is passed to the activity,
 * which releases the stream's player.
 */
package net.pelvonia;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import sg.radioactive.app.common.RadioactivePrefs;
import sg.radioactive.app.common.RadioactiveViewController;
import sg.radioactive.audio.Station;

public class XMainViewController extends RadioactiveViewController {

	private final TextView lblStation;
	private final ShareViewController shareViewController;

	public XMainViewController(Context context, View view, XMainActivity listener) {
		super(context, view, listener);
		lblStation = (TextView) view.findViewById(R.id.main__lbl_station);
		shareViewController = new ShareViewController(context, view.findViewById(R.id.main__btn_share), listener);
	}

	public ShareViewController getShareViewController() {
		return shareViewController;
	}

	public void Stations__onStationSelected(String stationId) {
		// An id that matches no station yields the default station, so the name shown and played
		// can differ from the id asked for.
		Station station = RadioactivePrefs.shared().getStationOrDefault(stationId);
		RadioactivePrefs.shared().saveLastPlayedStationToPrefs(station);
		lblStation.setText(station.name);
		listener.startPlayback(station);
	}

	public void RadioactiveService__onStopPlayback() {
		listener.RadioactiveService__onServiceDisconnected();
	}
}
