/*
 * Runs on its own thread to trade the dialog's request token for an access token once the auth
 * page reaches the callback URL. It then reports the token and its secret, or an error, to the
 * dialog's listener.
 */
package com.evvivan.u3d.plugins.twitter;

import android.net.Uri;
import android.os.Bundle;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class AccessTokenThread extends Thread {
	final AuthDialog dialog;
	private final String callbackUrl;
	
	AccessTokenThread(AuthDialog dialog, String callbackUrl) {
		this.dialog = dialog;
		this.callbackUrl = callbackUrl;
	}
	
	@Override
	public void run() {
		AccessToken accessToken = null;
		Bundle extras = new Bundle();
		try {
			Uri uri = Uri.parse(callbackUrl);
			String verifier = uri.getQueryParameter("oauth_verifier");
			// A callback URL with no oauth_verifier query parameter falls back to the exchange
			// that takes no verifier.
			if (verifier != null) {
				accessToken = this.dialog.twitter.getOAuthAccessToken(
						this.dialog.requestToken, verifier);
			} else {
				accessToken = this.dialog.twitter.getOAuthAccessToken(
						this.dialog.requestToken);
			}
			extras.putString("access_token", accessToken.getToken());
			extras.putString("secret_token", accessToken.getTokenSecret());
			this.dialog.listener.onSuccess(extras);
		} catch (TwitterException ex) {
			this.dialog.listener.onError(new TwitterAgentException(
					ex.getMessage()));
		} catch(Exception e) {
			this.dialog.listener.onError(new TwitterAgentException(
					e.getMessage()));
		}
		// Reached after success and failure alike; the dismiss goes through the handler so it runs
		// on the dialog's thread.
		this.dialog.handler.post(new DismissRunnable(this));
	}
	
}
