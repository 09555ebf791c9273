/*
 * Issues a GET on me/likes with no parameters, using the active session, and leaves all handling
 * to LikedPagesCallback. prepareRequest is applied before the request is sent asynchronously.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class LikedPagesRequestRunnable implements Runnable{

	final FacebookSnsBridge plugin;

	LikedPagesRequestRunnable(FacebookSnsBridge plugin){
		this.plugin = plugin;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
		Request request = new Request(
				Session.getActiveSession(),
				"me/likes",
				params,
				HttpMethod.GET,
				new LikedPagesCallback(this));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);
	}

}
