package com.lorvotix.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvotix.Lorvotix;
import com.lorvotix.RemoteCollection;
import com.lorvotix.model.TopPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class LorvotixScreensTest {
	private RewardsServer server;

	@Before
	public void setUp() throws Exception {
		server = RewardsServer.shared();
		// Points are reset every test because the shared server keeps them between tests.
		server.setPoints("player1", 500);
		settings(server.baseURL());
	}

	private static void settings(String serviceURL) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the preferences hold the new values before the instance
		// is rebuilt.
		app.getSharedPreferences("lorvotix", Context.MODE_PRIVATE).edit().putString("service_url", serviceURL)
				.putString("user_id", "player1").commit();
		// Clearing and recreating the singleton makes it use this service_url, including the
		// unreachable one set later.
		Field instance = Lorvotix.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Lorvotix.getInstance(app);
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 s. It idles the main looper each round
		// so background results get delivered, and fails if the condition is still false.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int id(String name) {
		return Resources.fromStr(RuntimeEnvironment.getApplication(), "id." + name);
	}

	private static String text(View row, String name) {
		return ((TextView) row.findViewById(id(name))).getText().toString();
	}

	/** The cell the laid-out grid shows for position, scrolled into view. */
	private static View shown(final GridView grid, final int position) throws InterruptedException {
		// setSelection scrolls, and the wait lets layout run. Children are only the visible cells,
		// so the child index is the position minus the first visible position.
		grid.setSelection(position);
		waitFor(() -> position >= grid.getFirstVisiblePosition() && position <= grid.getLastVisiblePosition());
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// Non-zero heights show the cell was really laid out, not just created.
		assertTrue(cell.isShown() && cell.getHeight() > 0 && grid.getHeight() > 0);
		return cell;
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void catalogueShowsEachCategoryWithMarksAndOpensDetailOrSponsor() throws Exception {
		final LorvotixView view = Robolectric.buildActivity(LorvotixView.class).setup().get();
		final ViewGroup container = (ViewGroup) view.findViewById(id("fragment_container"));
		// Each category loads into its own fragment, two in all.
		waitFor(() -> container.getChildCount() == 2);
		GridView food = (GridView) container.getChildAt(0).findViewById(id("rewardGrid"));
		GridView fun = (GridView) container.getChildAt(1).findViewById(id("rewardGrid"));
		// The cell count depends on the column count chosen by the screen qualifiers: 6 here, and
		// 12 at w640dp-xxhdpi in the next test.
		assertEquals(1 + 3 + 1 + 1, fun.getAdapter().getCount());
		assertEquals(View.VISIBLE, shown(food, 1).findViewById(id("rewardFeaturedBadge")).getVisibility());
		View headphones = shown(fun, 2);
		// The shop name is cut to 25 characters plus "...".
		assertEquals("The Electronics Superstor...", text(headphones, "shopName"));
		assertEquals(View.VISIBLE, headphones.findViewById(id("specialOverlay")).getVisibility());
		headphones.findViewById(id("rewardButton")).performClick();
		// Clicking a special reward's button starts no activity.
		assertEquals(null, shadowOf(view).getNextStartedActivity());
		// One point reads "1 pt"; other amounts read "pts".
		assertEquals("1 pt", text(shown(fun, 3), "rewardButton"));
		View ticket = shown(fun, 1);
		assertEquals("One cinema ticket", text(ticket, "rewardName"));
		assertEquals("400 pts", text(ticket, "rewardButton"));
		assertEquals(View.GONE, ticket.findViewById(id("specialOverlay")).getVisibility());
		assertEquals(View.GONE, ticket.findViewById(id("rewardFeaturedBadge")).getVisibility());
		ticket.performClick();
		Intent detail = shadowOf(view).getNextStartedActivity();
		assertEquals(RewardDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole reward as JSON in the "reward" extra.
		assertEquals(2, new JSONObject(detail.getStringExtra("reward")).getLong("id"));
		shown(fun, 4).performClick();
		Intent sponsor = shadowOf(view).getNextStartedActivity();
		assertEquals(WebView.class.getName(), sponsor.getComponent().getClassName());
		assertEquals("http://localhost:8080/sponsor", sponsor.getStringExtra("url"));
	}

	@Test
	@Config(qualifiers = "w640dp-h400dp-xxhdpi")
	public void aThreeColumnGridNeverRecyclesAFillerIntoTheSponsorCell() throws Exception {
		final LorvotixView view = Robolectric.buildActivity(LorvotixView.class).setup().get();
		final ViewGroup container = (ViewGroup) view.findViewById(id("fragment_container"));
		waitFor(() -> container.getChildCount() == 2);
		GridView fun = (GridView) container.getChildAt(1).findViewById(id("rewardGrid"));
		assertEquals(3 + 3 + 1 + 2 + 3, fun.getAdapter().getCount());
		// Different view types here stop the grid from reusing one kind of cell for the other.
		assertNotEquals(fun.getAdapter().getItemViewType(6), fun.getAdapter().getItemViewType(7));
	}

	private static String reward(long id, String name, long points) throws Exception {
		// The description is empty on purpose, which the detail screen replaces with "No
		// description".
		return new JSONObject().put("id", id).put("name", name).put("short_name", name).put("store_name", "Shop")
				.put("description", "").put("fine_print", "Fine").put("points", points).toString();
	}

	private static ActivityController<RewardDetail> detail(String reward) {
		return Robolectric.buildActivity(RewardDetail.class, new Intent(RuntimeEnvironment.getApplication(), RewardDetail.class).putExtra("reward", reward)).setup();
	}

	private static void redeem(RewardDetail detail) {
		detail.findViewById(id("claimButton")).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void detailShowsUserPointsAndRedeemOpensTheClaimPage() throws Exception {
		ActivityController<RewardDetail> controller = detail(reward(2, "Movie ticket", 400));
		final RewardDetail detail = controller.get();
		assertEquals("No description", text(detail.getWindow().getDecorView(), "descriptionText"));
		assertEquals("Redeem for 400 pts", ((Button) detail.findViewById(id("claimButton"))).getText().toString());
		// User points arrive asynchronously, so the test waits for a non-empty text before
		// comparing it.
		waitFor(() -> text(detail.getWindow().getDecorView(), "userPoints").length() > 0);
		assertEquals("You have 500 points", text(detail.getWindow().getDecorView(), "userPoints"));
		redeem(detail);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent claim = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebView.class.getName(), claim.getComponent().getClassName());
		assertTrue(claim.getStringExtra("url"), claim.getStringExtra("url").startsWith(server.baseURL() + "claims/"));
		// The redeem event must still reach the server after the activity is destroyed.
		controller.destroy();
		waitFor(() -> {
			for (JSONObject event : server.events()) {
				if (event.optString("verb").equals("Android - Redeem reward")
						&& event.optJSONObject("properties").optString("reward_and_store").equals("Movie ticket - Shop")) {
					return true;
				}
			}
			return false;
		});
	}

	private static String errorShown(RewardDetail detail, AlertDialog confirm) throws InterruptedException {
		// The error dialog replaces the confirm dialog, so the test waits until the latest dialog
		// is a different one.
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void refusedRedeemShowsTheTextForItsCodeOrTheServiceMessage() throws Exception {
		// 100 points is below the 400 the reward costs.
		server.setPoints("player1", 100);
		RewardDetail detail = detail(reward(2, "Movie ticket", 400)).get();
		redeem(detail);
		assertEquals("You don't have enough points for this reward.", errorShown(detail, (AlertDialog) ShadowDialog.getLatestDialog()));
		// After a failure the loading view is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, detail.findViewById(id("claimLoadingView")).getVisibility());
		RewardDetail unknown = detail(reward(99, "Gone", 1)).get();
		redeem(unknown);
		assertEquals("No such reward", errorShown(unknown, (AlertDialog) ShadowDialog.getLatestDialog()));
	}

	@Test
	public void unreachableServiceOrNoUserShowsAnError() throws Exception {
		// This address is used as one that refuses connections, so every request fails.
		settings("http://127.0.0.1:1/");
		RewardDetail detail = detail(reward(2, "Movie ticket", 400)).get();
		redeem(detail);
		assertTrue(errorShown(detail, (AlertDialog) ShadowDialog.getLatestDialog()).length() > 0);
		// User points stay empty when the service cannot be reached.
		assertEquals(0, text(detail.getWindow().getDecorView(), "userPoints").length());
		// Without a user_id the redeem fails with the generic message.
		RuntimeEnvironment.getApplication().getSharedPreferences("lorvotix", Context.MODE_PRIVATE).edit().remove("user_id").commit();
		RewardDetail anonymous = detail(reward(2, "Movie ticket", 400)).get();
		redeem(anonymous);
		assertEquals("Something went wrong. Please try again later.", errorShown(anonymous, (AlertDialog) ShadowDialog.getLatestDialog()));
	}

	private static ViewGroup board(int type) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvotixView.class)
				.putExtra(LorvotixView.EXTRA_SCREEN, LorvotixView.SCREEN_LEADERBOARD).putExtra(LeaderboardFragment.KEY_TYPE, type);
		LorvotixView view = Robolectric.buildActivity(LorvotixView.class, intent).setup().get();
		final GridView grid = (GridView) view.findViewById(id("leaderboardGrid"));
		assertNotNull(grid);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// The loading view is gone once rows have arrived.
		assertEquals(View.GONE, view.findViewById(id("loadingView")).getVisibility());
		return grid;
	}

	@Test
	public void aCollectionsRawJsonHoldsTheJsonOfEachElement() throws Exception {
		TopPlayer player = new TopPlayer(new JSONObject().put("name", "fan05"), null);
		// raw() puts each element's JSON under "array".
		JSONObject raw = new RemoteCollection<TopPlayer>(new TopPlayer[] { player }, null).raw();
		assertEquals("fan05", raw.getJSONArray("array").getJSONObject(0).getString("name"));
	}

	@Test
	public void eachLeaderboardShowsTheTop20OfItsBoard() throws Exception {
		GridView points = (GridView) board(LeaderboardFragment.TYPE_MOST_POINTS);
		assertEquals(20, points.getAdapter().getCount());
		// getView with no view to reuse builds a fresh row, independent of what the grid has laid
		// out.
		View first = points.getAdapter().getView(0, null, points);
		assertEquals("1", text(first, "playerRank"));
		assertEquals("player1", text(first, "playerName"));
		assertEquals("500 points", text(first, "playerPoints"));
		assertEquals(View.VISIBLE, first.findViewById(id("firstThreePlayer")).getVisibility());
		// Only positions 0 to 2 show the top-three marker. Position 3 hides it with INVISIBLE,
		// which keeps its space.
		assertEquals(View.INVISIBLE, points.getAdapter().getView(3, null, points).findViewById(id("firstThreePlayer")).getVisibility());
		GridView rewards = (GridView) board(LeaderboardFragment.TYPE_MOST_REWARDS);
		assertEquals("6 rewards", text(rewards.getAdapter().getView(0, null, rewards), "playerPoints"));
		GridView value = (GridView) board(LeaderboardFragment.TYPE_MOST_VALUE);
		String top = text(value.getAdapter().getView(0, null, value), "playerPoints");
		String second = text(value.getAdapter().getView(1, null, value), "playerPoints");
		// The value board is ordered by value, highest first.
		assertTrue(top + " / " + second, top.matches("\\d+ value") && Integer.parseInt(top.split(" ")[0]) >= Integer.parseInt(second.split(" ")[0]));
	}
}
