/*
 * Completion callback handed to the DELETE request that DeleteRequestRunnable builds.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.Request;
import com.facebook.Response;

class DeleteRequestCallback implements Request.Callback {
	
	final DeleteRequestRunnable parent;
	
	DeleteRequestCallback(DeleteRequestRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onCompleted(Response response) {
		response.getError();
		return;
	}
}
