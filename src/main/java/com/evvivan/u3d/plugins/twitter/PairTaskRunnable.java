package com.evvivan.u3d.plugins.twitter;

class PairTaskRunnable implements Runnable {
	
	private final TwitterSession session;
	private final String first;
	private final String second;
	
	PairTaskRunnable(TwitterSession session, String first, String second) {
		this.session = session;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		new SearchTask(this.session).execute(this.first, this.second);
	}
	
}
