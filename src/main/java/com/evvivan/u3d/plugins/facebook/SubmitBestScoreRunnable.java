/*
 * Submits a score only after the session has fetched the user's score and only when the new one
 * beats it; when logged out it saves the score as bestScore and starts login.
 */
package com.evvivan.u3d.plugins.facebook;

class SubmitBestScoreRunnable implements Runnable {
	final FacebookManager owner;
	private final int score;

	SubmitBestScoreRunnable(FacebookManager manager, final int playerScore) {
		owner = manager;
		score = playerScore;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			owner.bestScore = score;
			owner.session.loginForPublish();
		} else {
			if (!owner.session.isScoresFetched()){
				owner.sendErrorString("User's best score has not yet been retrieved.");
			} else {
				// Lower is better and a stored 0 counts as no score: with 0 stored, 120 is sent;
				// with 90 stored, 120 is rejected.
				if (!owner.higherScoreBetter) {
					if (score < owner.session.getUserScore() ||
							owner.session.getUserScore() == 0) {
						owner.session.requestScore(score);
					} else {
						owner.sendErrorString("A better score is on facebook.");
					}
				} else {
					// Higher is better and ties are rejected, so 90 against a stored 90 is not
					// sent.
					if (score > owner.session.getUserScore()){
						owner.session.requestScore(score);
					} else {
						owner.sendErrorString("A better score is on facebook.");
					}
				}
			}
		}
	}
}
