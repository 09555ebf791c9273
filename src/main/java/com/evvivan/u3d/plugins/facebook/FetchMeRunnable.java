/*
 * Loads the current user's profile for the active session through FetchMeCallback, which stores
 * the user and continues the login flow. Without network the error goes to friendsCallback. With
 * no active session, currentUser is cleared and onUserLoaded is called with null, so listeners
 * still get an answer.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;

class FetchMeRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	
	FetchMeRunnable(FacebookSnsBridge plugin){
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!FacebookUtils.isNetworkAvailable()) {
				FacebookException ex = new FacebookException("No internet connectivity.");
				plugin.friendsCallback.onError(ex);
			} else {
				Request request = Request.newMeRequest(session,
						new FetchMeCallback(this, session));
				Bundle params = new Bundle();
				params.putString("fields","id,name,first_name,last_name,middle_name,gender,locale,email,birthday,link,location,installed,picture");
				request.setParameters(params);
				plugin.prepareRequest(request);
				Request.executeBatchAsync(request);
			}
		} else {
			plugin.currentUser = null;
			plugin.friendsCallback.onUserLoaded(plugin.currentUser);
		}
	}

}
