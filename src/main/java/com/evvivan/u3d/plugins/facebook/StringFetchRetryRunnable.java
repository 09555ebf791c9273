/*
 * Fires after the retry delay and calls the bridge's showAppRequests, reached through the poster
 * and its task.
 */
package com.evvivan.u3d.plugins.facebook;

class StringFetchRetryRunnable implements Runnable {
	final StringFetchRetryPoster parent;
	
	StringFetchRetryRunnable(StringFetchRetryPoster parent) {
		this.parent = parent;
	}
	
	public void run() {
		parent.parent.plugin.showAppRequests();
	}
	
}
