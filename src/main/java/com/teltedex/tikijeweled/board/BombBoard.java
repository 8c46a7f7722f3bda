package com.teltedex.tikijeweled.board;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.tikijeweled.activities.GameMenu;

import java.util.ArrayList;

/** A GameBoard in bomb mode. */
public final class BombBoard extends GameBoard
{
	/** The deadline at which the next bomb becomes pending. */
	private long bombDeadline = 0;
	
	/** The number of bombs pending on the board. */
	private int pendingBombs = 0;
	
	/** Creates a new bomb mode GameBoard with the given menu as its parent. */
	public BombBoard(GameMenu parent)
	{
		super(parent);
		gameMode = 2;
		// The first bomb becomes pending 5000 ms after construction.
		bombDeadline = Eggine.getTime()+5000;
	}
	
	/** Starts a new game with no pending bombs. */
	@Override
	public final void startGame(String storage)
	{
		super.startGame(storage);
		// Bombs queued in the previous game are dropped here, and the next one is 5000 ms away.
		pendingBombs = 0;
		bombDeadline = Eggine.getTime()+5000;
	}
	
	@Override
	public final void update()
	{
		super.update();
		// The deadline keeps running during a pause. After a pause longer than 5000 ms, only one
		// bomb is queued on the first update, and the deadline restarts from now.
		if (Eggine.getTime() > bombDeadline && playing && !paused)
		{
			pendingBombs++;
			bombDeadline = Eggine.getTime()+5000;
		}
	}

	/** Returns a bomb (8) while bombs are pending, otherwise a random type. */
	@Override
	protected final int randomType()
	{
		int tile;
		// Each call uses at most one pending bomb, and type 8 is the bomb.
		if (pendingBombs > 0)
		{
			// Spawn a pending bomb
			tile = 8;
			--pendingBombs;
		}
		else
			tile = super.randomType();
		return tile;
	}
	
	@Override
	protected final ArrayList<Point2> findMatches()
	{
		// Store all matching gems in matches
		ArrayList<Point2> matches = new ArrayList<Point2>();

		// Loop through array to find matches
		for (int col = 0; col < 8; col++)
			for (int row = 0; row < 5; row++)
			{
				// Get the gem type at the current position
				int type = grid[col][row].getLevel();
				// A bomb (type 8) never starts a run. Runs of other types still stop at a bomb,
				// because its level differs.
				if (type != 8)
				{
					// See if any surrounding gems match
					int run = 1;
					for (int i = col+1; i < 8; i++)
						if (grid[i][row].getLevel() == type)
							run++;
						else
							break;
					if (run >= 3)
						for (int i = 0; i < run; i++)
							matches.add(new Point2(col+i, row));
					run = 1;
					for (int i = row+1; i < 5; i++)
						if (grid[col][i].getLevel() == type)
							run++;
						else
							break;
					if (run >= 3)
						for (int i = 0; i < run; i++)
							matches.add(new Point2(col, row+i));
				}
			}
		return matches;
	}
	
	/** Returns 8. */
	@Override
	public final int gemTypeCount()
	{
		return 8;
	}
}
