package com.evvivan.u3d.plugins.twitter;

/**
 * Posts a message as a status.
 */
class MessageTask extends StatusTask {

	MessageTask(TwitterSession session) {
		super(session);
	}

	@Override
	protected void onPostExecute(twitter4j.Status status) {
		// Replies go straight to the plug-in; the session's statusCallback is not used or changed.
		if (this.error != null) {
			TwitterPlugin.getInstance().notifyFailure(this.error.getMessage());
		} else {
			TwitterPlugin.getInstance().notifyPostResult("message", TwitterSession.toJson(status));
		}
	}
}
