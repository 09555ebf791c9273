/*
 * Fetches an app access token from the bridge off the UI thread and writes it to the bridge's
 * appAccessToken field from that background thread. The UI-thread step only calls the base
 * onPostExecute, so the token is not passed on anywhere else here.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

class RefreshSessionTask extends AsyncTask<Void, Long, String> {

    final FacebookSnsBridge plugin;

	RefreshSessionTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}
	
	protected String refreshToken(Void ...v) {
		plugin.appAccessToken = plugin.fetchAppAccessToken();
		return plugin.appAccessToken;
	}
	
	protected void onTokenReady(String token) {
		super.onPostExecute(token);
		
	}
	
    @Override
    protected String doInBackground(Void ...v) {
        return refreshToken(v);
    }

    @Override
    protected void onPostExecute(String result) {
        onTokenReady(result);
    }
    
}
