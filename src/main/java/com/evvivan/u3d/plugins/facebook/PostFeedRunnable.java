/*
 * Builds a me/feed POST from the stored fields on the active session and sends it asynchronously
 * after the bridge's prepareRequest, with PostFeedCallback reporting the result. Nothing is sent
 * when there is no open session.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PostFeedRunnable implements Runnable {

    final FacebookSnsBridge plugin;
	private final String message;
	private final String link;
	private final String picture;
	private final String name;
	private final String description;

	PostFeedRunnable(FacebookSnsBridge plugin, String message, String link, String picture, String name, String description) {
		this.plugin = plugin;
		this.message = message;
		this.link = link;
		this.picture = picture;
		this.name = name;
		this.description = description;
	}

	public void run() {
		
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) return;
		
		Bundle params = new Bundle();
		// A null or empty message is left out of the bundle rather than sent as an empty string.
		if (message != null && !message.equals("")) params.putString("message", message);
		if (link != null && !link.equals("")) params.putString("link", link);
		if (link != null && !link.equals("")) params.putString("picture", picture);
		if (link != null && !link.equals("")) params.putString("name", name);
		if (link != null && !link.equals("")) params.putString("description", description);
		
		// The callback gets this runnable only as its parent reference; the result itself arrives
		// through the Response.
		Request req = new Request(session, "me/feed", params, HttpMethod.POST, new PostFeedCallback(this));
		plugin.prepareRequest(req);
		Request.executeBatchAsync(req);
	}

}
