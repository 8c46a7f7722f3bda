package com.teltedex.tikijeweled.game;

import com.teltedex.tikijeweled.GameSettings;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser.GotCloudDataCB;

/**
 * When we get a cloud data response for all of the extra items, process them.
 * 
 */
final class ExtraItemsCloudCallback extends GotCloudDataCB
{
	@Override
	public final void gotData(String data)
	{
		// A null response leaves the counts loadCloudItems set.
		if(data != null) {
			// If there is no data, this user hasn't started yet. Add 3 of each of the
			// three types of item.
			if(data.equals("")) {
				// An empty string means a new user: grant 3 of each and save, so this only happens
				// once.
				ItemInventory.itemCounts.put(GameSettings.extraItemIdB, 3);
				ItemInventory.itemCounts.put(GameSettings.extraItemIdA, 3);
				ItemInventory.itemCounts.put(GameSettings.extraItemIdC, 3);
				
				Swarm.user.saveCloudData("extraItems", "3,3,3", null);
			} else {
				// Item counts are stored as a comma-separated string.
				try {
					// The order is B, A, C. A short or malformed string stops at the first bad
					// value; earlier values are kept.
					final String[] values = data.split(",");
					ItemInventory.itemCounts.put(GameSettings.extraItemIdB, Integer.parseInt(values[0]));
					ItemInventory.itemCounts.put(GameSettings.extraItemIdA, Integer.parseInt(values[1]));
					ItemInventory.itemCounts.put(GameSettings.extraItemIdC, Integer.parseInt(values[2]));
				} catch(Exception e) {
					
				}
			}
		}
	}
}
