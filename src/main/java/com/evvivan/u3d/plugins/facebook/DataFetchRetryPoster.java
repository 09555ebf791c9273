/*
 * Runs on the UI thread after a failed score fetch and schedules a DataFetchRetryRunnable on the
 * bridge's uiHandler after RETRY_DELAY_SECONDS. Without a handler, no retry happens.
 */
package com.evvivan.u3d.plugins.facebook;

class DataFetchRetryPoster implements Runnable {
	final DataFetchTask parent;
	
	DataFetchRetryPoster(DataFetchTask parent) {
		this.parent = parent;
	}
	
	public void run() {
		
		if (parent.plugin.uiHandler != null) {
			DataFetchRetryRunnable r = new DataFetchRetryRunnable(this);
			parent.plugin.uiHandler.postDelayed(r, FacebookConstants.RETRY_DELAY_SECONDS * 1000);
		}
	}
}
