/*
 * Reports app activation to the app-events logger when the manager has an app id; otherwise sets
 * loggingEnabled so DeferredActivateRunnable can activate later.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.AppEventsLogger;

class ActivateAppRunnable implements Runnable {

	final FacebookManager owner;

	ActivateAppRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		if (owner.appId != null) {
			AppEventsLogger.activateApp(owner.activity, owner.appId);
		} else {
			owner.loggingEnabled = true;
		}
	}
}
