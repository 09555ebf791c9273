/*
 * Mutable bundle of feed post fields, all null until set, posted directly or queued as the
 * manager's graphRequest.
 */
package com.evvivan.u3d.plugins.facebook;

class PostData {
	final FacebookManager owner;
	public String name, caption, description, picture, link;

	PostData(FacebookManager manager) {
		owner = manager;
		name = null;
		caption = null;
		description = null;
		link = null;
		picture = null;
	}
}
