// Stand-in for the Kiip rewards SDK (not served): the reward shown after a moment, a Notification
// that opens a Modal when tapped.
package me.kiip.sdk;

import android.content.Context;
import android.content.DialogInterface;

public class Poptart implements DialogInterface {
	private final Notification notification;
	private final Modal modal;
	private Object tag;
	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener onDismissListener;
	private boolean showing = false;

	Poptart(Kiip kiip, String momentId, int quantity) {
		this.modal = new Modal(this, kiip, momentId, quantity);
		this.notification = new Notification(this, "You earned a reward for " + momentId + "!");
	}

	public Notification getNotification() { return notification; }

	public Modal getModal() { return modal; }

	public void setTag(Object tag) { this.tag = tag; }

	public void setOnShowListener(DialogInterface.OnShowListener listener) { onShowListener = listener; }

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) { onDismissListener = listener; }

	public void show(Context context, boolean animated) {
		showing = true;
		if (onShowListener != null) {
			onShowListener.onShow(this);
		}
		notification.show(context);
	}

	@Override
	public void cancel() {
		dismiss();
	}

	@Override
	public void dismiss() {
		if (!showing) {
			return;
		}
		showing = false;
		if (onDismissListener != null) {
			onDismissListener.onDismiss(this);
		}
	}
}
