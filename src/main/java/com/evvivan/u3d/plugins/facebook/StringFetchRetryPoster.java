/*
 * Schedules StringFetchRetryRunnable on the bridge's uiHandler after RETRY_DELAY_SECONDS times
 * 1000 milliseconds; with no handler the retry is skipped.
 */
package com.evvivan.u3d.plugins.facebook;

class StringFetchRetryPoster implements Runnable {
	final StringFetchTask parent;
	
	StringFetchRetryPoster(StringFetchTask parent) {
		this.parent = parent;
	}
	
	public void run() {
		
		if (parent.plugin.uiHandler != null) {
			StringFetchRetryRunnable r = new StringFetchRetryRunnable(this);
			parent.plugin.uiHandler.postDelayed(r, FacebookConstants.RETRY_DELAY_SECONDS * 1000);
		}
	}
}
