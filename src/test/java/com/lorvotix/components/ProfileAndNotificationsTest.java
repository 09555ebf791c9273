package com.lorvotix.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvotix.Lorvotix;
import com.lorvotix.components.notification.BadgeNotification;
import com.lorvotix.components.notification.InstantWinNotification;
import com.lorvotix.components.notification.MayorshipNotification;
import com.lorvotix.components.notification.NormalNotification;
import com.lorvotix.model.Action;
import com.lorvotix.model.Badge;
import com.lorvotix.model.Mayorship;
import com.lorvotix.model.Reward;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndNotificationsTest {
	private RewardsServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = RewardsServer.shared();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("lorvotix", Context.MODE_PRIVATE).edit().putString("service_url", server.baseURL())
				.putString("user_id", "fan05").putInt("popup_duration", 3000).commit();
		// Clearing the singleton keeps an instance from an earlier test from hiding these
		// preferences.
		Field instance = Lorvotix.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static View find(View root, String name) {
		return root.findViewById(Resources.fromStr(RuntimeEnvironment.getApplication(), "id." + name));
	}

	private static String text(View root, String name) {
		return ((TextView) find(root, name)).getText().toString();
	}

	/** The list fragment's view, inside the support library's wrapper. */
	private static ListView shownList(View root) {
		return (ListView) ((ViewGroup) ((ViewGroup) find(root, "fragment_container")).getChildAt(0)).getChildAt(0);
	}

	private static LorvotixView profile() {
		return profileController().setup().get();
	}

	private static ActivityController<LorvotixView> profileController() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvotixView.class).putExtra(LorvotixView.EXTRA_SCREEN, LorvotixView.SCREEN_PROFILE);
		return Robolectric.buildActivity(LorvotixView.class, intent);
	}

	/** A view of the profile screen, which is left before its main looper runs the service's answer. */
	private static View leftProfile(String name) {
		// The screen is resumed and then destroyed before the looper runs, so the service's answer
		// arrives only after the activity is gone.
		ActivityController<LorvotixView> left = profileController().create().start().resume();
		View view = find(left.get().getWindow().getDecorView(), name);
		left.pause().stop().destroy();
		return view;
	}

	@Test
	public void profileShowsPointsLevelAndCountsAndEachBoxOpensItsList() throws Exception {
		final LorvotixView view = profile();
		final View root = view.getWindow().getDecorView();
		// The profile loads asynchronously, and the information box becomes visible once it has
		// data.
		waitFor(() -> find(root, "informationBox").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, find(root, "profileLoadingView").getVisibility());
		assertEquals("190 pts", text(root, "pointsText"));
		assertEquals("Level 1", text(root, "levelText"));
		// At 190 of 1000 points, 1000 - 190 = 810 are still needed for level 2.
		assertEquals("190 of 1000 points: 810 more to level 2", text(root, "nextLevelText"));
		assertEquals("2", text(root, "badgesCounter"));
		assertEquals("0", text(root, "rewardsCounter"));

		find(root, "activityBox").performClick();
		// Idling commits the fragment transaction, so the list exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = shownList(root);
		assertEquals("Earned 190 points", history.getAdapter().getItem(0));
		// Popping the back stack returns to the profile, so the next box can be tapped.
		view.getSupportFragmentManager().popBackStackImmediate();
		find(root, "badgeBox").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView badges = shownList(root);
		assertEquals("First steps", badges.getAdapter().getItem(0));
		assertEquals("Corner Cafe", badges.getAdapter().getItem(1));
		// Clicking a mayorship row opens a popup with the mayorship's name.
		badges.performItemClick(badges.getAdapter().getView(1, null, badges), 1, 1);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("Corner Cafe", text(popup, "mayorshipName"));
		view.getSupportFragmentManager().popBackStackImmediate();
		find(root, "rewardsBox").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shownList(root).getAdapter().getCount());
	}

	@Test
	public void offlineProfileShowsTheNoDataError() {
		// With no active network the error is shown at once, so no wait is needed.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LorvotixView view = profile();
		assertEquals("No connection. Check your network and try again.", text(view.getWindow().getDecorView(), "errorText"));
	}

	@Test
	public void unreachableServiceShowsTheSomethingWrongError() throws Exception {
		app.getSharedPreferences("lorvotix", Context.MODE_PRIVATE).edit().putString("service_url", "http://127.0.0.1:1/").commit();
		final View root = profile().getWindow().getDecorView();
		waitFor(() -> find(root, "errorText").getVisibility() == View.VISIBLE);
		assertEquals("Something went wrong. Please try again later.", text(root, "errorText"));
		// The error still shows when the screen was left before the failure came back.
		final View error = leftProfile("errorText");
		waitFor(() -> error.getVisibility() == View.VISIBLE);
	}

	@Test
	public void profileThatAnswersAfterTheScreenWasLeftStillFillsItsViews() throws Exception {
		final View information = leftProfile("informationBox");
		waitFor(() -> information.getVisibility() == View.VISIBLE);
		// The activity is gone, so the text is found through the view's own root.
		assertEquals("190 pts", text(information.getRootView(), "pointsText"));
	}

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void pointsNotificationClosesItselfAndOpensTheCatalogueWhenTapped() throws Exception {
		Activity activity = activity();
		Reward featured = new Reward(new JSONObject().put("short_name", "Free coffee").put("store_name", "Corner Cafe"), null);
		Action action = new Action(new JSONObject().put("message", "You earned 50 points"), null);
		PopupWindow popup = new NormalNotification(activity, action, featured).show(activity);
		assertEquals("You earned 50 points", text(popup.getContentView(), "pointText"));
		assertEquals("Get Free coffee at Corner Cafe", text(popup.getContentView(), "featuredRewardText"));
		// With popup_duration 3000 the popup still shows at 2900 ms and has closed by 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(popup.isShowing());

		// With no featured reward its box is GONE. Tapping closes the popup and opens the
		// catalogue.
		PopupWindow tapped = new NormalNotification(activity, action, null).show(activity);
		assertEquals(View.GONE, find(tapped.getContentView(), "featuredRewardBox").getVisibility());
		tapped.getContentView().performClick();
		assertFalse(tapped.isShowing());
		assertEquals(LorvotixView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void instantWinShowsItsRewardFullScreenAndClaimOpensTheClaimPage() throws Exception {
		Activity activity = activity();
		JSONObject reward = new JSONObject().put("id", 7).put("name", "Cinema").put("short_name", "Cinema ticket").put("store_name", "City Cinemas")
				.put("url", "http://127.0.0.1/claims/7");
		Action action = new Action(new JSONObject().put("message", "Instant win").put("claim", new JSONObject().put("reward", reward)), null);
		PopupWindow popup = new InstantWinNotification(activity, action).show(activity);
		// MATCH_PARENT height makes the instant win popup fill the screen.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getHeight());
		assertEquals("Cinema ticket", text(popup.getContentView(), "rewardName"));
		assertEquals("You won! Claim your reward now.", text(popup.getContentView(), "instantRewardNote"));
		// The instant win popup does not close on a timer; after 10 s it is still showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(popup.isShowing());
		find(popup.getContentView(), "claimButton").performClick();
		assertFalse(popup.isShowing());
		Intent claim = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebView.class.getName(), claim.getComponent().getClassName());
		assertEquals("http://127.0.0.1/claims/7", claim.getStringExtra("url"));
	}

	@Test
	public void badgeAndMayorshipNotificationsStayUntilTapped() throws Exception {
		Activity activity = activity();
		// A blank description of "  " hides the description view.
		Badge badge = new Badge(new JSONObject().put("name", "Explorer").put("description", "  "), null);
		PopupWindow badgePopup = new BadgeNotification(activity, badge).show(activity);
		assertEquals("You earned the Explorer badge!", text(badgePopup.getContentView(), "subheaderText"));
		assertEquals(View.GONE, find(badgePopup.getContentView(), "badgeDescription").getVisibility());
		Mayorship mayorship = new Mayorship(new JSONObject().put("name", "Corner Cafe"), null);
		PopupWindow mayorPopup = new MayorshipNotification(activity, mayorship).show(activity);
		assertEquals("You are now the mayor of Corner Cafe!", text(mayorPopup.getContentView(), "mayorshipName"));
		// Badge and mayorship popups do not close on a timer and stay until tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertTrue(badgePopup.isShowing() && mayorPopup.isShowing());
		badgePopup.getContentView().performClick();
		find(mayorPopup.getContentView(), "closeButton").performClick();
		assertFalse(badgePopup.isShowing() || mayorPopup.isShowing());
	}
}
