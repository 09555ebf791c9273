/*
 * Passes the string to the session's setLocale when logged in; otherwise sends ERROR_NOT_LOGGED_IN
 * tagged with that same string through sendWithTag.
 */
package com.evvivan.u3d.plugins.facebook;

class StringActionRunnable implements Runnable {

	final FacebookManager owner;
	private final String value;

	StringActionRunnable(FacebookManager manager, String str) {
		owner = manager;
		value = str;
	}

	@Override
	public void run() {
		if (owner.session.loggedIn()) {
			owner.session.setLocale(value);
		} else {
			owner.sendWithTag(value, FacebookConstants.ERROR_NOT_LOGGED_IN);
		}
	}
}
