/*
 * Tags a friend on a photo by POSTing to the photo id's tags path with the friend id and the x and
 * y position, using the active session.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class TagFriendRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final String friendId;
	private final int tagX;
	private final int tagY;
	private final String photoId;

	TagFriendRunnable(FacebookSnsBridge plugin,
			final String friendId, final int tagX, final int tagY, final String photoId){
		this.plugin = plugin;
		this.friendId = friendId;
		this.tagX = tagX;
		this.tagY = tagY;
		this.photoId = photoId;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
        params.putString("to", friendId);
        params.putInt("x", tagX);
        params.putInt("y", tagY);
        // All four values also go to TagFriendCallback, which repeats them in every report so the
        // caller can tell which tag request finished.
        Request request = new Request(Session.getActiveSession(),
                photoId + "/tags",
                params,
                HttpMethod.POST,
                new TagFriendCallback(this, photoId, friendId, tagX, tagY));
        plugin.prepareRequest(request);
        Request.executeBatchAsync(request);
	}

}
