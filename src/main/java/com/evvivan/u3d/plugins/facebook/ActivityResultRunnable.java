/*
 * Carries an activity result's request code, result code and intent for a later run that hands
 * them to the session's handleActivityResult; with no session the result is dropped.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;

// OnActivityResult handling
class ActivityResultRunnable implements Runnable {
	final FacebookManager owner;
	private final int requestCode;
	private final int resultCode;
	private final Intent data;

	ActivityResultRunnable(FacebookManager manager, int requestCode, int resultCode, Intent data) {
		owner = manager;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public void run() {
		if (owner.session != null) {
			owner.session.handleActivityResult(requestCode, resultCode, data);
		}
	}
}
