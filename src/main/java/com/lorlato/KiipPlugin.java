/*
 * Bridges the Kiip rewards SDK to Unity. One shared instance initializes the SDK, runs sessions
 * and saves moments, making its SDK calls on the activity's UI thread. The instance also receives
 * every SDK and reward-display callback itself. Each callback becomes a UnitySendMessage to the
 * "Kiip" object, with a method name and a string argument. Session, moment and profile calls do
 * nothing until init has finished on the UI thread.
 */
package com.lorlato;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Kiip.Callback;
import me.kiip.sdk.Kiip.OnContentListener;
import me.kiip.sdk.Kiip.OnSwarmListener;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipPlugin implements Notification.OnClickListener, Notification.OnDismissListener, Notification.OnShowListener, Modal.OnDismissListener,
		Modal.OnShowListener, OnContentListener, OnSwarmListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, Callback {
	private static final String TAG = "KiipPlugin";
	private static KiipPlugin _instance = null;

	/**
	 * When set, this activity is used instead of Unity's current activity, and messages to Unity
	 * are only logged.
	 */
	public Activity _activity = null;

	/**
	 * Written on the UI thread in init and read by callers on other threads, hence volatile.
	 */
	private volatile boolean _sdkInitialized = false;

	public static KiipPlugin instance() {
		if (_instance == null)
			_instance = new KiipPlugin();
		return _instance;
	}

	private Activity getActivity() {
		return (_activity != null) ? _activity : UnityPlayer.currentActivity;
	}

	/**
	 * Forwards to Unity only when no override activity is set; otherwise the message goes to the
	 * log instead.
	 */
	private void UnitySendMessage(String go, String method, String params) {
		if (_activity == null) {
			UnityPlayer.UnitySendMessage(go, method, params);
		} else {
			Log.i(TAG, "UnitySendMessage: " + method + ", " + params);
		}
	}

	private void showPoptart(final Poptart poptart) {
		if (poptart == null) {
			Log.i(TAG, "null poptart. nothing to show");
			return;
		}

		// Listener wiring and show run on the UI thread, and the poptart is tagged with the
		// activity's hash code.
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Notification notif = poptart.getNotification();
				Modal modal = poptart.getModal();

				poptart.setTag(KiipPlugin.this.getActivity().hashCode());
				poptart.setOnShowListener(KiipPlugin.this);
				poptart.setOnDismissListener(KiipPlugin.this);

				if (notif != null) {
					notif.setOnShowListener(KiipPlugin.this);
					notif.setOnClickListener(KiipPlugin.this);
					notif.setOnDismissListener(KiipPlugin.this);
				}

				if (modal != null) {
					modal.setOnShowListener(KiipPlugin.this);
					modal.setOnDismissListener(KiipPlugin.this);
				}

				poptart.show(KiipPlugin.this.getActivity(), true);
			}
		});
	}

	public void init(final String appKey, final String appSecret) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Kiip.setInstance(Kiip.init(KiipPlugin.this.getActivity().getApplication(), appKey, appSecret));
				Kiip.getInstance().setOnContentListener(KiipPlugin.this);
				Kiip.getInstance().setOnSwarmListener(KiipPlugin.this);

				// The flag is set only after the SDK instance and its listeners exist; a session
				// then starts right away on the shared instance.
				_sdkInitialized = true;
				KiipPlugin.instance().startSession();
			}
		});
	}

	public void startSession() {
		if (!_sdkInitialized)
			return;

		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A reward returned when the session starts is shown right after Unity is told.
				Kiip.getInstance().startSession(new Callback() {
					@Override
					public void onFailed(Kiip manager, Exception exception) {
						UnitySendMessage("Kiip", "sessionFailedToStart", exception.getMessage());
					}

					@Override
					public void onFinished(Kiip manager, Poptart reward) {
						UnitySendMessage("Kiip", "sessionStarted", "");
						showPoptart(reward);
					}
				});
			}
		});
	}

	public void endSession() {
		if (!_sdkInitialized)
			return;

		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Kiip.getInstance().endSession(new Callback() {
					public void onFailed(Kiip manager, Exception exception) {
						Log.i(TAG, "failed to end session: " + exception.getMessage());
					}

					public void onFinished(Kiip manager, Poptart reward) {
						Log.i(TAG, "session ended");
					}
				});
			}
		});
	}

	public void saveMoment(final String momentId, final double value) {
		if (!_sdkInitialized)
			return;

		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A positive value uses the valued overload, while zero or a negative value saves
				// the moment without a value. This plugin is the callback, so onFailed and
				// onFinished below report the result.
				if (value > 0) {
					Kiip.getInstance().saveMoment(momentId, value, KiipPlugin.this);
				} else {
					Kiip.getInstance().saveMoment(momentId, KiipPlugin.this);
				}
			}
		});
	}

	public void setAlias(String alias) {
		if (!_sdkInitialized)
			return;
		// Unlike the session calls, the profile setters call the SDK directly on the caller's
		// thread.
		Kiip.getInstance().setAlias(alias);
	}

	public void setGender(String gender) {
		if (!_sdkInitialized)
			return;
		Kiip.getInstance().setGender(gender);
	}

	public void setEmail(String email) {
		if (!_sdkInitialized)
			return;
		Kiip.getInstance().setEmail(email);

	}

	public void setBirthday(int timestamp) {
		if (!_sdkInitialized)
			return;
		// Takes Unix seconds; the long multiplier avoids int overflow, so 1000000000 becomes
		// 1000000000000 ms.
		Date birthday = new Date(timestamp * 1000L);
		Kiip.getInstance().setBirthday(birthday);
	}

	@Override
	public void onFailed(Kiip manager, Exception exception) {
		UnitySendMessage("Kiip", "onSaveMomentFailed", exception.getMessage());
	}

	@Override
	public void onFinished(Kiip manager, Poptart reward) {
		UnitySendMessage("Kiip", "onSaveMomentFinished", "");
		showPoptart(reward);
	}

	@Override
	public void onContent(Kiip manager, String momentId, int quantity, String transactionId, String signature) {
		// Sends the four fields comma-joined in this order: moment "coins" with quantity 5 gives
		// "coins,5," followed by the transaction id and signature.
		String msg = String.format("%s,%d,%s,%s", momentId, quantity, transactionId, signature);
		UnitySendMessage("Kiip", "onContent", msg);
	}

	@Override
	public void onSwarm(Kiip manager, String message) {
		UnitySendMessage("Kiip", "onSwarm", message);
	}

	/**
	 * The remaining callbacks report show, click and dismiss events of the notification, the modal
	 * and the poptart dialog, each with an empty argument.
	 */
	@Override
	public void onShow(Notification n) {
		UnitySendMessage("Kiip", "onShowNotification", "");
	}

	@Override
	public void onClick(Notification n) {
		UnitySendMessage("Kiip", "onClickNotification", "");
	}

	@Override
	public void onDismiss(Notification n) {
		UnitySendMessage("Kiip", "onDismissNotification", "");
	}

	@Override
	public void onShow(Modal m) {
		UnitySendMessage("Kiip", "onShowModal", "");
	}

	@Override
	public void onDismiss(Modal m) {
		UnitySendMessage("Kiip", "onDismissModal", "");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		UnitySendMessage("Kiip", "onDismissPoptart", "");
	}

	@Override
	public void onShow(DialogInterface dialog) {
		UnitySendMessage("Kiip", "onShowPoptart", "");
	}

}
