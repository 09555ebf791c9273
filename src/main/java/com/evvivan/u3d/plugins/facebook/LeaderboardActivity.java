/*
 * Shows a full-screen leaderboard list for the game. onCreate reads a player limit and a title
 * from the launch intent and wires up the list, flipper, loading text and close button. It then
 * starts a PlayerLoadTask, and its PlayerListCallback receives the loaded players. formatCount
 * renders numbers with locale digit grouping for display.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.android.R;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class LeaderboardActivity extends Activity {
	/**
	 * Locale source for formatCount; it is the Unity activity current at construction time, not
	 * this activity.
	 */
	private Activity activity = UnityPlayer.currentActivity;
	ListView listView = null;
	ViewFlipper flipper = null;
	private TextView titleView = null;
	TextView loadingView = null;

	/**
	 * Uses the Unity activity's locale and falls back to US; for 1234567 a US locale yields
	 * "1,234,567". If formatting fails, the plain digits "1234567" are returned.
	 */
	final String formatCount(int number) {
		Locale locale = null;
		try {
			locale = activity.getResources().getConfiguration().locale;
		} catch (Exception ex) {
		}
		if (locale == null)
			locale = Locale.US;
		String text = null;
		try {
			NumberFormat format = DecimalFormat.getIntegerInstance(locale);
			text = format.format(number);
		} catch (Exception ex) {
		}
		if (text == null)
			text = String.valueOf(number);
		return text;
	}

	static void putLeaderboardExtras(Intent intent, int maxPlayers, String title) {
		intent.putExtra(FacebookConstants.LEADERBOARD_LIMIT_KEY, maxPlayers);
		intent.putExtra(FacebookConstants.LEADERBOARD_TITLE_KEY, title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.com_evvivan_facebook_leaderboard_activity);
		final Intent data = this.getIntent();
		int maxPlayers = 0;
		String title = null;

		// With no intent the limit stays 0; with an intent lacking the extra, the default limit is
		// used.
		if (data != null) {
			maxPlayers = data.getIntExtra(FacebookConstants.LEADERBOARD_LIMIT_KEY, FacebookConstants.DEFAULT_LEADERBOARD_LIMIT);
			title = data.getStringExtra(FacebookConstants.LEADERBOARD_TITLE_KEY);
		}
		listView = (ListView) findViewById(R.id.com_evvivan_facebook_sns_leaderboard_list);
		flipper = (ViewFlipper) findViewById(R.id.com_evvivan_facebook_leaderboard_flipper);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.com_evvivan_facebook_leaderboard_fade));
		loadingView = (TextView) findViewById(R.id.com_evvivan_facebook_leaderboard_loading);

		titleView = (TextView) findViewById(R.id.com_evvivan_facebook_leaderboard_title);
		// A blank or missing title leaves the layout's own text in place.
		if (this.titleView != null && !FacebookUtils.isBlank(title))
			this.titleView.setText(title);

		PlayerLoadTask load = new PlayerLoadTask(this);
		load.setCallback(new PlayerListCallback(this));
		load.execute(maxPlayers);

		View button = (View) findViewById(R.id.com_evvivan_facebook_leaderboard_close_button);
		button.setOnClickListener(new LeaderboardCloseListener(this));
		button.setOnTouchListener(new ButtonPressListener(this, button));
	}
}
