// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
// Also holds the Graph address: the system property "facebook.graphURL", default Facebook's own.
package com.facebook;

public class Settings {
    private static boolean platformCompatibilityEnabled;

    public static void setPlatformCompatibilityEnabled(boolean enabled) {
        platformCompatibilityEnabled = enabled;
    }

    static String graphURL() {
        return System.getProperty("facebook.graphURL", "https://graph.facebook.com/");
    }
}
