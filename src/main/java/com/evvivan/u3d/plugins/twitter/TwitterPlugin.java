/*
 * Acts as the singleton bridge between Unity and a TwitterSession. Unity calls its public methods,
 * and session callbacks report back through sendToUnity, sending one-letter method names to the
 * TwitterSNSAgent object. A post that arrives before login is stored in pending fields and a login
 * is started. notifyResendPending replays those posts, result callbacks clear the matching fields,
 * and a cancelled or failed login clears them all. Session-based calls do nothing until initialize
 * has built the session, and most entry points return silently when the INTERNET permission is
 * missing.
 */
package com.evvivan.u3d.plugins.twitter;

import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.Date;

import twitter4j.ResponseList;
import twitter4j.Status;

public class TwitterPlugin {
	
	/**
	 * Each value is passed as the method name to UnitySendMessage, so it must match a method on
	 * the Unity object.
	 */
	private static final String MSG_RESEND_PENDING = "a";
	private static final String MSG_ERROR = "b";
	private static final String MSG_LOGGED_OUT = "c";
	
	private static final String MSG_CANCELLED = "d";
	private static final String MSG_LOGIN_FAILED = "e";
	private static final String MSG_IMAGE_DONE = "f";
	
	private static final String MSG_IMAGE_RESULT = "g";
	private static final String MSG_SHARE_RESULT = "h";
	private static final String MSG_FAILURE = "i";
	
	private static final String MSG_TIMELINE = "j";
	private static final String MSG_AUTH_URL = "k";
	private static final String MSG_VIDEO_DONE = "l";
	
	private static final String MSG_VIDEO_RESULT = "m";
	private static final String MSG_STATUS_RESULT = "n";
	private static final String MSG_POST_RESULT = "o";

	
	private static final String UNITY_OBJECT_NAME = "TwitterSNSAgent";
	/**
	 * Joins the fields of one message string, for example variableName|||json.
	 */
	private static final String SEPARATOR = "|||";
	
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static TwitterPlugin instance = null;
	
	/**
	 * Cleared in the constructor when the INTERNET permission check fails, and never set back to
	 * true.
	 */
	private boolean enabled = true;

	/**
	 * Null until initialize succeeds; the login, timeline and post methods do nothing while it is
	 * null.
	 */
	private TwitterSession session = null;
	
	private String consumerKey = null;
	private String consumerSecret = null;
	
	/**
	 * Hold content that waits for a login. They are set when a post arrives before login and are
	 * replayed by notifyResendPending.
	 */
	private String pendingStatus = null;
	private String pendingStatusExtra = null;
	private byte[] pendingImage = null;
	private String pendingImageText = null;
	
	private byte[] pendingVideo = null;
	private String pendingVideoText = null;
	
	private String pendingMessage = null;
	
	private TwitterPlugin() {
		if ( ! Diagnostics.checkPermission("android.permission.INTERNET",
				true, "twitter won't work") ) {
			this.enabled = false;
		}
		if( ! this.enabled) {
			return;
		}
	}
	
