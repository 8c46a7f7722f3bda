package com.teltedex.tikijeweled.activities;

import android.view.View;

import com.swarmconnect.Swarm;

final class ScoresClickListener implements View.OnClickListener {
	final MainMenu menu;

	ScoresClickListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		// Shows the leaderboards now when logged in, otherwise once the Swarm login completes.
		if (this.menu.ensureSwarmLogin()) {
			Swarm.showLeaderboards();
		} else {
			MainMenu.pendingAction = new LeaderboardsRunnable(this);
		}
	}
}
