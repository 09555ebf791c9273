/*
 * Abstract action bound to a Context; subclasses define what to do with a CombineResponse.
 */
package com.lorvotix.tasks;

import android.content.Context;

import com.lorvotix.CombineResponse;

public abstract class NotificationAction {
	public Context context;

	public NotificationAction(Context context) {
		this.context = context;
	}

	public abstract void execute(CombineResponse commitResponse);
}
