// Stand-in for the Kiip rewards SDK (not served; an ad/rewards service is not rebuilt). It answers
// from what it was given: a session starts with a key and secret, a saved moment inside a session
// earns a Poptart, redeeming its Modal sends the content, and receiveSwarm plays the service's push.
package me.kiip.sdk;

import android.app.Application;

import java.security.MessageDigest;
import java.util.Date;
import java.util.UUID;

public class Kiip {
	public interface Callback {
		void onFailed(Kiip manager, Exception exception);

		void onFinished(Kiip manager, Poptart reward);
	}

	public interface OnContentListener {
		void onContent(Kiip manager, String momentId, int quantity, String transactionId, String signature);
	}

	public interface OnSwarmListener {
		void onSwarm(Kiip manager, String message);
	}

	private static Kiip instance;

	private final Application application;
	private final String appKey;
	private final String appSecret;
	private OnContentListener contentListener;
	private OnSwarmListener swarmListener;
	private boolean inSession = false;
	public String alias;
	public String gender;
	public String email;
	public Date birthday;

	private Kiip(Application application, String appKey, String appSecret) {
		this.application = application;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public static Kiip init(Application application, String appKey, String appSecret) {
		return new Kiip(application, appKey, appSecret);
	}

	public static void setInstance(Kiip kiip) {
		instance = kiip;
	}

	public static Kiip getInstance() {
		return instance;
	}

	public void setOnContentListener(OnContentListener listener) {
		contentListener = listener;
	}

	public void setOnSwarmListener(OnSwarmListener listener) {
		swarmListener = listener;
	}

	public void startSession(Callback callback) {
		if (appKey == null || appKey.trim().length() == 0 || appSecret == null || appSecret.trim().length() == 0) {
			callback.onFailed(this, new Exception("Invalid app key or secret"));
			return;
		}
		inSession = true;
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback) {
		if (!inSession) {
			callback.onFailed(this, new Exception("No session to end"));
			return;
		}
		inSession = false;
		callback.onFinished(this, null);
	}

	public void saveMoment(String momentId, Callback callback) {
		saveMoment(momentId, 1, callback);
	}

	public void saveMoment(String momentId, double value, Callback callback) {
		if (!inSession) {
			callback.onFailed(this, new Exception("Session not started"));
			return;
		}
		callback.onFinished(this, new Poptart(this, momentId, (int) Math.max(1, value)));
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	/** The service's push of a swarm moment. */
	public void receiveSwarm(String message) {
		if (swarmListener != null) {
			swarmListener.onSwarm(this, message);
		}
	}

	/** Sends the content a redeemed reward carries, signed with the app's secret. */
	void redeem(String momentId, int quantity) {
		String transactionId = UUID.randomUUID().toString();
		if (contentListener != null) {
			contentListener.onContent(this, momentId, quantity, transactionId, sign(momentId + quantity + transactionId));
		}
	}

	private String sign(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((appSecret + text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
