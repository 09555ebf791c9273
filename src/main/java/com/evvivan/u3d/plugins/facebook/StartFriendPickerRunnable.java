/*
 * Opens FriendPickerActivity for a result with request code 19765, passing the two flags and two
 * limits as extras.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;

class StartFriendPickerRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final boolean flagOne;
	private final boolean flagTwo;
	private final int limitOne;
	private final int limitTwo;

	StartFriendPickerRunnable(FacebookSnsBridge plugin,
			final boolean flagOne, final boolean flagTwo, final int limitOne, final int limitTwo){
		this.plugin = plugin;
		this.flagOne = flagOne;
		this.flagTwo = flagTwo;
		this.limitOne = limitOne;
		this.limitTwo = limitTwo;
	}

	@Override
	public void run() {
		Intent intent = new Intent(plugin.activity, FriendPickerActivity.class);
        // The second argument is always null here; only the flags and limits vary between calls.
        FriendPickerActivity.putPickerExtras(intent, null, flagOne, flagTwo,limitOne, limitTwo);
        plugin.activity.startActivityForResult(intent,19765);
	}

}
