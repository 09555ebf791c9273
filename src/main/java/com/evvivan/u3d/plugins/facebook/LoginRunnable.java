/*
 * Starts the session's publish login directly; the session must already exist.
 */
package com.evvivan.u3d.plugins.facebook;

class LoginRunnable implements Runnable {

	final FacebookManager owner;

	LoginRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		owner.session.loginForPublish();
	}
}
