/*
 * Looks up resources by name and type in the package of Unity's current activity.
 */
package com.evvivan.u3d.plugins.twitter;

import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

public class ResourceUtil {
	
	public static int getResourceId(String name, String type) {
		// getIdentifier returns 0 when nothing matches, so callers get 0 rather than an exception.
		return UnityPlayer.currentActivity.getResources().getIdentifier(
				name, type, UnityPlayer.currentActivity.getPackageName());
	}
	
	public static int[] getIntArrayResource(String name, String type) {
		Resources res = UnityPlayer.currentActivity.getResources();
		int arrayId = res.getIdentifier(
				name, type, UnityPlayer.currentActivity.getPackageName());
		// A 0 id makes getIntArray throw Resources.NotFoundException.
		return res.getIntArray(arrayId);
	}
	
}
