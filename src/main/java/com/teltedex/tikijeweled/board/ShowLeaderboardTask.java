package com.teltedex.tikijeweled.board;

import com.teltedex.tikijeweled.game.LeaderboardCache;

/** Shows the appropriate leaderboard. */
final class ShowLeaderboardTask implements Runnable
{
	/** The OnClickListener of the upgrade account dialog that scheduled this task. */
	final UpgradeConfirmListener clickHandler;
	
	/** Creates a new ShowLeaderboardTask for the given UpgradeConfirmListener. */
	ShowLeaderboardTask(final UpgradeConfirmListener clickHandler)
	{
		this.clickHandler = clickHandler;
	}
	
	@Override
	public final void run()
	{
		// This follows listener, then dialog task, then board to reach gameMode, which indexes
		// LeaderboardCache.leaderboards (0, 1 or 2 in these boards).
		LeaderboardCache.leaderboards[clickHandler.owner.owner.gameMode].showLeaderboard();
	}
}
