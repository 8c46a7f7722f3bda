package com.teltedex.eggine.Fade;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;
import com.teltedex.eggine.listener.CompletionCallback;

/**
 * Gradually changes the color of a sprite.
 */
public final class ColorFade extends SpriteModifier {
	private long startTime;
	private int duration;
	
	public float startRed, targetRed
		, startGreen, deltaGreen, targetGreen
		, startBlue, deltaBlue, targetBlue
		, startAlpha, deltaAlpha, targetAlpha
		, deltaRed;
	
	/**
	 * Define a color fade to white with the given alpha
	 * @param duration Fade time in ms
	 * @param r Unused; the red target is 255
	 * @param g Unused; the green target is 255
	 * @param b Unused; the blue target is 255
	 * @param a Target alpha 0-255
	 */
	public ColorFade(int duration, int r, int g, int b, int a) {
		// r, g and b are ignored; this fade always targets white, and no completion callback is
		// set.
		this(duration, 255, 255, 255, a, null);
	}
	
	/**
	 * Define a color fade
	 * @param duration Fade time in ms
	 * @param r Target red component 0-255
	 * @param g Target green component 0-255
	 * @param b Target blue component 0-255
	 * @param a Target alpha 0-255
	 * @param callback Object waiting on fade notification (may be null)
	 */
	public ColorFade(int duration, int r, int g, int b, int a, CompletionCallback callback) {
		link = callback;
		setTarget(duration, r, g, b, a);
	}
	
	/**
	 * Set the target fade values
	 * @param duration Fade time in ms
	 * @param r Target red component 0-255
	 * @param g Target green component 0-255
	 * @param b Target blue component 0-255
	 * @param a Target alpha 0-255
	 */
	public final void setTarget(int duration, int r, int g, int b, int a) {
		this.duration = duration;
		// Components are stored as 0-1 floats, e.g. 128 becomes about 0.502.
		targetRed = r / 255f;
		targetGreen = g / 255f;
		targetBlue = b / 255f;
		targetAlpha = a / 255f;
	}
	
	/**
	 * Initializes the effect.
	 */
	@Override
	public final void attach(Sprite2 e) {
		// Start values and deltas are fixed here, so the whole fade follows the path set at attach
		// time.
		startTime = Eggine.getTime();
		startRed = e.red;
		startGreen = e.green;
		startBlue = e.blue;
		startAlpha = e.alpha;
		deltaRed = targetRed - startRed;
		deltaGreen = targetGreen - startGreen;
		deltaBlue = targetBlue - startBlue;
		deltaAlpha = targetAlpha - startAlpha;
	}
	
	/**
	 * Advances color progression.
	 */
	@Override
	public final void update(Sprite2 e) {
		long elapsed = Eggine.getTime() - startTime;
		// Progress is clamped at 1 so the last color is exactly the target, e.g. 250 ms into a
		// 1000 ms fade gives 0.25. Duration must be positive.
		float progress = Math.min((float)elapsed / (float)duration, 1f);
		e.setColor(startRed + (deltaRed * progress), startGreen + (deltaGreen * progress), startBlue + (deltaBlue * progress), startAlpha + (deltaAlpha * progress));
		
		// Check if the fade has completed and execute the callback on the object waiting for modifier events
		if(progress == 1f) {
			// The callback runs on the update that reaches progress 1, before done is set.
			if(link != null) link.onComplete();
			done = true;
		}
	}
}
