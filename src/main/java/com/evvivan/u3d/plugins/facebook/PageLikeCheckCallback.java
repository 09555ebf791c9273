/*
 * Checks whether the me/likes response contains the given page id, compared ignoring case. Only on
 * a match does it clear the bridge's appName and call sendUpdateStatus with the page id. Errors,
 * an unexpected body and JSON exceptions are silent: nothing is sent.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

class PageLikeCheckCallback implements Request.Callback{

	final PageLikeCheckRunnable owner;
	private final String pageId;

	PageLikeCheckCallback(PageLikeCheckRunnable owner, final String pageId){
		this.owner = owner;
		this.pageId = pageId;
	}

	@Override
	public void onCompleted(Response response) {
		boolean isLiked = false;
		FacebookRequestError error = response.getError();
		// The do-while(false) lets each break skip the rest of the parsing and jump straight to
		// the final isLiked check.
		do{
			if(error == null){
				try{
					GraphObject graphObject = response.getGraphObject();
					if(graphObject == null)
						break;
					JSONObject jsonObject = graphObject.getInnerJSONObject();
					if(jsonObject == null || !jsonObject.has("data"))
						break;
					JSONArray jsonPages = jsonObject.getJSONArray("data");
					if(jsonPages == null)
						break;
					if(jsonPages.length() <= 0)
						break;
					// The loop does not stop at a match, so a duplicate id just sets the same
					// values again.
					for(int i = 0; i < jsonPages.length(); i++){
						JSONObject jsonPage = jsonPages.getJSONObject(i);
						if(jsonPage == null || !jsonPage.has("id"))
							continue;
						String tmp = jsonPage.getString("id");
						if(tmp != null && tmp.equalsIgnoreCase(pageId)){
							isLiked = true;
							owner.plugin.appName = null;
						}	
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}while(false);
		if(isLiked){
			FacebookManager.getInstance().sendUpdateStatus(pageId);
		}
	}

}
