/*
 * Posts a PostData to the feed when logged in; otherwise stores it as the manager's graphRequest
 * and starts publish login so PendingActionsRunnable can post it afterward.
 */
package com.evvivan.u3d.plugins.facebook;

class PostDataRunnable implements Runnable {
	final FacebookManager owner;
	private final PostData postData;

	PostDataRunnable(FacebookManager manager, final PostData data) {
		owner = manager;
		postData = data;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			owner.graphRequest = postData;
			owner.session.loginForPublish();
		} else {
			owner.session.postFeed(postData);
		}
	}
}
