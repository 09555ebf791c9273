/*
 * Logs out the current session and does nothing when no session has been created.
 */
package com.evvivan.u3d.plugins.facebook;

class LogoutRunnable implements Runnable {

	final FacebookManager owner;

	LogoutRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		if (owner.session != null) {
			owner.session.logout();
		}
	}
}
