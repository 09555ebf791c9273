package com.example.assetexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmelix.samsungiap.SamsungiapActivity;
import com.evvivan.u3d.plugins.facebook.FacebookManager;
import com.evvivan.u3d.plugins.facebook.NPActivity;
import com.evvivan.u3d.plugins.twitter.TwitterPlugin;
import com.lorlato.KiipPlugin;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;

import me.kiip.sdk.Kiip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GraphServer;
import standin.RewardsServer;
import standin.TwitterServer;

/**
 * The start: does Unity's part (its player activity, the calls its scripts make) and the launcher's,
 * and prints what comes back. Values can be changed with -D properties.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private static String prop(String name, String fallback) {
		return System.getProperty(name, fallback);
	}

	/**
	 * Runs every task queued on the main looper; posted UI work does not run until this is called.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		// UnityPlayer.currentActivity must be set before any plug-in call, because Diagnostics
		// reads it on every permission check.
		Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;
		// Granting INTERNET makes Diagnostics.checkPermission return true instead of logging and
		// toasting.
		shadowOf(unity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		samsung();
		kiip();
		twitter();
		rewards();
		profileAndNotifications();
		facebook();
		// The run without the box app goes first, because packages installed by launcher(true)
		// stay installed for the rest of the test.
		launcher(false);
		launcher(true);
	}

	private void samsung() {
		System.out.println("== Samsung in-app purchase");
		String group = prop("samsung.group", "100000100001");
		// The catalogue is keyed by the same group id that initIAP receives below.
		Plasma.CATALOGUE.put(group, Arrays.asList(
				new ItemInformation("000000000001", "Gold pack", "100 gold coins", "$0.99"),
				new ItemInformation("000000000002", "Gem pack", "10 gems", "€1.99")));
		SamsungiapActivity iap = SamsungiapActivity.instance();
		// A non-numeric samsung.developerFlag or samsung.max throws NumberFormatException here.
		iap.initIAP(group, Integer.parseInt(prop("samsung.developerFlag", "1")), true);
		iap.showProgressDialog(true);
		iap.requestProductInformation(Integer.parseInt(prop("samsung.max", "10")));
		iap.purchaseProduct(prop("samsung.item", "000000000001"));
		iap.requestPurchasedItems(10);
	}

	private void kiip() {
		System.out.println("== Kiip");
		KiipPlugin kiip = KiipPlugin.instance();
		kiip.init(prop("kiip.key", "app-key"), prop("kiip.secret", "app-secret"));
		kiip.setAlias("player1");
		kiip.setGender("female");
		kiip.setEmail("player1@example.com");
		kiip.setBirthday(631152000);
		kiip.saveMoment(prop("kiip.moment", "finished_level"), Double.parseDouble(prop("kiip.value", "5")));
		// The Kiip notification is taken to be the last child added to the activity's content
		// view.
		ViewGroup content = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
		System.out.println("shown: " + content.getChildAt(content.getChildCount() - 1));
		System.out.println("user taps the notification");
		content.getChildAt(content.getChildCount() - 1).performClick();
		System.out.println("user redeems the reward");
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the redeem button run before the swarm arrives.
		idle();
		System.out.println("the service pushes a swarm");
		Kiip.getInstance().receiveSwarm("boss_fight");
		kiip.endSession();
	}

	/** Waits, as Unity's frame loop would, until Unity has been sent the reply with this code. */
	private static void awaitReply(String object, String code) throws InterruptedException {
		// Up to 500 rounds with a 20 ms sleep each, about 10 s plus idling; on timeout it only
		// prints, and the caller goes on.
		for (int i = 0; i < 500; i++) {
			idle();
			// The scan and the clear happen under the list's lock as one step.
			synchronized (UnityPlayer.messages) {
				for (String line : UnityPlayer.messages) {
					if (line.startsWith(object + "." + code + "(")) {
						// Clears every queued message, not just the match, so each wait starts
						// from an empty list.
						UnityPlayer.messages.clear();
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		System.out.println("no reply " + code);
	}

	private void twitter() throws Exception {
		System.out.println("== Twitter (against the local Twitter API stand-in)");
		TwitterServer server = TwitterServer.shared();
		System.setProperty("twitter.baseURL", server.baseURL());
		System.setProperty("twitter4j.oauth.authorizationURL", server.baseURL() + "oauth/authorize");
		// Drops replies left over from earlier sections so awaitReply cannot match a stale one.
		UnityPlayer.messages.clear();
		TwitterPlugin twitter = TwitterPlugin.getInstance();
		twitter.initialize(prop("twitter.key", "consumer-key"), prop("twitter.secret", "consumer-secret"));
		System.out.println("status while logged out: kept, login starts");
		twitter.postStatus(prop("twitter.status", "Playing now!"), prop("twitter.link", "https://example.com/?game=1"));
		android.webkit.WebView page = null;
		// Waits until the showing dialog's WebView has loaded a URL with oauth_token; an earlier
		// page without it is ignored.
		for (int i = 0; i < 500 && page == null; i++) {
			idle();
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				page = findWebView(dialog.getWindow().getDecorView());
			}
			if (page != null && !shadowOf(page).getLastLoadedUrl().contains("oauth_token")) {
				page = null;
			}
			Thread.sleep(20);
		}
		String authorize = shadowOf(page).getLastLoadedUrl();
		System.out.println("login dialog shows " + authorize);
		String redirect = server.authorize(authorize);
		System.out.println("user allows access; the page redirects to " + redirect);
		// The shadow WebView only records URLs, so the redirect is handed to its client by hand,
		// as a real page load would.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
		// Each call waits for its own reply before the next one, since awaitReply clears all
		// pending messages.
		awaitReply("TwitterSNSAgent", "h");
		System.out.println("logged in: " + twitter.isLoggedIn());
		twitter.postImage(new byte[1024], "A screenshot");
		awaitReply("TwitterSNSAgent", "f");
		twitter.postVideo(new byte[4096], "A replay");
		awaitReply("TwitterSNSAgent", "l");
		twitter.postMessage("Beat my score!");
		awaitReply("TwitterSNSAgent", "o");
		twitter.fetchTimeline();
		awaitReply("TwitterSNSAgent", "j");
		twitter.logout();
	}

	/**
	 * Collects TextView text depth-first, each followed by a space. Buttons count as TextViews.
	 * Hidden ViewGroups add nothing, but a hidden TextView still does.
	 */
	private static String texts(android.view.View view) {
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText() + " ";
		}
		String all = "";
		if (view instanceof ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return all;
	}

	/**
	 * Builds a fresh view for each adapter position rather than using the on-screen rows, and
	 * skips positions with no text.
	 */
	private static void showGrid(android.widget.GridView grid) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String shown = texts(grid.getAdapter().getView(i, null, grid)).trim();
			if (shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
	}

	private void rewards() throws Exception {
		System.out.println("== Rewards library (against the local rewards service stand-in)");
		RewardsServer server = RewardsServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so both values are in place before the catalogue opens.
		app.getSharedPreferences("lorvotix", android.content.Context.MODE_PRIVATE).edit().putString("service_url", server.baseURL())
				.putString("user_id", prop("lorvotix.user", "player1")).commit();
		com.lorvotix.components.LorvotixComponents.showRewardCatalogue(UnityPlayer.currentActivity);
		// Robolectric records started activities instead of launching them, so each screen is
		// built from the recorded intent.
		Intent catalogue = shadowOf(app).getNextStartedActivity();
		Activity view = Robolectric.buildActivity(com.lorvotix.components.LorvotixView.class, catalogue).setup().get();
		ViewGroup container = (ViewGroup) view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id.fragment_container"));
		// Waits up to 500 rounds for the first fragment to be added.
		for (int i = 0; i < 500 && container.getChildCount() == 0; i++) {
			idle();
			Thread.sleep(10);
		}
		android.widget.GridView firstGrid = null;
		for (int c = 0; c < container.getChildCount(); c++) {
			System.out.println("catalogue, category " + (c + 1) + ":");
			android.widget.GridView grid = (android.widget.GridView) container.getChildAt(c)
					.findViewById(com.lorvotix.components.Resources.fromStr(view, "id.rewardGrid"));
			showGrid(grid);
			firstGrid = firstGrid == null ? grid : firstGrid;
		}
		System.out.println("user taps the first reward");
		// Clicks a newly built view for adapter position 1.
		firstGrid.getAdapter().getView(1, null, firstGrid).performClick();
		Intent detailIntent = shadowOf(view).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(com.lorvotix.components.RewardDetail.class, detailIntent).setup().get();
		// A fixed 100 rounds, about 1 s, that waits on no condition.
		for (int i = 0; i < 100; i++) {
			idle();
			Thread.sleep(10);
		}
		System.out.println("detail shows: " + texts(detail.getWindow().getDecorView()).trim());
		System.out.println("user redeems and confirms");
		detail.findViewById(com.lorvotix.components.Resources.fromStr(detail, "id.claimButton")).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Intent claim = null;
		// Up to 500 rounds for the claim activity; if none starts, the latest dialog's message is
		// printed instead.
		for (int i = 0; i < 500 && claim == null; i++) {
			idle();
			claim = shadowOf(detail).getNextStartedActivity();
			Thread.sleep(10);
		}
		System.out.println("claim page opens: " + (claim == null ? shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage() : claim.getStringExtra("url")));
		String[] boards = { "most points", "most rewards", "most value" };
		// type runs from 0 to 2 and indexes boards, so both must keep the same length and order.
		for (int type = 0; type < 3; type++) {
			Intent intent = new Intent(app, com.lorvotix.components.LorvotixView.class).putExtra("screen", "leaderboard").putExtra("type", type);
			Activity board = Robolectric.buildActivity(com.lorvotix.components.LorvotixView.class, intent).setup().get();
			android.widget.GridView grid = (android.widget.GridView) board.findViewById(com.lorvotix.components.Resources.fromStr(board, "id.leaderboardGrid"));
			for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
				idle();
				Thread.sleep(10);
			}
			System.out.println("leaderboard, " + boards[type] + ":");
			showGrid(grid);
		}
	}

	private void profileAndNotifications() throws Exception {
		System.out.println("== Rewards library: profile and notifications");
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, com.lorvotix.components.LorvotixView.class).putExtra("screen", "profile");
		com.lorvotix.components.LorvotixView view = Robolectric.buildActivity(com.lorvotix.components.LorvotixView.class, intent).setup().get();
		ViewGroup container = (ViewGroup) view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id.fragment_container"));
		android.view.View info = view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id.informationBox"));
		// The information box becoming visible is taken as the sign that the profile has loaded.
		for (int i = 0; i < 500 && info.getVisibility() != android.view.View.VISIBLE; i++) {
			idle();
			Thread.sleep(10);
		}
		System.out.println("profile shows: " + texts(container).trim());
		for (String box : new String[] { "badgeBox", "rewardsBox", "activityBox" }) {
			view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id." + box)).performClick();
			idle();
			// The opened list is expected to be the first child of the container's first child.
			android.widget.ListView list = (android.widget.ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
			String rows = "";
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				rows += "[" + list.getAdapter().getItem(i) + "] ";
			}
			System.out.println(box + " opens: " + rows);
			// Popping returns to the profile, so the next box opens from the same screen and its
			// list is again child 0.
			view.getSupportFragmentManager().popBackStackImmediate();
		}
		Activity game = UnityPlayer.currentActivity;
		org.json.JSONObject reward = new org.json.JSONObject().put("id", 1).put("name", "Coffee").put("short_name", "Free coffee")
				.put("store_name", "Corner Cafe").put("url", RewardsServer.shared().baseURL() + "claims/1");
		android.widget.PopupWindow[] shown = {
				new com.lorvotix.components.notification.NormalNotification(game,
						new com.lorvotix.model.Action(new org.json.JSONObject().put("message", "You earned 50 points"), null),
						new com.lorvotix.model.Reward(reward, null)).show(game),
				new com.lorvotix.components.notification.InstantWinNotification(game, new com.lorvotix.model.Action(
						new org.json.JSONObject().put("message", "Instant win").put("claim", new org.json.JSONObject().put("reward", reward)), null)).show(game),
				new com.lorvotix.components.notification.BadgeNotification(game,
						new com.lorvotix.model.Badge(new org.json.JSONObject().put("name", "Explorer").put("description", "Visited every level"), null)).show(game),
				new com.lorvotix.components.notification.MayorshipNotification(game,
						new com.lorvotix.model.Mayorship(new org.json.JSONObject().put("name", "Corner Cafe"), null)).show(game) };
		String[] names = { "points", "instant win", "badge", "mayorship" };
		for (int i = 0; i < shown.length; i++) {
			System.out.println(names[i] + " notification shows: " + texts(shown[i].getContentView()).trim()
					+ (shown[i].getHeight() == ViewGroup.LayoutParams.MATCH_PARENT ? " (full screen)" : ""));
		}
		// Moves the looper clock 4 s so that notifications closing on a timer have done so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		for (int i = 0; i < shown.length; i++) {
			System.out.println(names[i] + " notification after 4 s: " + (shown[i].isShowing() ? "still shown" : "closed"));
		}
	}

	/** Lets the plug-in's background work and UI-thread posts run until it stays quiet for 3 s of its time. */
	private static void settle() throws InterruptedException {
		// A round counts as quiet when the message count did not change over one 100 ms step; 30
		// quiet rounds in a row, 3 s of looper time, end the wait.
		int quiet = 0;
		// Starts at -1 so the first round never counts as quiet.
		int seen = -1;
		// At most 1500 rounds: 150 s of looper time and at least 30 s of real sleep.
		for (int i = 0; i < 1500 && quiet < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Real sleep gives worker threads time to run while the looper clock moves.
			Thread.sleep(20);
			int now = UnityPlayer.messages.size();
			quiet = now == seen ? quiet + 1 : 0;
			seen = now;
		}
	}

	private static void call(String what) {
		System.out.println("-- " + what);
	}

	private void facebook() throws Exception {
		System.out.println("== Facebook (against the local Graph stand-in)");
		GraphServer graph = GraphServer.shared();
		System.setProperty("facebook.graphURL", graph.baseURL());
		Application app = RuntimeEnvironment.getApplication();
		Activity host = UnityPlayer.currentActivity;
		// Adds a device account of type com.facebook.auth.login, named by facebook.account.
		shadowOf(android.accounts.AccountManager.get(app)).addAccount(
				new android.accounts.Account(prop("facebook.account", GraphServer.ACCOUNT), "com.facebook.auth.login"));
		// Gives the app's package a signature list, so code that reads it finds one entry.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[] { new android.content.pm.Signature("3082") };
		FacebookManager fb = FacebookManager.getInstance();
		call("init");
		fb.init(GraphServer.APP_ID, GraphServer.APP_SECRET, true, true, true, true, true, true, true, true, false, null, null);
		settle();
		call("logIn");
		fb.logIn();
		settle();
		// An empty token means the login failed, and every later step needs a session.
		if (fb.getAccessToken().length() == 0) {
			System.out.println("not logged in: the other Facebook jobs need a session");
			return;
		}
		call("setPermissions user_photos|||user_friends");
		fb.setPermissions("user_photos|||user_friends");
		settle();
		System.out.println("getAccessToken: " + fb.getAccessToken() + ", getUserId: " + fb.getUserId() + ", getUserName: " + fb.getUserName());
		call("reconnect (checks the cached token)");
		fb.reconnect();
		settle();
		call("loginWithToken");
		fb.loginWithToken(fb.getAccessToken());
		settle();
		call("fetchUserInfo (liked pages)");
		fb.fetchUserInfo();
		settle();
		call("postUserScore 200001 (page-like check)");
		fb.postUserScore("200001");
		settle();
		call("postStatus 200002 (opens the page; the like is detected on resume)");
		fb.postStatus("200002");
		settle();
		// Reading the started intent consumes it, so later reads see only newer starts.
		System.out.println("opened: " + shadowOf(host).getNextStartedActivity());
		// The like is registered before the resume so that the check run on resume finds it.
		graph.like("100001", "200002");
		NPActivity.onResume(host.getIntent());
		settle();
		call("fetchFriendsList, fetchAppRequests (achievements)");
		fb.fetchFriendsList();
		fb.fetchAppRequests();
		settle();
		call("fetchScores (post an achievement; asks for publish permission first)");
		fb.fetchScores(prop("facebook.achievement", "http://example.com/achievements/first_win.html"));
		settle();
		call("requestFriends 1000 (submit a score)");
		fb.requestFriends(Integer.parseInt(prop("facebook.score", "1000")));
		settle();
		call("fetchFriendScores (friends into the local database)");
		fb.fetchFriendScores();
		settle();
		System.out.println("getFriendsNames: " + fb.getFriendsNames(true, 10).replace("\n", " "));
		System.out.println("getPersistentValue 100002: " + fb.getPersistentValue("100002"));
		call("showLeaderboard 10, Top players");
		fb.showLeaderboard(10, "Top players");
		settle();
		// Builds the leaderboard screen from the intent that showLeaderboard started.
		Activity board = Robolectric.buildActivity(com.evvivan.u3d.plugins.facebook.LeaderboardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		System.out.println("leaderboard shows: " + texts(board.getWindow().getDecorView()).trim());
		ViewGroup rows = (ViewGroup) ((android.widget.ListView) findList(board.getWindow().getDecorView()));
		android.widget.ListView list = (android.widget.ListView) rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + texts(list.getAdapter().getView(i, null, list)).trim());
		}
		call("showFriendPicker multi, 2");
		fb.showFriendPicker(true, 2, 0);
		settle();
		Intent pickerIntent = shadowOf(host).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<com.evvivan.u3d.plugins.facebook.FriendPickerActivity> picker =
				Robolectric.buildActivity(com.evvivan.u3d.plugins.facebook.FriendPickerActivity.class, pickerIntent).setup();
		settle();
		android.widget.ListView friends = findList(picker.get().getWindow().getDecorView());
		System.out.println("picker shows: " + texts(friends).trim());
		// Picks the first two rows, matching the limit of 2 passed to showFriendPicker.
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		friends.performItemClick(friends.getChildAt(1), 1, 1);
		// Back finishes the picker; its result intent is then delivered by hand, because
		// Robolectric does not route activity results.
		picker.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// Activity.RESULT_OK is -1, the same result code that is sent as text to postMessage
		// below.
		NPActivity.onActivityResult(19765, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
		settle();
		// A 32 by 32 PNG serves as both screenshot and photo data.
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		call("postScreenshot");
		fb.postScreenshot(png.toByteArray(), "My screen");
		settle();
		call("postPhotoToAlbum");
		// Cleared so that the first message is the album post's reply.
		UnityPlayer.messages.clear();
		fb.postPhotoToAlbum(png.toByteArray(), "Album photo");
		settle();
		// Keeps the text after the last opening parenthesis, minus the closing one: "X.y(123)"
		// gives "123".
		String photoId = UnityPlayer.messages.get(0).replaceAll(".*\\((.*)\\)", "$1");
		call("postRequest " + photoId + " 100002 10 20 (tag a friend)");
		fb.postRequest(photoId, "100002", 10, 20);
		settle();
		call("postScore 100002 100 100 (picture URL)");
		fb.postScore("100002", 100, 100);
		settle();
		call("createGraphRequest (feed post)");
		fb.createGraphRequest("Level 3", "Cleared", "All stars", "http://example.com/game", "http://example.com/star.png");
		settle();
		call("postFeed (beat a friend)");
		fb.postFeed("$mname beat $fname", "$mscore vs $fscore", "Can you beat $mscore?", "http://example.com/game", "http://example.com/cup.png");
		settle();
		call("showFeedDialog; the user shares");
		fb.showFeedDialog("Level 3", "Cleared", "All stars", "http://example.com/game", "http://example.com/star.png", "", "");
		settle();
		clickDialogButton("Share");
		call("showRequestDialog 100002; the user sends");
		fb.showRequestDialog("100002", "Play with me", "level=2", false);
		settle();
		clickDialogButton("Send");
		call("showStoryDialog 100003; the user sends");
		fb.showStoryDialog("100003", "Come play", "Beat my score", "level=4", false);
		settle();
		clickDialogButton("Send");
		call("NPActivity.onResume with an incoming request link");
		NPActivity.onResume(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://apps.facebook.com/game/?ref=notif&request_ids=300001")));
		settle();
		System.out.println("request 300001 on the Graph after it was read: " + graph.object("300001"));
		call("postMessage code|||result|||intent (an activity result handed back through Unity)");
		// The fields are joined by "|||": the request code, the result code (-1 is RESULT_OK), and
		// the Intent marshalled from a Parcel as unwrapped Base64.
		android.os.Parcel parcel = android.os.Parcel.obtain();
		parcel.writeValue(new Intent().putExtra("com.evvivan.facebook.source", "FriendPickerActivity"));
		fb.postMessage("19765|||-1|||" + android.util.Base64.encodeToString(parcel.marshall(), android.util.Base64.NO_WRAP));
		// Recycled only after marshall, whose bytes are already in the string.
		parcel.recycle();
		settle();
		call("requestGraph q1 GET me, q2 GET nosuch");
		fb.requestGraph("q1", "GET", "me", null);
		// nosuch exercises the error reply for an unknown path.
		fb.requestGraph("q2", "GET", "nosuch", null);
		settle();
		System.out.println("app activations on the Graph: " + graph.activities().size());
		call("logOut");
		fb.logOut();
		settle();
		System.out.println("logged in after logOut: " + (fb.getAccessToken().length() > 0));
	}

	/**
	 * Prints the latest dialog's text, clicks the first Button whose text matches exactly, then
	 * settles.
	 */
	private static void clickDialogButton(String text) throws InterruptedException {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("dialog shows: " + texts(dialog.getWindow().getDecorView()).trim());
		ViewGroup buttons = (ViewGroup) findButton(dialog.getWindow().getDecorView(), text).getParent();
		findButton(buttons, text).performClick();
		settle();
	}

	/**
	 * Searches depth-first and takes the first match in child order; returns null when no Button
	 * has that text.
	 */
	private static android.view.View findButton(android.view.View view, String text) {
		if (view instanceof android.widget.Button && ((android.widget.Button) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.view.View found = findButton(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Searches depth-first and returns the first ListView found, or null.
	 */
	private static android.widget.ListView findList(android.view.View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The same search for a WebView; it returns null when the dialog has none yet, so the caller
	 * keeps polling.
	 */
	private static android.webkit.WebView findWebView(android.view.View view) {
		if (view instanceof android.webkit.WebView) {
			return (android.webkit.WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void launcher(boolean boxInstalled) {
		System.out.println("== Launcher, box app installed: " + boxInstalled);
		if (boxInstalled) {
			// These packages stay installed for the rest of the test.
			for (String pkg : new String[] { "com.i2265.app", "com.touchten.cutekill" }) {
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pkg;
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
		}
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The first child of the content view is the launcher's layout, and its child 0 is the
		// background image.
		ViewGroup main = (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("shown: " + main.getChildCount() + " views, background " + ((ImageView) main.getChildAt(0)).getDrawable());
		if (!boxInstalled) {
			ImageView button = (ImageView) main.getChildAt(1);
			// Touch down and up reach any touch listener; performClick then fires the click
			// listener.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			button.performClick();
		} else {
			// No tap is made here; moving the clock 2.5 s lets delayed posts run before the
			// started intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		}
		Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started: " + started);
		if (started != null && started.getData() != null) {
			// File.length is 0 when the file does not exist.
			System.out.println("installer gets " + started.getData().getPath() + " (" + new java.io.File(started.getData().getPath()).length() + " bytes)");
		}
	}
}
