package com.evvivan.u3d.plugins.facebook;

/**
 * Submits an achievement, or keeps it and logs in if the session is not logged in yet.
 */
class SubmitAchievementRunnable implements Runnable {
	final FacebookManager owner;
	private final String achievement;

	SubmitAchievementRunnable(FacebookManager manager, final String achievement) {
		owner = manager;
		this.achievement = achievement;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			// Only one achievement is kept; a second call before login finishes replaces the
			// first.
			owner.pendingAchievement = achievement;
			owner.session.loginForPublish();
		} else {
			owner.session.submitAchievement(achievement);
		}
	}	
}
