package com.lorvotix.components.notification;

import android.content.Context;

import com.lorvotix.Lorvotix;
import com.lorvotix.model.Action;

/**
 * Base for notifications built from an Action. Subclasses read mAction when they build their
 * views.
 */
public abstract class ActionNotification extends PopupNotification {

	//
	////////////////////////  Members and instantiation  ////////////////////////
	//

	protected Action mAction;

	public ActionNotification(Context context, Action action) {
		super(context);
		mAction = action;
	}

	//
	/////////////////////////  Configurable methods  /////////////////////////
	//

	/**
	 * How long to display the popups
	 * 
	 * @return The popup notification duration from the Lorvotix configuration
	 */
	public int getDismissDuration() {
		// The duration is read from the configuration on every call rather than cached.
		Lorvotix lorvotix = Lorvotix.getInstance();
		return lorvotix.getConfiguration().getPopupNotificationDuration();
	}

}