	/**
	 * UnitySendMessage delivers msg as a method name on the named object, with param as its single
	 * string argument.
	 */
	private void sendToUnity(String msg, String param) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, msg, param);
	}
	
	public static TwitterPlugin getInstance() {
		if (instance == null) {
			instance = new TwitterPlugin();
		}
		return instance;
	}

	/**
	 * Trims both values. A null or blank key or secret logs an error and leaves session unchanged,
	 * so a failed call keeps any session from an earlier success.
	 */
	public void initialize(String ck, String cs) {
		if( ! this.enabled) {
			return;
		}
		this.consumerKey = ck;
		if (this.consumerKey != null) {
			this.consumerKey = this.consumerKey.trim();
			if(this.consumerKey.equals("")) {
				Diagnostics.logError("Twitter Error: Missing Consumer Key.");
				return;
			}
		} else {
			Diagnostics.logError("Twitter Error: Missing Consumer Key.");
			return;
		}
		this.consumerSecret = cs;
		if (this.consumerSecret != null) {
			this.consumerSecret = this.consumerSecret.trim();
			if(this.consumerSecret.equals("")) {
				Diagnostics.logError("Twitter Error: Missing Consumer Secret.");
				return;
			}
		} else {
			Diagnostics.logError("Twitter Error: Missing Consumer Secret.");
			return;
		}
		this.session = new TwitterSession(this.consumerKey, this.consumerSecret);
	}

	public void login() {
		if( ! this.enabled) {
			return;
		}
		if(this.session != null) {
			this.session.login();
		}
	}

	/**
	 * Not gated on enabled; with no session, as when initialize never succeeded, it returns false.
	 */
	public boolean isLoggedIn() {
		return (this.session != null && this.session.isLoggedIn());
	}

	/**
	 * Not gated on enabled; the logged-out message goes to Unity only when a session existed.
	 */
	public void logout() {
		if(this.session != null) {
			this.session.logout();
			this.notifyLoggedOut();
		}
	}

	public void fetchTimeline() {
		if( ! this.enabled) {
			return;
		}
		if(this.session != null) {
			this.session.fetchTimeline();
		}
	}
	
	/**
	 * status must be non-null, while statusToEncode may be null; both are stored together when a
	 * login must come first.
	 */
	public void postStatus(String status, String statusToEncode) {
		if( ! this.enabled) {
			return;
		}
		if (this.consumerKey == null || this.consumerKey.equals("")) {
			return;
		}
		if (status == null) {
			return;
		}
		if (this.session == null) {
			return;
		}
		// An earlier pending status is overwritten, so only the latest one waits for login; the
		// image, video and message posts behave the same way.
		if(! this.session.isLoggedIn()) {
			this.pendingStatus = status;
			this.pendingStatusExtra = statusToEncode;
			this.session.login();
		} else {
			this.session.postStatus(status, statusToEncode);
		}
	}
	
	public void postImage(byte[] image, String text) {
		if( ! this.enabled) {
			return;
		}
		// Null or empty image data is ignored, while text may be null.
		if (image == null || image.length == 0) {
			return;
		}
		if (this.session == null) {
			return;
		}
		if(! this.session.isLoggedIn()) {
			this.pendingImage = image;
			this.pendingImageText = text;
			this.session.login();
		} else {
			this.session.postImage(image, text);
		}
	}
	
	public void postVideo(byte[] video, String text) {
		if( ! this.enabled) {
			return;
		}
		if (video == null || video.length == 0) {
			return;
		}
		if (this.session == null) {
			return;
		}
		if(! this.session.isLoggedIn()) {
			this.pendingVideo = video;
			this.pendingVideoText = text;
			this.session.login();
		} else {
			this.session.postVideo(video, text);
		}
	}
	
	public void postMessage(String message) {
		if( ! this.enabled) {
			return;
		}
		// Trimming happens before the blank check, so a whitespace-only message is dropped and the
		// trimmed text is what gets posted or queued.
		if (message != null) {
			message = message.trim();
		}
		if (message == null || message.length() == 0) {
			return;
		}
		if (this.session == null) {
			return;
		}
		if (! this.session.isLoggedIn()) {
			this.pendingMessage = message;
			this.session.login();
		} else {
			this.session.postMessage(message);
		}
	}

	public void onPause() {
	}

	//-------------------------------------------
	//                 callbacks
	//-------------------------------------------
	// A login that was cancelled or failed drops everything that waited for it.
	private void clearPending() {
		if (this.pendingStatus != null) {
			this.pendingStatus = null;
		}
		if (this.pendingStatusExtra != null) {
			this.pendingStatusExtra = null;
		}
		this.pendingImage = null;
		this.pendingImageText = null;
		this.pendingVideo = null;
		this.pendingVideoText = null;
		this.pendingMessage = null;
	}

	void notifyCancelled() {
		this.clearPending();
		this.sendToUnity(MSG_CANCELLED, "");
	}

	void notifyLoggedOut() {
		this.sendToUnity(MSG_LOGGED_OUT, "");
	}

	/**
	 * Clears only the pending image fields and leaves other queued posts in place.
	 */
	void notifyImageDone() {
		if (this.pendingImage != null) {
			this.pendingImage = null;
		}
		if (this.pendingImageText != null) {
			this.pendingImageText = null;
		}
		this.sendToUnity(MSG_IMAGE_DONE, "");
	}

	void notifyVideoDone() {
		if (this.pendingVideo != null) {
			this.pendingVideo = null;
		}
		if (this.pendingVideoText != null) {
			this.pendingVideoText = null;
		}
		this.sendToUnity(MSG_VIDEO_DONE, "");
	}

	void notifyFailure(String message) {
		this.sendToUnity(MSG_FAILURE, message);
	}

	void notifyText(String message) {
		this.sendToUnity(MSG_ERROR, message);
	}

	void notifyVideoResult(String message) {
		if (this.pendingVideo != null) {
			this.pendingVideo = null;
		}
		if (this.pendingVideoText != null) {
			this.pendingVideoText = null;
		}
		this.sendToUnity(MSG_VIDEO_RESULT, message);
	}
	
	void notifyImageResult(String message) {
		if (this.pendingImage != null) {
			this.pendingImage = null;
		}
		if (this.pendingImageText != null) {
			this.pendingImageText = null;
		}
		this.sendToUnity(MSG_IMAGE_RESULT, message);
	}

	/**
	 * Sends MSG_LOGIN_FAILED; the MSG_ERROR code goes out through notifyText instead.
	 */
	void notifyError(String message) {
		this.clearPending();
		this.sendToUnity(MSG_LOGIN_FAILED, message);
	}

	/**
	 * Tells Unity first, then replays each kind of pending post on the current session. The
	 * pending fields stay set here and are cleared by the matching result callback.
	 */
	void notifyResendPending() {
		this.sendToUnity(MSG_RESEND_PENDING, "");
		if (this.pendingStatus != null || this.pendingStatusExtra != null) {
			if (this.session != null) {
				this.session.postStatus(this.pendingStatus, this.pendingStatusExtra);
			}
		}
		if (this.pendingImage != null) {
			if (this.session != null) {
				this.session.postImage(this.pendingImage, this.pendingImageText);
			}
		}
		if (this.pendingVideo != null) {
			if (this.session != null) {
				this.session.postVideo(this.pendingVideo, this.pendingVideoText);
			}
		}
		if (this.pendingMessage != null) {
			if (this.session != null) {
				this.session.postMessage(this.pendingMessage);
			}
		}
	}
	
	/**
	 * Sends the timeline as one flat string, with the text URL-encoded and the time in whole
	 * seconds. For example, text "a b" becomes "a+b".
	 */
	void sendTimeline(ResponseList<Status> statuses) {
		// id|||timestamp|||text for each status, joined with |||
		String timeline = "";
		if (statuses != null) {
			for (int i = 0; i < statuses.size(); ++i) {
				Status status = statuses.get(i);
				if (status != null) {
					String id = String.valueOf(status.getId());
					
					String txt = status.getText();
					if (txt != null) {
						try {
							// URL-encoding turns any | in the text into %7C, so it can't be
							// mistaken for the separator. If encoding fails, the raw text is used.
							txt = URLEncoder.encode(txt, "utf-8");
						}catch(Exception e) {
							e.printStackTrace();
						}
					}else {
						txt = "";
					}
					
					Date dateTime = status.getCreatedAt();
					String timestamp = "";
					if(dateTime != null) {
						// Milliseconds divided by 1000 give whole Unix seconds, so 1500 ms gives
						// "1". A missing date leaves the field empty.
						timestamp = String.valueOf(dateTime.getTime() / 1000L);
					}
					
					timeline += id + SEPARATOR + timestamp + SEPARATOR + txt;
					// The check uses the list index, so when the last element is null the string
					// ends with the separator added after the previous status.
					if(i < statuses.size() - 1) {
						timeline += SEPARATOR;
					}
				}
			}
		}
		this.sendToUnity(MSG_TIMELINE, timeline);
	}

	/**
	 * Clears the pending status whether the post came from the queue or was made directly.
	 */
	void notifyStatusResult(String json) {
		this.pendingStatus = null;
		this.pendingStatusExtra = null;
		this.sendToUnity(MSG_STATUS_RESULT, json);
	}

	/**
	 * Sent as variableName|||json; only the pending message is cleared.
	 */
	void notifyPostResult(String variableName, String json) {
		if (this.pendingMessage != null) {
			this.pendingMessage = null;
		}
		this.sendToUnity(MSG_POST_RESULT, variableName + SEPARATOR + json);
	}
	
	/**
	 * A null result sends nothing; otherwise the message is identifier|||detail.
	 */
	void sendShareResult(ShareResult result) {
		if (result != null) {
			String message = result.getIdentifier() + SEPARATOR;
			message += result.getDetail();
			this.sendToUnity(MSG_SHARE_RESULT, message);
		}
	}
	
	void sendAuthUrl(String authUrl) {
		this.sendToUnity(MSG_AUTH_URL, authUrl);
	}
}
