package com.evvivan.u3d.plugins.twitter;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.UploadedMedia;

/**
 * A video and the text of the tweet that carries it.
 */
class VideoUpload {

	private final TwitterSession session;
	private final byte[] data;
	private final String text;

	VideoUpload(TwitterSession session, byte[] data, String text) {
		this.session = session;
		this.data = data;
		this.text = text;
	}

	void send() throws TwitterException {
		UploadedMedia media = this.session.twitter.uploadMediaChunked("video.mp4", new ByteArrayInputStream(this.data));
		StatusUpdate update = new StatusUpdate(this.text == null ? "" : this.text);
		update.setMediaIds(media.getMediaId());
		this.session.twitter.updateStatus(update);
	}
}
