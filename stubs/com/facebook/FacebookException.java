// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
