/*
 * Reacts to each session state change using flags shared with the bridge. On an error or a CLOSED
 * state with tokenChecked set, the queued feed, screenshot, photo, score, achievement, link and
 * app-name values are either copied into FacebookManager before a new login or reported and
 * cleared. With pendingShare set, the pending permission list is sent back. OPENED may request
 * publish permissions before showInviteDialog. OPENED_TOKEN_UPDATED replays the queued operations
 * or, for pendingShare, uploads the photo described by photoArgs.
 */
package com.evvivan.u3d.plugins.facebook;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusListener implements Session.StatusCallback {
		
    final FacebookSnsBridge plugin;
		
	SessionStatusListener(FacebookSnsBridge plugin) {
		this.plugin = plugin;
	}

	@Override
	public void call(Session session, SessionState state, Exception error) {
		
		Log.i("Acme-Facebook-SNS", "state: "+state.toString());
		
		if (error != null) {
			if (plugin.tokenChecked) {
				String msg = error.getMessage();
				Log.i("Acme-Facebook-SNS", "requestPublishPermissions - error: "+msg);
				
				// Only these two message fragments lead to a fresh login with the queued work
				// handed to FacebookManager. indexOf >= 0 is a case-sensitive substring test.
				if (msg != null && (msg.indexOf("basic read permission") >= 0 || msg.indexOf("different Facebook user") >= 0)) {
					// Clearing tokenChecked before login means a later error callback does not
					// take this branch again.
					plugin.tokenChecked = false;
					FacebookManager.getInstance().setGraphRequest(plugin.feedParams);
					FacebookManager.getInstance().setScreenshot(plugin.photoBytes, plugin.photoCaption);
					FacebookManager.getInstance().setPhoto(plugin.pendingPhotoBytes, plugin.pendingPhotoCaption);
					FacebookManager.getInstance().setBestScore(plugin.pendingScoreValue);
					FacebookManager.getInstance().setPendingAchievement(plugin.pendingAchievement);
					FacebookManager.getInstance().setFeedCallback(plugin.linkParams);
					FacebookManager.getInstance().setPendingStatus(plugin.appName);
					plugin.login();		
				}
				else {
					// Any other error drops the queued work: each non-null field is reported
					// through its error method and then nulled, so a later OPENED_TOKEN_UPDATED
					// has nothing to replay.
					plugin.tokenChecked = false;
					plugin.authorizing = false;
					plugin.showInviteDialog();
					
					if (plugin.photoBytes != null) {
						plugin.reportScreenshotError(error);
						plugin.photoBytes = null;
						plugin.photoCaption = null;
					}
					if (plugin.feedParams != null) {
						plugin.reportGraphError(error);
						plugin.feedParams = null;
					}
					if (plugin.pendingPhotoBytes != null) {
						plugin.reportImageUploadError(error);
						plugin.pendingPhotoBytes = null;
						plugin.pendingPhotoCaption = null;
					}
					if (plugin.pendingScoreValue != null) {
						plugin.reportScorePostError(error);
						plugin.pendingScoreValue = null;
					}
					if (plugin.pendingAchievement != null) {
						plugin.reportError(error);
						plugin.pendingAchievement = null;
					}
					if (plugin.linkParams != null) {
						plugin.reportError(error);
						plugin.linkParams = null;
					}
					if (plugin.appName != null) {
						plugin.reportStatusError(error);
						plugin.appName = null;
					}
				}
			}
			else if (plugin.pendingShare) {
				String msg = error.getMessage();
				if (msg != null && (msg.indexOf("basic read permission") >= 0 || msg.indexOf("different Facebook user") >= 0)) {
					plugin.pendingShare = false;
					FacebookManager.getInstance().sendTaggedList(plugin.pendingPermissions, FacebookConstants.ERROR_SESSION_INVALIDATED);
				}
				else {
					plugin.pendingShare = false;
				}
			}
			else {
				// Errors outside both flows end the login attempt: busy is released and
				// reportLoginFailed is called.
				if (plugin.busy) plugin.busy = false;
				plugin.reportLoginFailed(error);
			}
		}
		else if (session == null) {
			if (plugin.busy) plugin.busy = false;
		}
		else if (state.equals(SessionState.CLOSED)) {
			// onCancel is sent for every CLOSED state before any flag is checked.
			FacebookManager.getInstance().onCancel();
			if (plugin.tokenChecked) {
				plugin.tokenChecked = false;
				FacebookManager.getInstance().setGraphRequest(plugin.feedParams);
				FacebookManager.getInstance().setScreenshot(plugin.photoBytes, plugin.photoCaption);
				FacebookManager.getInstance().setPhoto(plugin.pendingPhotoBytes, plugin.pendingPhotoCaption);
				FacebookManager.getInstance().setBestScore(plugin.pendingScoreValue);
				FacebookManager.getInstance().setPendingAchievement(plugin.pendingAchievement);
				FacebookManager.getInstance().setFeedCallback(plugin.linkParams);
				FacebookManager.getInstance().setPendingStatus(plugin.appName);
				plugin.login();
			}
			else if (plugin.pendingShare) {
				plugin.pendingShare = false;
				FacebookManager.getInstance().sendTaggedList(plugin.pendingPermissions, FacebookConstants.ERROR_SESSION_INVALIDATED);
			}
			else {
				if (plugin.busy) plugin.busy = false;
			}
		}
		else if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
			// CLOSED_LOGIN_FAILED sends the session-open error and frees busy regardless of the
			// other flags.
			FacebookManager.getInstance().sendStatusMessage(FacebookConstants.ERROR_SESSION_OPEN_FAILED);
			if (plugin.busy) plugin.busy = false;
		}
		else if (state.equals(SessionState.OPENED)) {
			if (session.isOpened()) {
				
				// In publish mode with no publish request made yet, a session lacking publish
				// permissions gets a permission request instead of the invite dialog.
				if (plugin.publishMode && !plugin.publishRequested) {
					
					if (!plugin.hasPublishPermissions(session)) {
						plugin.requestPublishPermissions(session);
					}
					else {
						plugin.showInviteDialog();
					}
				}
				else {
					plugin.showInviteDialog();
				}
			}
			if (plugin.busy) plugin.busy = false;
		}
		else if (state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			
			if (plugin.tokenChecked) {
				plugin.tokenChecked = false;
				// authorizing is set true here, whereas the non-matching error path sets it false.
				plugin.authorizing = true;
				
				plugin.showInviteDialog();
				
				// resume pending operations		
				if (plugin.photoBytes != null) plugin.shareScreenshot(plugin.photoBytes, plugin.photoCaption);
				if (plugin.feedParams != null) plugin.postFeed(plugin.feedParams);
				if (plugin.pendingScoreValue != null) plugin.requestScore(plugin.pendingScoreValue);
				if (plugin.pendingAchievement != null) plugin.submitAchievement(plugin.pendingAchievement);
				if (plugin.pendingPhotoBytes != null) plugin.sharePhotoData(plugin.pendingPhotoBytes, plugin.pendingPhotoCaption);			
				if (plugin.linkParams != null) plugin.shareLink(plugin.linkParams);
				if (plugin.appName != null) plugin.setAppName(plugin.appName);
			}
			else if (plugin.pendingShare) {
				plugin.pendingShare = false;
				FacebookManager.getInstance().sendTextList(plugin.pendingPermissions);
				
				// photoArgs holds the message, path, message scale and photo scale in that order,
				// so at least four entries are required. For example [msg, path, "2", "1"] gives
				// scales 2 and 1.
				if (plugin.photoArgs != null && plugin.photoArgs.size() > 3) {
					String message = plugin.photoArgs.get(0);
					String path = plugin.photoArgs.get(1);
					String message_scale = plugin.photoArgs.get(2);
					String photo_scale = plugin.photoArgs.get(3);
					
					int msg_scale = 0;
					// A null scale stays 0, while a non-numeric one makes parseInt throw
					// NumberFormatException.
					if (message_scale != null) msg_scale = Integer.parseInt(message_scale);

					int pho_scale = 0;
					if (photo_scale != null) pho_scale = Integer.parseInt(photo_scale);
				
					// The list is cleared before the upload, so a later token update does not
					// start the same upload again.
					plugin.photoArgs.clear();
					plugin.uploadPhoto(message, path, msg_scale, pho_scale);
				}	
			}
		}
		
	}
}
