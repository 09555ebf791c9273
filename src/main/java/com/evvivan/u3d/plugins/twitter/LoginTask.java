package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;

/**
 * Opens the OAuth web dialog on the UI thread (AuthDialog needs a Looper).
 */
class LoginTask extends AsyncTask<Void, Void, Void> {

	private final TwitterSession session;

	LoginTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs on the UI thread only after the empty background step, so the dialog is built
		// with a Looper.
		new AuthDialog(this.session.activity, this.session.twitter, new AgentCallback(this.session)).show();
	}
}
