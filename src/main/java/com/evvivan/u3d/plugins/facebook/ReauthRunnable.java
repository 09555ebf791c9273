package com.evvivan.u3d.plugins.facebook;

import com.facebook.Session;

class ReauthRunnable implements Runnable{

	final ScheduleReauthRunnable owner;
	private final Session session;

	ReauthRunnable(ScheduleReauthRunnable owner, final Session session){
		this.owner = owner;
		this.session = session;
	}

	@Override
	public void run() {
		// Runs only if reauthorizing is still true after the delay; clearing it first keeps a
		// repeat run from requesting a token twice.
		if(owner.plugin.reauthorizing){
			owner.plugin.reauthorizing = false;
			owner.plugin.requestFacebookToken(session);
		}
	}

}
