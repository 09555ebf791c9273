/*
 * Holds the session, the video bytes and their text. When run, it wraps them in a VideoUpload and
 * passes that to a new VideoUploadTask on that session.
 */
package com.evvivan.u3d.plugins.twitter;

class VideoUploadRunnable implements Runnable {
	
	private final TwitterSession session;
	private final byte[] videoData;
	private final String videoText;
	
	VideoUploadRunnable(TwitterSession session, byte[] videoData, String videoText) {
		this.session = session;
		this.videoData = videoData;
		this.videoText = videoText;
	}

	@Override
	public void run() {
		VideoUpload videoUpload = new VideoUpload(
				this.session, this.videoData, this.videoText);
		new VideoUploadTask(this.session).execute(videoUpload);
	}
	
}
