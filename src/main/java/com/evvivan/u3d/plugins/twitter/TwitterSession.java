package com.evvivan.u3d.plugins.twitter;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Owns the Twitter client and its access token, and runs each job on the UI thread of Unity's activity.
 * The system property "twitter.baseURL" (e.g. "http://127.0.0.1:8080/") points the client at another
 * host; without it twitter4j's own addresses are used. The authorize page's address is twitter4j's own
 * setting, twitter4j.oauth.authorizationURL.
 */
class TwitterSession {

	final Activity activity;
	final Twitter twitter;
	String consumerSecret;
	String pendingStatus = null;
	String pendingStatusExtra = null;
	StatusCallback statusCallback;
	private AccessToken accessToken = null;

	TwitterSession(String consumerKey, String consumerSecret) {
		// This is taken once at construction, and every later job runs on this activity's UI
		// thread.
		this.activity = UnityPlayer.currentActivity;
		this.consumerSecret = consumerSecret;
		ConfigurationBuilder builder = new ConfigurationBuilder();
		String base = System.getProperty("twitter.baseURL");
		if (base != null) {
			builder.setRestBaseURL(base + "1.1/").setUploadBaseURL(base + "1.1/")
					.setOAuthRequestTokenURL(base + "oauth/request_token").setOAuthAccessTokenURL(base + "oauth/access_token");
		}
		this.twitter = new TwitterFactory(builder.build()).getInstance();
		this.twitter.setOAuthConsumer(consumerKey, consumerSecret);
	}

	static String toJson(Status status) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", status.getId());
			json.put("text", status.getText());
			// The time is in seconds: 1500000000123 ms becomes 1500000000.
			json.put("created_at", status.getCreatedAt().getTime() / 1000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Both are set under the lock, so isLoggedIn sees the same token the client uses.
	 */
	synchronized void setAccessToken(AccessToken token) {
		this.accessToken = token;
		this.twitter.setOAuthAccessToken(token);
	}

	synchronized boolean isLoggedIn() {
		return this.accessToken != null;
	}

	void login() {
		this.activity.runOnUiThread(new LoginRunnable(this));
	}

	void logout() {
		// A null token marks the session as logged out.
		this.setAccessToken(null);
	}

	void fetchTimeline() {
		this.activity.runOnUiThread(new FetchTimelineRunnable(this));
	}

	void postStatus(String status, String statusToEncode) {
		this.pendingStatus = status;
		this.pendingStatusExtra = statusToEncode;
		this.activity.runOnUiThread(new StatusUpdateRunnable(this));
	}

	/**
	 * Posts status and extra with the session's own access token when none is given.
	 */
	void updateStatus(String consumerSecret, AccessToken token, String status, String extra, StatusCallback callback) {
		// A null token keeps the current one.
		if (token != null) {
			this.setAccessToken(token);
		}
		// This replaces the callback on every call; StatusTask reports through whichever callback
		// is set when it finishes.
		this.statusCallback = callback;
		// run() is called directly, so the task starts on the caller's thread, not through
		// runOnUiThread.
		new StatusTaskRunnable(this, status, extra).run();
	}

	void postImage(byte[] image, String text) {
		this.activity.runOnUiThread(new ImageUploadRunnable(this, image, text));
	}

	void postVideo(byte[] video, String text) {
		this.activity.runOnUiThread(new VideoUploadRunnable(this, video, text));
	}

	void postMessage(String message) {
		this.activity.runOnUiThread(new MessageTaskRunnable(this, message));
	}
}
