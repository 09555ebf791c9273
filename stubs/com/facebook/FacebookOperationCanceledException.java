// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
