// Stand-in for the Unity engine's player (Unity itself is not rebuilt): it holds the activity Unity
// would run in and receives the plug-ins' messages, printing one line per message and keeping them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		synchronized (messages) {
			messages.add(line);
		}
		System.out.println("UnitySendMessage " + line);
	}
}
