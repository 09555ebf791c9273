/*
 * Sets the owner's uiHandler to a new Handler bound to the running thread's Looper.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Handler;

class HandlerInitRunnable implements Runnable {
	final FacebookSnsBridge owner;
	HandlerInitRunnable(FacebookSnsBridge owner) {
		super();
		this.owner = owner;
	}
	public void run() {
		owner.uiHandler = new Handler();
	}
}
