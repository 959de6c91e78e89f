// Stand-in for the Facebook SDK 3 session (sign-in service): login fails unless a test set Session.account.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private final Activity activity;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Permissions are ignored in this stub; the SDK asks for them at login.
		 */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}
	}

	public static JSONObject account = null;
	private static Session activeSession = null;

	final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private OpenRequest pendingRequest = null;
	Activity activity;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void openForRead(OpenRequest request) {
		pendingRequest = request;
		request.activity.startActivityForResult(new Intent("com.facebook.LOGIN"), 64206);
	}

	public void openForPublish(OpenRequest request) {
		openForRead(request);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != 64206 || pendingRequest == null)
			return false;
		pendingRequest = null;
		this.activity = activity;
		// The result code and intent are ignored here; only Session.account decides success,
		// unlike the SDK, which reads the login result.
		state = account != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		Exception exception = account != null ? null : new Exception("Facebook login failed");
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, state, exception);
		return true;
	}
}
