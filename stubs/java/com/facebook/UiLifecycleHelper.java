// Stand-in for the Facebook SDK 3 UiLifecycleHelper (sign-in service).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session());
		Session.getActiveSession().callbacks.add(callback);
	}

	public void onDestroy() {
		Session.getActiveSession().callbacks.remove(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Does nothing in this stub, unlike the SDK, which passes the result to the active session.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
	}
}
