package com.evvivan.u3d.plugins.twitter;

import twitter4j.TwitterException;

/**
 * Fetches the request token off the UI thread. It stores the token and the authorization URL on
 * the dialog, where AccessTokenThread and LoadAuthUrlRunnable read them.
 */
class RequestTokenThread extends Thread {
	final AuthDialog dialog;
	
	RequestTokenThread(AuthDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		try {
			// The callback URL must match the prefix AuthWebViewClient intercepts.
			this.dialog.requestToken = this.dialog.twitter
					.getOAuthRequestToken("twitter://callback");
			this.dialog.authUrl = this.dialog.requestToken
					.getAuthorizationURL();
			this.dialog.handler.post(new LoadAuthUrlRunnable(this));
		} catch (TwitterException twitterException) {
			// Failures report code -1 with the request-token endpoint, then close the dialog.
			this.dialog.listener.onError(new TwitterAuthException(
					twitterException.getMessage(), -1,
					"https://api.twitter.com/oauth/request_token"));
			this.dialog.closeDialog();
			return;
		} catch(Exception e) {
			this.dialog.listener.onError(new TwitterAuthException(
					e.getMessage(), -1,
					"https://api.twitter.com/oauth/request_token"));
			this.dialog.closeDialog();
			return;
		}
		
	}
	
}
