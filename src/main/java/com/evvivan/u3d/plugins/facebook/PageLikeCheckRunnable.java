/*
 * Requests the user's liked pages with the active session and passes the page id to
 * PageLikeCheckCallback, which decides whether that id appears in the list. prepareRequest runs
 * before the asynchronous send.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PageLikeCheckRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String pageId;

	PageLikeCheckRunnable(FacebookSnsBridge plugin, final String pageId){
		this.plugin = plugin;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
		Request request = new Request(
				Session.getActiveSession(),
				"me/likes",
				params,
				HttpMethod.GET,
				new PageLikeCheckCallback(this, pageId));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);
	}

}
