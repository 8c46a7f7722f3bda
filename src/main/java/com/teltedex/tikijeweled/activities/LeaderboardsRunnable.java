/*
 * Runnable that shows the Swarm leaderboards screen when run, holding the ScoresClickListener that
 * created it.
 */
package com.teltedex.tikijeweled.activities;

import com.swarmconnect.Swarm;

final class LeaderboardsRunnable implements Runnable {
	final ScoresClickListener menu;

	LeaderboardsRunnable(ScoresClickListener menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		Swarm.showLeaderboards();
	}
}
