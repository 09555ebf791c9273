// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook;

/** The error of a Graph call: the server's {"error": {"code", "message"}}, or a connection failure. */
public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FacebookException getException() {
        return new FacebookException(errorMessage);
    }
}
