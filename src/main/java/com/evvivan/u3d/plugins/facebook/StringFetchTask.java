/*
 * Gets the achievements string from the bridge in the background and forwards a non-null result to
 * sendFacebookStatus. A null result counts as a connection failure. With autoPost on, a message
 * naming the retry delay goes through sendShareFailure and StringFetchRetryPoster arranges the
 * delayed retry; otherwise a plain failure message is sent.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class StringFetchTask extends AsyncTask<Void, Long, String> {
	final FacebookSnsBridge plugin;
	
	StringFetchTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}
	
	protected String fetchString(Void ...v) {
		return plugin.fetchAchievements();
	}
	
	protected void onStringFetched(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// success
			FacebookManager.getInstance().sendFacebookStatus(result);
		}
		else if (plugin.autoPost) {
			// retry
			String message = String.format("Request failed (Connection failure), retrying in %d seconds...", FacebookConstants.RETRY_DELAY_SECONDS);
			FacebookManager.getInstance().sendShareFailure(message);
			plugin.activity.runOnUiThread(new StringFetchRetryPoster(this));
		}
		else {
			// fail
			FacebookManager.getInstance().sendShareFailure("Request failed (Connection failure).");
		}
	}
	
    @Override
    protected String doInBackground(Void ...v) {
        return fetchString(v);
    }

    @Override
    protected void onPostExecute(String result) {
        onStringFetched(result);
    }
	
}
