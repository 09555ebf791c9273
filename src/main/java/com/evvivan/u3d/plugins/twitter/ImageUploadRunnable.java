package com.evvivan.u3d.plugins.twitter;

class ImageUploadRunnable implements Runnable {
	
	private final TwitterSession session;
	private final byte[] imageData;
	private final String imageName;
	
	ImageUploadRunnable(TwitterSession session, byte[] imageData, String imageName) {
		this.session = session;
		this.imageData = imageData;
		this.imageName = imageName;
	}

	@Override
	public void run() {
		ImageUpload imageUpload = new ImageUpload(
				this.session, this.imageData, this.imageName);
		new ImageUploadTask(session).execute(imageUpload);
	}
	
}
