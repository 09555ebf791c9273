/*
 * Answers whether the user likes a page, reporting every outcome against the page id. Request
 * errors, a missing graph object and a missing data field go to sendWithTag with a message and
 * return early. Otherwise sendFlag reports true when any entry's id matches ignoring case, and
 * false when none does.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

class PageLikeQueryCallback implements Request.Callback{

	final PageLikeQueryRunnable owner;
	private final String pageId;

	PageLikeQueryCallback(PageLikeQueryRunnable owner,final String pageId){
		this.owner = owner;
		this.pageId = pageId;
	}

	@Override
	public void onCompleted(Response response) {
		boolean isLiked = false;
		FacebookRequestError error = response.getError();
		do{
			if(error != null){
				FacebookManager.getInstance().sendWithTag(pageId,error.getErrorMessage());
				return;
			}
				
			try{
				GraphObject graphObject = response.getGraphObject();
				if(graphObject == null){
					FacebookManager.getInstance().sendWithTag(pageId,FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
					return;
				}
				JSONObject jsonObject = graphObject.getInnerJSONObject();
				if(jsonObject == null || !jsonObject.has("data")){
					FacebookManager.getInstance().sendWithTag(pageId,FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
					return;
				}
				JSONArray jsonPages = jsonObject.getJSONArray("data");
				// An absent or empty data array breaks out of the do-while and reports false
				// rather than an error.
				if(jsonPages == null)
					break;
				if(jsonPages.length() <= 0)
					break;
				for(int i = 0; i < jsonPages.length(); i++){
					JSONObject jsonPage = jsonPages.getJSONObject(i);
					if(jsonPage == null || !jsonPage.has("id"))
						continue;
					String tmp = jsonPage.getString("id");
					if(tmp != null && tmp.equalsIgnoreCase(pageId)){
						isLiked = true;
					}	
				}
			}catch(Exception e){
				// A JSON exception is only printed and then falls through to sendFlag, which
				// reports whatever isLiked held at that point.
				e.printStackTrace();
			}
		}while(false);	
		FacebookManager.getInstance().sendFlag(pageId,isLiked);
	}

}
