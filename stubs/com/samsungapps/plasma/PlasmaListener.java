// Stand-in for Samsung's in-app purchase SDK (not served): the listener the billing calls back.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {
	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> itemInformationList);

	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> itemList);

	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation info);

	void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket ticket);
}
