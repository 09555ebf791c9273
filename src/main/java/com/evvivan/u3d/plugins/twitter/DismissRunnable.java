/*
 * Posted by AccessTokenThread so that the auth dialog is dismissed on its handler's thread.
 */
package com.evvivan.u3d.plugins.twitter;

class DismissRunnable implements Runnable {
	
	private final AccessTokenThread thread;
	
	DismissRunnable(AccessTokenThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		this.thread.dialog.dismiss();
	}
	
}
