/*
 * Last step of the user-info retry chain: reopens the bridge's permission dialog once the delay
 * has passed.
 */
package com.evvivan.u3d.plugins.facebook;

class UserRetryRunnable implements Runnable {
	final DelayedUserRetryRunnable owner;
	UserRetryRunnable(DelayedUserRetryRunnable cb) {owner = cb;}
	@Override
	public void run() {
		owner.owner.owner.showPermissionDialog();
	}
}
