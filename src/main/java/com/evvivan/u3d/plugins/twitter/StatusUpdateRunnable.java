/*
 * When run, sends the session's pending status and extra through updateStatus, along with
 * consumerSecret, null and a StatusCallback bound to the same session.
 */
package com.evvivan.u3d.plugins.twitter;

class StatusUpdateRunnable implements Runnable {
	
	private final TwitterSession session;
	
	StatusUpdateRunnable(TwitterSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		this.session.updateStatus(
				this.session.consumerSecret, null,
				this.session.pendingStatus,
				this.session.pendingStatusExtra,
				new StatusCallback(this.session));
	}
	
}
