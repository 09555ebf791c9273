// Stand-in for Samsung's in-app purchase SDK (not served): an item the account has paid for.
package com.samsungapps.plasma;

public class PurchasedItemInformation extends ItemInformation {
	public PurchasedItemInformation(ItemInformation item) {
		super(item.getItemId(), item.getItemName(), item.getItemDescription(), item.getItemPriceString());
	}
}
