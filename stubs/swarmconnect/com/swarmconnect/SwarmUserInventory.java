/*
 * Stand-in for the Swarm SDK's item inventory of a user: quantities of bought items.
 */
package com.swarmconnect;

import java.util.HashMap;

public class SwarmUserInventory {
	private final HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();

	public int getItemQuantity(int id) {
		Integer quantity = quantities.get(id);
		return quantity == null ? 0 : quantity;
	}

	public void consumeItem(int id) {
		int quantity = getItemQuantity(id);
		if (quantity > 0) {
			quantities.put(id, quantity - 1);
		}
	}

	void addItem(int id) {
		quantities.put(id, getItemQuantity(id) + 1);
	}
}
