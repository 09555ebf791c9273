package com.lorlato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Date;

import me.kiip.sdk.Kiip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KiipPluginTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// UnityPlayer.messages is static and collects every message. It is cleared per test so the
		// index checks below start at 0.
		UnityPlayer.messages.clear();
	}

	private void tapNotificationAndRedeem() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The last child added to the content view is the notification. Tapping it and accepting
		// the dialog redeems the reward.
		content.getChildAt(content.getChildCount() - 1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the callbacks the redeem posted, so every message is recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initStartsASession() {
		KiipPlugin.instance().init("key", "secret");
		assertEquals(Arrays.asList("Kiip.sessionStarted()"), UnityPlayer.messages);
	}

	@Test
	public void sessionWithoutSecretFailsToStart() {
		// A blank secret of " " fails the session start.
		KiipPlugin.instance().init("key", " ");
		assertEquals(Arrays.asList("Kiip.sessionFailedToStart(Invalid app key or secret)"), UnityPlayer.messages);
	}

	@Test
	public void momentAfterEndSessionFailsUntilTheNextStart() {
		KiipPlugin kiip = KiipPlugin.instance();
		kiip.init("key", "secret");
		kiip.endSession();
		// After endSession the save fails with "Session not started" and shows nothing until
		// startSession is called again.
		kiip.saveMoment("level", 2);
		kiip.startSession();
		kiip.saveMoment("level", 2);
		assertEquals(Arrays.asList("Kiip.sessionStarted()", "Kiip.onSaveMomentFailed(Session not started)",
				"Kiip.sessionStarted()", "Kiip.onSaveMomentFinished()", "Kiip.onShowPoptart()", "Kiip.onShowNotification()"),
				UnityPlayer.messages);
	}

	@Test
	public void savedMomentShowsThePoptartAndItsRedeemedContentReachesUnity() {
		KiipPlugin.instance().init("key", "secret");
		KiipPlugin.instance().saveMoment("level", 3);
		tapNotificationAndRedeem();
		assertEquals(Arrays.asList("Kiip.sessionStarted()", "Kiip.onSaveMomentFinished()", "Kiip.onShowPoptart()",
				"Kiip.onShowNotification()", "Kiip.onClickNotification()", "Kiip.onDismissNotification()",
				"Kiip.onShowModal()"), UnityPlayer.messages.subList(0, 7));
		String content = UnityPlayer.messages.get(7);
		// The content message carries the moment id, the quantity, a dashed hex id and a
		// 64-hex-digit field.
		assertTrue(content, content.matches("Kiip\\.onContent\\(level,3,[-0-9a-f]+,[0-9a-f]{64}\\)"));
		assertEquals(Arrays.asList("Kiip.onDismissModal()", "Kiip.onDismissPoptart()"), UnityPlayer.messages.subList(8, 10));
	}

	@Test
	public void momentWithoutValueUsesTheOverloadWithoutValue() {
		KiipPlugin.instance().init("key", "secret");
		// A value of 0 selects the overload without a value, and the content then reports quantity
		// 1.
		KiipPlugin.instance().saveMoment("level", 0);
		tapNotificationAndRedeem();
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.get(7).startsWith("Kiip.onContent(level,1,"));
	}

	@Test
	public void swarmFromTheServiceReachesUnity() {
		KiipPlugin.instance().init("key", "secret");
		Kiip.getInstance().receiveSwarm("boss");
		// Index 1 is used because "sessionStarted()" is index 0.
		assertEquals("Kiip.onSwarm(boss)", UnityPlayer.messages.get(1));
	}

	@Test
	public void userDetailsReachTheSdkAndTheBirthdayIsInSeconds() {
		KiipPlugin kiip = KiipPlugin.instance();
		kiip.init("key", "secret");
		kiip.setAlias("ann");
		kiip.setGender("female");
		kiip.setEmail("ann@example.com");
		// The birthday is given in seconds and reaches the SDK in milliseconds: 1000000000 s
		// becomes Date(1000000000000L).
		kiip.setBirthday(1000000000);
		Kiip sdk = Kiip.getInstance();
		assertEquals("ann", sdk.alias);
		assertEquals("female", sdk.gender);
		assertEquals("ann@example.com", sdk.email);
		assertEquals(new Date(1000000000000L), sdk.birthday);
	}
}
