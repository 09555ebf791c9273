package com.evvivan.u3d.plugins.twitter;

/**
 * A shared tweet: its id and its text.
 */
class ShareResult {

	private final long identifier;
	private final String detail;

	/**
	 * StatusCallback.onSuccess builds one from a posted status's id and text.
	 */
	ShareResult(long identifier, String detail) {
		this.identifier = identifier;
		this.detail = detail;
	}

	long getIdentifier() {
		return this.identifier;
	}

	String getDetail() {
		return this.detail;
	}
}
