/*
 * When run, starts a MessageTask for the session with the captured text as its argument.
 */
package com.evvivan.u3d.plugins.twitter;

class MessageTaskRunnable implements Runnable {
	
	private final TwitterSession session;
	private final String text;
	
	MessageTaskRunnable(TwitterSession session, String text) {
		this.session = session;
		this.text = text;
	}

	@Override
	public void run() {
		new MessageTask(this.session).execute(this.text);
	}
	
}
