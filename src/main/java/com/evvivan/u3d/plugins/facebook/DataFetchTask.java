/*
 * Fetches scores from the bridge on a background thread and forwards a non-null result to
 * FacebookManager.submitScore. A null result counts as a connection failure. With autoPost set, an
 * alert is sent and DataFetchRetryPoster schedules a delayed retry; otherwise only a failure alert
 * is sent.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class DataFetchTask extends AsyncTask<Void, Long, String> {
	
    final FacebookSnsBridge plugin;
	
	DataFetchTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}
	
	protected String fetchData(Void ...v) {
		return plugin.fetchScores();
	}
	
	protected void onDataFetched(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// success
			FacebookManager.getInstance().submitScore(result);
		}
		else if (plugin.autoPost) {
			// retry
			String message = String.format("Request failed (Connection failure), retrying in %d seconds...", FacebookConstants.RETRY_DELAY_SECONDS);
			FacebookManager.getInstance().sendRequestAlert(message);
			plugin.activity.runOnUiThread(new DataFetchRetryPoster(this));
		}
		else {
			// fail
			FacebookManager.getInstance().sendRequestAlert("Request failed (Connection failure).");
		}
	}
	
    @Override
    protected String doInBackground(Void ...v) {
        return fetchData(v);
    }

    @Override
    protected void onPostExecute(String result) {
        onDataFetched(result);
    }
	
}
