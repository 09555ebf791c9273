package com.evvivan.u3d.plugins.twitter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.UploadedMedia;

/**
 * An image and the text of the tweet that carries it.
 */
class ImageUpload {

	final TwitterSession session;
	private final byte[] data;
	private final String text;

	ImageUpload(TwitterSession session, byte[] data, String text) {
		this.session = session;
		this.data = data;
		this.text = text;
	}

	UploadedMedia upload(InputStream media) throws TwitterException {
		return this.session.twitter.uploadMedia("image", media);
	}

	void send() throws TwitterException {
		// The upload must finish first, because its media id is attached to the status.
		UploadedMedia media = upload(new ByteArrayInputStream(this.data));
		// A null text becomes an empty status, so the tweet carries only the image.
		StatusUpdate update = new StatusUpdate(this.text == null ? "" : this.text);
		update.setMediaIds(media.getMediaId());
		this.session.twitter.updateStatus(update);
	}
}
