package com.teltedex.eggine;

/**
 *	Abstract touch event dispatcher
 */
public abstract class TouchDispatcher {
	/**
	 * Handle a touch event
	 * @param action Event type
	 * @param x Touch point X coordinate
	 * @param y Touch point Y coordinate
	 */
	public abstract void dispatch(int action, int x, int y);
}
