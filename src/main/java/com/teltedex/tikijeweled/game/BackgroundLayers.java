package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.TextureCache;

/**
 * 
 * Manages the effect of the different background layers.
 * 
 */
public final class BackgroundLayers
{
	/** The engine instance. */
	private Eggine engine = Eggine.getInstance();
	
	/** The bottom of the frame. */
	private Sprite2 bottomFrame;
	
	/** Whether the background effect is going up or down. */
	protected boolean rising = true;
	
	/** The effect level, in MS. Each background layer's alpha is derived from this. */
	protected float level = 0;
	
	/** The last time the background effect level updated. */
	protected long lastTime = 0;
	
	/** The opacity of the various background layers. */
	private float[] layerAlpha = new float[3];
	
	/** The left side of each background layer's frame. */
	private Sprite2[] leftFrames = new Sprite2[3];
	
	/** The top side of each background layer's frame. */
	private Sprite2[] topFrames = new Sprite2[3];
	
	/** The right side of each background layer's frame. */
	private Sprite2[] rightFrames = new Sprite2[3];
	
	/** Each full background layer. */
	private Sprite2[] backgrounds = new Sprite2[3];
	
	/**
	 * All three variants are added at once, backgrounds on layer 0 and frames on layers 3 and 4.
	 * Which one shows is controlled only through alpha.
	 */
	public final void createLayers()
	{
		// Create the bottom of the frame around the game board.
		bottomFrame = new Sprite2(284.5f, 6.5f, TextureCache.getTexture("background_frame_bottom.png"));
		engine.addSprite(bottomFrame, 4);
				
		// Create each background layer.
		for(int i = 0; i < 3; i++) {
			backgrounds[i] = new Sprite2(284.5f, 133f, TextureCache.getTexture("background_" + i + ".png"));
			leftFrames[i] = new Sprite2(40f, 160f, TextureCache.getTexture("background_" + i + "_frame_left.png"));
			topFrames[i] = new Sprite2(284.5f, 287f, TextureCache.getTexture("background_" + i + "_frame_top.png"));
			rightFrames[i] = new Sprite2(526.5f, 160f, TextureCache.getTexture("background_" + i + "_frame_right.png"));
			
			engine.addSprite(backgrounds[i], 0);
			engine.addSprite(leftFrames[i], 4);
			engine.addSprite(topFrames[i], 3);
			engine.addSprite(rightFrames[i], 4);
		}
	}
	
	/**
	 * Update the alpha values for each background layer.
	 */
	public final void update()
	{
		// Set the starting time if it hasn't already been set.
		if(lastTime == 0) {
			// 0 means the time is unset, so the first call gets diff 0 instead of the full clock
			// value.
			lastTime = Eggine.getTime();
		}
		
		long diff = Eggine.getTime() - lastTime;
		
		// Add the right amount of ms to the effect's current level.
		if(rising) {
			// Level is clamped to 0..30000 ms: one full sweep in each direction.
			level = Math.min(level + diff, 30000f);
		} else {
			level = Math.max(level - diff, 0);
		}
		
		// First and last layers' alpha is just based on whether we are greater or less than the halfway point of effect time.
		layerAlpha[0] = (level >= 15000f) ? 0f : 1f;
		// Layer 0 shows only below 15000. Layer 2 fades in over the upper half: at 22500, alpha is
		// 1 - 7500/15000 = 0.5. Layer 1 ramps up over the lower half (0.5 at 7500) and stays at 1
		// above 15000.
		layerAlpha[2] = (level >= 15000f) ? 1f - (Math.min(Math.abs(level - 30000f), 15000f)/15000f) : 0f;
		
		// Determine the middle layer's alpha.
		layerAlpha[1] = (level >= 15000f) ? 1f : (1f - (Math.min(Math.abs(level - 15000f), 15000f)/15000f));
		
		// Set each background layer component's alpha.
		for(int i = 0; i < 3; i++) {
			// All four sprites of a layer share one alpha.
			backgrounds[i].alpha = layerAlpha[i];
			leftFrames[i].alpha = layerAlpha[i];
			topFrames[i].alpha = layerAlpha[i];
			rightFrames[i].alpha = layerAlpha[i];
		}
		
		// When we have ascended or descended entirely, toggle the rise/fall.
		if(level == 0f || level == 30000f) {
			// The clamps make the ends exactly 0 and 30000, so the equality test can match.
			rising = !rising;
		}
		
		// The next diff is measured from here.
		lastTime = Eggine.getTime();
	}
}
