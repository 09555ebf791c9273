package com.evvivan.u3d.plugins.twitter;

import android.os.AsyncTask;

class ImageUploadTask extends AsyncTask<ImageUpload, Void, Exception> {

	private final TwitterSession session;

	ImageUploadTask(TwitterSession session) {
		this.session = session;
	}

	@Override
	protected Exception doInBackground(ImageUpload... uploads) {
		try {
			// Only the first upload is sent; a failure comes back as the result instead of being
			// thrown.
			uploads[0].send();
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception error) {
		if (error == null) {
			TwitterPlugin.getInstance().notifyImageDone();
		} else {
			TwitterPlugin.getInstance().notifyImageResult(error.getMessage());
		}
	}
}
