/*
 * Requests the user's liked pages with the active session for PageLikeQueryCallback, which always
 * reports back for the page id. prepareRequest runs before the asynchronous send.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class PageLikeQueryRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String pageId;

	PageLikeQueryRunnable(FacebookSnsBridge plugin, final String pageId){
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
				new PageLikeQueryCallback(this, pageId));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);
	}

}
