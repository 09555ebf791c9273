/*
 * Reports the outcome of the me/feed POST: an error message goes to sendMessageResult, while
 * success calls FacebookManager.onCloseRequest with no payload.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

class PostFeedCallback implements Request.Callback {
	final PostFeedRunnable parent;

	PostFeedCallback(PostFeedRunnable parent) {
		this.parent = parent;
	}

	public void onCompleted(Response response) {

		FacebookRequestError error = response.getError();
		if (error != null) {
			FacebookManager.getInstance().sendMessageResult(error.getErrorMessage());
		}
		else {
			FacebookManager.getInstance().onCloseRequest();
		}
	}

}
