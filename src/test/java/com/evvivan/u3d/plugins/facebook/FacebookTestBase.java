package com.evvivan.u3d.plugins.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.Session;
import com.unity3d.player.Replies;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.GraphServer;

/**
 * Unity's side and the device's: a player activity, the Graph stand-in, a Facebook account on the device.
 */
abstract class FacebookTestBase {
	static final String AGENT = "FacebookSNSAgent";
	GraphServer graph;
	Activity host;
	FacebookManager facebook;

	@Before
	public void setUp() throws Exception {
		// The server is shared between tests, so it can still hold earlier tests' data. Its URL
		// goes into the property before the manager is created below.
		graph = GraphServer.shared();
		System.setProperty("facebook.graphURL", graph.baseURL());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// UnityPlayer's fields are static. Each test points it at a new activity and drops
		// messages left by the previous test.
		UnityPlayer.currentActivity = host;
		UnityPlayer.messages.clear();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		// This gives the package one signature, so code that reads the app's signatures gets a
		// non-empty array.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("3082") };
		// Clearing the singleton and the active session makes getInstance build a fresh manager
		// with no login carried over from another test.
		Field instance = FacebookManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.setActiveSession(null);
		facebook = FacebookManager.getInstance();
	}

	void account() {
		shadowOf(AccountManager.get(host)).addAccount(new Account(GraphServer.ACCOUNT, "com.facebook.auth.login"));
	}

	void init(boolean higherScoreBetter) {
		facebook.init(GraphServer.APP_ID, GraphServer.APP_SECRET, true, true, true, true, true, true, true, higherScoreBetter, false, null, null);
	}

	/** Logs in as the device's account; the replies start empty afterwards. */
	void loggedIn() throws Exception {
		account();
		init(true);
		facebook.logIn();
		// Waiting for the "l" reply first keeps a late login reply from landing after the clear.
		Replies.await(AGENT, "l");
		UnityPlayer.messages.clear();
	}

	String reply(String code) throws InterruptedException {
		Replies.await(AGENT, code);
		return Replies.of(AGENT, code);
	}

	/** Runs the main looper for this long of its time, letting background work finish meanwhile. */
	static void runFor(int millis) throws InterruptedException {
		// Time advances in 50 ms slices, so any remainder under 50 is dropped: 120 runs 100 ms and
		// 40 runs nothing. The short real sleep lets background threads post to the looper between
		// slices.
		for (int i = 0; i < millis / 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}
}
