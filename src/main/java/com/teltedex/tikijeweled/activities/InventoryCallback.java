package com.teltedex.tikijeweled.activities;

import com.teltedex.tikijeweled.game.ItemInventory;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmUserInventory;

/**
 * Hands the user's Swarm inventory to the item inventory once it has been
 * fetched.
 */
final class InventoryCallback extends SwarmActiveUser.GotInventoryCB {
	final SwarmLoginHandler outer;

	InventoryCallback(SwarmLoginHandler loginHandler) {
		this.outer = loginHandler;
	}

	@Override
	public final void gotInventory(SwarmUserInventory inventory) {
		// A null inventory is ignored, leaving any inventory already set in place.
		if (inventory != null) {
			ItemInventory.setUserInventory(inventory);
		}
	}
}
