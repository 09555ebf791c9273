package com.evvivan.u3d.plugins.twitter;

import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Runtime checks and error logging. Reads UnityPlayer.currentActivity, so it must be set before any call.
 */
class Diagnostics {

	private static final String TAG = "EvviVan-Twitter-SNS";

	/**
	 * Returns true when granted. Otherwise it logs the message and toasts only when error is true.
	 */
	static boolean checkPermission(String permission, boolean error, String additionalInfo) {
		if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// For example, a missing android.permission.INTERNET with error false and no additional
		// info gives "EvviVan-Twitter-SNS Warning: Permission "android.permission.INTERNET" is not
		// declared in AndroidManifest.xml."
		final String errorText = TAG + ((error) ? " Error: " : " Warning: ") + "Permission \"" + permission
				+ "\" is not declared in AndroidManifest.xml" + ((additionalInfo != null) ? ", " + additionalInfo + "." : ".");
		// Logged at info level even when error is true; only the toast marks an error.
		Log.i(TAG, errorText);
		if (error) {
			// Posted to the UI thread, because toasts need a looper thread.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UnityPlayer.currentActivity, errorText, Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}

	static void logError(String message) {
		Log.e(TAG, message);
	}
}
