/*
 * Launches LeaderboardActivity with the type and name stored as intent extras by
 * putLeaderboardExtras. It waits for the result under request code 19765, the code also used by
 * the friend picker and the permission requests.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;

class ShowLeaderboardRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final int leaderboardType;
	private final String leaderboardName;

	ShowLeaderboardRunnable(FacebookSnsBridge plugin, final int type, final String name){
		this.plugin = plugin;
		this.leaderboardType = type;
		this.leaderboardName = name;
	}

	@Override
	public void run() {
		Intent intent = new Intent(plugin.activity, LeaderboardActivity.class);
        LeaderboardActivity.putLeaderboardExtras(intent, leaderboardType, leaderboardName);
        plugin.activity.startActivityForResult(intent,19765);
	}

}
