package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.listener.CompletionCallback;
import com.teltedex.tikijeweled.board.GameBoard;

/**
 * Explode the bomb
 */
final class DeferredAction extends CompletionCallback
{
	/**
	 * The power-up whose timer fade this callback ends.
	 */
	final PowerUp owner;
	
	/** Final reference to board */
	private final GameBoard board;
	
	/** Grid position X on board */
	private final int row;
	
	/** Grid position Y on board */
	private final int column;
	
	private final StoneTile[][] tiles;
		
	/**
	 * Constructor
	 * @param board
	 * @param row
	 * @param column
	 */
	DeferredAction(final PowerUp owner, final GameBoard board, final int row, final int column, final StoneTile[][] tiles)
	{
		this.owner = owner;
		this.board = board;
		this.row = row;
		this.column = column;
		this.tiles = tiles;
	}
	
	/**
	 * Execute the removal of the bomb and pieces
	 */
	@Override
	public final void onComplete()
	{
		// The board drops the item before the explosion is applied to the tiles.
		board.onItemRemoved(this.owner);
		this.owner.explode(this.row, this.column, this.tiles);
	}
}
