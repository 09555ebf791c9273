/*
 * Bridges a Unity game to the Samsung Plasma in-app purchase library and reports results back to
 * Unity as string messages sent to the "IAPSamsungManager" object. The caller gets the shared
 * object from instance(), calls initIAP once, and then calls the request methods. Each request is
 * posted to the current activity's UI thread and tagged with the next transaction id. Plasma then
 * calls the listener methods here, which turn item lists into JSON and call a success or failure
 * method in the Unity script.
 */
package com.elmelix.samsungiap;

import android.app.Activity;
import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registered as its own Plasma listener in initIAP, so every Plasma result for this object comes
 * back through the four overridden callbacks below.
 */
public class SamsungiapActivity implements PlasmaListener {
	/**
	 * Fallback activity returned by getCurrentActivity when no activity can be read through
	 * reflection; code outside this class must set it if it is needed.
	 */
	public static Activity m_CurrentActivity = null;
	public static SamsungiapActivity m_Instance = null;

	/**
	 * Looked up once in instance(); stays null if the Unity class or its currentActivity field is
	 * missing, and that makes getCurrentActivity use the fallback.
	 */
	private static Field m_CurrentActivityFieldUnityPlayer;
	private static Class<?> m_ClassUnityPlayer;

	private Plasma plasma = null;
	/**
	 * Shared counter for Plasma requests: each request takes the current value and then increments
	 * it, so ids start at 0 and rise by one per request. The increment runs inside the posted
	 * Runnable, on the UI thread.
	 */
	private int transactionID = 0;
	/**
	 * Gates every request method, which only log and return while this is false; it becomes true
	 * only at the end of initIAP.
	 */
	private boolean bIAPActive = false;
	/**
	 * Defaults to true, so messages are logged before initIAP sets the caller's choice.
	 */
	private boolean bVerbose = true;

	/**
	 * Lazily creates the shared object. The reflection lookups run only on the first call, and the
	 * object is created even when they fail; each failure is only logged.
	 */
	public static SamsungiapActivity instance () {
		if (m_Instance == null) {
			try {
				m_ClassUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
				m_CurrentActivityFieldUnityPlayer = m_ClassUnityPlayer.getField("currentActivity");
			}
			catch ( NoSuchFieldException nsf ) {
				Log.d("SamsungiapActivity", "No field found for unity player!");
			}
			catch (ClassNotFoundException cnfe) {
				Log.d("SamsungiapActivity", "Unity player class not found!");
			}
			catch (Exception ex) {
				Log.d("SamsungiapActivity", "Generic exception on instance setup!");
			}

			m_Instance = new SamsungiapActivity();
		}
		return m_Instance;
	}

	/**
	 * Only the first call has any effect. Later calls return early, so the group id, developer
	 * flag and verbose setting from the first call stay in place.
	 */
	public void initIAP (final String GroupID, int developerFlag, boolean verbose) {
		if (bIAPActive) {
			if (bVerbose) {
				Log.d("SamsungiapActivity", "plasmaIAP already initialised!");
			}
			return;
		}

		// Set only after the already-initialised check, so the early-return log above uses the
		// previous verbose value.
		bVerbose = verbose;

		if (bVerbose) {
			Log.d("SamsungiapActivity", "plasmaIAP initIAP: " + GroupID);
		}
		plasma = new Plasma(GroupID, getCurrentActivity());
		plasma.setPlasmaListener(this);
		plasma.setDeveloperFlag(developerFlag);
		// The progress dialog starts off; showProgressDialog can turn it on after initialisation.
		plasma.setShowProgressDialog(false);
		bIAPActive = true;
	}

	private Activity getCurrentActivity () {
		if (m_CurrentActivityFieldUnityPlayer != null) {
			try {
				// For a static field Field.get ignores its argument, so passing the class object
				// reads UnityPlayer.currentActivity. If the read throws, control falls through to
				// the static fallback.
				return (Activity) m_CurrentActivityFieldUnityPlayer.get(m_ClassUnityPlayer);
			}
			catch (Exception e) {
				if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP no activity!"); }
			}
		}

		return m_CurrentActivity;
	}

