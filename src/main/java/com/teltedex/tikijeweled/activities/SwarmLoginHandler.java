/*
 * Handles Swarm login events for the base activity. On login it starts fetching achievements,
 * leaderboards, the store catalog and the user's inventory, and loads cloud item counts. It then
 * runs and clears any action queued while login was pending. On logout it clears the local item
 * inventory; it ignores the cancel and start events.
 */
package com.teltedex.tikijeweled.activities;

import com.teltedex.tikijeweled.game.Achievements;
import com.teltedex.tikijeweled.game.ItemInventory;
import com.teltedex.tikijeweled.game.LeaderboardCache;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmStore;
import com.swarmconnect.delegates.SwarmLoginListener;

final class SwarmLoginHandler implements SwarmLoginListener {
	final RMBaseActivity activity;

	SwarmLoginHandler(RMBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void userLoggedIn(SwarmActiveUser currentUser) {
		RMBaseActivity.logDebug("SwarmUser logged in: " + currentUser.username);

		/* Fetch our achievements. */
		Achievements.fetchAchievements();
		/* Get our leaderboards. */
		LeaderboardCache.loadLeaderboards();
		/* Get our store items. */
		SwarmStore.getStore(new StoreCallback(this));
		/* init our local inventory. */
		currentUser.getInventory(new InventoryCallback(this));
		RMBaseActivity.logDebug("about to init extra item quantities...");
		ItemInventory.loadCloudItems();

		// The queued action runs once and is then cleared, so a later login does not repeat it.
		if (RMBaseActivity.pendingAction != null) {
			RMBaseActivity.pendingAction.run();
			RMBaseActivity.pendingAction = null;
		}
	}

	@Override
	public final void userLoggedOut() {
		RMBaseActivity.logDebug("SwarmUser logged out...");
		ItemInventory.clearInventory();
	}

	@Override
	public final void loginCanceled() {
	}

	@Override
	public final void loginStarted() {
	}
}
