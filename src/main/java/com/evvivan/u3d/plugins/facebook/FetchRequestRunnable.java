/*
 * Fetches one app request by id with a Graph GET and hands the response to FetchRequestCallback.
 * When there is no active session or it is not open, nothing is sent, so the id is not removed
 * from friendIds.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class FetchRequestRunnable implements Runnable {

    final FacebookSnsBridge plugin;
	private final String requestId;
	
	FetchRequestRunnable(FacebookSnsBridge plugin, String requestId) {
		this.plugin = plugin;
		this.requestId = requestId;
	}

	public void run() {

		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) return;

		Request request = new Request(session, requestId, null, HttpMethod.GET, new FetchRequestCallback(this, requestId));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);

	}

}
