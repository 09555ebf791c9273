/*
 * Reports the outcome of tagging a friend on a photo, repeating the photo id, friend id and
 * position in every message. A non-JSON success calls sendScore; otherwise sendChallengeData
 * carries the error text or an invalid-response error.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class TagFriendCallback implements Request.Callback{

	final TagFriendRunnable owner;
	private final String photoId; 
	private final String friendId; 
	private final int tagX; 
	private final int tagY; 

	TagFriendCallback(TagFriendRunnable owner, 
			final String photoId, final String friendId, final int x, final int y){
		this.owner = owner;
		this.photoId = photoId;
		this.friendId = friendId;
		this.tagX = x;
		this.tagY = y;
	}

	@Override
	public void onCompleted(Response response) {
		FacebookRequestError error = response.getError();
		if (error != null) {
			FacebookManager.getInstance().sendChallengeData(photoId, friendId, tagX, tagY, error.getErrorMessage());
		} else {
			GraphObject graphObject = response.getGraphObject();
			// Only a result whose FACEBOOK_NON_JSON_RESULT flag is true counts as success; a null
			// graph object or a missing flag counts as an invalid response.
			Boolean isNonJson = (graphObject == null ? Boolean.FALSE : (Boolean) graphObject.getProperty("FACEBOOK_NON_JSON_RESULT"));
			if(isNonJson != null && isNonJson){
				FacebookManager.getInstance().sendScore(photoId, friendId, tagX, tagY);
			}else{
				FacebookManager.getInstance().sendChallengeData(photoId, friendId, tagX, tagY,FacebookConstants.ERROR_INVALID_RESPONSE);
			}
		}
	}

}
