package com.teltedex.tikijeweled.board;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.tikijeweled.activities.GameMenu;
import com.teltedex.tikijeweled.game.StoneTile;

import java.util.ArrayList;

/** A GameBoard in 3-match mode. */
public final class ThreeMatchBoard extends GameBoard
{
	/**
	 * These are unit steps to the four orthogonal neighbours. canMatchAt probes one and two steps
	 * along each of them.
	 */
	private static final Point2[] DIRECTIONS =
	{
		new Point2( 0,  1),
		new Point2( 0, -1),
		new Point2( 1,  0),
		new Point2(-1,  0)
	};
	
	/** The column or row of the neighbour the selected gem is swapped with, or -1. */
	private int pendingCol = -1, pendingRow = -1;
	
	/** Whether a swap was made that is undone if it forms no match. */
	private boolean swapPending = false;
	
	/** The deadline to reset the board if no sets are detected. */
	private long resetDeadline = 0;
	
	/** The time remaining in the timer when the game was paused. */
	private long pausedRemaining = 0;
	
	/** Creates a new 3-match GameBoard with the given menu as its parent. */
	public ThreeMatchBoard(GameMenu parent)
	{
		super(parent);
		// gameMode 0 selects this mode's entry in LeaderboardCache.leaderboards.
		gameMode = 0;
	}
	
	@Override
	public final void update()
	{
		super.update();
		if (!paused)
		{
			// A resetDeadline of 0 means no reset is scheduled. The board is 8 columns by 5 rows
			// throughout.
			if (resetDeadline > 0 && resetDeadline < Eggine.getTime())
			{
				// Reset the board and refill columns
				comboLevel = 0;
				resetDeadline = 0;
				for (int col = 0; col < 8; col++)
					for (int row = 0; row < 5; row++)
					{
						// Every cell is emptied before refillColumns runs, and refillColumns
						// recomputes resetDeadline afterwards.
						grid[col][row].beginFall();
						grid[col][row] = null;
					}
				refillColumns();
				nextTickTime = Eggine.getTime()+250;
			}
		}
	}
	
	/** Pauses or resumes the game, keeping the reset timer in step. */
	@Override
	public final void setPaused(final boolean paused)
	{
		super.setPaused(paused);
		// Pausing stores the time left, and resuming restarts the deadline from now. For example,
		// if it is paused with 3000 ms left and resumed at t=10000, the deadline becomes 13000.
		if (resetDeadline != 0)
			if (paused)
				pausedRemaining = resetDeadline - Eggine.getTime();
			else
				resetDeadline = Eggine.getTime() + pausedRemaining;
	}

	/** Refills the board, then schedules a reset if no move can create a match. */
	@Override
	protected final void refillColumns()
	{
		// The board is filled first, so the scan below checks the refilled tiles.
		super.refillColumns();
		// Make sure at least one sequence exists
		resetDeadline = 0;
		boolean canReset = true;
		for (int col = 0; col < 8; col++)
			for (int row = 0; row < 5; row++)
				if (canMatchAt(col, row, 1, 0) || canMatchAt(col, row, -1, 0) || canMatchAt(col, row, 0, -1) || canMatchAt(col, row, 0, 1))
				{
					// This tile can create a match, so don't prepare a board reset
					canReset = false;
					// Pushing col and row to their limits ends both loops at the first tile that
					// can match.
					col = 8;
					row = 5;
				}
		// With no possible move, update resets the board 5000 ms from now, and a toast warns the
		// player.
		if (canReset)
		{
			// No possible sets, so prepare for a board reset
			resetDeadline = Eggine.getTime()+5000;
			activity.runOnUiThread(new NoSetsToast(this));
		}
	}

	/** Returns true if it's possible to create a match from the given (col, row) position by swapping with the (dCol, dRow) neighbor. */
	private boolean canMatchAt(int col, int row, int dCol, int dRow)
	{
		// Check that the point to be swapped with exists and holds a different gem
		int type = typeAt(col+dCol, row+dRow);
		// An off-board neighbour (-1) or a gem of the same type cannot help, since swapping equal
		// gems changes nothing. Otherwise the neighbour's gem, moved here, matches if two of its
		// type follow in a straight line in any direction except back toward where it came from.
		if (type == -1 || type == typeAt(col, row))
			return false;
		// Check the 'sides' of the pattern
		for (Point2 direction : DIRECTIONS)
			if ((direction.x != dCol || direction.y != dRow) && typeAt(col+(int)direction.x, row+(int)direction.y) == type && typeAt(col+(int)(direction.x*2), row+(int)(direction.y*2)) == type)
				return true;
		// Check the 'middle' of the pattern
		if (dCol == 0 && (typeAt(col+1, row) == type && typeAt(col-1, row) == type))
			return true;
		// Middle cases: after a vertical swap (dCol 0) the gem can land between two equal gems to
		// its left and right. After a horizontal swap (dRow 0) it can land between two above and
		// below.
		if (dRow == 0 && (typeAt(col, row+1) == type && typeAt(col, row-1) == type))
			return true;
		return false;
	}
	
