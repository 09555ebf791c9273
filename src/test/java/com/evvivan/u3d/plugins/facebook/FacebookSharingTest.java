package com.evvivan.u3d.plugins.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.Replies;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookSharingTest extends FacebookTestBase {
	/**
	 * A blank 16×16 PNG, real image data for the upload paths.
	 */
	private static byte[] png() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/**
	 * Clicks every button with this text in the latest dialog's content; does nothing if none
	 * matches.
	 */
	private static void press(String text) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
				child.performClick();
			}
		}
	}

	@Test
	public void likedPagesAndThePageLikeCheck() throws Exception {
		init(true);
		facebook.fetchUserInfo();
		// Before login the liked-pages call answers USER_NOT_LOGGED_IN.
		assertEquals("USER_NOT_LOGGED_IN", reply("x1"));
		loggedIn();
		facebook.fetchUserInfo();
		assertTrue(reply("f1"), reply("f1").startsWith("200001"));
		facebook.postUserScore("200001");
		// The page check replies with the page id, then 1 when liked and 0 when not.
		assertEquals("200001|||1", reply("y1"));
		UnityPlayer.messages.clear();
		facebook.postUserScore("209999");
		assertEquals("209999|||0", reply("y1"));
	}

	@Test
	public void openedPageIsCheckedForTheLikeWhenTheGameResumes() throws Exception {
		loggedIn();
		facebook.postStatus("200007");
		// The page opens on the mobile site; the like is checked when the game resumes.
		assertEquals(Uri.parse("https://m.facebook.com/200007"), shadowOf(host).getNextStartedActivity().getData());
		NPActivity.onResume(new Intent());
		runFor(1000);
		// Not liked yet, so there is no e1 reply even after a second.
		assertNull(Replies.of(AGENT, "e1"));
		graph.like("100001", "200007");
		NPActivity.onResume(new Intent());
		assertEquals("200007", reply("e1"));
		assertTrue(graph.activities().size() >= 2);
	}

	@Test
	public void screenshotAndAlbumPhotoUploadAndTheirErrors() throws Exception {
		loggedIn();
		// Empty bytes fail as a capture failure, and null fails as invalid image data.
		facebook.postScreenshot(new byte[0], "none");
		assertEquals("Failed to capture screen.", reply("i"));
		facebook.postPhotoToAlbum(null, "none");
		assertEquals("Invalid image data.", reply("u"));
		facebook.postScreenshot(png(), "My screen");
		reply("h");
		facebook.postPhotoToAlbum(png(), "Album");
		JSONObject photo = graph.object(reply("t"));
		assertEquals("Album", photo.getString("message"));
	}

	@Test
	public void friendIsTaggedInAPhotoAfterAskingForPhotoPermission() throws Exception {
		loggedIn();
		facebook.postPhotoToAlbum(png(), "Album");
		String photoId = reply("t");
		// The tag sits at 10, 20; the reply echoes photo, user and coordinates.
		facebook.postRequest(photoId, "100002", 10, 20);
		assertEquals(photoId + "|||100002|||10|||20", reply("i1"));
		assertEquals("100002", graph.object(photoId).getJSONArray("tags").getJSONObject(0).getString("id"));
		facebook.postRequest(photoId, "999", 1, 2);
		// An unknown user comes back on j1 with the error appended.
		assertEquals(photoId + "|||999|||1|||2|||Invalid user id", reply("j1"));
	}

	@Test
	public void pictureUrlOfAUserOrItsError() throws Exception {
		loggedIn();
		facebook.postScore("100003", 80, 80);
		// A picture reply is the user id and a URL under graph's base URL.
		assertEquals("100003|||" + graph.baseURL() + "pictures/100003.png", reply("b1"));
		facebook.postScore("nobody", 80, 80);
		assertTrue(reply("c1"), reply("c1").startsWith("nobody|||(#803)"));
	}

	@Test
	public void feedPostAndTheBeatAFriendPostQuoteTheRightScores() throws Exception {
		loggedIn();
		facebook.createGraphRequest("Level 3", "Cleared", "All stars", "http://example.com/game", "http://example.com/star.png");
		reply("j");
		facebook.requestFriends(1000);
		reply("d");
		facebook.refreshFriends();
		reply("p");
		// $mname and $mscore take the player's name and score, $fname and $fscore the friend's;
		// Alex Archer's 1200 comes from the friends refresh.
		facebook.postFeed("$mname beat $fname", "$mscore vs $fscore", "Can you beat $mscore?", "http://example.com/game", "http://example.com/cup.png");
		reply("m1");
		JSONObject post = null;
		// Scans ids 500000 to 500099 for the post whose message was expanded.
		for (int id = 500000; id < 500100; id++) {
			JSONObject object = graph.object("100001_" + id);
			if (object != null && object.optString("message").equals("Pat Player beat Alex Archer")) {
				post = object;
			}
		}
		assertEquals("1000 vs 1200", post.getString("description"));
	}

	@Test
	public void feedDialogKeptWhileLoggedOutThenSharedOrCancelled() throws Exception {
		account();
		init(true);
		// Shown while logged out, the dialog waits for the login on l before Share can be pressed.
		facebook.showFeedDialog("Level 3", "Cleared", "All stars", "http://example.com/game", "http://example.com/star.png", "", "");
		Replies.await(AGENT, "l");
		press("Share");
		// A shared post's id starts with the poster's id.
		assertTrue(reply("o1"), reply("o1").startsWith("100001_"));
		facebook.showFeedDialog("Level 4", "", "", "", "", "", "");
		runFor(500);
		press("Cancel");
		assertEquals("DIALOG_CANCELLED_BY_USER", reply("p1"));
	}

	@Test
	public void requestAndStoryDialogsSendOrReportTheirErrors() throws Exception {
		loggedIn();
		facebook.showRequestDialog("100002", "Play with me", "Join", false);
		runFor(500);
		press("Send");
		reply("v");
		facebook.showStoryDialog("100003", "Come play", "Beat my score", "level=4", false);
		runFor(500);
		press("Send");
		reply("z");
		facebook.showStoryDialog("100003", "Come play", "Beat my score", "", false);
		runFor(500);
		press("Cancel");
		assertEquals("User canceled the dialog", reply("a1"));
		facebook.showRequestDialog("100002", "", "", false);
		runFor(500);
		press("Cancel");
		assertEquals("User canceled the dialog", reply("w"));
	}

	@Test
	public void incomingRequestIsReadThenDeletedAndAnUnknownOneReported() throws Exception {
		loggedIn();
		// The request id comes from the URL's request_ids parameter; the message and data in the
		// reply stay URL-encoded.
		NPActivity.onResume(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/game/?ref=notif&request_ids=300001")));
		assertEquals("300001|||Join+me%21|||Alex Archer|||100002|||level%3D3", reply("x"));
		runFor(1000);
		// The request is deleted from graph once it has been read.
		assertNull(graph.object("300001"));
		NPActivity.onResume(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/game/?ref=notif&request_ids=300099")));
		assertTrue(reply("y"), reply("y").startsWith("(#803)"));
	}

	@Test
	public void activityResultHandedBackThroughUnityAndABadCodeIsIgnored() throws Exception {
		loggedIn();
		facebook.setFriendList(null);
		// A request code that is not a number is ignored and sends nothing.
		facebook.postMessage("x|||-1|||AAAA");
		runFor(500);
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(new Intent().putExtra("com.evvivan.facebook.source", "FriendPickerActivity"));
		// The format is request code|||result code|||Base64 of a marshalled Intent; -1 is
		// Activity.RESULT_OK.
		facebook.postMessage("19765|||-1|||" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
		parcel.recycle();
		assertEquals("", reply("h1"));
		// Only the h1 reply arrives; the bad message produced none.
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void graphCallAnswersWithItsIdAndTheJsonOrTheError() throws Exception {
		loggedIn();
		facebook.requestGraph("q1", "GET", "me", null);
		// A reply starts with the caller's request id, followed by the JSON or the error.
		assertTrue(reply("r"), reply("r").startsWith("q1|||{\"id\":\"100001\""));
		facebook.requestGraph("q2", "GET", "nobody", null);
		assertTrue(reply("s"), reply("s").startsWith("q2|||(#803)"));
	}
}
