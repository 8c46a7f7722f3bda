package com.teltedex.eggine.Fade;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;
import com.teltedex.eggine.listener.CompletionCallback;

/**
 * Blinks a sprite by gradually fading to an alpha of 0
 * and back to 1.
 */
public final class BlinkEffect extends SpriteModifier {
	private long lastTime;
	
	private long elapsed
			, currentTime;
	
	private int duration, rate;
	private float value;
	
	/**
	 * Convenience constructor which performs a single fade
	 * @param duration Time in ms for a full fade between alpha 0 and 1
	 * @param rate Unused
	 */
	public BlinkEffect(int duration, int rate) {
		// rate is ignored: this always performs a single fade with no callback.
		this(duration, 1, null);
	}
	
	/**
	 * Sets up a fade
	 * @param duration Time in ms for a full fade between alpha 0 and 1
	 * @param rate Number of fades before completing (negative for indefinite)
	 * @param callback Unused; no callback is set
	 */
	private BlinkEffect(int duration, int rate, CompletionCallback callback) {
		this.link = null;
		this.duration = duration;
		// rate counts remaining half-cycles: each time 0 or 1 is reached it drops by one, and a
		// negative value never reaches zero.
		this.rate = rate;
		this.fadingIn = true;
	}
	
	/**
	 * Direction indicator
	 *
	 * true = fading to alpha 0
	 * false = fading to alpha 1
	 */
	public boolean fadingIn;
	
	@Override
	public final void attach(Sprite2 e) {
		// Get start time
		this.lastTime = Eggine.getTime();
	}

	@Override
	public final void update(Sprite2 e) {
		// All fades done
		if(this.rate == 0) {
			// With rate 1 the effect ends on the update after the first fade to 0.
			if(this.link != null) this.link.onComplete();
			done = true;
			return;
		}
		
		currentTime = Eggine.getTime();
		
		// Find out how long it has been since the last checkpoint
		elapsed = currentTime - lastTime;
		
		// The step is the fraction of duration since the last update, e.g. 50 ms of a 500 ms
		// duration moves e.alpha by 0.1.
		this.value = elapsed / (float) this.duration;
		if(this.fadingIn) {
			// The value is clamped at 0 and 1, and the direction flips on reaching either end.
			e.alpha -= value;
			if(e.alpha <= 0f) {
				e.alpha = 0f;
				this.fadingIn = false;
				
				// A negative rate means indefinite
				if(rate >= 0) rate--;
			}
		} else {
			e.alpha += value;
			if(e.alpha >= 1f) {
				e.alpha = 1f;
				this.fadingIn = true;
				
				// A negative rate means indefinite
				if(rate >= 0) rate--;
			}
		}
		
		// Take note of this for the next round
		lastTime = currentTime;
	}
}
