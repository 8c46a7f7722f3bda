package com.teltedex.tikijeweled.game;

import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.board.GameBoard;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmStore;
import com.swarmconnect.SwarmStoreCategory;
import com.swarmconnect.SwarmStoreListing;
import com.swarmconnect.SwarmUserInventory;

import java.util.HashMap;

/**
 * 
 * This class handles the game's in-game items inventory, including
 * using an item and tracking the count for all items.
 * 
 */
public final class ItemInventory
{
	/** The player's inventory of items. */
	private static SwarmUserInventory userInventory = null;
	
	/** The store listings for in-game items. Use this to find 
	 * the listings and open a purchase dialog for an item using its ID.
	 */
	private static HashMap<Integer, SwarmStoreListing> storeListings = new HashMap<Integer, SwarmStoreListing>();
	
	/** Extra item counts, synced to the Swarm cloud data. */ 
	static HashMap<Integer, Integer> itemCounts = new HashMap<Integer, Integer>();
	
	/**
	 * Set the inventory instance.
	 */
	public static void setUserInventory(SwarmUserInventory val)
	{
		// Null is ignored, so the previous inventory is kept; use clearInventory to drop it.
		if(val != null) {
			userInventory = val;
		}
	}
	
	public static void clearInventory()
	{
		userInventory = null;
	}
	
	public static void loadStore(SwarmStore val)
	{
		if(val != null) {
			for(SwarmStoreCategory category: val.categories) {
				for(SwarmStoreListing listing: category.listings) {
					// Keyed by id_2; a later listing with the same id replaces the earlier one.
					storeListings.put(listing.id_2, listing);
				}
			}
		}
	}
	
	public static void consumeItem(int id)
	{	
		// Local extra counts are spent before the user inventory.
		Integer count = itemCounts.get(id);
		if(count != null && count > 0) {
			// Saved in B,A,C order, matching how ExtraItemsCloudCallback reads values 0..2.
			itemCounts.put(id, count - 1);
			
			// Save out extra item counts when they're consumed.
			Swarm.user.saveCloudData("extraItems", itemCounts.get(GameSettings.extraItemIdB) + "," + itemCounts.get(GameSettings.extraItemIdA) + "," + itemCounts.get(GameSettings.extraItemIdC), null);
		} else if(userInventory != null) {
			userInventory.consumeItem(id);
		}
	}
	
	public static boolean hasItem(int id)
	{
		return ItemInventory.getItemCount(id) > 0;
	}
	
	public static void loadCloudItems()
	{
		// Reset the extra item counts, then load them from the Swarm cloud data.
		itemCounts.put(GameSettings.extraItemIdB, 0);
		itemCounts.put(GameSettings.extraItemIdA, 0);
		itemCounts.put(GameSettings.extraItemIdC, 0);
		
		// Counts read 0 until the callback arrives.
		Swarm.user.getCloudData("extraItems", new ExtraItemsCloudCallback());
	}
	
	public static int getItemCount(int id)
	{
		if(userInventory != null) {
			// Returns 0 whenever no user inventory is set, even if extra items exist. The id must
			// have an itemCounts entry, or unboxing null throws.
			return userInventory.getItemQuantity(id) + itemCounts.get(id);
		}
		
		return 0;
	}
	
	public static void openStoreListing(int id)
	{
		// Get the listing associated with this item.
		if(ItemInventory.storeListings.containsKey(id)) {
			final SwarmStoreListing listing = ItemInventory.storeListings.get(id);
			
			if(listing != null) {
				// The purchase dialog has to be opened on the UI thread.
				GameBoard.activity.runOnUiThread(new PurchaseTask(listing));
			}
		}
	}
}
