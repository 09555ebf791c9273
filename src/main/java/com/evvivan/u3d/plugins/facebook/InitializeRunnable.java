/*
 * Runs post-login setup guarded by flags: onSessionOpened fires only while pendingScore is false,
 * and the friends reset and permission dialog are skipped while publishPending is set.
 */
package com.evvivan.u3d.plugins.facebook;

class InitializeRunnable implements Runnable{

	final FacebookSnsBridge plugin;

	InitializeRunnable(FacebookSnsBridge plugin){
		this.plugin = plugin;
	}

	@Override
	public void run() {
		if(!plugin.pendingScore){
			FacebookManager.getInstance().onSessionOpened();
			plugin.pendingScore = true;	
		}
		if(!plugin.publishPending){
			plugin.clearFriends();
			plugin.showPermissionDialog();
		}
	}
	
}
