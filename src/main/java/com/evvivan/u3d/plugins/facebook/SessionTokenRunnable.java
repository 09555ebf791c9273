/*
 * Builds a session for appId and, only when it loaded a cached token (state CREATED_TOKEN_LOADED),
 * passes that token to a new FetchUserTask. Otherwise the task gets null.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionTokenRunnable implements Runnable {

	final FacebookSnsBridge plugin;

	SessionTokenRunnable(FacebookSnsBridge plugin){
		this.plugin = plugin;
	}

	@Override
	public void run() {
		Session session = new Session.Builder(plugin.activity).setApplicationId(plugin.appId).build();
		String accessToken = (session != null && SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) ? session
				.getAccessToken() : null);
		FetchUserTask fetchUserTask = new FetchUserTask(plugin);
		fetchUserTask.execute(accessToken);
		
	}
	
}
