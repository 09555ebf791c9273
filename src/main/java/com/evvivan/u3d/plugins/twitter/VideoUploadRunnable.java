package com.evvivan.u3d.plugins.twitter;

class VideoUploadRunnable implements Runnable {
	
	private final TwitterSession session;
	private final byte[] videoData;
	private final String videoName;
	
	VideoUploadRunnable(TwitterSession session, byte[] videoData, String videoName) {
		this.session = session;
		this.videoData = videoData;
		this.videoName = videoName;
	}

	@Override
	public void run() {
		VideoUpload videoUpload = new VideoUpload(
				this.session, this.videoData, this.videoName);
		new VideoUploadTask(this.session).execute(videoUpload);
	}
	
}
