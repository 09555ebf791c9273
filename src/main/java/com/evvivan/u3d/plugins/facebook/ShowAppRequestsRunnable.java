/*
 * Shows app requests only for a logged-in session; otherwise sends ERROR_NOT_LOGGED_IN as a
 * request alert without starting login.
 */
package com.evvivan.u3d.plugins.facebook;

class ShowAppRequestsRunnable implements Runnable {
	final FacebookManager owner;
	
	ShowAppRequestsRunnable(FacebookManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		if (owner.session.loggedIn()) {
			owner.session.showAppRequests();
		} else {
			owner.sendRequestAlert(FacebookConstants.ERROR_NOT_LOGGED_IN);
		}
	}
}
