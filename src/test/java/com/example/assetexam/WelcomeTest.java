package com.example.assetexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	private static ViewGroup shown(Welcome welcome) {
		// The first child of the content frame is the activity's own root layout.
		return (ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int colour(ImageView view) {
		// The top-left pixel's colour tells which image is shown.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The package manager now reports this package as installed, which is what the activity
		// checks.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void withoutTheBoxAppTheAdButtonInstallsItFromTheAssets() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ViewGroup main = shown(welcome);
		assertEquals(0xFF1A237E, colour((ImageView) main.getChildAt(0)));
		ImageView button = (ImageView) main.getChildAt(1);
		assertEquals(0xFFF9A825, colour(button));
		// The button shows a pressed image on ACTION_DOWN and restores it on ACTION_UP.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0xFFE65100, colour(button));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(0xFFF9A825, colour(button));
		button.performClick();
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is copied from the assets into the files directory before the install intent is
		// sent. Equal lengths show the copy is complete.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(welcome.getFilesDir(), "2265box.apk"), apk);
		assertEquals(welcome.getAssets().open("2265box.apk").available(), apk.length());
		assertEquals("com.i2265.app", welcome.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
	}

	@Test
	@Config(qualifiers = "land")
	public void adScreenInLandscapeUsesTheHorizontalBackground() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(0xFF004D40, colour((ImageView) shown(welcome).getChildAt(0)));
	}

	@Test
	public void withTheBoxAppTheSplashStartsTheGameAfterItsDelay() {
		install("com.i2265.app");
		install("com.touchten.cutekill");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(0xFF4A148C, colour((ImageView) shown(welcome).getChildAt(0)));
		// The splash delay lies between 2400 and 2500 ms: nothing has started at 2400, and the
		// game has started by 2500.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent game = shadowOf(welcome).getNextStartedActivity();
		assertEquals("com.touchten.cutekill", game.getComponent().getPackageName());
		assertEquals("com.muzhiwan.sdk.MzwShellActivity", game.getComponent().getClassName());
		assertTrue(game.hasCategory(Intent.CATEGORY_LAUNCHER));
		// After launching the game the activity finishes itself and starts nothing else.
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
