package com.evvivan.u3d.plugins.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.Replies;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterPluginTest {
	private TwitterServer server;
	private TwitterPlugin plugin;

	@Before
	public void setUp() throws Exception {
		// The server is shared, so tests compare status counts rather than absolute numbers.
		server = TwitterServer.shared();
		// Both URLs are set before the plugin is created below.
		System.setProperty("twitter.baseURL", server.baseURL());
		System.setProperty("twitter4j.oauth.authorizationURL", server.baseURL() + "oauth/authorize");
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(UnityPlayer.currentActivity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		UnityPlayer.messages.clear();
		// This resets the singleton so every test starts logged out with a freshly initialized
		// plugin.
		Field instance = TwitterPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		plugin = TwitterPlugin.getInstance();
		plugin.initialize("key", "secret");
	}

	private static List<String> await(String code) throws InterruptedException {
		return Replies.await("TwitterSNSAgent", code);
	}

	private static String reply(List<String> replies, String code) {
		return Replies.of("TwitterSNSAgent", code);
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps, about 10 s of real time. It returns only once the
	 * dialog is showing and its web view has loaded the auth URL, so callbacks are driven against
	 * a loaded page.
	 */
	private AuthDialog openedDialog() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() instanceof AuthDialog) {
				AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
				if (dialog.isShowing() && dialog.authUrl != null && dialog.authUrl.equals(shadowOf(dialog.webView).getLastLoadedUrl())) {
					return dialog;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no auth dialog");
	}

	private List<String> logIn() throws Exception {
		UnityPlayer.messages.clear();
		plugin.login();
		AuthDialog dialog = openedDialog();
		// The server turns the auth URL into its callback. The client must claim that URL (return
		// true) rather than let the web view load it.
		String redirect = server.authorize(dialog.authUrl);
		assertTrue(redirect, shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, redirect));
		return await("a");
	}

	@Test
	public void blankKeysAreRefusedWithTheirLogLine() throws Exception {
		// setUp already initialized with valid keys, so the singleton is cleared again before the
		// blank ones are tried.
		Field instance = TwitterPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// A blank key and a null secret each log their own line, and a login after both leaves the
		// plugin logged out.
		TwitterPlugin.getInstance().initialize(" ", "secret");
		TwitterPlugin.getInstance().initialize("key", null);
		TwitterPlugin.getInstance().login();
		assertFalse(TwitterPlugin.getInstance().isLoggedIn());
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EvviVan-Twitter-SNS")) {
			logged.add(item.msg);
		}
		assertEquals(List.of("Twitter Error: Missing Consumer Key.", "Twitter Error: Missing Consumer Secret."), logged);
	}

	@Test
	public void loginThroughTheWebDialogThenLogout() throws Exception {
		assertEquals(List.of("TwitterSNSAgent.a()"), logIn());
		assertTrue(plugin.isLoggedIn());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		plugin.logout();
		assertFalse(plugin.isLoggedIn());
		// Index 1 is used because logIn cleared the messages and "a()" came first.
		assertEquals("TwitterSNSAgent.c()", UnityPlayer.messages.get(1));
	}

	@Test
	public void closingTheDialogCancelsTheLoginAndTheMessageWaitingForIt() throws Exception {
		int before = server.statuses().size();
		plugin.postMessage("left behind");
		AuthDialog dialog = openedDialog();
		// The cancel URL closes the dialog. The message queued behind it must be dropped: after a
		// later login no "o" reply arrives and the status count is unchanged.
		shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "twitter://cancel");
		assertEquals(List.of("TwitterSNSAgent.d()"), await("d"));
		assertFalse(plugin.isLoggedIn());
		logIn();
		plugin.fetchTimeline();
		assertEquals(null, reply(await("j"), "o"));
		assertEquals(before, server.statuses().size());
	}

	@Test
	public void encryptedTextDecryptsWithItsPasswordAndNeverRepeats() throws Exception {
		// Encrypting the same text with the same password must give a different result each time,
		// so ciphertexts cannot be compared for equality.
		String once = Crypto.encryptString("pass", "token token token token token token");
		assertFalse(once.equals(Crypto.encryptString("pass", "token token token token token token")));
		assertEquals("token token token token token token", Crypto.decryptString("pass", once));
	}

	@Test
	public void aRefusedVerifierFailsTheLogin() throws Exception {
		plugin.login();
		AuthDialog dialog = openedDialog();
		shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, "twitter://callback?oauth_verifier=wrong");
		assertTrue(reply(await("e"), "e").startsWith("401"));
		assertFalse(plugin.isLoggedIn());
	}

	@Test
	public void statusPostedWhileLoggedOutIsSentAfterLoginOnlyOnce() throws Exception {
		int before = server.statuses().size();
		// Posted while logged out, the status is held until login. Its second part is form-encoded
		// (space to "+", "&" to "%26") and joined to the message by a space.
		plugin.postStatus("Hello", "a b&c");
		logIn();
		List<String> replies = await("h");
		assertTrue(reply(replies, "n").contains("\"text\":\"Hello a+b%26c\""));
		// The "h" reply is the new status id, then "|||", then the text.
		assertEquals(server.statuses().get(0).getLong("id") + "|||Hello a+b%26c", reply(replies, "h"));
		plugin.logout();
		logIn();
		plugin.fetchTimeline();
		// After a second login "a" comes first and the count rose by exactly one, so the held
		// status is not sent again.
		assertEquals(List.of("TwitterSNSAgent.a()"), await("j").subList(0, 1));
		assertEquals(before + 1, server.statuses().size());
	}

	@Test
	public void timelineListsWhatWasPostedNewestFirst() throws Exception {
		logIn();
		plugin.postStatus("first", null);
		await("h");
		plugin.postMessage("  second  ");
		assertEquals("message|||", reply(await("o"), "o").substring(0, 10));
		plugin.fetchTimeline();
		// The reply is one "|||"-joined list of three fields per status: id, creation time, text.
		// It is newest first, so "second" is at index 2 and "first" at index 5.
		String[] timeline = reply(await("j"), "j").split("\\|\\|\\|");
		assertEquals(3 * server.statuses().size(), timeline.length);
		assertEquals(server.statuses().get(0).getString("id_str"), timeline[0]);
		// The message was posted as "  second  " and is stored trimmed.
		assertEquals("second", timeline[2]);
		assertEquals("first", timeline[5]);
		// Creation time is in epoch seconds and must be within a minute of now.
		assertTrue(Math.abs(Long.parseLong(timeline[1]) - System.currentTimeMillis() / 1000L) < 60);
	}

	@Test
	public void imageAndVideoAreUploadedWithTheirTweets() throws Exception {
		logIn();
		plugin.postImage(new byte[2000], "my picture");
		// An image post answers "f" and a video post answers "l". The newest status is at index 0.
		await("f");
		plugin.postVideo(new byte[5000], "my video");
		await("l");
		assertEquals("my video", server.statuses().get(0).getString("text"));
		assertEquals("my picture", server.statuses().get(1).getString("text"));
		assertTrue(server.statuses().get(0).has("media_ids"));
	}

	@Test
	public void postsFailWhenTheTokenIsRefused() throws Exception {
		logIn();
		// Once tokens are revoked every call answers 401, each under its own code: i for message,
		// g for image, m for video, b for timeline.
		server.revokeAll();
		plugin.postMessage("hi");
		assertTrue(reply(await("i"), "i").startsWith("401"));
		plugin.postImage(new byte[10], "x");
		assertTrue(reply(await("g"), "g").startsWith("401"));
		plugin.postVideo(new byte[10], "x");
		assertTrue(reply(await("m"), "m").startsWith("401"));
		plugin.fetchTimeline();
		assertTrue(reply(await("b"), "b").startsWith("401"));
	}
}
