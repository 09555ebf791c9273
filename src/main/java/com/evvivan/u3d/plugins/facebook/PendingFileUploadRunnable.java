/*
 * Shares photo bytes with a caption when logged in; otherwise stores them as the manager's photo
 * and starts publish login, and PendingActionsRunnable later calls sharePhotoData with them.
 */
package com.evvivan.u3d.plugins.facebook;

class PendingFileUploadRunnable implements Runnable {

	final FacebookManager owner;
	private final byte[] data;
	private final String caption;

	PendingFileUploadRunnable(FacebookManager manager, final byte[] bytes, final String caption) {
		owner = manager;
		data = bytes;
		this.caption = caption;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			owner.photo = data;
			owner.photoCaption = caption;
			owner.session.loginForPublish();
		} else {
			owner.session.sharePhotoData(data, caption);
		}
	}
}
