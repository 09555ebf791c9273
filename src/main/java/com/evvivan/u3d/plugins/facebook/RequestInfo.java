package com.evvivan.u3d.plugins.facebook;

/**
 * Holds text, label and count; they start as null, null and 0.
 */
class RequestInfo {
    final FacebookSnsBridge plugin;
	public String text;
	public String label;
	public int count;

	RequestInfo(FacebookSnsBridge plugin) {
		this.plugin = plugin;
		text = null;
		label = null;
		count = 0;
	}

}
