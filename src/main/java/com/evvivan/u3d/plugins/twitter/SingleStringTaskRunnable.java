package com.evvivan.u3d.plugins.twitter;

class SingleStringTaskRunnable implements Runnable {
	
	private final TwitterSession session;
	private final String text;
	
	SingleStringTaskRunnable(TwitterSession session, String text) {
		this.session = session;
		this.text = text;
	}

	@Override
	public void run() {
		new UserLookupTask(this.session).execute(this.text);
	}
	
}
