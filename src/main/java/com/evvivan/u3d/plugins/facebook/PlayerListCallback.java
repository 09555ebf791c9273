/*
 * Shows loaded players on the leaderboard. With records, it installs a PlayerListAdapter and flips
 * to the next view; otherwise it sets the loading text to explain why the list is empty.
 */
package com.evvivan.u3d.plugins.facebook;

import java.util.List;

/**
 * Callback after worker thread loads players.
 */
class PlayerListCallback {
	final LeaderboardActivity activity;
	PlayerListCallback(LeaderboardActivity la) {
		this.activity = la;
	}
	public void showPlayers (List<ScoreRecord> users) {
		// Null and empty lists are treated alike, and the flipper stays on the loading view.
		if (users == null || users.size() <= 0) {
			if (activity.loadingView != null) {
		      FacebookManager manager = FacebookManager.getInstance();
		      if (!manager.getSession().loggedIn())
		    	  activity.loadingView.setText("Not Connected to Facebook.");
		      else
		    	  activity.loadingView.setText("No Players Found.");
			}
			return;
		}		
		PlayerListAdapter adapter = new PlayerListAdapter(this.activity, users, activity.getLayoutInflater());
		
		if (activity.listView != null)
			activity.listView.setAdapter(adapter);
		
		if (activity.flipper != null) {
			activity.flipper.showNext();
		}
	}
}
