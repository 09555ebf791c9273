/*
 * Schedules a UserRetryRunnable on the bridge's UI handler after RETRY_DELAY_SECONDS times 1000
 * ms; with no handler the retry is silently skipped.
 */
package com.evvivan.u3d.plugins.facebook;

class DelayedUserRetryRunnable implements Runnable {
	final UserInfoCallback owner;
	DelayedUserRetryRunnable(UserInfoCallback cb) {owner = cb;}
	@Override
	public void run() {
		if (owner.owner.uiHandler != null) {
			owner.owner.uiHandler.postDelayed(new UserRetryRunnable(this),
					FacebookConstants.RETRY_DELAY_SECONDS * 1000);
		}
	}
}
