/*
 * Receives the result of the apprequests web dialog opened by ShowWebDialogRunnable and reports it
 * to FacebookManager. isInvite picks the channel: request errors and clearSendRequest for invites,
 * story errors and clearStory otherwise. An exception, or a missing or empty result bundle, counts
 * as a failure, and a cancellation message is used when the exception has no text. Every path ends
 * by dropping the bridge's webDialog reference.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class DialogCompleteListener implements WebDialog.OnCompleteListener {
	
	final ShowWebDialogRunnable request;
	private final boolean isInvite;

	DialogCompleteListener(ShowWebDialogRunnable request, boolean isInvite) {
		this.request = request;
		this.isInvite = isInvite;
	}

	public void onComplete(Bundle bundle, FacebookException exception) {
		
		if (exception != null) {
			String message = exception.getMessage();
			if (FacebookUtils.isBlank(message)) {
				if (isInvite) message = "Invitation request was cancelled by user.";
				else message = "App request was cancelled by user.";
			}
			
			if (isInvite) FacebookManager.getInstance().sendRequestError(message);
			else FacebookManager.getInstance().sendStoryError(message);
			
		}
		else if (bundle == null || bundle.size() == 0) {
			if (isInvite) FacebookManager.getInstance().sendRequestError("Invitation request was cancelled by user.");
			else FacebookManager.getInstance().sendStoryError("App request was cancelled by user.");
			
		}
		else {
			if (isInvite) FacebookManager.getInstance().clearSendRequest();
			else FacebookManager.getInstance().clearStory();
		}
		
		request.plugin.webDialog = null;
	}

}
