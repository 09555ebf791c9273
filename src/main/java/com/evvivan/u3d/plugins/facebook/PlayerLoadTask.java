/*
 * Loads up to a given number of score records through FacebookManager on an AsyncTask worker
 * thread. It passes them to the PlayerListCallback on the UI thread; the callback must be set
 * before the task finishes, or the result is dropped.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

import java.util.List;

/**
 * Fetch players on a worker thread.
 */
class PlayerLoadTask extends AsyncTask<Integer , Void, List<ScoreRecord>> {
	final LeaderboardActivity activity;
	PlayerListCallback callback = null;
	PlayerLoadTask(LeaderboardActivity la) {
		this.activity = la;
	}
	
	@Override
	protected List<ScoreRecord> doInBackground (Integer... count) {
		return fetchPlayers(count);
	}
	
	@Override
	protected void onPostExecute (List<ScoreRecord> data) {
		deliverResult(data);
	}
	
	public void setCallback (PlayerListCallback callback) {
		this.callback = callback;
	}
	
	// Actual user loading code here.
	protected List<ScoreRecord> fetchPlayers (Integer... count) {
		// Only the first argument is read, so execute needs at least one count.
		int max = count[0];
      	FacebookManager manager = FacebookManager.getInstance();
    	return manager.getUserList(false, max);
	}

	protected void deliverResult (List<ScoreRecord> data) {
		super.onPostExecute(data);
		if (callback != null)
			callback.showPlayers(data);
	}
}
