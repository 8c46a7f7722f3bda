package com.teltedex.eggine.Fade;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;
import com.teltedex.eggine.listener.CompletionCallback;

/**
 * Waits for a specified amount of time
 */
public final class DelayEffect extends SpriteModifier {
	private SpriteModifier next;
	private long startTime;
	private long delay;
	
	/**
	 * Waits for a specified period of time before adding the next fade.
	 * @param delay Time in ms to wait
	 * @param mod Fade to add when the delay period has elapsed
	 */
	public DelayEffect(long delay, SpriteModifier mod) {
		// No completion callback is set; the end is signalled only by adding the next modifier.
		this(delay, mod, null);
	}
	
	/**
	 * Waits for a specified period of time before adding the next fade.
	 * @param delay Time in ms to wait
	 * @param mod Fade to add when the delay period has elapsed
	 * @param callback Unused; no callback is set
	 */
	private DelayEffect(long delay, SpriteModifier mod, CompletionCallback callback) {
		next = mod;
		this.delay = delay;
		this.link = null;
	}

	/**
	 * Initialize the delay effect
	 */
	@Override
	public final void attach(Sprite2 e) {
		startTime = Eggine.getTime();
	}

	/**
	 * Wait for the specified amount of time
	 */
	@Override
	public final void update(Sprite2 e) {
		// The comparison is strict, so more than delay ms must pass on the engine clock.
		if(Eggine.getTime() - startTime > delay) {
			// The next modifier is added on the same update that finishes this one; a null mod
			// just ends the delay.
			if(next != null) e.addModifier(next);
			this.done = true;
			if(this.link != null) link.onComplete();
		}
	}
}
