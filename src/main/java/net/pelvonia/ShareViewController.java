/*
 * Turns a click on the share view into a Facebook status post that names the last played station.
 * With an open session the post goes out at once. Otherwise bToShare is raised and a publish
 * session is opened through the activity, and the post waits for a later shareItemViaFacebook
 * call, which lowers the flag.
 */
package net.pelvonia;

import android.content.Context;
import android.view.View;

import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;

import sg.radioactive.app.common.RadioactivePrefs;
import sg.radioactive.app.common.RadioactiveViewController;

public class ShareViewController extends RadioactiveViewController {

	private boolean bToShare = false;

	public ShareViewController(Context context, View view, final XMainActivity listener) {
		super(context, view, listener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Session.getActiveSession().isOpened())
					shareItemViaFacebook();
				else
				{
					bToShare = true;
					Session.getActiveSession().openForPublish(new Session.OpenRequest(listener).setPermissions(Arrays.asList(XMainActivity.FACEBOOK_PUBLISH_STREAM_PERMISSION_KEY)));
				}
			}
		});
	}

	public boolean isToShare() {
		return bToShare;
	}

	public void shareItemViaFacebook() {
		bToShare = false;
		RadioactivePrefs prefs = RadioactivePrefs.shared();
		// An unknown or missing last-played id falls back to the default station, so the post
		// reads, for example, Listening to Pelvonia FM; the request runs asynchronously.
		Request.newStatusUpdateRequest(Session.getActiveSession(), "Listening to " + prefs.getStationOrDefault(prefs.getLastPlayedStationIdFromPrefs()).name, null).executeAsync();
	}
}
