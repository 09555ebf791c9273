/*
 * Shows the feed web dialog for the active session with the given post fields. FeedDialogListener
 * receives the outcome through its owner reference.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

class ShowFeedDialogRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String toUserId;
	private final String feedName;
	private final String feedCaption;
	private final String feedDescription;
	private final String feedLink;
	private final String feedPicture;
	private final String feedSource;

	ShowFeedDialogRunnable(FacebookSnsBridge plugin, final String toUserId, final String feedName, final String feedCaption,
			final String feedDescription, final String feedLink, final String feedPicture, final String feedSource){
		this.plugin = plugin;
		this.toUserId = toUserId;
		this.feedName = feedName;
		this.feedCaption = feedCaption;
		this.feedDescription = feedDescription;
		this.feedLink = feedLink;
		this.feedPicture = feedPicture;
		this.feedSource = feedSource;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
		// to, link, picture and source are added only when non-empty, so an empty string leaves
		// the key out. name, caption and description are always put, even when null.
		if ((toUserId != null) && (toUserId.length() > 0)) {
			params.putString("to", toUserId);
		}
		params.putString("name", feedName);
		params.putString("caption", feedCaption);
		params.putString("description", feedDescription);
		if ((feedLink != null) && (feedLink.length() > 0)) {
			params.putString("link", feedLink);
		}
		if ((feedPicture != null) && (feedPicture.length() > 0)) {
			params.putString("picture", feedPicture);
		}
		if ((feedSource != null) && (feedSource.length() > 0)) {
			params.putString("source", feedSource);
		}

		// The listener is given this runnable so it can reach plugin and clear linkParams when the
		// dialog finishes.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(plugin.activity, Session.getActiveSession(), params))
		.setOnCompleteListener(new FeedDialogListener(this))
		.build();
		feedDialog.show();
	}

}
