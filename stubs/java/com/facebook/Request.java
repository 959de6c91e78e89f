// Stand-in for the Facebook SDK 3 Graph requests (sign-in service); posts are kept, not sent; the profile needs a network.
package com.facebook;

import android.net.ConnectivityManager;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public static final List<String> posts = new ArrayList<String>();
	private final Runnable call;

	private Request(Runnable call) {
		this.call = call;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(() -> callback.onCompleted(session.activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo() == null ? null : new GraphUser(Session.account), new Response()));
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		// The callback is never called here, unlike the SDK, which posts the message to the Graph
		// API and then reports back.
		return new Request(() -> posts.add(message));
	}

	public void executeAsync() {
		call.run();
	}
}
