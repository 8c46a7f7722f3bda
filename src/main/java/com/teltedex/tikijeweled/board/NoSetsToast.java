package com.teltedex.tikijeweled.board;

import android.widget.Toast;

/** Shows a toast stating no sets were found. */
final class NoSetsToast implements Runnable
{
	/** The board that found no sets. */
	final ThreeMatchBoard owner;
	
	/** Creates a new NoSetsToast for the given board. */
	NoSetsToast(final ThreeMatchBoard owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// The 5 seconds in this text matches the 5000 ms resetDeadline set in
		// ThreeMatchBoard.refillColumns.
		Toast.makeText(ThreeMatchBoard.activity, "No sets detected, resetting board in 5 seconds...", Toast.LENGTH_SHORT).show();
	}
}
