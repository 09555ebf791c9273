/*
 * Timer task that forwards each tick, on the timer thread, to FriendPicker.onSearchTick.
 */
package com.evvivan.u3d.plugins.facebook;

import java.util.TimerTask;

class SearchPollTask extends TimerTask {
	final FriendPicker owner;
	SearchPollTask(FriendPicker owner) {
		super();
		this.owner = owner;
	}
	public void run() {
		owner.onSearchTick();
	}
}
