// Stand-in for Samsung's in-app purchase SDK (not served): the ticket of a purchase that was started.
package com.samsungapps.plasma;

public class PurchaseTicket {
	public final String itemId;

	public PurchaseTicket(String itemId) {
		this.itemId = itemId;
	}
}
