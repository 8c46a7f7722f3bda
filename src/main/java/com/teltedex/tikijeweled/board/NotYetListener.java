package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;

import com.teltedex.tikijeweled.game.LeaderboardCache;

/** Shows the leaderboard while the dialog comes down. */
final class NotYetListener implements View.OnClickListener
{
	/** The task that showed the dialog. */
	final UpgradeDialogTask owner;
	
	/** The dialog for which this is an OnClickListener. */
	private final Dialog dialog;
	
	/** Creates a new NotYetListener for the given dialog. */
	NotYetListener(final UpgradeDialogTask owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view)
	{
		dialog.dismiss();
		// Unlike the upgrade path, the leaderboard is shown at once. The owning board's gameMode
		// picks which one, and then the activity finishes.
		LeaderboardCache.leaderboards[owner.owner.gameMode].showLeaderboard();
		GameBoard.activity.finish();
	}
}
