package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;

import com.teltedex.tikijeweled.activities.RMBaseActivity;
import com.swarmconnect.Swarm;

/** Closes the dialog and starts upgrading the guest account, showing the leaderboard afterwards. */
final class UpgradeConfirmListener implements View.OnClickListener
{
	/** The task that showed the dialog. */
	final UpgradeDialogTask owner;
	
	/** The dialog for which this is an OnClickListener. */
	private final Dialog dialog;
	
	/** Creates a new UpgradeConfirmListener for the given Dialog. */
	UpgradeConfirmListener(final UpgradeDialogTask owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
		GameBoard.activity.finish();
		// The leaderboard is parked in pendingAction instead of being shown now, so the account
		// upgrade started by upgradeGuest comes first.
		RMBaseActivity.pendingAction = new ShowLeaderboardTask(this);
		Swarm.user.upgradeGuest();
	}
}
