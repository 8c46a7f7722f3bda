package com.teltedex.tikijeweled.activities;

import com.teltedex.tikijeweled.game.ItemInventory;
import com.swarmconnect.SwarmStore;

/**
 * Hands the Swarm store to the item inventory once it has been fetched.
 */
final class StoreCallback extends SwarmStore.GotSwarmStoreCB {
	final SwarmLoginHandler outer;

	StoreCallback(SwarmLoginHandler loginHandler) {
		this.outer = loginHandler;
	}

	@Override
	public final void gotStore(SwarmStore store) {
		ItemInventory.loadStore(store);
	}
}
