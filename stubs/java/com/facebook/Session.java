// Stand-in for the Facebook SDK 3 session (sign-in service). Login opens it only for the account that a
// test's own call put in Session.account; without one it fails with an exception.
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
		private List<String> permissions;
		
		public OpenRequest(Activity activity) {
			this.activity = activity;
		}
		
		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}
	
	private static final int LOGIN_REQUEST_CODE = 64206;
	/** The profile of the account that logs in; null: no account */
	public static JSONObject account = null;
	private static Session activeSession = null;
	
	final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	JSONObject profile = null;
	private SessionState state = SessionState.CREATED;
	private OpenRequest pendingRequest = null;
	/** The permissions of the last login */
	public List<String> permissions = new ArrayList<String>();
	
	public static Session getActiveSession() {
		return activeSession;
	}
	
	public static void setActiveSession(Session session) {
		activeSession = session;
	}
	
	public boolean isOpened() {
		return state == SessionState.OPENED;
	}
	
	/** The login screen is an activity; its result comes back through onActivityResult */
	public void openForRead(OpenRequest request) {
		pendingRequest = request;
		request.activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
	}
	
	public void openForPublish(OpenRequest request) {
		openForRead(request);
	}
	
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || pendingRequest == null)
			return false;
		permissions = pendingRequest.permissions;
		pendingRequest = null;
		profile = account;
		state = profile != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		Exception exception = profile != null ? null : new Exception("Facebook login failed");
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, state, exception);
		return true;
	}
}
