/*
 * Forwards a picker load error to the hosting FriendPickerActivity's onLoadError; the fragment
 * argument is not used.
 */
package com.evvivan.u3d.plugins.facebook;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;

class FriendPickerErrorListener implements PickerFragment.OnErrorListener {
	final FriendPickerActivity owner;
	
	FriendPickerErrorListener(FriendPickerActivity a) {owner = a;}
	
	@Override
	public void onError(PickerFragment<?> fragment, FacebookException error) {
		owner.onLoadError(error);
	}	
}
