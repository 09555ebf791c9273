package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.Replies;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest extends FacebookTestBase {
	@Test
	public void logInSendsSessionOpenedThenTheAccountsUserInfo() throws Exception {
		account();
		init(true);
		facebook.logIn();
		List<String> replies = Replies.await(AGENT, "m");
		// The first message is the session-opened callback a(); the user info follows on m.
		assertEquals(AGENT + ".a()", replies.get(0));
		// User info fields are |||-separated: 0 is the id, 5 the name, 12 the city, 13 the email.
		String[] fields = Replies.of(AGENT, "m").split("\\|\\|\\|");
		assertEquals("100001", fields[0]);
		assertEquals("Pat Player", fields[5]);
		assertEquals("Paris", fields[12]);
		assertEquals("pat@example.com", fields[13]);
	}

	@Test
	public void logInWithoutAnAccountOnTheDeviceFails() throws Exception {
		init(true);
		facebook.logIn();
		assertEquals("No Facebook account on this device", reply("i"));
		// A failed login sends no session-opened message, and the token stays empty.
		assertNull(Replies.of(AGENT, "a"));
		assertEquals("", facebook.getAccessToken());
	}

	@Test
	public void callsBeforeInitAreRefused() throws Exception {
		facebook.logIn();
		// A blank app id counts as no init: both logIn calls report the environment as not
		// initialised.
		facebook.init(" ", "secret", true, true, true, true, true, true, true, true, false, null, null);
		facebook.logIn();
		assertEquals(List.of(AGENT + ".b(Environment has not yet been initialized.)", AGENT + ".b(Environment has not yet been initialized.)"),
				UnityPlayer.messages);
	}

	@Test
	public void logOutClosesTheSession() throws Exception {
		loggedIn();
		facebook.logOut();
		reply("c");
		assertEquals("", facebook.getAccessToken());
	}

	@Test
	public void setPermissionsAsksForTheMissingOnesAndRefusesWhenLoggedOut() throws Exception {
		account();
		init(true);
		facebook.setPermissions("user_photos|||user_friends");
		// While logged out, the requested permissions come back with USER_NOT_LOGGED_IN appended.
		assertEquals("user_photos|||user_friends|||USER_NOT_LOGGED_IN", reply("l1"));
		facebook.logIn();
		Replies.await(AGENT, "l");
		// Spaces are trimmed and empty entries dropped before the permissions are asked for.
		facebook.setPermissions(" user_photos |||  ||| user_events");
		assertEquals("user_photos|||user_events", reply("k1"));
		assertTrue(com.facebook.Session.getActiveSession().getPermissions().contains("user_photos"));
	}

	@Test
	public void tokenCallsReportTheSessionAndTheTokenStatus() throws Exception {
		loggedIn();
		assertEquals("100001", facebook.getUserId());
		assertEquals("Pat Player", facebook.getUserName());
		String token = facebook.getAccessToken();
		facebook.reconnect();
		// d1 gives four |||-separated fields: a valid cached session gives 1 and an empty message;
		// a bad token gives 0, code 190 and its message.
		assertEquals("1|||0|||0|||", reply("d1"));
		UnityPlayer.messages.clear();
		facebook.loginWithToken(token + "x");
		assertEquals("0|||190|||0|||Invalid OAuth access token.", reply("d1"));
		UnityPlayer.messages.clear();
		// With the token cleared there is no cached session to reconnect to.
		facebook.clearToken();
		facebook.reconnect();
		assertEquals("0|||0|||0|||No cached session found.", reply("d1"));
	}
}
