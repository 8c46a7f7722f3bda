/*
 * Passes down, move and up touch events to the engine's touch listener as onDown, onDrag and onUp.
 */
package com.teltedex.eggine;

import android.view.MotionEvent;

import com.teltedex.eggine.listener.TouchListener;

/**
 *	Touch event dispatcher which passes down, move and up events.
 */
final class TouchHandler extends TouchDispatcher {
	@Override
	public final void dispatch(final int action, final int x, final int y) {
		// Read on each event; while null, touches are dropped.
		final TouchListener tl = Eggine.getInstance().touchListener;
		
		if(tl != null) {
			if(action == MotionEvent.ACTION_DOWN) {
				tl.onDown(x, y);
			} else if(action == MotionEvent.ACTION_MOVE) {
				tl.onDrag(x, y);
			} else if(action == MotionEvent.ACTION_UP) {
				// Other actions are ignored.
				tl.onUp(x, y);
			}
		}
	}
}
