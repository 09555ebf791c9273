/*
 * Builds and shows the apprequests web dialog on the bridge's activity with the active session and
 * the given params. The dialog is kept in the bridge's webDialog field until
 * DialogCompleteListener clears it. isInvite is passed to that listener to choose the reporting
 * channel.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

class ShowWebDialogRunnable implements Runnable {
    
    final FacebookSnsBridge plugin;
	private final Bundle params;
	private final boolean isInvite;
	
	ShowWebDialogRunnable(FacebookSnsBridge plugin, Bundle params, boolean isInvite) {
		this.plugin = plugin;
		this.params = params;
		this.isInvite = isInvite;
	}

	@Override
	public void run() {
		
		plugin.webDialog = ((new WebDialog.Builder(plugin.activity, Session.getActiveSession(), "apprequests", params)).setOnCompleteListener(new DialogCompleteListener(this, isInvite))).build();
		plugin.webDialog.getWindow().setFlags(1024, 1024);
		plugin.webDialog.show();
	}

}