	/** Gem type of the tile at (col, row), or -1 */ 
	private int typeAt(int col, int row)
	{
		// Out-of-range cells read as -1, so callers can probe two cells past any edge without
		// their own bounds checks.
		if (col < 0 || col >= 8 || row < 0 || row >= 5)
			return -1;
		return grid[col][row].getLevel();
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
				// Only rightward and downward runs are scanned from each cell. A run starting
				// inside a longer one counts again: a run of 4 at columns 0-3 also adds columns
				// 1-3, so matches can hold duplicate points.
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
		return matches;
	}

	/** Slides two swapped gems into place, swapping them back if the swap made no match. */
	@Override
	public final void slideSettling()
	{
		// A settling coordinate of -1 means no swap is animating.
		if (settlingRow != -1 && settlingCol != -1)
		{
			if (pendingCol != -1)
				// Swap with horizontal gem
				if ((int)grid[settlingCol][settlingRow].position.x == settlingCol*52+99)
				{
					// The gem has reached its slot x (col*52+99, e.g. 151 for column 1). A pending
					// swap with no match is reversed once. Clearing swapPending lets the swap back
					// settle instead of reversing again.
					if (swapPending && findMatches().isEmpty())
					{
						// Jolly, the swap didn't make a match!  Undo the error of our ways and try again.
						swapTiles(settlingCol, settlingRow, pendingCol, settlingRow);
						swapPending = false;
					}
					else
						// Stop sliding
						pendingCol = settlingCol = -1;
				}
				else
				{
					// Slide horizontally
					float xTranslation = Math.min(4, Math.abs(grid[settlingCol][settlingRow].position.x-(settlingCol*52+99)));
					// Each call steps up to 4 px toward the slot, and the neighbour moves the
					// opposite way so the two stay mirrored.
					xTranslation *= (grid[settlingCol][settlingRow].position.x > settlingCol*52+99) ? -1 : 1;
					grid[settlingCol][settlingRow].translate(xTranslation, 0);
					grid[pendingCol][settlingRow].translate(-xTranslation, 0);
				}
			if (pendingRow != -1)
				// Swap with vertical gem
				if ((int)grid[settlingCol][settlingRow].position.y == settlingRow*52+28)
				{
					// This matches the horizontal case, with the slot y at row*52+28.
					if (swapPending && findMatches().isEmpty())
					{
						// Jolly, the swap didn't make a match!  Undo the error of our ways and try again.
						swapTiles(settlingCol, settlingRow, settlingCol, pendingRow);
						swapPending = false;
					}
					else
						// Stop sliding
						pendingCol = settlingCol = -1;
				}
				else
				{
					float yTranslation = Math.min(4, Math.abs(grid[settlingCol][settlingRow].position.y-(settlingRow*52+28)));
					yTranslation *= (grid[settlingCol][settlingRow].position.y > settlingRow*52+28) ? -1 : 1;
					grid[settlingCol][settlingRow].translate(0, yTranslation);
					grid[settlingCol][pendingRow].translate(0, -yTranslation);
				}
		}
	}
	
	/** Row shading is disabled in 3-match mode. */
	@Override
	protected final void shadeRow(int row, float opacity) { }

	/** Column shading is disabled in 3-match mode. */
	@Override
	protected final void shadeColumn(int col, float opacity) { }
	
	/** Clears any pending swap before the normal touch-down handling. */
	@Override
	public final void onDown(int x, int y)
	{
		// A new touch starts with no neighbour chosen and no swap waiting for a match check.
		pendingCol = -1;
		pendingRow = -1;
		swapPending = false;
		super.onDown(x, y);
	}

