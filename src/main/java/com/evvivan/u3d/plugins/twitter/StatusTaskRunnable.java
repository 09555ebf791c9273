package com.evvivan.u3d.plugins.twitter;

class StatusTaskRunnable implements Runnable {
	
	private final TwitterSession session;
	private final String status;
	private final String extra;
	
	StatusTaskRunnable(TwitterSession session, String status, String extra) {
		this.session = session;
		this.status = status;
		this.extra = extra;
	}

	@Override
	public void run() {
		// A null or empty extra posts the status alone.
		new StatusTask(this.session).execute(this.status, this.extra);
	}
	
}
