/*
 * Starts a new DataFetchTask on each run, because an AsyncTask instance can be executed only once.
 */
package com.evvivan.u3d.plugins.facebook;

class FetchDataRunnable implements Runnable {
	final FacebookSnsBridge plugin;
	
	FetchDataRunnable(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}
	
	public void run() {
		DataFetchTask task = new DataFetchTask(plugin);
		task.execute(new Void[0]);
	}
	
}
