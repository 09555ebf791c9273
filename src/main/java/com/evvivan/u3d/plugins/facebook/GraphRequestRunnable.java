package com.evvivan.u3d.plugins.facebook;

/**
 * Captures the post fields and sends them as a graph request. The trimmed message becomes the
 * request id used in replies.
 */
class GraphRequestRunnable implements Runnable {
	final FacebookManager owner;
	private final String message;
	private final String caption;
	private final String link;
	private final String picture;

	GraphRequestRunnable(FacebookManager manager, final String message, final String caption, final String link, final String picture) {
		owner = manager;
		this.message = message;
		this.caption = caption;
		this.link = link;
		this.picture = picture;
	}

	@Override
	public void run() {
		String messageId = message;
		// message must not be null, or this throws NullPointerException.
		messageId = messageId.trim();
		owner.session.graphRequest(message, caption, link, picture, new GraphRequestCallback(this, messageId));
	}
}
