package com.lorvotix.components.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorvotix.Lorvotix;
import com.lorvotix.Tracker;

/**
 * A view shown in a PopupWindow over an activity: over the whole screen when isFullscreen(), else at
 * the top.
 */
public abstract class Popup {
	protected Tracker mTracker;

	public Popup(Context context) {
		mTracker = Lorvotix.getInstance(context).getTracker();
	}

	/** Builds the content of the popup. */
	public abstract View onCreate(PopupWindow popup, Activity activity);

	public abstract boolean isFullscreen();

	public PopupWindow show(Activity activity) {
		PopupWindow popup = new PopupWindow(activity);
		// onCreate receives the window itself, so the content it builds can dismiss the popup.
		popup.setContentView(onCreate(popup, activity));
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		// 0xAA000000 is black at alpha 170 of 255, about two thirds opaque, dimming the activity
		// behind a fullscreen popup; otherwise the background is fully transparent.
		popup.setBackgroundDrawable(new ColorDrawable(isFullscreen() ? 0xAA000000 : 0));
		// The decor view only supplies the window to show over; the gravity places the popup:
		// centred when fullscreen, at the top edge otherwise.
		popup.showAtLocation(activity.getWindow().getDecorView(), isFullscreen() ? Gravity.CENTER : Gravity.TOP, 0, 0);
		return popup;
	}
}
