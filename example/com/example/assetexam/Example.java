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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;
		shadowOf(unity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		samsung();
		kiip();
		twitter();
		rewards();
		profileAndNotifications();
		launcher(false);
		launcher(true);
	}

	private void samsung() {
		System.out.println("== Samsung in-app purchase");
		String group = prop("samsung.group", "100000100001");
		Plasma.CATALOGUE.put(group, Arrays.asList(
				new ItemInformation("000000000001", "Gold pack", "100 gold coins", "$0.99"),
				new ItemInformation("000000000002", "Gem pack", "10 gems", "€1.99")));
		SamsungiapActivity iap = SamsungiapActivity.instance();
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
		ViewGroup content = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
		System.out.println("shown: " + content.getChildAt(content.getChildCount() - 1));
		System.out.println("user taps the notification");
		content.getChildAt(content.getChildCount() - 1).performClick();
		System.out.println("user redeems the reward");
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		System.out.println("the service pushes a swarm");
		Kiip.getInstance().receiveSwarm("boss_fight");
		kiip.endSession();
	}

	/** Waits, as Unity's frame loop would, until Unity has been sent the reply with this code. */
	private static void awaitReply(String object, String code) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			synchronized (UnityPlayer.messages) {
				for (String line : UnityPlayer.messages) {
					if (line.startsWith(object + "." + code + "(")) {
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
		UnityPlayer.messages.clear();
		TwitterPlugin twitter = TwitterPlugin.getInstance();
		twitter.initialize(prop("twitter.key", "consumer-key"), prop("twitter.secret", "consumer-secret"));
		System.out.println("status while logged out: kept, login starts");
		twitter.postStatus(prop("twitter.status", "Playing now!"), prop("twitter.link", "https://example.com/?game=1"));
		android.webkit.WebView page = null;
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
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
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
		app.getSharedPreferences("lorvotix", android.content.Context.MODE_PRIVATE).edit().putString("service_url", server.baseURL())
				.putString("user_id", prop("lorvotix.user", "player1")).commit();
		com.lorvotix.components.LorvotixComponents.showRewardCatalogue(UnityPlayer.currentActivity);
		Intent catalogue = shadowOf(app).getNextStartedActivity();
		Activity view = Robolectric.buildActivity(com.lorvotix.components.LorvotixView.class, catalogue).setup().get();
		ViewGroup container = (ViewGroup) view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id.fragment_container"));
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
		firstGrid.getAdapter().getView(1, null, firstGrid).performClick();
		Intent detailIntent = shadowOf(view).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(com.lorvotix.components.RewardDetail.class, detailIntent).setup().get();
		for (int i = 0; i < 100; i++) {
			idle();
			Thread.sleep(10);
		}
		System.out.println("detail shows: " + texts(detail.getWindow().getDecorView()).trim());
		System.out.println("user redeems and confirms");
		detail.findViewById(com.lorvotix.components.Resources.fromStr(detail, "id.claimButton")).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Intent claim = null;
		for (int i = 0; i < 500 && claim == null; i++) {
			idle();
			claim = shadowOf(detail).getNextStartedActivity();
			Thread.sleep(10);
		}
		System.out.println("claim page opens: " + (claim == null ? shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage() : claim.getStringExtra("url")));
		String[] boards = { "most points", "most rewards", "most value" };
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
		for (int i = 0; i < 500 && info.getVisibility() != android.view.View.VISIBLE; i++) {
			idle();
			Thread.sleep(10);
		}
		System.out.println("profile shows: " + texts(container).trim());
		for (String box : new String[] { "badgeBox", "rewardsBox", "activityBox" }) {
			view.findViewById(com.lorvotix.components.Resources.fromStr(view, "id." + box)).performClick();
			idle();
			android.widget.ListView list = (android.widget.ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
			String rows = "";
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				rows += "[" + list.getAdapter().getItem(i) + "] ";
			}
			System.out.println(box + " opens: " + rows);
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		for (int i = 0; i < shown.length; i++) {
			System.out.println(names[i] + " notification after 4 s: " + (shown[i].isShowing() ? "still shown" : "closed"));
		}
	}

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
			for (String pkg : new String[] { "com.i2265.app", "com.touchten.cutekill" }) {
				PackageInfo info = new PackageInfo();
				info.packageName = pkg;
				info.applicationInfo = new ApplicationInfo();
				info.applicationInfo.packageName = pkg;
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
		}
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ViewGroup main = (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("shown: " + main.getChildCount() + " views, background " + ((ImageView) main.getChildAt(0)).getDrawable());
		if (!boxInstalled) {
			ImageView button = (ImageView) main.getChildAt(1);
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			button.performClick();
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		}
		Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started: " + started);
		if (started != null && started.getData() != null) {
			System.out.println("installer gets " + started.getData().getPath() + " (" + new java.io.File(started.getData().getPath()).length() + " bytes)");
		}
	}
}
