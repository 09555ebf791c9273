package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;


/**
 * Posts a message as a status.
 */
class UserLookupTask extends AsyncTask<String, Void, twitter4j.Status> {

	private final TwitterSession session;
	private Exception error;

	UserLookupTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected twitter4j.Status doInBackground(String... params) {
		try {
			return this.session.twitter.updateStatus(params[0]);
		} catch (Exception e) {
			this.error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(twitter4j.Status status) {
		if (this.error != null) {
			TwitterPlugin.getInstance().notifyFailure(this.error.getMessage());
		} else {
			TwitterPlugin.getInstance().notifyPostResult("message", TwitterSession.toJson(status));
		}
	}
}
