package com.teltedex.tikijeweled.board;

import android.widget.Toast;

/** Shows a toast stating internet to buy bombs is required. */
final class InternetRequiredToast implements Runnable
{
	/** The board that created this task. */
	final GameBoard owner;
	
	/** Creates a new InternetRequiredToast for the given board. */
	InternetRequiredToast(final GameBoard owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// The static GameBoard.activity is the toast's context. As a Runnable, this can be handed
		// to runOnUiThread.
		Toast.makeText(GameBoard.activity, "Internet connection required to buy bombs", Toast.LENGTH_SHORT).show();
	}
}
