/*
 * Requests the picture URL for one user through the Graph API on the active session, and
 * PictureUrlCallback reports the result.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class ScoreViewRunnable implements Runnable {
	final FacebookSnsBridge owner;
	private final String userId;
	private final int width;
	private final int height;

	ScoreViewRunnable(FacebookSnsBridge owner, String userId, int width, int height) {
		this.owner = owner;
		this.userId = userId;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// The id is trimmed first, so " 42 " becomes the path "42/picture" and the callback
		// reports under "42".
		final String user = userId.trim();
		final String url = String.format("%s/picture", user);

		Bundle params = new Bundle();
		// redirect=false makes the endpoint return JSON holding the URL instead of the image
		// itself.
		params.putString("redirect", "false");
		// The size is sent only when both dimensions are positive.
		if (width > 0 && height > 0) {
			params.putInt("width", width);
			params.putInt("height", height);
		}

		Request request = new Request(Session.getActiveSession(), url, params, HttpMethod.GET, new PictureUrlCallback(this, user));
		owner.prepareRequest(request);
		Request.executeBatchAsync(request);
	}
}
