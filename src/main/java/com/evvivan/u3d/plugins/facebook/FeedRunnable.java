/*
 * Posts a message to the user's Facebook feed when run. It first requires an open active session,
 * and without one it reports a not-logged-in error. If publish permissions are missing, it parks
 * the post data on the owner and notifies the owner of the session instead of posting. Otherwise
 * it builds the request parameters, lets the owner prepare the request and sends it
 * asynchronously, with FeedPostCallback handling the result.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class FeedRunnable implements Runnable {
	final FacebookSnsBridge owner;
	private final PostData pending;
	private final String message;
	private final String link;
	private final String picture;
	private final String name;
	private final String description;

	FeedRunnable(FacebookSnsBridge owner, PostData pending, String message, String link, String picture, String name, String description) {
		this.owner = owner;
		this.pending = pending;
		this.message = message;
		this.link = link;
		this.picture = picture;
		this.name = name;
		this.description = description;
	}

	@Override
	public void run() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			FacebookManager.getInstance().sendGraphError(FacebookConstants.ERROR_NOT_LOGGED_IN);
			return;
		}
		// Nothing is sent on this run; the pending data is kept in owner.feedParams.
		if (!owner.hasPublishPermissions(session)) {
			owner.feedParams = pending;
			owner.notifySessionChanged(session);
			return;
		}

		// Null and empty fields are omitted: with message "Hi" and link "", only "message" goes
		// into the bundle.
		Bundle postParams = new Bundle();
		if (message != null && !message.equals("")) {
			postParams.putString("message", message);
		}
		if (link != null && !link.equals("")) {
			postParams.putString("link", link);
		}
		if (picture != null && !picture.equals("")) {
			postParams.putString("picture", picture);
		}
		if (name != null && !name.equals("")) {
			postParams.putString("name", name);
		}
		if (description != null && !description.equals("")) {
			postParams.putString("description", description);
		}

		Request.Callback callback = new FeedPostCallback(this);

		Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
		owner.prepareRequest(request);
		Request.executeBatchAsync(request);
	}
}
