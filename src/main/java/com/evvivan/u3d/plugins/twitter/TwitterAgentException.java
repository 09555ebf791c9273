/*
 * Carries an error message, an optional detail and a numeric code to a listener's onError. The
 * one-argument constructor leaves detail null and errorCode 0.
 */
package com.evvivan.u3d.plugins.twitter;

public class TwitterAgentException extends Throwable {
	private static final long serialVersionUID = 6626439442641443626L;

	private String detail;
	private int errorCode = 0;

	public TwitterAgentException(String message) {
		super(message);
	}
	
	public TwitterAgentException(String message, String detail, int errorCode) {
		super(message);
		this.detail = detail;
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return this.errorCode;
	}
	
	public String getDetail() {
		return this.detail;
	}

}
