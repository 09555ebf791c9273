/*
 * Sends the first integer argument to the bridge's postScore, then acts on the outcome: success
 * stores the score and clears the manager's best score, a JSON error with code 200 keeps the score
 * as best score and restarts login, and anything else is reported as an error string.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Runs the best-score query off the UI thread and handles its "result|||score" reply on the UI
 * thread.
 */
class ApiResponseTask extends AsyncTask<Integer, Void, String> {

	final FacebookSnsBridge owner;
	
	ApiResponseTask(FacebookSnsBridge plugin) {owner = plugin;}
	
	@Override
	protected String doInBackground(Integer... params) {
		return owner.postScore(params[0]);
	}

	@Override 
	protected void onPostExecute(String ret) {
		super.onPostExecute(ret);
		// Parse the response
		if (ret != null) {
			// For example "true|||42" gives fields "true" and "42"; a reply without the separator
			// has one field and is reported as UNEXPECTED_RESPONSE.
			String [] fields = ret.split("\\|\\|\\|");
			if (fields != null && fields.length > 1) {
				String result = fields[0].trim();
				int score = 0;
				try {
					// A score that fails to parse stays 0, so "true|||abc" stores 0 as the user
					// score.
					score = Integer.parseInt(fields[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(result.equalsIgnoreCase(FacebookConstants.TRUE_STRING)){
					owner.userScore = score;
					FacebookManager.getInstance().clearBestScore();
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj != null && obj.has("error")) {
							JSONObject err = obj.getJSONObject("error");
							if (err != null && err.getInt("code") == 200) {
								owner.reauthorizing = false;
								FacebookManager.getInstance().setBestScore(score);
								owner.login();
								// Returning here skips clearing pendingScoreValue, so the pending
								// score survives for the login just started.
								return;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					FacebookManager.getInstance().sendErrorString(result);
				}
			} else {
				FacebookManager.getInstance().sendErrorString(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
			}
		} else {
			FacebookManager.getInstance().sendErrorString(FacebookConstants.ERROR_NETWORK);
		}
		// Every other path, including null replies and unexpected formats, clears the pending
		// score.
		if (owner.pendingScoreValue != null) owner.pendingScoreValue = null;
	}
}