	public void showProgressDialog (final boolean bShow) {
		if (!bIAPActive) {
			if (bVerbose) {
				Log.d("SamsungiapActivity", "plasmaIAP not initialised!");
			}
			return;
		}

		// Changes the setting for the Plasma requests that follow; it has no effect before
		// initIAP.
		plasma.setShowProgressDialog(bShow);
	}

	public void requestProductInformation (final int maxTransactions) {
		if (!bIAPActive) {
			if (bVerbose) {
				Log.d("SamsungiapActivity", "plasmaIAP not initialised!");
			}
			return;
		}

		if (bVerbose) {
			Log.d("SamsungiapActivity", "plasmaIAP requestProductInformation");
		}
		// The Plasma call is posted to the UI thread instead of being made on the calling thread,
		// so this method returns before the request is sent.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// this will call the onItemInformationListReceived method
				plasma.requestItemInformationList(transactionID++, 1, maxTransactions);
			}
		});
	}

	/**
	 * Sends the product id to Plasma unchanged. Unity hears the result through
	 * purchasedItemSuccess or purchasedItemFailure, and a failure can come from either of the two
	 * purchase callbacks.
	 */
	public void purchaseProduct (final String ProductID) {
		if (!bIAPActive) {
			if (bVerbose) {
				Log.d("SamsungiapActivity", "plasmaIAP not initialised!");
			}
			return;
		}

		if (bVerbose) {
			Log.d("SamsungiapActivity", "plasmaIAP purchaseProduct: " + ProductID);
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// this will call the onPurchaseItemFinished method
				plasma.requestPurchaseItem(transactionID++, ProductID);
			}
		});
	}

	/**
	 * Works like requestProductInformation, but asks for items already bought; the results go to
	 * retrievePurchasedItemInfoSuccess or retrievePurchasedItemInfoFailure.
	 */
	public void requestPurchasedItems (final int maxTransactions) {
		if (!bIAPActive) {
			if (bVerbose) {
				Log.d("SamsungiapActivity", "plasmaIAP not initialised!");
			}
			return;
		}

		if (bVerbose) {
			Log.d("SamsungiapActivity", "plasmaIAP requestPurchasedItems");
		}
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// this will call the onPurchasedItemInformationListReceived method
				plasma.requestPurchasedItemInformationList(transactionID++, 1, maxTransactions);
			}
		});
	}

	/**
	 * On success, builds one JSON string per item and sends Unity an object whose keys are
	 * "item0", "item1" and so on, one per list position. On failure, sends the transaction id and
	 * the status text.
	 */
	@Override
	public void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList) {
		if (bVerbose) {
			Log.d("SamsungiapActivity", "plasmaIAP productInformationReceived with status code: " + GetCodeText(statusCode));
		}

		if (statusCode == Plasma.STATUS_CODE_SUCCESS) {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP productInformationReceived success - list size: " + itemInformationList.size()); }

			// Each value put in this map is already a JSON string, so the message holds strings
			// that contain JSON. For two items Unity receives
			// {"item0":"{\"itemId\":...}","item1":"{...}"} and must parse each value a second
			// time. An empty list sends "{}", and HashMap sets no key order.
			HashMap<String, Object> itemListHash = new HashMap<String, Object>(itemInformationList.size());

			for (int i = 0; i < itemInformationList.size(); ++i) {
				ItemInformation itemInformation = itemInformationList.get(i);
				String itemId = itemInformation.getItemId();
				String itemName = itemInformation.getItemName();
				String itemDesc = itemInformation.getItemDescription();
				String itemPrice = itemInformation.getItemPriceString();

				// Swaps several currency symbol variants in the price text for the common symbols
				// before the text is logged and sent to Unity.
				itemPrice = itemPrice.replace("￡","£");
				itemPrice = itemPrice.replace("＄","$");
				itemPrice = itemPrice.replace("￥","¥");
				itemPrice = itemPrice.replace("₠","$");
				itemPrice = itemPrice.replace("₤","£");
				itemPrice = itemPrice.replace("€","€");

				if (bVerbose) { Log.d("SamsungiapActivity", "itemInfo - ID:" + itemId + " Name:" + itemName + " Desc:" + itemDesc + " Price:" + itemPrice); }

				// create a JSON object to hold the data
				HashMap<String, Object>itemHash = new HashMap<String, Object>(4);
				itemHash.put("itemId", itemId);
				itemHash.put("itemName", itemName);
				itemHash.put("itemDesc", itemDesc);
				itemHash.put("itemPrice", itemPrice);

				JSONObject itemData = new JSONObject(itemHash);

				// The key comes from the list index, so the keys are unique and match the list
				// order even though the map keeps no order.
				itemListHash.put("item" + i, itemData.toString());
			}

			JSONObject itemListJSONHash = new JSONObject(itemListHash);

			// call the Unity script with the edited data packed into a JSON object
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "retrieveItemInfoSuccess", itemListJSONHash.toString());
		}
		else {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP productInformationReceived failure"); }

			// call the failure processing function in the Unity script
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "retrieveItemInfoFailure",
					"transaction id: " + transactionId + "  status code: " + GetCodeText(statusCode));
		}
	}

	/**
	 * Builds its message like onItemInformationListReceived, but with the purchased item list and
	 * the purchased-item methods in Unity.
	 */
	@Override
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> itemList) {
		if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchasedItemInformationListReceived with status code: " + GetCodeText(statusCode)); }

		if (statusCode == Plasma.STATUS_CODE_SUCCESS) {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchasedItemInformationListReceived success - list size: " + itemList.size()); }

			HashMap<String, Object> itemListHash = new HashMap<String, Object>(itemList.size());

			for (int i = 0; i < itemList.size(); ++i) {
				PurchasedItemInformation itemInformation = itemList.get(i);
				String itemId = itemInformation.getItemId();
				String itemName = itemInformation.getItemName();
				String itemDesc = itemInformation.getItemDescription();
				String itemPrice = itemInformation.getItemPriceString();

				// Same symbol changes as in onItemInformationListReceived; any change to one copy
				// must be made in both to keep the prices sent to Unity the same.
				itemPrice = itemPrice.replace("￡","£");
				itemPrice = itemPrice.replace("＄","$");
				itemPrice = itemPrice.replace("￥","¥");
				itemPrice = itemPrice.replace("₠","$");
				itemPrice = itemPrice.replace("₤","£");
				itemPrice = itemPrice.replace("€","€");

				if (bVerbose) { Log.d("SamsungiapActivity", "purchasedItemInfo - ID:" + itemId + " Name:" + itemName + " Desc:" + itemDesc + " Price:" + itemPrice); }
				
				// create a JSON object to hold the data
				HashMap<String, Object>itemHash = new HashMap<String, Object>(4);
				itemHash.put("itemId", itemId);
				itemHash.put("itemName", itemName);
				itemHash.put("itemDesc", itemDesc);
				itemHash.put("itemPrice", itemPrice);

				JSONObject itemData = new JSONObject(itemHash);

				itemListHash.put("item" + i, itemData.toString());
			}

			JSONObject itemListJSONHash = new JSONObject(itemListHash);

			// call the Unity script with the edited data packed into a JSON object
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "retrievePurchasedItemInfoSuccess", itemListJSONHash.toString());
		}
		else {
			// call the failure processing function in the Unity script
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "retrievePurchasedItemInfoFailure",
					"transaction id: " + transactionId + "  status code: " + GetCodeText(statusCode));
		}
	}

	/**
	 * On success only the item id is sent to Unity, not the name, description or price.
	 */
	@Override
	public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation Info) {
		if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemFinished with status code: " + GetCodeText(statusCode)); }

		if (statusCode == Plasma.STATUS_CODE_SUCCESS) {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemFinished success"); }

			// the correct processing function in the Unity script for this item, whatever that is
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "purchasedItemSuccess", Info.getItemId());
		}
		else {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemFinished failure"); }

			// the correct processing function in the Unity script for this item, whatever that is
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "purchasedItemFailure",
					"transaction id: " + transactionId + "  status code: " + GetCodeText(statusCode));
		}
	}

	/**
	 * Success here only logs and sends Unity nothing; the purchased item is reported only by
	 * onPurchaseItemFinished.
	 */
	@Override
	public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket Ticket) {
		if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemInitialized with status code: " + GetCodeText(statusCode)); }
		// Failure reuses purchasedItemFailure, so Unity cannot tell a failed start from a failed
		// purchase except by the status text.
		if (statusCode == Plasma.STATUS_CODE_SUCCESS) {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemInitialized success"); }
		}
		else {
			if (bVerbose) { Log.d("SamsungiapActivity", "plasmaIAP onPurchaseItemInitialized failure"); }

			// the correct processing function in the Unity script for this item, whatever that is
			UnityPlayer.UnitySendMessage("IAPSamsungManager", "purchasedItemFailure",
					"transaction id: " + transactionId + "  status code: " + GetCodeText(statusCode));
		}
	}

	/**
	 * Makes the labels used in the logs and in every failure message sent to Unity. Each label
	 * puts the number before the constant name.
	 */
	private String GetCodeText(int statusCode) {
		String codeText;
		switch (statusCode) {
			case Plasma.STATUS_CODE_SUCCESS: codeText = "0 - STATUS_CODE_SUCCESS"; break;
			case Plasma.STATUS_CODE_CANCEL: codeText = "100 - STATUS_CODE_CANCEL"; break;
			case Plasma.STATUS_CODE_NETWORKERROR: codeText = "200 - STATUS_CODE_NETWORKERROR"; break;
			case Plasma.STATUS_CODE_PROCESSERROR: codeText = "9000 - STATUS_CODE_PROCESSERROR"; break;
			case Plasma.STATUS_CODE_WRONGPARAM: codeText = "9100 - STATUS_CODE_WRONGPARAM"; break;
			case Plasma.STATUS_CODE_SERVICEUNAVAILABLE: codeText = "9200 - STATUS_CODE_SERVICEUNAVAILABLE"; break;
			case Plasma.STATUS_CODE_ITEMGROUPIDNOTFOUND: codeText = "9201 - STATUS_CODE_ITEMGROUPIDNOTFOUND"; break;
			case Plasma.STATUS_CODE_PAYMENTIDNOTFOUND: codeText = "9203 - STATUS_CODE_PAYMENTIDNOTFOUND"; break;
			case Plasma.STATUS_CODE_INVALIDCREDITCARD: codeText = "9205 - STATUS_CODE_INVALIDCREDITCARD"; break;
			case Plasma.STATUS_CODE_ITEMIDNOTFOUND: codeText = "9207 - STATUS_CODE_ITEMIDNOTFOUND"; break;
			case Plasma.STATUS_CODE_INVALIDACCOUNT: codeText = "9211 - STATUS_CODE_INVALIDACCOUNT"; break;
			case Plasma.STATUS_CODE_PAYMENTMETHODNOTFOUND: codeText = "9213 - STATUS_CODE_PAYMENTMETHODNOTFOUND"; break;
			case Plasma.STATUS_CODE_BILLINGFAILED: codeText = "9299 - STATUS_CODE_BILLINGFAILED"; break;
			// Any code not listed above gets this text, and its number is lost from the message,
			// so new Plasma codes need their own case here.
			default: codeText = "Unknown error code"; break;
		}
		return codeText;
	}

}
