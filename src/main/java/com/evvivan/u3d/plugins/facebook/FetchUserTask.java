/*
 * Calls the bridge's validateAccessToken with the first id on a background thread. Whatever string
 * comes back, null included, goes to FacebookManager.sendFeedResult on the UI thread.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class FetchUserTask extends AsyncTask<String, Long, String> {

    final FacebookSnsBridge plugin;

	FetchUserTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}

	protected String lookupUser(String ... ids) {
		return plugin.validateAccessToken(ids[0]);
	}

	protected void showUser(String result) {
		super.onPostExecute(result);
		FacebookManager.getInstance().sendFeedResult(result);
	}
	
    @Override
    protected String doInBackground(String... ids) {
        return lookupUser(ids);
    }

    @Override
    protected void onPostExecute(String user) {
    	showUser(user);
    }
}
