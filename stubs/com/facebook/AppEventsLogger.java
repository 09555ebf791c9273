// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// activateApp reports the app's activation to the Graph ({appId}/activities).
package com.facebook;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
        Bundle params = new Bundle();
        params.putString("event", "MOBILE_APP_INSTALL");
        params.putString("package", context.getPackageName());
        Request.executeBatchAsync(new Request(null, applicationId + "/activities", params, HttpMethod.POST, null));
    }
}
