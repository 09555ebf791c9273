/*
 * Carries out the activation ActivateAppRunnable deferred: when loggingEnabled is set, activates
 * with the manager's current app id and clears the flag so this runs once.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.AppEventsLogger;

class DeferredActivateRunnable implements Runnable {

	final FacebookManager owner;

	DeferredActivateRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		if (owner.loggingEnabled) {
			AppEventsLogger.activateApp(owner.activity, owner.appId);
			owner.loggingEnabled = false;
		}
	}
}
