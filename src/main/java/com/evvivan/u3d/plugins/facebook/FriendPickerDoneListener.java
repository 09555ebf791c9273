/*
 * When Done is pressed, stores the picker fragment's selection on the manager, sets RESULT_OK with
 * the activity's own intent, and finishes the activity.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.widget.PickerFragment;

// Callbacks from the FriendPicker
class FriendPickerDoneListener implements PickerFragment.OnDoneButtonClickedListener {
	final FriendPickerActivity owner;
	
	FriendPickerDoneListener(FriendPickerActivity a) {owner = a;}
	
	@Override
	public void onDoneButtonClicked(PickerFragment<?> fragment) {
		FacebookManager.getInstance().setFriendList(owner.fragment.getSelection());
		final Intent intent = owner.getIntent();
		// An activity embedded in a parent must report through the parent, or the caller never
		// receives the result.
		if (owner.getParent() == null) {
			owner.setResult(Activity.RESULT_OK, intent);
		} else {
			owner.getParent().setResult(Activity.RESULT_OK, intent);
		}
		owner.finish();
	}
	
}
