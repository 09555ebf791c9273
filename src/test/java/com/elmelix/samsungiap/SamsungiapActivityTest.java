package com.elmelix.samsungiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SamsungiapActivityTest {
	/**
	 * Static, so each test registers its catalogue under a new group name and earlier tests'
	 * entries cannot match.
	 */
	private static int groups = 0;
	private String group;

	@Before
	public void setUp() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.messages.clear();
		// Cleared so that instance() builds a fresh activity for every test.
		SamsungiapActivity.m_Instance = null;
		group = "group" + (groups++);
		Plasma.CATALOGUE.put(group, Arrays.asList(new ItemInformation("gold", "Gold", "100 gold", "＄0.99"),
				new ItemInformation("gems", "Gems", "10 gems", "₤1.50")));
	}

	@After
	public void tearDown() {
		// The paid state is static on Plasma; it is reset so that every test starts unpaid.
		Plasma.setPaid(false);
	}

	private SamsungiapActivity started() {
		SamsungiapActivity iap = SamsungiapActivity.instance();
		iap.initIAP(group, 1, true);
		return iap;
	}

	@Test
	public void everyCallBeforeInitIsRefusedWithItsLogLine() {
		SamsungiapActivity iap = SamsungiapActivity.instance();
		iap.showProgressDialog(true);
		iap.requestProductInformation(5);
		iap.purchaseProduct("gold");
		iap.requestPurchasedItems(5);
		// Nothing reaches Unity before initIAP; each of the four calls only logs its refusal.
		assertTrue(UnityPlayer.messages.isEmpty());
		int refused = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SamsungiapActivity")) {
			if (item.msg.equals("plasmaIAP not initialised!")) {
				refused++;
			}
		}
		assertEquals(4, refused);
	}

	@Test
	public void initIapOnceThenProductInformationAsJsonWithPlainCurrencySigns() throws Exception {
		SamsungiapActivity iap = started();
		// A second initIAP is ignored: the product information below still comes from the first
		// group, not from "other".
		iap.initIAP("other", 1, true);
		iap.requestProductInformation(10);
		assertEquals(1, UnityPlayer.messages.size());
		String line = UnityPlayer.messages.get(0);
		assertTrue(line, line.startsWith("IAPSamsungManager.retrieveItemInfoSuccess("));
		// The payload is the JSON between the first '(' and the closing ')'.
		JSONObject items = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
		assertEquals("gold", new JSONObject(items.getString("item0")).getString("itemId"));
		// The full-width ＄ and ₤ in the catalogue come back as plain $ and £.
		assertEquals("$0.99", new JSONObject(items.getString("item0")).getString("itemPrice"));
		assertEquals("£1.50", new JSONObject(items.getString("item1")).getString("itemPrice"));
	}

	@Test
	public void productInformationOfAnUnknownGroupFails() {
		SamsungiapActivity iap = SamsungiapActivity.instance();
		iap.initIAP("no-such-group", 1, true);
		iap.requestProductInformation(10);
		assertEquals("IAPSamsungManager.retrieveItemInfoFailure(transaction id: 0  status code: 9201 - STATUS_CODE_ITEMGROUPIDNOTFOUND)",
				UnityPlayer.messages.get(0));
	}

	@Test
	public void progressDialogShowsOnlyWhenAsked() {
		SamsungiapActivity iap = started();
		iap.requestProductInformation(1);
		// No dialog appears unless showProgressDialog(true) was called first.
		assertNull(ShadowDialog.getLatestDialog());
		iap.showProgressDialog(true);
		iap.requestProductInformation(1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void unpaidPurchaseFailsAndNothingIsBought() {
		SamsungiapActivity iap = started();
		iap.purchaseProduct("gold");
		// Transaction ids count up per purchase: 0 for gold, 1 for the unknown item.
		iap.purchaseProduct("nothing");
		iap.requestPurchasedItems(10);
		assertEquals(Arrays.asList(
				"IAPSamsungManager.purchasedItemFailure(transaction id: 0  status code: 9299 - STATUS_CODE_BILLINGFAILED)",
				"IAPSamsungManager.purchasedItemFailure(transaction id: 1  status code: 9207 - STATUS_CODE_ITEMIDNOTFOUND)",
				"IAPSamsungManager.retrievePurchasedItemInfoSuccess({})"), UnityPlayer.messages);
	}

	@Test
	public void paidPurchaseSucceedsAndIsListed() throws Exception {
		SamsungiapActivity iap = started();
		Plasma.setPaid(true);
		iap.purchaseProduct("gems");
		iap.requestPurchasedItems(10);
		assertEquals("IAPSamsungManager.purchasedItemSuccess(gems)", UnityPlayer.messages.get(0));
		String line = UnityPlayer.messages.get(1);
		JSONObject items = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
		assertEquals("gems", new JSONObject(items.getString("item0")).getString("itemId"));
	}
}
