package com.evvivan.u3d.plugins.facebook;

import android.util.Base64;

/**
 * Base64 text for bytes: the key hash, and the marshalled Intent that Unity hands back.
 */
class HashUtils {
	static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * DEFAULT decoding also accepts the unwrapped text that encode produces.
	 */
	static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
