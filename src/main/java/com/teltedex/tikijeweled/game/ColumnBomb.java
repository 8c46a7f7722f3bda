package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.board.GameBoard;
import com.teltedex.tikijeweled.particles.SmokeEmitter;

import java.util.ArrayList;

/**
 * 
 * Remove this entire column from the board.
 * 
 */
public final class ColumnBomb extends Bomb
{
	/**
	 * Constructor
	 */
	public ColumnBomb()
	{
		// Ids are read from GameSettings once, at construction.
		super(-100, -100, TextureCache.getTexture("bomb_column_no_quant.png"));
		
		this.itemId = GameSettings.extraItemIdA;
		this.secondaryItemId = GameSettings.itemIdA;
	}
	
	public ColumnBomb(final int x, final int y)
	{
		this();
		
		// Store the final position the bomb will be in.
		assignPosition(476f, 297f);
	}
	
	@Override
	public final void apply(int row, int column, StoneTile[][] board)
	{
		super.apply(row, column, board);
		// Remove the column this bomb is on.
		ParticleEmitter effect = new SmokeEmitter();
		// Smoke sits at the bomb's x, at y 160, with variance (10, 160).
		effect.position = new Point2(this.position.x - 3f, 160f);
		effect.positionVariance = new Point2(10f, 160f);
		engine.addSprite(effect, 3);
		
		// Find all tiles of this column and clear
		ArrayList<Point2> items = new ArrayList<Point2>();
		// Five rows per column; the row argument is not used.
		for(int i = 0; i < 5; i++)
		{
			items.add(new Point2(column, i));
		}
		
		GameBoard.getInstance().removeMatches(items);
		
		// Once the column is destroyed, remove the bomb from existence.
		removed = true;
	}
}
