/*
 * Sends the first integer argument to the bridge's signScore in the background and handles the
 * reply on the UI thread the same way ApiResponseTask does: a "true" result stores the score and
 * clears the manager's best score, code 200 retries through login, and other results become error
 * strings.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.AsyncTask;

import org.json.JSONObject;

class ApiStatusTask extends AsyncTask<Integer, Void, String> {

	final FacebookSnsBridge owner;

	ApiStatusTask(FacebookSnsBridge plugin) {owner = plugin;}

	@Override
	protected String doInBackground(Integer... params) {
		return owner.signScore(params[0]);
	}

	@Override 
	protected void onPostExecute(String ret) {
		super.onPostExecute(ret);
		// Parse the response
		if (ret != null) {
			// "true|||42" splits into "true" and "42"; a reply without the separator yields one
			// field and is reported as UNEXPECTED_RESPONSE.
			String [] fields = ret.split("\\|\\|\\|");
			if (fields != null && fields.length > 1) {
				String result = fields[0].trim();
				int score = 0;
				try {
					// An unparsable score is printed and left at 0, which is then stored or passed
					// on as the best score.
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
							// Error code 200 stores the score, clears reauthorizing and starts
							// login. It returns early, so the pending score is kept.
							if (err != null && err.getInt("code") == 200) {
								owner.reauthorizing = false;
								FacebookManager.getInstance().setBestScore(score);
								owner.login();
								return;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Non-JSON results, JSON without an error member and other error codes are all
					// forwarded unchanged as the error string.
					FacebookManager.getInstance().sendErrorString(result);
				}
			} else {
				FacebookManager.getInstance().sendErrorString(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
			}
		} else {
			FacebookManager.getInstance().sendErrorString(FacebookConstants.ERROR_NETWORK);
		}
		// Reached on every path except the code-200 return, including a null reply, which is
		// reported as NETWORK_ERROR.
		if (owner.pendingScoreValue != null) owner.pendingScoreValue = null;
	}
}
