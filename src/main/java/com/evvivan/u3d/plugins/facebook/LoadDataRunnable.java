/*
 * Reloads the picker's list after FriendPicker's search timer posts it to the main thread, and
 * forwards any failure to the picker's error listener.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment.OnErrorListener;

class LoadDataRunnable implements Runnable {
	final FriendPicker owner;
	LoadDataRunnable(FriendPicker owner) {
		super();
		this.owner = owner;
	}
	public void run() {
    	boolean failed = false;
    	FacebookException error = null;
		try {
			owner.loadData(true);
		} catch (FacebookException e) {
			failed = true;
			error = e;
		} catch (Exception e) {
			failed = true;
			error = new FacebookException(e);
		} finally {
			if (failed) {
	            OnErrorListener listener = owner.getOnErrorListener();
	            if (listener != null) {
	                if (error != null) {
	                	listener.onError(owner, error);
	                } else {
	                	listener.onError(owner, null);
	                }
	            }
	        }
		}
}
}
