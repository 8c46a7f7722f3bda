package com.teltedex.eggine.Fade;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;
import com.teltedex.eggine.listener.CompletionCallback;

/**
 * Gradually reduces the scale of a sprite.
 */
public final class ScaleDownEffect extends SpriteModifier {	
	private long startTime;
	private int duration;
	
	private long elapsed;
	private float currentScale
		, endScale
		, startScale
		, scaleRange;
	
	/**
	 * Defines a scale fade
	 * Convenience constructor, gives a fade duration of 200ms down to a scale of 1.
	 * @param duration Unused
	 * @param endScale Unused
	 */
	public ScaleDownEffect(int duration, float endScale) {
		// Both arguments are ignored: always 200 ms down to a scale of 1, with no callback.
		this(200, 1, null);
	}
	
	/**
	 * Defines a scale fade
	 * @param duration Fade time in ms
	 * @param endScale Target scale factor
	 * @param callback Unused; no callback is set
	 */
	private ScaleDownEffect(int duration, float endScale, CompletionCallback callback) {
		this.link = null;
		this.duration = duration;
		this.endScale = endScale;
	}
	
	/**
	 * Initializes the effect.
	 */
	@Override
	public final void attach(Sprite2 e) {
		startScale = e.scaleX;
		// The range is fixed at attach, e.g. from 1.5 to 1 over 200 ms gives 1.25 at 100 ms.
		scaleRange = startScale - endScale;
		
		// Get start time
		this.startTime = Eggine.getTime();
	}

	/**
	 * Advances scale progression.
	 */
	@Override
	public final void update(Sprite2 e) {
		this.elapsed = Eggine.getTime() - this.startTime;
		this.currentScale = startScale - (elapsed / (float)this.duration) * scaleRange;
		// A start at or below endScale snaps to endScale and finishes on the first update.
		if(currentScale <= endScale) {
			currentScale = endScale;
			done = true;
			
			// Execute the callback on the object waiting for modifier events
			if(this.link != null) link.onComplete();
		}
		// Applied after the check, so the finishing update also sets the clamped scale.
		e.setUniformScale(currentScale);
	}
}
