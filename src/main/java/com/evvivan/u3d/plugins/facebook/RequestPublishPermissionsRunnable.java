/*
 * Requests the fixed publish permissions once for an open session when any of them is missing;
 * sessionCallback receives the result.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;
import com.facebook.internal.Utility;

class RequestPublishPermissionsRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final Session session;

	RequestPublishPermissionsRunnable(FacebookSnsBridge plugin,final Session session){
		this.plugin = plugin;
		this.session = session;
	}

	@Override
	public void run() {
		// publishRequested limits this to one request; it is never reset here, even when
		// the request fails.
		if ((!plugin.publishRequested) && (session != null) && (session.isOpened())) {
			// publishRequested is set only when a request is actually sent, so a session that
			// already has every permission leaves it false.
			if (!Utility.isSubset(FacebookConstants.PUBLISH_PERMISSIONS,session.getPermissions())) {
				plugin.publishRequested = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(plugin.activity,FacebookConstants.PUBLISH_PERMISSIONS);
				newPermissionsRequest.setCallback(plugin.sessionCallback);
				newPermissionsRequest.setRequestCode(19765);
				session.requestNewPublishPermissions(newPermissionsRequest);
			}
		}
	}

}
