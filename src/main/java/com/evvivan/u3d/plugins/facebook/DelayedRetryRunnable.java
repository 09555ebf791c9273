/*
 * Schedules a RetryRunnable on the bridge's UI handler after RETRY_DELAY_SECONDS times 1000 ms, so
 * 10 seconds gives 10000; without a handler no retry happens.
 */
package com.evvivan.u3d.plugins.facebook;

class DelayedRetryRunnable implements Runnable {
	final ActiveStatusCallback owner;
	DelayedRetryRunnable(ActiveStatusCallback cb) {owner = cb;}
	@Override
	public void run() {
		if (owner.owner.uiHandler != null) {
			owner.owner.uiHandler.postDelayed(new RetryRunnable(this),
					FacebookConstants.RETRY_DELAY_SECONDS * 1000);
		}
	}
}
