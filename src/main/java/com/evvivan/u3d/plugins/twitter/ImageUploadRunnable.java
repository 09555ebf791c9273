/*
 * Holds the session, the image bytes and their text. When run, it packs them into an ImageUpload
 * and hands that to a new ImageUploadTask.
 */
package com.evvivan.u3d.plugins.twitter;

class ImageUploadRunnable implements Runnable {
	
	private final TwitterSession session;
	private final byte[] imageData;
	private final String imageText;
	
	ImageUploadRunnable(TwitterSession session, byte[] imageData, String imageText) {
		this.session = session;
		this.imageData = imageData;
		this.imageText = imageText;
	}

	@Override
	public void run() {
		ImageUpload imageUpload = new ImageUpload(
				this.session, this.imageData, this.imageText);
		new ImageUploadTask(session).execute(imageUpload);
	}
	
}
