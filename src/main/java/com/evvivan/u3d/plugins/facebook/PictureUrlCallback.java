/*
 * Handles the reply to a profile picture request and reports it per user through FacebookManager:
 * a found URL goes to sendRequestResult, and any error goes to sendPhotoTag with a message.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

class PictureUrlCallback implements Request.Callback {
	final ScoreViewRunnable task;
	private final String userId;

	PictureUrlCallback(ScoreViewRunnable task, String userId) {
		this.task = task;
		this.userId = userId;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			// Graph errors pass the SDK's error message through unchanged.
			FacebookManager.getInstance().sendPhotoTag(userId, error.getErrorMessage());
		} else {
			// Expects a body like {"data":{"url":"..."}}; a missing graph object, a missing data
			// or url key, or a JSON parse error all report ERROR_INVALID_RESPONSE.
			GraphObject go = response.getGraphObject();
			if (go != null) {
				JSONObject obj = go.getInnerJSONObject();
				String url = null;
				if (obj != null && obj.has("data")) {
					try {
						JSONObject urlObject = obj.getJSONObject("data");
						if (urlObject != null && urlObject.has("url")) {
							url = urlObject.getString("url");
						}
					} catch (JSONException jex) {
						jex.printStackTrace();
						url = null;
					}

				}
				if (url != null) {
					FacebookManager.getInstance().sendRequestResult(userId, url);
				} else {
					FacebookManager.getInstance().sendPhotoTag(userId, FacebookConstants.ERROR_INVALID_RESPONSE);
				}
			} else {
				FacebookManager.getInstance().sendPhotoTag(userId, FacebookConstants.ERROR_INVALID_RESPONSE);
			}
		}
	}
}
