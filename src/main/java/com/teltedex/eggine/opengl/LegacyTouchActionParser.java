package com.teltedex.eggine.opengl;

import android.view.MotionEvent;

/**
 * TouchActionParser for SDK level 3 and below
 */
final class LegacyTouchActionParser extends TouchActionParser {
	LegacyTouchActionParser(){}
	
	@Override
	public final int getActionCode(final MotionEvent msg) {
		// Returned as is, with no mask applied.
		return msg.getAction();
	}
}
