/*
 * Hosts a friend picker fragment on its own screen and hands the chosen friends back when the user
 * presses Back. Callers fill the launch intent with putPickerExtras, and onCreate passes those
 * extras to the fragment. onStart asks the fragment to load its data, and the back key stores the
 * selection in FacebookManager before finishing with RESULT_OK.
 */
package com.evvivan.u3d.plugins.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.facebook.android.R;

public class FriendPickerActivity extends FragmentActivity {
	//Fields of FriendPickerActivity
	FriendPicker fragment;

	//puts the extras for the friend picker.
	public static void putPickerExtras(Intent intent, String user, boolean multiSelect, boolean showTitleBar, int maxSelected, int installed) {
		// The source key marks the intent as coming from this activity; the other keys carry the
		// picker settings under the fragment classes' names.
		intent.putExtra(FacebookConstants.SOURCE_KEY, "FriendPickerActivity");
		intent.putExtra("com.facebook.widget.FriendPickerFragment.UserId", user);
		intent.putExtra("com.facebook.widget.FriendPickerFragment.MultiSelect", multiSelect);
		intent.putExtra("com.facebook.widget.PickerFragment.ShowTitleBar", showTitleBar);
		intent.putExtra("com.facebook.widget.FriendPickerFragment.MaxSelected", maxSelected);
		intent.putExtra("com.facebook.widget.FriendPickerFragment.InstalledFilter", installed);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_evvivan_facebook_friend_picker_activity);

		FragmentManager manager = getSupportFragmentManager();

		// On a recreated activity the FragmentManager has already restored the fragment, so it is
		// looked up rather than added, which would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();

			fragment = new FriendPicker(args);
			manager.beginTransaction().add(R.id.com_evvivan_facebook_friend_picker_fragment, fragment).commit();
		} else {
			fragment = (FriendPicker) manager.findFragmentById(R.id.com_evvivan_facebook_friend_picker_fragment);
		}

		// Listeners are attached in both branches because they refer to this activity instance.
		fragment.setOnErrorListener(new FriendPickerErrorListener(this));
		fragment.setOnDoneButtonClickedListener(new FriendPickerDoneListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FacebookManager.getInstance().setFriendList(fragment.getSelection());
			Intent intent = getIntent();
			final int result = RESULT_OK;
			// When this activity is embedded in a parent activity, the result has to be set on the
			// parent to reach the caller.
			if (this.getParent() == null) {
				this.setResult(result, intent);
			} else {
				this.getParent().setResult(result, intent);
			}
			this.finish();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			fragment.loadData(false);
		} catch (Exception ex) {
			onLoadError(ex);
		}
	}

	final void onLoadError(Exception ex) {
	}
}
