/*
 * Completion handler for a feed post request: it reports the Graph error message through
 * FacebookManager, or clears the pending graph request state on success.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class FeedPostCallback implements Request.Callback {
	final FeedRunnable task;

	FeedPostCallback(FeedRunnable task) {
		this.task = task;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			FacebookManager.getInstance().sendGraphError(error.getErrorMessage());
		} else {
			FacebookManager.getInstance().clearGraphRequest();
		}
		// The owner's stored pending post is cleared whether the request failed or not.
		if (task.owner.feedParams != null) {
			task.owner.feedParams = null;
		}
	}
}
