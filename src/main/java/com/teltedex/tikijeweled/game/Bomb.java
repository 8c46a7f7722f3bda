package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.Texture;
import com.teltedex.tikijeweled.board.GameBoard;
import com.teltedex.tikijeweled.particles.FireEmitter;

/**
 * General operations pertaining to power-ups that clear large areas of the board.
 * 
 */
public abstract class Bomb extends PowerUp
{
	/** A trail emitter to follow the bomb's position. */
	private ParticleEmitter effect;
	
	/**
	 * Constructor
	 */
	public Bomb(int x, int y, Texture texture)
	{
		// Always starts off-screen at (-100, -100); the x and y arguments are not used.
		super(-100, -100, texture);
	}
	
	/**
	 * Mark the trail effect as removed and drop it
	 */
	private void clearEffect()
	{
		if(effect != null)
		{
			// Flags the emitter as removed; setting it to null makes repeat calls do nothing.
			effect.removed = true;
			effect = null;
		}
	}
	
	/**
	 * Activate and clear the trail effect
	 */
	@Override
	public final void activate()
	{
		super.activate();
		clearEffect();
	}
	
	/**
	 * Trigger and start the trail effect
	 */
	@Override
	public final void trigger(GameBoard parent, int row, int column, StoneTile[][] board)
	{
		super.trigger(parent, row, column, board);
		
		// Apply the trail effect.
		effect = new FireEmitter();
		// The trail is offset (-12, +18) from the bomb's position at trigger time.
		effect.position = new Point2(this.position.x - 12f, this.position.y + 18);
		engine.addSprite(this.effect, 7);
	}
	
	@Override
	protected void apply(int row, int column, StoneTile[][] board)
	{
		// Subclasses call super.apply so the trail stops before their own effect.
		clearEffect();
	}
}
