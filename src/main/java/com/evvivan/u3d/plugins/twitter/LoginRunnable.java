/*
 * When run, starts a new LoginTask for the session, so the start can be queued.
 */
package com.evvivan.u3d.plugins.twitter;

class LoginRunnable implements Runnable {
	
	private final TwitterSession session;
	
	LoginRunnable(TwitterSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		new LoginTask(this.session).execute();
	}
	
}
