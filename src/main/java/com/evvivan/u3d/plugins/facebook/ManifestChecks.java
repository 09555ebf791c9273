/*
 * Static helpers that inspect the running Unity activity's package for permissions, activities,
 * receivers, meta-data and classes. The three check methods share one pattern: they return true
 * when the item is found, and otherwise log a message, show it as a long toast only when it is
 * marked as an error, and return false. Toasts go through showToast, which posts to the UI thread
 * and is silenced globally by showToasts.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ManifestChecks {

	private static final String TAG = "EvviVan-Facebook-SNS";

	/**
	 * Set false to suppress every toast from this class, including logMessage's; log output is
	 * unaffected.
	 */
	static boolean showToasts = true;

	/**
	 * Returns the package's versionName, or "" if the package lookup fails.
	 */
	static String getAppVersion() {
		String version = "";
		try {
			version = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static void showToast(String text, int duration) {
		if (ManifestChecks.showToasts) {
			UnityPlayer.currentActivity.runOnUiThread(new ShowToastRunnable(text, duration));
		}
	}

	static boolean hasPermission(String permission) {
		return (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
	}

	static boolean checkPermissionDeclared(String permission, boolean error, String additionalInfo) {
		// Checks whether the permission is granted to the calling or current process.
		if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			// Builds text such as: tag, " Warning: Permission "X" is not declared in
			// AndroidManifest.xml, extra info." followed by the menu hint; a null additionalInfo
			// ends the sentence with just a period.
			String errorText = TAG + ((error) ? " Error: " : " Warning: ");
			errorText += "Permission \"" + permission + "\" is not declared in AndroidManifest.xml";
			if (additionalInfo != null) {
				errorText += ", " + additionalInfo + ".";
			} else {
				errorText += ".";
			}
			errorText += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, errorText);
			if (error) {
				showToast(errorText, Toast.LENGTH_LONG);
			}
			return false;
		}
	}

	/**
	 * Reads a string from the application's meta-data and returns null when the lookup fails,
	 * there is no meta-data, or the key is missing or not a string.
	 */
	static String getMetaData(String key) {
		String result = null;

		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null) {
				Bundle bundle = ai.metaData;
				if (bundle != null) {
					result = bundle.getString(key);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	static boolean checkActivityDeclared(String className, boolean error, String additionalInfo) {
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			final ComponentName comp = new ComponentName(UnityPlayer.currentActivity, className);
			// getActivityInfo throws NameNotFoundException when the component is not in the
			// manifest, and that exception is what produces the false result.
			pm.getActivityInfo(comp, PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e1) {
			String errorText = TAG + ((error) ? " Error: " : " Warning: ");
			errorText += "Activity \"" + className + "\" is not declared in AndroidManifest.xml";
			if (additionalInfo != null) {
				errorText += ", " + additionalInfo + ".";
			} else {
				errorText += ".";
			}
			errorText += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, errorText);
			if (error) {
				showToast(errorText, Toast.LENGTH_LONG);
			}
			return false;
		}
	}

	/**
	 * True when the class loads by name; any Exception, such as ClassNotFoundException, gives
	 * false.
	 */
	static boolean classExists(String name) {
		boolean result = true;
		try {
			Class.forName(name);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	static boolean checkReceiverDeclared(String className, boolean error, String additionalInfo) {
		final PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try {
			final ComponentName comp = new ComponentName(UnityPlayer.currentActivity, className);
			pm.getReceiverInfo(comp, PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e1) {
			String errorText = TAG + ((error) ? " Error: " : " Warning: ");
			errorText += "Receiver \"" + className + "\" is not declared in AndroidManifest.xml";
			if (additionalInfo != null) {
				errorText += ", " + additionalInfo + ".";
			} else {
				errorText += ".";
			}
			errorText += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, errorText);
			if (error) {
				showToast(errorText, Toast.LENGTH_LONG);
			}
			return false;
		}
	}

	/**
	 * Always logs, and also shows a toast unless showToasts is false.
	 */
	static void logMessage(String message) {
		Log.i(TAG, message);
		showToast(message, Toast.LENGTH_LONG);
	}
}
