package com.teltedex.tikijeweled.board;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.SwarmLeaderboard.SubmitScoreCB;

/** Shows a leaderboard after the score is submitted, or an upgrade account prompt if this is a
 *  guest account. */
final class ScoreSubmittedCallback extends SubmitScoreCB
{
	/** The board that submitted the score. */
	final GameBoard owner;
	
	/** The leaderboard to be shown if the user is not a guest. */
	private final SwarmLeaderboard leaderboard;
	
	/** Creates a new ScoreSubmittedCallback for the given leaderboard. */
	ScoreSubmittedCallback(final GameBoard owner, final SwarmLeaderboard leaderboard)
	{
		this.owner = owner;
		this.leaderboard = leaderboard;
	}
	
	@Override
	public final void scoreSubmitted(final int rank)
	{
		// The loading dialog is hidden on both paths. Guests get the upgrade prompt instead of the
		// leaderboard, and that prompt's buttons finish the activity themselves.
		GameBoard.activity.hideLoadingDialog();
		if (Swarm.user.isGuestAccount())
			// Show an upgrade dialog before showing the leaderboard
			owner.showUpgradeDialog();
		else
		{
			// Show the leaderboard already!
			leaderboard.showLeaderboard();
			GameBoard.activity.finish();
		}
	}
}
