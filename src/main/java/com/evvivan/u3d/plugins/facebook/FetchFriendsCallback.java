package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

class FetchFriendsCallback implements Request.GraphUserListCallback{

	final FetchFriendsRunnable owner;
	private final Session session;

	FetchFriendsCallback(FetchFriendsRunnable owner, final Session session){
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void onCompleted(List<GraphUser> users, Response response) {
		// saveFriends runs first, on every response, even errors and a null list.
		owner.plugin.saveFriends(users);
		if ((response != null) && (response.getError() != null)) {
			FacebookRequestError error = response.getError();
			// Code 190 only clears reauthorizing; unlike FetchMeCallback it starts no login and
			// reports nothing.
			if ((error != null) && (error.getErrorCode() == 190)) {
				owner.plugin.reauthorizing = false;
			} else {
				owner.plugin.permissionCallback.onError(response.getError().getException());
			}
		} else if ((users != null) && (session == Session.getActiveSession())) {
			owner.plugin.permissionCallback.onSuccess();
		}
	}
}
