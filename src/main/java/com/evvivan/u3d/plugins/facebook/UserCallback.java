/*
 * Callback for a user lookup: onUserLoaded receives the GraphUser, onError the failure;
 * UserInfoCallback implements it.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.model.GraphUser;

interface UserCallback {
	public void onUserLoaded(GraphUser user);
	public void onError(Exception exception);
}
