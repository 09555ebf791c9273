// Stand-in for the Kiip rewards SDK (not served): the reward's dialog. Redeem sends the content
// to the OnContentListener; either button closes it and the Poptart.
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Modal {
	public interface OnDismissListener {
		void onDismiss(Modal modal);
	}

	public interface OnShowListener {
		void onShow(Modal modal);
	}

	private final Poptart poptart;
	private final Kiip kiip;
	private final String momentId;
	private final int quantity;
	private OnDismissListener onDismissListener;
	private OnShowListener onShowListener;
	private AlertDialog dialog;

	Modal(Poptart poptart, Kiip kiip, String momentId, int quantity) {
		this.poptart = poptart;
		this.kiip = kiip;
		this.momentId = momentId;
		this.quantity = quantity;
	}

	public void setOnDismissListener(OnDismissListener listener) { onDismissListener = listener; }

	public void setOnShowListener(OnShowListener listener) { onShowListener = listener; }

	void show(Context context) {
		dialog = new AlertDialog.Builder(context)
				.setTitle("Reward")
				.setMessage(quantity + " x " + momentId)
				.setPositiveButton("Redeem", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						kiip.redeem(momentId, quantity);
					}
				})
				.setNegativeButton("Close", null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(Modal.this);
				}
				poptart.dismiss();
			}
		});
		dialog.show();
		if (onShowListener != null) {
			onShowListener.onShow(this);
		}
	}
}
