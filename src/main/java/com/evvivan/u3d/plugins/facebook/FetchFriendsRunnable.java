/*
 * Fetches the logged-in user's friend list with the active session, asking for a fixed set of
 * profile fields and up to 5000 entries in one request. FetchFriendsCallback receives the result.
 * With no active session nothing happens; without network the error goes to permissionCallback.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Session;

class FetchFriendsRunnable implements Runnable{

	final FacebookSnsBridge plugin;

	FetchFriendsRunnable(FacebookSnsBridge plugin){
		this.plugin = plugin;
	}

	@Override
	public void run() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!FacebookUtils.isNetworkAvailable()) {
				FacebookException ex = new FacebookException("No internet connectivity.");
				plugin.permissionCallback.onError(ex);
			} else {
				// The session is passed on so the callback can ignore a result once another
				// session has become active.
				Request request = Request.newMyFriendsRequest(session,
						new FetchFriendsCallback(this, session));
				Bundle params = new Bundle();
				params.putString("fields","id,name,first_name,last_name,middle_name,gender,locale,email,birthday,link,location,installed,picture");
				params.putString("limit","5000");
				request.setParameters(params);
				plugin.prepareRequest(request);
				Request.executeBatchAsync(request);
			}
		}
	}
}
