package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;

import twitter4j.ResponseList;

/**
 * Reads the home timeline off the UI thread; onPostExecute reports either the error message or the
 * statuses, never both.
 */
class FetchTimelineTask extends AsyncTask<Void, Void, ResponseList<twitter4j.Status>> {

	private final TwitterSession session;
	private Exception error;

	FetchTimelineTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected ResponseList<twitter4j.Status> doInBackground(Void... params) {
		try {
			return this.session.twitter.getHomeTimeline();
		} catch (Exception e) {
			this.error = e;
			// error is set before this null returns, and onPostExecute checks error first, so
			// sendTimeline never gets null.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseList<twitter4j.Status> statuses) {
		if (this.error != null) {
			TwitterPlugin.getInstance().notifyText(this.error.getMessage());
		} else {
			TwitterPlugin.getInstance().sendTimeline(statuses);
		}
	}
}
