package com.teltedex.eggine;

import android.view.MotionEvent;

import com.teltedex.eggine.listener.TouchListener;

/**
 *	Touch event dispatcher which does not deliver "pointer down" events.
 */
final class FilteredTouchHandler extends TouchDispatcher {
	@Override
	public final void dispatch(final int action, final int x, final int y) {
		// While the engine's touch listener is null, every touch is dropped.
		final TouchListener tl = Eggine.getInstance().touchListener;
		
		// Secondary-finger presses are filtered out; any action other than down, move or up is
		// also ignored.
		if(tl != null && action != MotionEvent.ACTION_POINTER_DOWN) {
			if(action == MotionEvent.ACTION_DOWN) {
				tl.onDown(x, y);
			} else if(action == MotionEvent.ACTION_MOVE) {
				tl.onDrag(x, y);
			} else if(action == MotionEvent.ACTION_UP) {
				tl.onUp(x, y);
			}
		}
	}
}
