/*
 * Shows the wall post when the session is logged in; otherwise reports ERROR_NOT_LOGGED_IN as a
 * share failure instead of starting login.
 */
package com.evvivan.u3d.plugins.facebook;

class LoginCheckRunnable implements Runnable {

	final FacebookManager owner;

	LoginCheckRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		if (owner.session.loggedIn()) {
			owner.session.showWallPost();
		} else {
			owner.sendShareFailure(FacebookConstants.ERROR_NOT_LOGGED_IN);
		}
	}
}
