package com.evvivan.u3d.plugins.twitter;

class VideoUploadTask extends ImageUploadTask {

	VideoUploadTask(TwitterSession session) {
		super(session);
	}

	@Override
	protected void onPostExecute(Exception error) {
		// A null error means success; otherwise its message goes to notifyVideoResult.
		if (error == null) {
			TwitterPlugin.getInstance().notifyVideoDone();
		} else {
			TwitterPlugin.getInstance().notifyVideoResult(error.getMessage());
		}
	}
}
