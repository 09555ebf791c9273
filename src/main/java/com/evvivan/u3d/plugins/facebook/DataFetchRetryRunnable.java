/*
 * Fired by the handler once the retry delay has passed; it reaches the bridge through its poster
 * and that poster's fetch task.
 */
package com.evvivan.u3d.plugins.facebook;

/**
 * Runs the delayed retry through postAfterLogin.
 */
class DataFetchRetryRunnable implements Runnable {
	final DataFetchRetryPoster parent;
	
	DataFetchRetryRunnable(DataFetchRetryPoster parent) {
		this.parent = parent;
	}
	
	public void run() {
		parent.parent.plugin.postAfterLogin();
	}
	
}
