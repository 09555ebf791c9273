/*
 * Handles a return to the activity: reports activation like ActivateAppRunnable, then, if a
 * session exists, calls notifyAppName and passes the text of the last intent's data URI to
 * showStatus.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AppEventsLogger;

// Activity lifecycle handling
class ActivateAppWithUriRunnable implements Runnable {

	final FacebookManager owner;
	final private Intent data;

	ActivateAppWithUriRunnable(FacebookManager manager, Intent lastIntent) {
		owner = manager;
		data = lastIntent;
	}

	@Override
	public void run() {
		if (owner.appId != null) {
			AppEventsLogger.activateApp(owner.activity, owner.appId);
		} else {
			owner.loggingEnabled = true;
		}
		// Back from the page opened by postStatus: checks whether the user liked it.
		if (owner.session != null) {
			owner.session.notifyAppName();
		}
		// A null intent or an intent without a data URI skips showStatus but not notifyAppName.
		if (data != null && owner.session != null) {
			Uri u = data.getData();
			if (u != null) {
				String content = u.toString();
				owner.session.showStatus(content);
			}
		}
	}
}
