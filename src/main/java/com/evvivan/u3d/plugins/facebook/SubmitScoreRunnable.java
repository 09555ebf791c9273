/*
 * Posts the score as an int parameter to /me/scores with the active session. SubmitScoreCallback
 * gets the same score so it can store it, or keep it for a retry after a 200 error.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

class SubmitScoreRunnable implements Runnable{

	final FacebookSnsBridge plugin;
	private final int score;


	SubmitScoreRunnable(FacebookSnsBridge plugin, final int score){
		this.plugin = plugin;
		this.score = score;
	}

	@Override
	public void run() {
		Bundle params = new Bundle();
		params.putInt("score", score);
		Request request = new Request(Session.getActiveSession(),
				"/me/scores",
				params,
				HttpMethod.POST,
				new SubmitScoreCallback(this, score));
		plugin.prepareRequest(request);
		Request.executeBatchAsync(request);
	}

}
