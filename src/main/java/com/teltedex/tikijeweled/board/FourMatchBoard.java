package com.teltedex.tikijeweled.board;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.tikijeweled.activities.GameMenu;

import java.util.ArrayList;

/** A GameBoard in 4-match mode. */
public final class FourMatchBoard extends GameBoard
{
	/** Creates a new 4-match GameBoard with the given menu as its parent. */
	public FourMatchBoard(GameMenu parent)
	{
		super(parent);
		// gameMode 1 selects this mode's entry in LeaderboardCache.leaderboards.
		gameMode = 1;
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
				// See if any surrounding gems match
				int run = 1;
				for (int i = col+1; i < 8; i++)
					if (grid[i][row].getLevel() == type)
						run++;
					else
						break;
				// Only runs of 4 or more count. A row run of 5 at columns 0-4 also yields a run of
				// 4 from column 1, so matches can hold duplicate points.
				if (run >= 4)
					for (int i = 0; i < run; i++)
						matches.add(new Point2(col+i, row));
				run = 1;
				for (int i = row+1; i < 5; i++)
					if (grid[col][i].getLevel() == type)
						run++;
					else
						break;
				if (run >= 4)
					for (int i = 0; i < run; i++)
						matches.add(new Point2(col, row+i));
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
