/*
 * Hands the page id to a new LookupStringTask on each run; the lookup and its reporting happen in
 * that task.
 */
package com.evvivan.u3d.plugins.facebook;

class PageLookupRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String pageId;

	PageLookupRunnable(FacebookSnsBridge plugin, final String pageId){
		this.plugin = plugin;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		LookupStringTask lookupStringTask = new LookupStringTask(plugin);
		lookupStringTask.execute(pageId);
	}

}
