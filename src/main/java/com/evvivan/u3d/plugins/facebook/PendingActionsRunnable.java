/*
 * Replays actions the upload, post and feed runnables parked on the manager, together with a
 * pending status and a friend picker request, in a fixed order within one call, each only when a
 * session exists.
 */
package com.evvivan.u3d.plugins.facebook;

class PendingActionsRunnable implements Runnable {

	final FacebookManager owner;

	PendingActionsRunnable(FacebookManager manager) {owner = manager;}

	@Override
	public void run() {
		// Unlike the status, picker and feed-callback entries below, the screenshot, graphRequest
		// and photo fields stay set after this call.
		if (owner.screenshot != null && owner.session != null) {
			owner.session.shareScreenshot(owner.screenshot, owner.screenshotCaption);
		}
		if (owner.graphRequest != null && owner.session != null) {
			owner.session.postFeed(owner.graphRequest);
		}
		if (owner.photo != null && owner.session != null) {
			owner.session.sharePhotoData(owner.photo, owner.photoCaption);
		}
		if (owner.pendingStatus != null && owner.session != null) {
			owner.session.setAppName(owner.pendingStatus);
			owner.pendingStatus = null;
		}
		if (owner.friendPickerMultiSelect != null && owner.session != null) {
			// A missing minimum or maximum friend count becomes 0, and the second
			// showLeaderboardView argument is always true here.
			int minFriends = (owner.friendPickerMinFriends != null) ? 
					owner.friendPickerMinFriends.intValue() : 0;
					int maxFriends = (owner.friendPickerMaxFriends != null) ? 
							owner.friendPickerMaxFriends.intValue() : 0;
							owner.session.showLeaderboardView(
									owner.friendPickerMultiSelect.booleanValue(), true, minFriends, maxFriends);
							// Clearing all three picker fields means a request opens the picker
							// once.
							owner.friendPickerMultiSelect = null;
							if (owner.friendPickerMinFriends != null) owner.friendPickerMinFriends = null;
							if (owner.friendPickerMaxFriends != null) owner.friendPickerMaxFriends = null;
		}
		if (owner.feedCallback != null && owner.session != null) {
			owner.session.shareLink(owner.feedCallback);
			owner.feedCallback = null;
		}
	}
}
