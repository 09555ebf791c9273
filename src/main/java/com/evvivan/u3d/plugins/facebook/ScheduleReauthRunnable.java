/*
 * Posts a ReauthRunnable on uiHandler to run 2000 ms later. With no handler, nothing is scheduled
 * and reauthorization never starts.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;

class ScheduleReauthRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final Session session;

	ScheduleReauthRunnable(FacebookSnsBridge plugin,final Session session){
		this.plugin = plugin;
		this.session = session;
	}

	@Override
	public void run() {
		if(plugin.uiHandler != null){
			plugin.uiHandler.postDelayed(new ReauthRunnable(this, session), 2000);
		}
	}

}
