package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Waits, as Unity's frame loop would, for the messages the plug-ins send to Unity.
 */
public class Replies {
	/** The messages so far, once one for this object with this method has come (the main looper's clock runs on meanwhile). */
	public static List<String> await(String object, String method) throws InterruptedException {
		// Up to 1000 rounds: the looper's clock moves up to 50 s in all, and real time at least 10
		// s, before the wait fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (of(object, method) != null) {
				return copy();
			}
			// Gives work on other threads real time, which idling the looper does not advance.
			Thread.sleep(10);
		}
		throw new AssertionError("no " + object + "." + method + " in " + copy());
	}

	/** The payload of the first message for this object with this method, or null. */
	public static String of(String object, String method) {
		for (String line : copy()) {
			if (line.startsWith(object + "." + method + "(")) {
				// Takes the text from the first '(' to just before the last character, so
				// "Cam.Set(a(b))" gives "a(b)".
				return line.substring(line.indexOf('(') + 1, line.length() - 1);
			}
		}
		return null;
	}

	private static List<String> copy() {
		// The copy is consistent only if every writer also locks on this list.
		synchronized (UnityPlayer.messages) {
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}
}
