/*
 * Starts a fresh StringFetchTask on each run, because a single AsyncTask instance cannot be
 * executed twice.
 */
package com.evvivan.u3d.plugins.facebook;

class FetchStringRunnable implements Runnable {
	final FacebookSnsBridge plugin;
	
	FetchStringRunnable(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}
	
	public void run() {
		StringFetchTask task = new StringFetchTask(plugin);
		task.execute(new Void[0]);
	}
	
}
