/*
 * Stand-in for a category of the Swarm SDK's store.
 */
package com.swarmconnect;

import java.util.ArrayList;
import java.util.List;

public class SwarmStoreCategory {
	public List<SwarmStoreListing> listings = new ArrayList<SwarmStoreListing>();
}
