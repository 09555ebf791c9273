package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Results for a session no longer active are dropped, so a late reply cannot overwrite a newer
 * login's user.
 */
class FetchMeCallback implements Request.GraphUserCallback{

	final FetchMeRunnable owner;
	private final Session session;

	FetchMeCallback(FetchMeRunnable owner, final Session session){
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		if ((response != null) && (response.getError() != null)) {
			FacebookRequestError error = response.getError();
			// 190: the access token is no longer valid, log in again
			if ((error != null) && (error.getErrorCode() == 190)) {
				owner.plugin.reauthorizing = false;
				if (owner.plugin.busy) {
					owner.plugin.busy = false;
				}
				// Clears reauthorizing and busy before login so the new login is not blocked by
				// stale state.
				owner.plugin.login();
			} else {
				owner.plugin.friendsCallback.onError(response.getError().getException());
			}
		} else if ((user != null) && (session == Session.getActiveSession())) {
			owner.plugin.currentUser = user;
			owner.plugin.userId = user.getId();
			owner.plugin.userName = user.getName();
			owner.plugin.friendsCallback.onUserLoaded(owner.plugin.currentUser);
			// The achievements fetch runs only before the token has been checked and when fetchOnLogin is
			// set; the scores fetch depends on postOnLogin alone.
			if (!owner.plugin.tokenChecked)
			{
				if(owner.plugin.fetchOnLogin){
					owner.plugin.showAppRequests();
				}
			}
			if (owner.plugin.postOnLogin)
				owner.plugin.postAfterLogin();
		}
	}
}
