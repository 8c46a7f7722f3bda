package com.teltedex.eggine.Fade;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;
import com.teltedex.eggine.listener.CompletionCallback;

/**
 * Gradually enlarges a sprite.
 */
public final class ScaleUpEffect extends SpriteModifier {
	private long startTime;
	private int duration;
	
	private long elapsed;
	private float currentScale
		, targetScale
		, startScale;
	
	/**
	 * Defines a scale fade to a scale of 2
	 * @param duration Fade time in ms
	 * @param scaleBy Unused
	 */
	public ScaleUpEffect(int duration, float scaleBy) {
		// scaleBy is ignored; the target is always 2 and no callback is set.
		this(duration, 2, null);
	}
	
	/**
	 * Defines a scale fade
	 * @param duration Fade time in ms
	 * @param scaleBy Scale factor
	 * @param callback Unused; no callback is set
	 */
	private ScaleUpEffect(int duration, float scaleBy, CompletionCallback callback) {
		targetScale = scaleBy;
		this.link = null;
		this.duration = duration;
	}
	
	/**
	 * Initializes the effect.
	 */
	@Override
	public final void attach(Sprite2 e) {
		startScale = e.scaleX;
		startTime = Eggine.getTime();
	}
	
	/**
	 * Advances scale progression.
	 */
	@Override
	public final void update(Sprite2 e) {
		elapsed = Eggine.getTime() - startTime;
		// Scale grows by targetScale per duration from the start, e.g. start 1, target 2, 250 ms
		// of 1000 ms gives 1.5.
		currentScale = startScale + ((float)elapsed / (float) duration) * targetScale;
		// Clamping makes the final scale exactly the target; a start at or above the target
		// finishes on the first update.
		if(currentScale >= targetScale) {
			currentScale = targetScale;
			done = true;
			
			// Execute the callback on the object waiting for modifier events
			if(link != null) link.onComplete();
		}
		// Applied after the check, so the finishing update also sets the clamped scale.
		e.setScale(currentScale, currentScale);
	}
}
