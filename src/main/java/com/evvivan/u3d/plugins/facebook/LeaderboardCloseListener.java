/*
 * Closes the leaderboard when clicked, finishing the activity with RESULT_OK so its caller
 * receives a normal result.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.view.View;

class LeaderboardCloseListener implements View.OnClickListener {
	final LeaderboardActivity activity;
	LeaderboardCloseListener (LeaderboardActivity la) {
		this.activity = la;
	}
	public void onClick (View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();		
	}
}
