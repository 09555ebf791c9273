package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;

class VideoUploadTask extends AsyncTask<VideoUpload, Void, Exception> {

	private final TwitterSession session;

	VideoUploadTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected Exception doInBackground(VideoUpload... uploads) {
		try {
			uploads[0].send();
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception error) {
		if (error == null) {
			TwitterPlugin.getInstance().notifyVideoDone();
		} else {
			TwitterPlugin.getInstance().notifyVideoResult(error.getMessage());
		}
	}
}