	/** Drags the selected gem and its neighbour along with the touch. */
	@Override
	public final void onDrag(int x, int y)
	{
		if (selectedItem != null && selectedItem.ready)
		{
			// An item is being moved, so let it follow the touch
			selectedItem.assignPosition(x, y);
		}
		else if (selectedRow != -1 && selectedCol != -1)
		{
			// Has already selected an item, see if user is dragging it
			if (Math.abs(x-startX) > 5 && dragMode == 0 || dragMode == 1)
			{
				// Moved right or left
				dragMode = 1;
				// The drag axis locks once movement passes 5 px: dragMode 1 is horizontal and 2 is
				// vertical. The neighbour is picked once and never past columns 0 or 7.
				if (pendingCol == -1)
					if (x > startX && selectedCol < 7)
						// Moved right
						pendingCol = selectedCol+1;
					else if (x < startX && selectedCol > 0)
						// Moved left
						pendingCol = selectedCol-1;

				if (pendingCol != -1)
				{
					// Swap the two tiles
					StoneTile tileA = grid[selectedCol][selectedRow];
					StoneTile tileB = grid[pendingCol][selectedRow];
					// Calculate position boundaries
					float minX = Math.min(selectedCol, pendingCol)*52+99;
					// Both gems are clamped between the two slot centres; columns 2 and 3 give x
					// in [203, 255]. The neighbour takes the mirrored offset.
					float maxX = Math.max(selectedCol, pendingCol)*52+99;
					// Calculate the poke's offset from the center
					float xOffset = x-(selectedCol*52+99);
					// Move both tiles to that position
					tileA.assignPosition(clamp(selectedCol*52+99+xOffset, minX, maxX), tileA.position.y);
					tileB.assignPosition(clamp(pendingCol*52+99-xOffset, minX, maxX), tileB.position.y);
				}
			}
			else if (Math.abs(y-startY) > 5 && dragMode == 0 || dragMode == 2)
			{
				// Moved up or down
				dragMode = 2;
				// In the vertical counterpart, rows run 0-4 and the slot y is row*52+28.
				if (pendingRow == -1)
					if (y > startY && selectedRow < 4)
						// Moved down
						pendingRow = selectedRow+1;
					else if (y < startY && selectedRow > 0)
						// Moved up
						pendingRow = selectedRow-1;

				if (pendingRow != -1)
				{
					// Swap the two tiles
					StoneTile tileA = grid[selectedCol][selectedRow];
					StoneTile tileB = grid[selectedCol][pendingRow];
					// Calculate position boundaries
					float minY = Math.min(selectedRow, pendingRow)*52+28;
					float maxY = Math.max(selectedRow, pendingRow)*52+28;
					// Calculate the poke's offset from the center
					float yOffset = y-(selectedRow*52+28);
					// Move both tiles to that position
					tileA.assignPosition(tileA.position.x, clamp(selectedRow*52+28+yOffset, minY, maxY));
					// Both tiles share a column, so tileA's x serves for either one.
					tileB.assignPosition(tileA.position.x, clamp(pendingRow*52+28-yOffset, minY, maxY));
				}
			}
			// lastX and lastY are updated only once a drag axis has been chosen.
			if (dragMode != 0)
			{
				// Remember the latest touch position while dragging
				lastX = x;
				lastY = y;
			}
		}
	}
	
	/** Swaps the dragged gems if they were moved past halfway and marks the swap as pending. */
	@Override
	public final void onUp(int x, int y)
	{
		// 26 px is half the 52 px slot, so past halfway the gems trade grid cells. The swap stays
		// pending until slideSettling checks for a match.
		if (pendingCol != -1)
		{
			// Horizontal drag... are the two gems off by more than 26 pixels?
			if (Math.abs(grid[selectedCol][selectedRow].position.x-(selectedCol*52+99)) > 26)
			{
				// Swap occurs, so swap is pending until we are sure it completes a match
				swapTiles(selectedCol, selectedRow, pendingCol, selectedRow);
				swapPending = true;
			}
		}
		else if (pendingRow != -1)
		{
			// Vertical drag... are the two gems off by more than 26 pixels?
			if (Math.abs(grid[selectedCol][selectedRow].position.y-(selectedRow*52+28)) > 26)
			{
				// Swap occurs, so swap is pending until we are sure it completes a match
				swapTiles(selectedCol, selectedRow, selectedCol, pendingRow);
				swapPending = true;
			}
		}
		super.onUp(x, y);
	}
	
	/** Returns v, except bounded by [min, max]. */
	private static float clamp(final float v, final float min, final float max)
	{
		return Math.max(Math.min(v, max), min);
	}
	
	/** Swaps the specified tiles. */
	private void swapTiles(final int colA, final int rowA, final int colB, final int rowB)
	{
		// Only the grid cells are exchanged. The on-screen positions are left for slideSettling to
		// animate.
		StoneTile temp = grid[colA][rowA];
		grid[colA][rowA] = grid[colB][rowB];
		grid[colB][rowB] = temp;
	}
	
	/** 3-Match games contain one less gem type than 4-match games. */
	@Override
	public final int gemTypeCount()
	{
		return 7;
	}
}
