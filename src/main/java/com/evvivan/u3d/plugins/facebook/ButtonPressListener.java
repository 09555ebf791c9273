/*
 * Dims the watched button to half opacity while a touch is down and restores full opacity when the
 * touch ends, is cancelled or moves outside.
 */
package com.evvivan.u3d.plugins.facebook;

import android.view.MotionEvent;
import android.view.View;

class ButtonPressListener implements View.OnTouchListener {
	final LeaderboardActivity activity;
	private final View button;
	ButtonPressListener(LeaderboardActivity la, View v) {
		this.activity = la;
		button = v;
	}
	public boolean onTouch (View v, MotionEvent event) {
		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:{
		        button.setAlpha(.5f);
		        button.invalidate();
		      break;
	    }
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:{	      
		        button.setAlpha(1f);
		        button.invalidate();
	        break;
		  }	      
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
