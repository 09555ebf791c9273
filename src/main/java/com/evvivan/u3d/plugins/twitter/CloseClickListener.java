/*
 * When the close button is tapped, closes the auth dialog and then tells the listener the login
 * was cancelled.
 */
package com.evvivan.u3d.plugins.twitter;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
	private final AuthDialog dialog;
	
	CloseClickListener(AuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.closeDialog();
		this.dialog.listener.onCancel();
	}
	
}
