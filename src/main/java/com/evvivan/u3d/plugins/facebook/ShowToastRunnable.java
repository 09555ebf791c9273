/*
 * Shows a toast with the stored message and duration on UnityPlayer.currentActivity, so no bridge
 * reference is needed.
 */
package com.evvivan.u3d.plugins.facebook;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ShowToastRunnable implements Runnable{

	private final String message;
	private final int duration;

	ShowToastRunnable(final String message, final int duration){
		this.message = message;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(UnityPlayer.currentActivity, message, duration).show();
	}

}
