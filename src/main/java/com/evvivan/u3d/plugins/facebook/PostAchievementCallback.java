/*
 * Handles the reply to the achievement POST built by PostAchievementRunnable. On error code 200,
 * reauthorizing is reset, the achievement is stored as pending in FacebookManager and a new login
 * starts; other errors are reported with their message. On success, the pending achievement is
 * cleared only when the graph object's FACEBOOK_NON_JSON_RESULT property is true. Any other
 * success, a null graph object included, is reported as an unexpected response.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class PostAchievementCallback implements Request.Callback {
	final PostAchievementRunnable parent;
	private final String achievement;

	PostAchievementCallback(PostAchievementRunnable parent, String achievement) {
		this.parent = parent;
		this.achievement = achievement;
	}

	public void onCompleted(Response response) {

		FacebookRequestError error = response.getError();
		if (error != null) {
			int errCode = error.getErrorCode();
			if (errCode == 200) {
				// permission error: log in again and keep the achievement pending
				parent.plugin.reauthorizing = false;
				FacebookManager.getInstance().setPendingAchievement(achievement);
				parent.plugin.login();
				return;
			}
			
			FacebookManager.getInstance().sendLoginError(error.getErrorMessage());
			
		}
		else {
			GraphObject result = response.getGraphObject();
			Boolean nonJsonProperty = (result != null) ? (Boolean)result.getProperty("FACEBOOK_NON_JSON_RESULT") : null;
			boolean nonJsonResult = (nonJsonProperty != null && nonJsonProperty);
			if( nonJsonResult ){
				FacebookManager.getInstance().clearPendingAchievement();
			} else {
				FacebookManager.getInstance().sendLoginError(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
			}
		}
		
		return;
	}

}
