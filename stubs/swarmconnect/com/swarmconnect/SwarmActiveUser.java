/*
 * Stand-in for the Swarm SDK's logged-in user: guest state, cloud data and inventory, kept in
 * memory per user.
 */
package com.swarmconnect;

import java.util.HashMap;
import java.util.HashSet;

public class SwarmActiveUser {
	public String username;

	private boolean guest = true;
	private final HashMap<String, String> cloudData = new HashMap<String, String>();
	final SwarmUserInventory inventory = new SwarmUserInventory();
	final HashSet<Integer> achievements = new HashSet<Integer>();

	SwarmActiveUser(String username) {
		this.username = username;
	}

	public boolean isGuestAccount() {
		return guest;
	}

	/** The guest becomes a full account, and the login listener hears of the user again. */
	public void upgradeGuest() {
		guest = false;
		Swarm.notifyLoggedIn();
	}

	public void saveCloudData(String key, String value, GotCloudDataCB callback) {
		cloudData.put(key, value);
		if (callback != null) {
			callback.gotData(value);
		}
	}

	public void getCloudData(String key, GotCloudDataCB callback) {
		String value = cloudData.get(key);
		callback.gotData(value == null ? "" : value);
	}

	public void getInventory(GotInventoryCB callback) {
		callback.gotInventory(inventory);
	}

	public static abstract class GotInventoryCB {
		public abstract void gotInventory(SwarmUserInventory inventory);
	}

	public static abstract class GotCloudDataCB {
		public abstract void gotData(String data);
	}
}
