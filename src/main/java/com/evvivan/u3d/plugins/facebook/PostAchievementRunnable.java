/*
 * Posts to /me/achievements on the active session with the value as the achievement parameter,
 * after the bridge's prepareRequest. The value is also handed to the callback, so a code-200
 * failure can queue it again.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PostAchievementRunnable implements Runnable {

    final FacebookSnsBridge plugin;
    private final String achievement;
	
	PostAchievementRunnable(FacebookSnsBridge plugin, String achievement) {
		this.plugin = plugin;
		this.achievement = achievement;
	}

	@Override
	public void run() {

		Bundle params = new Bundle();
		params.putString("achievement", achievement);
		
		Request req = new Request(Session.getActiveSession(), "/me/achievements", params, HttpMethod.POST, new PostAchievementCallback(this, achievement));
		plugin.prepareRequest(req);
		Request.executeBatchAsync(req);
	}

}
