/*
 * Static entry points that forward activity results and resume intents to the FacebookManager
 * singleton for login handling.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;

public class NPActivity {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookManager.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	public static void onResume(Intent intent) {
		FacebookManager.getInstance().handleLoginResult(intent);
	}
}
