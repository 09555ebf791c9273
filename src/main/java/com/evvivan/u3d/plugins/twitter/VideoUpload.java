package com.evvivan.u3d.plugins.twitter;

import java.io.InputStream;

import twitter4j.TwitterException;
import twitter4j.UploadedMedia;

/**
 * A video and the text of the tweet that carries it; the video goes up in chunks.
 */
class VideoUpload extends ImageUpload {

	VideoUpload(TwitterSession session, byte[] data, String text) {
		super(session, data, text);
	}

	@Override
	UploadedMedia upload(InputStream media) throws TwitterException {
		// Every video is sent as "video.mp4", in chunks rather than in one request.
		return this.session.twitter.uploadMediaChunked("video.mp4", media);
	}
}
