package com.evvivan.u3d.plugins.facebook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the friend list as the user types.
 */
class SearchTextWatcher implements TextWatcher {
	final FriendPicker owner;

	SearchTextWatcher(FriendPicker owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit with the full current text, so clearing the field searches with an
		// empty string.
		owner.search(s.toString(), false);
	}
}
