/*
 * Handles a user lookup for the bridge: a loaded user sets publishPending, goes to the manager,
 * and each non-null friend id is passed to showMessage; errors become alerts and, with autoPost, a
 * delayed permission-dialog retry.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;

final class UserInfoCallback implements UserCallback {

	final FacebookSnsBridge owner;

	UserInfoCallback(FacebookSnsBridge plugin) {owner = plugin;}

	@Override
	public void onUserLoaded(GraphUser user) {
		// A null user is ignored, so nothing is sent and publishPending keeps its previous value.
		if (user != null) {
			owner.publishPending = true;
			FacebookManager.getInstance().sendUserInfo(user);
			if (owner.friendIds != null && owner.friendIds.size() > 0) {
				for (int i = 0; i < owner.friendIds.size(); i++) {
					String friend = owner.friendIds.get(i);
					if (friend != null) owner.showMessage(friend);
				}
			}
		}
	}

	@Override
	public void onError(Exception exception) {
		// A null exception is ignored, so neither an alert nor a retry follows.
		if (exception != null) {
			if (owner.autoPost) {
				String msg = String.format("Request failed (%s), retrying in %d seconds...", 
						exception.getMessage(), FacebookConstants.RETRY_DELAY_SECONDS);
				FacebookManager.getInstance().sendAlert(msg);
				owner.activity.runOnUiThread(new DelayedUserRetryRunnable(this));
			} else {
				String error = exception.getMessage();
				FacebookManager.getInstance().sendAlert(error);
			}
		}
	}
}
