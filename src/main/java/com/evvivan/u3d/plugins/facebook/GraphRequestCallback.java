/*
 * Turns a graph response into a reply for one request id: an error sends its exception message, a
 * graph object or list is sent as JSON text via sendPair, and an empty result is reported as
 * NOT_INITIALIZED_MSG.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request;
import com.facebook.Response;

class GraphRequestCallback implements Request.Callback {

	final GraphRequestRunnable owner;
	private final String requestId;

	GraphRequestCallback(GraphRequestRunnable runnable, String requestId) {
		owner = runnable;
		this.requestId = requestId;
	}

	@Override
	public void onCompleted(Response response) {
		if (response.getError() != null) {
			owner.owner.sendUserMessage(requestId, response.getError().getException().getMessage());
		} else {
			String result = "";
			try {
				// A single object takes priority over a list; if reading either throws, result
				// stays empty and falls through to the message below.
				if (response.getGraphObject() != null) {
					result = response.getGraphObject().getInnerJSONObject().toString();
				} else if (response.getGraphObjectList() != null) {
					result = response.getGraphObjectList().getInnerJSONArray().toString();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (result != null && result.length() > 0) {
				owner.owner.sendPair(requestId, result);
			} else {
				owner.owner.sendUserMessage(requestId, FacebookConstants.NOT_INITIALIZED_MSG);
			}
		}
	}
}
