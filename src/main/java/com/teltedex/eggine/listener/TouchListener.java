package com.teltedex.eggine.listener;

/**
 * Interface required to listen to touch input
 */
public interface TouchListener {
	/**
	 * Coordinates arrive exactly as the touch dispatcher received them.
	 */
	void onDown(final int X, final int Y);
	void onDrag(final int X, final int Y);
	void onUp(final int X, final int Y);
}
