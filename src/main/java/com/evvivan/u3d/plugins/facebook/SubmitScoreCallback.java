/*
 * Handles the reply to a score POST. A non-JSON result counts as success: the score is stored in
 * userScore, shown through updateSelfScore, and the saved best score is cleared.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class SubmitScoreCallback implements Request.Callback{

	final SubmitScoreRunnable owner;
	private final int score;

	SubmitScoreCallback(SubmitScoreRunnable owner,final int score){
		this.owner = owner;
		this.score = score;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			// 200: missing permission; keep the score and log in again
			if(error.getErrorCode() == 200){
				owner.plugin.reauthorizing = false;
				FacebookManager.getInstance().setBestScore(score);
				owner.plugin.login();
			}else{
				// Other errors only report the message; the score is not kept for a retry.
				FacebookManager.getInstance().sendErrorString(error.getErrorMessage());
			}
		}else {
			GraphObject graphObject = response.getGraphObject();
			// A null graph object is treated as FALSE, and a null property also fails the test;
			// either case reports an unexpected response.
			Boolean isNonJson = (graphObject == null ? Boolean.FALSE : (Boolean) graphObject.getProperty("FACEBOOK_NON_JSON_RESULT"));
			if(isNonJson != null && isNonJson){
				owner.plugin.userScore = score;
				owner.plugin.updateSelfScore(score);
				FacebookManager.getInstance().clearBestScore();
			}else{
				FacebookManager.getInstance().sendErrorString(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
			}
		}
	}

}
