package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;

import java.net.URLEncoder;

/**
 * Posts a status: the first string as it is, the second, if given, URL-encoded after it.
 */
class StatusTask extends AsyncTask<String, Void, twitter4j.Status> {

	final TwitterSession session;
	Exception error;

	StatusTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected twitter4j.Status doInBackground(String... params) {
		try {
			String text = params[0];
			// A null or empty second string adds nothing, not even the space. For example, "Hi"
			// and "a b" post "Hi a+b".
			if (params.length > 1 && params[1] != null && params[1].length() > 0) {
				text += " " + URLEncoder.encode(params[1], "utf-8");
			}
			return this.session.twitter.updateStatus(text);
		} catch (Exception e) {
			// The error is kept for onPostExecute on the UI thread, and null is returned in its
			// place.
			this.error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(twitter4j.Status status) {
		if (this.error != null) {
			this.session.statusCallback.onError(this.error);
		} else {
			this.session.statusCallback.onSuccess(status);
		}
	}
}
