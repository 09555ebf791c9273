/*
 * Mutable holder for an id, a name and a score, starting as null, null and 0.
 */
package com.evvivan.u3d.plugins.facebook;

class RequestInfo {
    final FacebookSnsBridge plugin;
	public String id;
	public String name;
	public int score;

	RequestInfo(FacebookSnsBridge plugin) {
		this.plugin = plugin;
		id = null;
		name = null;
		score = 0;
	}

}
