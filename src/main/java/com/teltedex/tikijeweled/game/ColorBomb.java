package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.board.GameBoard;

import java.util.ArrayList;

/**
 * 
 * Remove every stone of the chosen stone's level from the board.
 * 
 */
public final class ColorBomb extends Bomb
{
	/**
	 * Constructor
	 */
	public ColorBomb()
	{
		// Ids are read from GameSettings once, at construction.
		super(-100, -100, TextureCache.getTexture("bomb_color_no_quant.png"));
		this.itemId = GameSettings.extraItemIdC;
		this.secondaryItemId = GameSettings.itemIdC;
	}
	
	public ColorBomb(final int x, final int y)
	{
		this();
		
		// Store the final position the bomb will be in.
		assignPosition(390f, 297f);
	}
	
	@Override
	public final void apply(int row, int column, StoneTile[][] board)
	{
		super.apply(row, column, board);

		// Indexed as board[column][row]: the first index is the column.
		final int imageIndex = board[column][row].getLevel();
		ArrayList<Point2> items = new ArrayList<Point2>();
		
		// Find all tiles of this imageIndex and clear
		for(int i = 0; i < 5; i++)
		{
			// Scans 5 rows by 8 columns and includes the chosen tile itself.
			for(int k = 0; k < 8; k++)
			{
				if(board[k][i].getLevel() == imageIndex)
				{
					items.add(new Point2(k, i));
				}
			}
		}
		
		GameBoard.getInstance().removeMatches(items);
		
		// Once the stones are cleared, remove the bomb from existence.
		this.removed = true;
	}
}
