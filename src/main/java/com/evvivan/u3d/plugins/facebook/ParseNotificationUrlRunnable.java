/*
 * Parses a launch URL and acts only when its ref query parameter equals notif in any case and
 * request_ids is present. When the user is logged in, each comma-separated id is passed to
 * showMessage. Otherwise the ids are saved in the bridge's friendIds before loginForPublish
 * starts, so request_ids=1,2 yields [1, 2].
 */
package com.evvivan.u3d.plugins.facebook;

import android.net.Uri;

import java.util.Arrays;
import java.util.LinkedList;

class ParseNotificationUrlRunnable implements Runnable {
	
    final FacebookSnsBridge plugin;
    private final String url;

	ParseNotificationUrlRunnable(FacebookSnsBridge plugin, String url) {
		this.plugin = plugin;
		this.url = url;
	}

	public void run() {
		
		Uri notifUri = Uri.parse(url);
		if (notifUri != null ) {
			String ref = notifUri.getQueryParameter("ref");
			if (ref != null && ref.equalsIgnoreCase("notif")) {
				String ids = notifUri.getQueryParameter("request_ids");
				if (ids != null) {
					String[] idList = ids.split(",");
					
					plugin.friendIds = null;
					if (!plugin.loggedIn()) {
						plugin.friendIds = new LinkedList<String>(Arrays.asList(idList));
						plugin.loginForPublish();
					}
					else {
						for (int i = 0; i < idList.length; i++) {
							plugin.showMessage(idList[i]);
						}
					}
					
				}
			}
		}
	}

}
