/*
 * Stand-in for the Swarm SDK's store: one category whose listings are read from store.txt beside
 * this file at first use, one line a listing: "item id,name".
 */
package com.swarmconnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SwarmStore {
	public List<SwarmStoreCategory> categories = new ArrayList<SwarmStoreCategory>();

	private static SwarmStore store;

	public static void getStore(GotSwarmStoreCB callback) {
		if (store == null) {
			store = load();
		}
		callback.gotStore(store);
	}

	private static SwarmStore load() {
		SwarmStore loaded = new SwarmStore();
		SwarmStoreCategory category = new SwarmStoreCategory();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(SwarmStore.class.getResourceAsStream("store.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split(",");
				if (fields.length == 2) {
					category.listings.add(new SwarmStoreListing(Integer.parseInt(fields[0].trim()), fields[1].trim()));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the store catalogue", e);
		}
		loaded.categories.add(category);
		return loaded;
	}

	public static abstract class GotSwarmStoreCB {
		public abstract void gotStore(SwarmStore store);
	}
}
