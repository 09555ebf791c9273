/*
 * Builds a FeedCallback and shares it right away when logged in; otherwise it parks the callback
 * on the manager and starts publish login, and PendingActionsRunnable later shares and clears it.
 */
package com.evvivan.u3d.plugins.facebook;

class FeedPostRunnable implements Runnable {
	final FacebookManager owner;
	private final String name;
	private final String caption;
	private final String description;
	private final String link;
	private final String picture;
	private final String source;
	private final String reference;

	FeedPostRunnable(FacebookManager manager,
			final String name, final String caption, final String description, 
			final String link, final String picture,
			final String source, final String reference) {
		owner = manager;
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.link = link;
		this.picture = picture;
		this.source = source;
		this.reference = reference;
	}

	@Override
	public void run() {
		FeedCallback cb = new FeedCallback();
		// Fields are renamed: name becomes message, caption appInfo, description info, link uri,
		// picture imageUri, source context, reference to.
		cb.message = name; cb.appInfo = caption; cb.info = description;
		cb.uri = link; cb.imageUri = picture;
		cb.context = source; cb.to = reference;
		if (!owner.session.loggedIn()) {
			owner.feedCallback = cb;
			owner.session.loginForPublish();
		} else {
			owner.session.shareLink(cb);
		}
	}
}
