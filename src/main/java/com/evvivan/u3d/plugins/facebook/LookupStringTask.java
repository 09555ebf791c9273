/*
 * Runs the bridge's queryFriendsByRole for the first argument off the UI thread, then hands the
 * result, null included, to FacebookManager.sendFeedRequest from onPostExecute. Only ids[0] is
 * read.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class LookupStringTask extends AsyncTask<String, Long, String> {

    final FacebookSnsBridge plugin;

	LookupStringTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}

	protected String fetchInBackground(String... ids) {
		return plugin.queryFriendsByRole(ids[0]);
	}

	protected void showResult(String result) {
		super.onPostExecute(result);
		FacebookManager.getInstance().sendFeedRequest(result);
	}
	
    @Override
    protected String doInBackground(String... ids) {
        return fetchInBackground(ids);
    }

    @Override
    protected void onPostExecute(String result) {
    	showResult(result);
    }
}
