package com.evvivan.u3d.plugins.twitter;

import android.os.Bundle;

import twitter4j.auth.AccessToken;

/**
 * AuthDialog's listener. onSuccess and onError run on worker threads; the replies go to Unity from the UI thread.
 */
class AgentCallback {

	private final TwitterSession session;

	AgentCallback(TwitterSession session) {
		this.session = session;
	}

	void onSuccess(Bundle values) {
		// The token is saved on the worker thread before the UI-thread post, so resending pending
		// work sees it.
		this.session.setAccessToken(new AccessToken(values.getString("access_token"), values.getString("secret_token")));
		this.session.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TwitterPlugin.getInstance().notifyResendPending();
			}
		});
	}

	void onError(TwitterAgentException error) {
		this.notifyError(error.getMessage());
	}

	void onError(TwitterAuthException error) {
		this.notifyError(error.getMessage());
	}

	private void notifyError(final String message) {
		this.session.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TwitterPlugin.getInstance().notifyError(message);
			}
		});
	}

	/**
	 * Unlike the other callbacks, this calls the plug-in directly on the calling thread, without
	 * posting.
	 */
	void onCancel() {
		TwitterPlugin.getInstance().notifyCancelled();
	}
}
