/*
 * When run, starts a new FetchTimelineTask for the session, so the start can be queued as a
 * Runnable.
 */
package com.evvivan.u3d.plugins.twitter;

class FetchTimelineRunnable implements Runnable {
	
	private final TwitterSession session;
	
	FetchTimelineRunnable(TwitterSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		new FetchTimelineTask(this.session).execute();
	}
	
}
