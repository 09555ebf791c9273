// Stand-in for Samsung's in-app purchase SDK (not served; a billing service is not rebuilt).
// The item list is the catalogue it was given (CATALOGUE, per item group). It answers unpaid: a
// purchase fails with STATUS_CODE_BILLINGFAILED and nothing is bought, unless a test's own call to
// setPaid(true) pays.
package com.samsungapps.plasma;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plasma {
	public static final int STATUS_CODE_SUCCESS = 0;
	public static final int STATUS_CODE_CANCEL = 100;
	public static final int STATUS_CODE_NETWORKERROR = 200;
	public static final int STATUS_CODE_PROCESSERROR = 9000;
	public static final int STATUS_CODE_WRONGPARAM = 9100;
	public static final int STATUS_CODE_SERVICEUNAVAILABLE = 9200;
	public static final int STATUS_CODE_ITEMGROUPIDNOTFOUND = 9201;
	public static final int STATUS_CODE_PAYMENTIDNOTFOUND = 9203;
	public static final int STATUS_CODE_INVALIDCREDITCARD = 9205;
	public static final int STATUS_CODE_ITEMIDNOTFOUND = 9207;
	public static final int STATUS_CODE_INVALIDACCOUNT = 9211;
	public static final int STATUS_CODE_PAYMENTMETHODNOTFOUND = 9213;
	public static final int STATUS_CODE_BILLINGFAILED = 9299;

	public static final Map<String, List<ItemInformation>> CATALOGUE = new HashMap<String, List<ItemInformation>>();
	private static final Map<String, List<PurchasedItemInformation>> purchased = new HashMap<String, List<PurchasedItemInformation>>();
	private static boolean paid = false;

	private final String itemGroupId;
	private final Activity activity;
	private PlasmaListener listener;
	private int developerFlag;
	private boolean showProgressDialog = true;

	public Plasma(String itemGroupId, Activity activity) {
		this.itemGroupId = itemGroupId;
		this.activity = activity;
	}

	/** Only a test's own call pays; every other purchase stays unpaid. */
	public static void setPaid(boolean paid) {
		Plasma.paid = paid;
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	public void setDeveloperFlag(int developerFlag) {
		this.developerFlag = developerFlag;
	}

	public void setShowProgressDialog(boolean show) {
		this.showProgressDialog = show;
	}

	private ProgressDialog progress() {
		return showProgressDialog ? ProgressDialog.show(activity, null, "Samsung Apps") : null;
	}

	private static void done(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static <T> ArrayList<T> range(List<T> list, int startNum, int endNum) {
		ArrayList<T> result = new ArrayList<T>();
		for (int i = Math.max(startNum, 1); i <= endNum && i <= list.size(); i++) {
			result.add(list.get(i - 1));
		}
		return result;
	}

	public void requestItemInformationList(int transactionId, int startNum, int endNum) {
		ProgressDialog dialog = progress();
		List<ItemInformation> items = CATALOGUE.get(itemGroupId);
		if (items == null) {
			listener.onItemInformationListReceived(transactionId, STATUS_CODE_ITEMGROUPIDNOTFOUND, null);
		} else if (startNum < 1 || endNum < startNum) {
			listener.onItemInformationListReceived(transactionId, STATUS_CODE_WRONGPARAM, null);
		} else {
			listener.onItemInformationListReceived(transactionId, STATUS_CODE_SUCCESS, range(items, startNum, endNum));
		}
		done(dialog);
	}

	public void requestPurchaseItem(int transactionId, String itemId) {
		ProgressDialog dialog = progress();
		ItemInformation item = null;
		List<ItemInformation> items = CATALOGUE.get(itemGroupId);
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i).getItemId().equals(itemId)) {
				item = items.get(i);
			}
		}
		if (item == null) {
			listener.onPurchaseItemInitialized(transactionId, STATUS_CODE_ITEMIDNOTFOUND, null);
		} else {
			listener.onPurchaseItemInitialized(transactionId, STATUS_CODE_SUCCESS, new PurchaseTicket(itemId));
			if (paid) {
				PurchasedItemInformation bought = new PurchasedItemInformation(item);
				if (!purchased.containsKey(itemGroupId)) {
					purchased.put(itemGroupId, new ArrayList<PurchasedItemInformation>());
				}
				purchased.get(itemGroupId).add(bought);
				listener.onPurchaseItemFinished(transactionId, STATUS_CODE_SUCCESS, bought);
			} else {
				listener.onPurchaseItemFinished(transactionId, STATUS_CODE_BILLINGFAILED, null);
			}
		}
		done(dialog);
	}

	public void requestPurchasedItemInformationList(int transactionId, int startNum, int endNum) {
		ProgressDialog dialog = progress();
		if (!CATALOGUE.containsKey(itemGroupId)) {
			listener.onPurchasedItemInformationListReceived(transactionId, STATUS_CODE_ITEMGROUPIDNOTFOUND, null);
		} else {
			List<PurchasedItemInformation> list = purchased.get(itemGroupId);
			listener.onPurchasedItemInformationListReceived(transactionId, STATUS_CODE_SUCCESS,
					range(list == null ? new ArrayList<PurchasedItemInformation>() : list, startNum, endNum));
		}
		done(dialog);
	}
}
