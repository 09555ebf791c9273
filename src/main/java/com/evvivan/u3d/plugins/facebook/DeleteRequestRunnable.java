/*
 * Deletes an app request through a Graph DELETE on the active session and runs the bridge's
 * prepareRequest before the asynchronous send. The path is requestId, an underscore and the
 * bridge's userId, so requestId 123 and userId 456 give 123_456.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class DeleteRequestRunnable implements Runnable {

    final FacebookSnsBridge plugin;
	private final String requestId;

	DeleteRequestRunnable(FacebookSnsBridge plugin, String requestId) {
		this.plugin = plugin;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		Request request = new Request(Session.getActiveSession(),  requestId+"_"+plugin.userId, new Bundle(), HttpMethod.DELETE, new DeleteRequestCallback(this));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);
	}
}
