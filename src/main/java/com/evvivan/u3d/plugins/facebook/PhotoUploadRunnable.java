/*
 * Shares screenshot bytes when logged in, with the name as caption; otherwise stores both as the
 * manager's screenshot fields and starts publish login for PendingActionsRunnable to finish.
 */
package com.evvivan.u3d.plugins.facebook;

class  PhotoUploadRunnable implements Runnable {
	final FacebookManager owner;
	private final byte[] data;
	private final String fileName;

	PhotoUploadRunnable(FacebookManager manager, final byte[] bytes, final String name) {
		owner = manager;
		data = bytes;
		fileName = name;
	}

	@Override
	public void run() {
		if (!owner.session.loggedIn()) {
			owner.screenshot = data;
			owner.screenshotCaption = fileName;
			owner.session.loginForPublish();
		} else {
			owner.session.shareScreenshot(data, fileName);
		}
	}
}
