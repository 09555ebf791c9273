/*
 * Starts an ApiCallWithRetryTask with the stored query as its single argument, which that task
 * sends through postSignedAchievement.
 */
package com.evvivan.u3d.plugins.facebook;

class SendQueryRunnable implements Runnable {
	
    final FacebookSnsBridge plugin;
	private final String query;

	SendQueryRunnable(FacebookSnsBridge plugin, String query) {
		this.plugin = plugin;
		this.query = query;
	}

	@Override
	public void run() {
		ApiCallWithRetryTask task = new ApiCallWithRetryTask(plugin);
		task.execute(new String[] {query});
	}

}
