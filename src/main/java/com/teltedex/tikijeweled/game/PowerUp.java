package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Fade.ColorFade;
import com.teltedex.eggine.Fade.ScaleDownEffect;
import com.teltedex.eggine.Fade.ScaleUpEffect;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.Texture;
import com.teltedex.tikijeweled.board.GameBoard;

/**
 * 
 * A base class for power-up items appearing on the game board.
 * 
 */
public abstract class PowerUp extends Sprite2
{	
	/**
	 * Kept so trigger can remove the pulse that activate started.
	 */
	private ScaleUpEffect pulseEffect;
	
	/** Whether this power-up is ready for activation. */
	public boolean ready;
	
	/** Whether this power-up is paused. */
	private boolean paused = false;
	
	/** Time this power-up was activated at. */
	private long activatedAt;
	
	/** The elapsed time between the time when the power-up was activated, and when it was paused. */
	private int pausedElapsed;
	
	/** The color fade showing the time remaining until detonation. */
	private ColorFade timerEffect;
	
	/** The item id of this power-up. */
	protected int itemId;
	
	/** The secondary item id of this power-up. */
	protected int secondaryItemId;
		
	/**
	 * Returns the item id.
	 */
	public final int getItemType()
	{
		return itemId;
	}
		
	/**
	 * Create this power-up at the given position.
	 *
	 * @param x
	 * @param y
	 * @param texture
	 */
	public PowerUp(int x, int y, Texture texture)
	{
		super(x, y, texture);
	}
	
	/**
	 * Marks this power-up as ready, starts the pulse effect
	 * and clears any running timer effect.
	 */
	public void activate()
	{
		this.pulseEffect = new ScaleUpEffect(200, 2.0f);
		this.addModifier(this.pulseEffect);
		ready = true;
		
		if(timerEffect != null)
		{
			markForRemoval(timerEffect);
			timerEffect.setTarget(999999999, 255, 255, 255, 255);
			timerEffect = null;
		}
		// Restores full white, since the timer fade tints toward red.
		setColor(1f, 1f, 1f, 1f);
	}
	
	/**
	 * Starts the detonation timer of this power-up.
	 */
	public void trigger(GameBoard parent, int row, int column, StoneTile[][] board)
	{
		ready = false;
		
		if(pulseEffect != null) {
			markForRemoval(pulseEffect);
		}
		addModifier(new ScaleDownEffect(200, 1.0f));
		
		// Fades to red over 2500 ms. On completion, DeferredAction removes the item and calls
		// explode.
		timerEffect = new ColorFade(2500, 255, 0, 0, 255, new DeferredAction(this, parent, row, column, board));
		// Recorded so a pause can work out the elapsed time.
		activatedAt = Eggine.getTime();
		addModifier(timerEffect);
	}
	
	/**
	 * Perform the action
	 * @param row
	 * @param column
	 */
	protected final void explode(int row, int column, StoneTile[][] board)
	{
		// The effect is applied first, then the item is consumed, then the board settles.
		apply(row, column, board);
		
		// Remove the item from inventory.
		ItemInventory.consumeItem(itemId);
		
		GameBoard.getInstance().slideSettling();
	}
	
	/**
	 * Pauses or resumes the detonation timer.
	 */
	public final void setPaused(boolean paused)
	{
		this.paused = paused;
		
		// Only a triggered power-up has a running timer.
		if(!ready)
		{
			// Pause/destroy the timer effect while paused.
			if(this.paused)
			{
				if(timerEffect != null)
				{
					// For example, pausing 1000 ms after trigger stores 1000, leaving 1500 ms on
					// resume.
					pausedElapsed = (int) (Eggine.getTime() - activatedAt);
					
					markForRemoval(timerEffect);
				}
			}
			// Restart the timer effect with the remaining time when unpausing.
			else if(timerEffect != null)
			{
				// Shifting the start back means a second pause measures the total elapsed time,
				// not just the time since resume.
				activatedAt = Eggine.getTime() - pausedElapsed;
				
				// Reuses the same fade object, and clearing done lets it run again.
				timerEffect.setTarget(2500 - pausedElapsed, 255, 0, 0, 255);
				timerEffect.done = false;
				addModifier(timerEffect);
			}
		}
	}
	
	/**
	 * Apply when the bomb is destroyed
	 * @param row
	 * @param column
	 */
	protected abstract void apply(int row, int column, StoneTile[][] board);
}
