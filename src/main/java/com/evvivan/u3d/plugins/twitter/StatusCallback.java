package com.evvivan.u3d.plugins.twitter;

import twitter4j.Status;

/**
 * Receives the result of a status update and replies to Unity.
 */
class StatusCallback {

	private final TwitterSession session;

	StatusCallback(TwitterSession session) {
		this.session = session;
	}

	void onSuccess(Status status) {
		// These are cleared only on success; after an error pendingStatus and pendingStatusExtra
		// keep their values.
		this.session.pendingStatus = null;
		this.session.pendingStatusExtra = null;
		TwitterPlugin.getInstance().notifyStatusResult(TwitterSession.toJson(status));
		TwitterPlugin.getInstance().sendShareResult(new ShareResult(status.getId(), status.getText()));
	}

	void onError(Exception error) {
		TwitterPlugin.getInstance().notifyFailure(error.getMessage());
	}
}
