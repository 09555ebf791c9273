package com.evvivan.u3d.plugins.facebook;

/**
 * Sends a request message, or keeps it and logs in if the session is not logged in yet.
 */
class PostMessageRunnable implements Runnable {
	final FacebookManager owner;
	private final String message;

	PostMessageRunnable(FacebookManager manager, final String msg) {
		owner = manager;
		message = msg;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			owner.pendingMessage = message;
			owner.session.loginForPublish();
		} else {
			owner.session.submitAchievement(message);
		}
	}	
}
