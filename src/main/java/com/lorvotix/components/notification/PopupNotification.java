package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

/**
 * A notification popup; when isAutoDismiss() it closes itself after getDismissDuration() milliseconds.
 */
public abstract class PopupNotification extends Popup {

	public PopupNotification(Context context) {
		super(context);
	}

	public abstract boolean isAutoDismiss();

	public abstract int getDismissDuration();

	@Override
	public PopupWindow show(Activity activity) {
		final PopupWindow popup = super.show(activity);
		if (isAutoDismiss()) {
			// Posted to the activity's main looper, so the dismiss runs on the UI thread after the
			// delay.
			new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					// The popup may already be closed when the delay ends, so only a showing one
					// is dismissed.
					if (popup.isShowing()) {
						popup.dismiss();
					}
				}
			}, getDismissDuration());
		}
		return popup;
	}
}
