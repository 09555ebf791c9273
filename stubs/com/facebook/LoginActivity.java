// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// The SDK's sign-in screen; the stand-in signs in with the device's account without showing it.
package com.facebook;

import android.app.Activity;

public class LoginActivity extends Activity {
}
