/*
 * Wires the login view's button to open a Facebook read session that asks for the birthday
 * permission; the cancel button is handed out for the caller to wire.
 */
package views.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.Session;

import java.util.Arrays;

import net.pelvonia.R;
import net.pelvonia.XMainActivity;
import sg.radioactive.app.common.RadioactiveActivity;
import sg.radioactive.app.common.RadioactiveViewController;

public class FacebookLoginViewController extends RadioactiveViewController {

	public FacebookLoginViewController(Context context, View view, final RadioactiveActivity listener) {
		super(context, view, listener);
		view.findViewById(R.id.facebook__btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen is started from the activity, which receives its result.
				Session.getActiveSession().openForRead(new Session.OpenRequest(listener).setPermissions(Arrays.asList(XMainActivity.FACEBOOK_USER_BIRTHDAY_PERMISSION_KEY)));
			}
		});
	}

	public View getCancelButton() {
		return controllerView.findViewById(R.id.facebook__btn_cancel);
	}
}
