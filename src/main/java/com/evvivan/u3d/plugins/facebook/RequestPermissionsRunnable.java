/*
 * Asks the open session for extra read permissions. The list is reported back with an error tag
 * when it is null or empty, when pendingShare shows a request already running, or when no session
 * is open.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;
import com.facebook.internal.Utility;

import java.util.List;

class RequestPermissionsRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final List <String> permissions;

	RequestPermissionsRunnable(FacebookSnsBridge plugin, final List <String> permissions){
		this.plugin = plugin;
		this.permissions = permissions;
	}

	@Override
	public void run() {
		if((permissions == null) || (permissions.size() == 0)){
			FacebookManager.getInstance().sendTaggedList(permissions,FacebookConstants.ERROR_INVALID_PERMISSIONS);
			return;
		}
		if(plugin.pendingShare){
			FacebookManager.getInstance().sendTaggedList(permissions,FacebookConstants.ERROR_OPERATION_IN_PROGRESS);
			return;
		}
		Session session = Session.getActiveSession();
		if((session == null) || (!session.isOpened())){
			FacebookManager.getInstance().sendTaggedList(permissions, FacebookConstants.ERROR_NOT_LOGGED_IN);
			return;
		}
		// If every permission is already granted, nothing is sent, not even a success. Otherwise
		// pendingShare and pendingPermissions are set before the request, so sessionCallback can
		// match the result and later calls are refused. 19765 is the same request code the other
		// activity launches use.
		if(!Utility.isSubset(permissions, session.getPermissions())){
			plugin.pendingShare = true;
			plugin.pendingPermissions = permissions;
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(plugin.activity, permissions);
			newPermissionsRequest.setCallback(plugin.sessionCallback);
			newPermissionsRequest.setRequestCode(19765);
			session.requestNewReadPermissions(newPermissionsRequest);
		}
	}

}
