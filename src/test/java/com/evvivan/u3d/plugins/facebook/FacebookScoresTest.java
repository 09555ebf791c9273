package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.Replies;
import com.unity3d.player.UnityPlayer;

import standin.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FacebookScoresTest extends FacebookTestBase {
	@Test
	public void postedAchievementIsListedAndABadOneIsAGraphError() throws Exception {
		loggedIn();
		// A URL posts the achievement; the friends-list reply then lists it.
		facebook.fetchScores("http://example.com/achievements/first_win.html");
		reply("f");
		facebook.fetchScores("not-a-url");
		assertEquals("(#100) Invalid achievement URL", reply("g"));
		facebook.fetchFriendsList();
		// The achievement shows with its URL percent-encoded, then its type, then the file name
		// without its extension.
		assertTrue(reply("w1"), reply("w1").contains("|||http%3A%2F%2Fexample.com%2Fachievements%2Ffirst_win.html|||game.achievement|||first_win"));
	}

	@Test
	public void achievementForTheGamesOwnServerIsSentAsItIsAndABadAppTokenReplyGivesNoToken() throws Exception {
		account();
		// The last init argument is the game's own activities endpoint; achievements then go there
		// unencoded, space included.
		facebook.init(GraphServer.APP_ID, GraphServer.APP_SECRET, true, true, true, true, true, true, true, true, false, null,
				graph.baseURL() + GraphServer.APP_ID + "/activities");
		facebook.logIn();
		reply("l");
		int before = graph.activities().size();
		facebook.fetchScores("http://example.com/achievements/first win.html");
		reply("g");
		// Read from the index recorded before, since activities from earlier tests stay in graph.
		assertEquals("http://example.com/achievements/first win.html", graph.activities().get(before).getString("achievement"));
		// With a wrong app secret the app token request fails and fetchAppAccessToken() returns
		// null.
		facebook.init(GraphServer.APP_ID, "wrong", true, true, true, true, true, true, true, true, false, null, null);
		assertEquals(null, facebook.session.fetchAppAccessToken());
	}

	@Test
	public void achievementAndScoreListsRefuseWhenLoggedOut() throws Exception {
		init(true);
		facebook.fetchFriendsList();
		facebook.fetchAppRequests();
		facebook.fetchFriendScores();
		// Each list call answers USER_NOT_LOGGED_IN on its own callback.
		assertEquals("USER_NOT_LOGGED_IN", reply("o"));
		assertEquals("USER_NOT_LOGGED_IN", reply("g1"));
		assertEquals("USER_NOT_LOGGED_IN", reply("q"));
	}

	@Test
	public void failedAchievementFetchIsRetried() throws Exception {
		loggedIn();
		// The device reports no connected Wi-Fi or mobile network to a reader of its network state.
		shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
		facebook.fetchAppRequests();
		// The failure is reported on x1 with a retry after 10 seconds, while g1 carries the
		// connectivity status.
		assertEquals("Request failed (Connection failure), retrying in 10 seconds...", reply("x1"));
		assertEquals("NO_NETWORK_CONNECTIVITY", Replies.of(AGENT, "g1"));
		// Without that permission the plug-in takes the network as available, and the retry gets through.
		shadowOf(host.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		// The retried fetch now gets through and answers on w1.
		reply("w1");
	}

	@Test
	public void scoresAreFetchedAfterLoginIntoTheDatabase() throws Exception {
		account();
		init(true);
		facebook.logIn();
		// Login fetches the friends' scores as id, name and score.
		assertTrue(reply("l"), reply("l").contains("100002|||Alex Archer|||1200"));
		// Each score is also stored as a persistent value keyed by the user id.
		assertEquals("1200", facebook.getPersistentValue("100002"));
	}

	@Test
	public void scoreKeptWhileLoggedOutIsSentAfterLoginWithPublishPermission() throws Exception {
		account();
		init(true);
		// Logged out, the score is kept and stored under the account's id, then sent once login
		// grants publish permission.
		facebook.requestFriends(1100);
		reply("d");
		assertEquals("1100", facebook.getPersistentValue("100001"));
		UnityPlayer.messages.clear();
		// 900 is below the stored 1100; with init(true) higher is better, so it is refused.
		facebook.requestFriends(900);
		assertEquals("A better score is on facebook.", reply("e"));
	}

	@Test
	public void scoreSubmittedAfterLoggingOutAndInAgainIsSentWithThePermissionGrantedBefore() throws Exception {
		loggedIn();
		// Scores above what earlier cases left on the shared Graph stand-in.
		int first = (graph.score("100001") == null ? 0 : graph.score("100001")) + 1;
		facebook.requestFriends(first);
		reply("d");
		facebook.logOut();
		UnityPlayer.messages.clear();
		// After logging out and in, the next score still goes out with the permission granted
		// before, and graph holds first + 1.
		facebook.requestFriends(first + 1);
		reply("d");
		assertEquals(Integer.valueOf(first + 1), graph.score("100001"));
	}

	@Test
	public void whenLowerIsBetterOnlyALowerScoreIsSent() throws Exception {
		account();
		// init(false) makes lower scores the better ones.
		init(false);
		facebook.logIn();
		reply("l");
		facebook.requestFriends(700);
		reply("d");
		UnityPlayer.messages.clear();
		// 750 is worse than 700, so it is refused; 650 below is sent.
		facebook.requestFriends(750);
		assertEquals("A better score is on facebook.", reply("e"));
		UnityPlayer.messages.clear();
		facebook.requestFriends(650);
		reply("d");
	}

	@Test
	public void friendsGoIntoTheDatabaseAndAreReadBack() throws Exception {
		loggedIn();
		facebook.refreshFriends();
		// Rows end with ^^^ and a newline, and fields are separated by |||.
		String[] rows = reply("p").split("\\^\\^\\^\n");
		assertEquals(4, rows.length);
		assertTrue(rows[0], rows[0].startsWith("100002|||alex.archer|||Alex|||"));
		// The second argument caps the rows at two, best score first.
		String[] best = facebook.getFriendsNames(false, 2).split("\\^\\^\\^\n");
		assertEquals(2, best.length);
		assertTrue(best[0], best[0].startsWith("100002|||") && best[0].endsWith("|||1200"));
		int second = Integer.parseInt(best[1].substring(best[1].lastIndexOf('|') + 1));
		assertTrue(best[1], second <= 1200 && second >= 800);
	}

	@Test
	public void leaderboardShowsTheTitleAndAtMostTheLimitOfRowsBestFirst() throws Exception {
		loggedIn();
		facebook.refreshFriends();
		reply("p");
		facebook.showLeaderboard(2, "Top players");
		Intent started = shadowOf(host).getNextStartedActivity();
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, started).setup().get();
		runFor(500);
		assertEquals("Top players", ((TextView) board.findViewById(com.facebook.android.R.id.com_evvivan_facebook_leaderboard_title)).getText().toString());
		assertEquals(2, board.listView.getAdapter().getCount());
		android.view.View first = board.listView.getAdapter().getView(0, null, board.listView);
		assertEquals("1", ((TextView) first.findViewById(com.facebook.android.R.id.com_evvivan_facebook_leaderboard_player_rank)).getText().toString());
		assertEquals("Alex Archer", ((TextView) first.findViewById(com.facebook.android.R.id.com_evvivan_facebook_leaderboard_player_name)).getText().toString());
		// Scores are shown with a thousands separator: 1200 becomes "1,200".
		assertEquals("1,200", ((TextView) first.findViewById(com.facebook.android.R.id.com_evvivan_facebook_leaderboard_player_score)).getText().toString());
	}

	@Test
	public void friendPickerSearchNarrowsTheListAndDoneSendsTheChosenIds() throws Exception {
		loggedIn();
		facebook.showFriendPicker(true, 1, 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		ActivityController<FriendPickerActivity> controller = Robolectric.buildActivity(FriendPickerActivity.class, started).setup();
		FriendPickerActivity picker = controller.get();
		runFor(500);
		ListView list = (ListView) picker.findViewById(com.facebook.android.R.id.com_facebook_picker_list_view);
		assertEquals(4, list.getAdapter().getCount());
		((TextView) picker.findViewById(com.facebook.android.R.id.search_box)).setText("bla");
		runFor(500);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Blair Baker", list.getAdapter().getItem(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Back finishes the picker with the chosen friend as its result.
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The picker's result is fed back by hand; the chosen id arrives on h1.
		NPActivity.onActivityResult(19765, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("100003", reply("h1"));
	}
}
