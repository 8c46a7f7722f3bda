package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltedex.tikijeweled.activities.GameMenu;
import com.swarmconnect.Swarm;

/** Shows a dialog asking if the player wants to upgrade to a Swarm account for leaderboards. */
final class UpgradeDialogTask implements Runnable
{
	/** The board that created this task. */
	final GameBoard owner;
	
	/** Creates a new UpgradeDialogTask for the given board. */
	UpgradeDialogTask(final GameBoard owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Builds, styles and shows the upgrade prompt. Each button gets its own listener, and both
	 * listeners dismiss this dialog.
	 */
	@Override
	public final void run()
	{
		// Create the dialog
		final Dialog dialog = new Dialog(GameBoard.activity, GameBoard.getResourceId("@style/Theme_Dialog_Translucent"));
		// The title feature is requested before setContentView, because Android rejects window
		// features requested after the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(GameBoard.getResourceId("@layout/popup_upgrade_account"));
		// The dialog is not cancelable, so the player must press one of the two buttons. Each of
		// those listeners finishes the activity.
		dialog.setCancelable(false);
		
		// Set fonts
		((TextView)dialog.findViewById(GameBoard.getResourceId("@id/title"))).setTypeface(GameMenu.font);
		((TextView)dialog.findViewById(GameBoard.getResourceId("@id/text"))).setTypeface(GameMenu.font);
		((TextView)dialog.findViewById(GameBoard.getResourceId("@id/text"))).setText("You will show up as "+Swarm.user.username+" in the Leaderboard unless you choose a Swarm username.  Do you want to set your username now?");
		((Button)dialog.findViewById(GameBoard.getResourceId("@id/upgrade"))).setTypeface(GameMenu.font);
		((Button)dialog.findViewById(GameBoard.getResourceId("@id/not_yet"))).setTypeface(GameMenu.font);
		
		// Set the click handlers
		
		// Upgrade... show the leaderboard on the next pass, then go upgrade the account
		((Button)dialog.findViewById(GameBoard.getResourceId("@id/upgrade"))).setOnClickListener(new UpgradeConfirmListener(this, dialog));
		
		// Not yet... just show the leaderboard
		((Button)dialog.findViewById(GameBoard.getResourceId("@id/not_yet"))).setOnClickListener(new NotYetListener(this, dialog));
		
		dialog.show();
	}
}
