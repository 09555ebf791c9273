/*
 * Last step of the status retry chain: reopens the login dialog of the bridge that owns the
 * ActiveStatusCallback.
 */
package com.evvivan.u3d.plugins.facebook;

class RetryRunnable implements Runnable {
	final DelayedRetryRunnable owner;
	RetryRunnable(DelayedRetryRunnable cb) {owner = cb;}
	@Override
	public void run() {
		owner.owner.owner.showLoginDialog();
	}
}
