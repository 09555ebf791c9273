/*
 * Sends an achievement through the bridge's postSignedAchievement on a background thread, then
 * handles the reply on the UI thread in the same way as ApiCallTask. The reply is expected as
 * status|||url. "true" clears the pending achievement, a JSON error whose code is 200 re-queues
 * the URL and calls login, and any other status goes to sendLoginError. A reply without the
 * separator gives ERROR_UNEXPECTED_RESPONSE and a null reply gives ERROR_UNKNOWN. Every path
 * except the code-200 one then nulls the bridge's pendingAchievement.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

import org.json.JSONObject;

class ApiCallWithRetryTask extends AsyncTask<String, Long, String> {

    final FacebookSnsBridge plugin;

	ApiCallWithRetryTask(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}

	protected String callApiWithRetry(String ...retryUrl) {
		return plugin.postSignedAchievement(retryUrl[0]);
	}

	protected void onApiRetryResult(String result) {
		super.onPostExecute(result);

		if( result != null ){
			String[] response = result.split("\\|\\|\\|");
			
			if( (response != null) && (response.length > 1) ){
				
				String jsonResult = response[0].trim();
				String achievementUrl = response[1];
				
				boolean nonJsonResult = jsonResult.equalsIgnoreCase("true");
				if (nonJsonResult) {
					FacebookManager.getInstance().clearPendingAchievement();
				} else {
					try {
						boolean userMayNotRecognizeApp = false;
						// A status that is neither "true" nor valid JSON makes the JSONObject
						// constructor throw. The catch only prints the stack trace, and the raw
						// status text is then forwarded by sendLoginError below.
						JSONObject resultObj = new JSONObject(jsonResult);
						if(resultObj != null && resultObj.has("error")){
							JSONObject errObj = resultObj.getJSONObject("error");
							if( errObj != null){
								int errCode = errObj.getInt("code");
								userMayNotRecognizeApp = (errCode == 200);
							}
						}
						
						if(userMayNotRecognizeApp){
							// permission error: log in again and keep the achievement pending
							plugin.reauthorizing = false;
							
							
							FacebookManager.getInstance().setPendingAchievement(achievementUrl);
							plugin.login();
							// Returning here skips clearing pendingAchievement below, so the
							// achievement survives the re-login.
							return;
						}
						
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					FacebookManager.getInstance().sendLoginError(jsonResult);
				}
			} 
			else {
				// non-null result should be in format of true|||url or {json}|||url.
				// unexpected error, send general error message.
				FacebookManager.getInstance().sendLoginError(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
			}
			
		}
		else{
			// null result?
			FacebookManager.getInstance().sendLoginError(FacebookConstants.ERROR_UNKNOWN);
		}
		
		if (plugin.pendingAchievement != null) plugin.pendingAchievement = null;
		return;
	}
	
    @Override
    protected String doInBackground(String ...retryUrl) {
        return callApiWithRetry(retryUrl);
    }

    @Override
    protected void onPostExecute(String achievementUrl) {
        onApiRetryResult(achievementUrl);
    }
}
