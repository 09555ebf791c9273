// Stand-in for the Kiip rewards SDK (not served): the reward's banner, a TextView over the activity.
// A tap opens the Poptart's Modal.
package me.kiip.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Notification {
	public interface OnClickListener {
		void onClick(Notification notification);
	}

	public interface OnDismissListener {
		void onDismiss(Notification notification);
	}

	public interface OnShowListener {
		void onShow(Notification notification);
	}

	private final Poptart poptart;
	private final String message;
	private OnClickListener onClickListener;
	private OnDismissListener onDismissListener;
	private OnShowListener onShowListener;
	private TextView view;

	Notification(Poptart poptart, String message) {
		this.poptart = poptart;
		this.message = message;
	}

	public void setOnClickListener(OnClickListener listener) { onClickListener = listener; }

	public void setOnDismissListener(OnDismissListener listener) { onDismissListener = listener; }

	public void setOnShowListener(OnShowListener listener) { onShowListener = listener; }

	void show(final Context context) {
		view = new TextView(context);
		view.setText(message);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF2E7D32);
		view.setPadding(24, 24, 24, 24);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(Notification.this);
				}
				dismiss();
				poptart.getModal().show(context);
			}
		});
		((Activity) context).addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		if (onShowListener != null) {
			onShowListener.onShow(this);
		}
	}

	void dismiss() {
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (onDismissListener != null) {
			onDismissListener.onDismiss(this);
		}
	}
}
