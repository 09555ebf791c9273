/*
 * Describes an auth failure by message, error code and endpoint. The WebView client passes its
 * load error code and failing URL, and the request-token thread passes -1.
 */
package com.evvivan.u3d.plugins.twitter;

public class TwitterAuthException extends Throwable {
	private static final long serialVersionUID = -992704825747001028L;
	private int errorCode;
	private String endpoint;
	
	public TwitterAuthException(String message, int errorCode, String endpoint) {
		super(message);
		this.errorCode = errorCode;
		this.endpoint = endpoint;
	}
	
	public int getErrorCode() {
		return this.errorCode;
	}
	
	public String getEndpoint() {
		return this.endpoint;
	}
}
