package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;

/** Dismisses a dialog and closes the activity. */
final class DismissFinishListener implements View.OnClickListener
{
	/** The board that created this listener. */
	final GameBoard owner;
	
	/** The dialog for which this is a listener. */
	private final Dialog dialog;
	
	/** Creates a new DismissFinishListener to close the given dialog. */
	DismissFinishListener(final GameBoard owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view)
	{
		// The dialog is dismissed first, then the shared activity that showed it is finished.
		dialog.dismiss();
		GameBoard.activity.finish();
	}
}
