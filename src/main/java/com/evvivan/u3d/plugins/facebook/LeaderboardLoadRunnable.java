/*
 * Starts a fresh ApiStatusTask with the given int value each time it runs; the task does the
 * actual work.
 */
package com.evvivan.u3d.plugins.facebook;

class LeaderboardLoadRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final int value;
	
	LeaderboardLoadRunnable(FacebookSnsBridge plugin,final int value){
		this.plugin = plugin;
		this.value = value;
	}
	
	@Override
	public void run() {
		ApiStatusTask apiStatusTask = new ApiStatusTask(plugin);
		apiStatusTask.execute(value);
	}

}
