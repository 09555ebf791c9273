package com.evvivan.u3d.plugins.facebook;

/**
 * The fields of a feed dialog post, kept while a login runs.
 */
class FeedCallback {
	/**
	 * Holds one pending post; nothing here checks the values.
	 */
	String to;
	String message;
	String appInfo;
	String info;
	String uri;
	String imageUri;
	String context;
}
