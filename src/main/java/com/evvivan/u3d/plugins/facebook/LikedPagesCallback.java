/*
 * Turns the response of a me/likes request into a list of page ids and hands it to
 * FacebookManager.sendPermissions. Request errors, a missing graph object, a body without data,
 * and any exception while reading the JSON are sent through sendShareStatus instead.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LikedPagesCallback implements Request.Callback{

	final LikedPagesRequestRunnable owner;

	LikedPagesCallback(LikedPagesRequestRunnable owner){
		this.owner = owner;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			FacebookManager.getInstance().sendShareStatus(
					error.getErrorMessage());
		} else {
			try {
				GraphObject graphObject = response.getGraphObject();
				if (graphObject == null) {
					FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
				} else {
					JSONObject jsonObject = graphObject.getInnerJSONObject();
					if (jsonObject == null || !jsonObject.has("data")) {
						FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
					} else {
						// An empty data array still sends an empty list rather than an error.
						List<String> pages = new ArrayList<String>();
						JSONArray jsonPages = jsonObject.getJSONArray("data");
						if (jsonPages != null && jsonPages.length() > 0){
							for(int i = 0; i < jsonPages.length(); i++){
								JSONObject jsonPage = jsonPages.getJSONObject(i);
								// Entries without an id are skipped rather than failing the whole
								// list; for example, data [{id:1},{name:x}] yields [1].
								if(jsonPage != null && jsonPage.has("id")){
									String pageId = jsonPage.getString("id");
									if(pageId != null){
										pages.add(pageId);
									}
								}
							}
						}
						FacebookManager.getInstance().sendPermissions(pages);
					}
				}

			} catch (Exception e) {
				// JSON type errors, such as data not being an array, land here and report the
				// exception message.
				FacebookManager.getInstance().sendShareStatus(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
}
