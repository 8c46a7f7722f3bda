/*
 * Stand-in for a listing of the Swarm SDK's store. Billing is not here: a purchase answers unpaid
 * unless a test itself sets billingPaid, and then the item joins the user's inventory.
 */
package com.swarmconnect;

import android.content.Context;
import android.util.Log;

public class SwarmStoreListing {
	/** The error code of an unpaid purchase. */
	public static final int PURCHASE_UNPAID = -1;

	/** Set only by a test's own call. */
	public static boolean billingPaid = false;

	/** The item id this listing sells. */
	public int id_2;
	public String name;

	SwarmStoreListing(int itemId, String name) {
		this.id_2 = itemId;
		this.name = name;
	}

	public void purchase(Context context, ItemPurchaseCB callback) {
		Log.i("Swarm", "Purchase of " + name + (billingPaid ? ": paid" : ": unpaid"));
		if (billingPaid && Swarm.user != null) {
			Swarm.user.inventory.addItem(id_2);
			callback.purchaseSuccess();
		} else {
			callback.purchaseFailed(PURCHASE_UNPAID);
		}
	}

	public static abstract class ItemPurchaseCB {
		public abstract void purchaseFailed(int errorCode);

		public abstract void purchaseSuccess();
	}
}
