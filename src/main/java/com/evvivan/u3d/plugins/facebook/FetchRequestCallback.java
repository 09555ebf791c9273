/*
 * Handles the GET of a single app request. The id is first removed from the bridge's friendIds
 * list, whether or not the call succeeded. Errors go to sendShareResult, and code 100 is reported
 * with an already-consumed message. On success the returned graph object goes to sendPostDetails
 * and the id to the bridge's notifyUser. A null graph object is reported instead.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

class FetchRequestCallback implements Request.Callback {
	final FetchRequestRunnable parent;
	private final String requestId;
	
	FetchRequestCallback(FetchRequestRunnable parent, String requestId) {
		this.parent = parent;
		this.requestId = requestId;
	}
	
	public void onCompleted(Response response) {
		
		if (parent.plugin.friendIds != null && parent.plugin.friendIds.contains(requestId)) parent.plugin.friendIds.remove(requestId);
		
		FacebookRequestError error = response.getError();
		if (error != null) {
			boolean alreadyConsumed = error.getErrorCode() == 100;
			if (!alreadyConsumed) {
				FacebookManager.getInstance().sendShareResult(error.getErrorMessage());
			}
			else {
				FacebookManager.getInstance().sendShareResult("App request ("+requestId+") was already consumed.");
			}
			
		}
		else {
			
			GraphObject result = response.getGraphObject();
			if (result == null) FacebookManager.getInstance().sendShareResult("Null graph object returned.");
			else {
				FacebookManager.getInstance().sendPostDetails(result);
				parent.plugin.notifyUser(requestId);
			}
		}
		
	}
}
