package com.teltedex.eggine.opengl;

import android.view.MotionEvent;

/**
 * TouchActionParser for SDK levels above 3
 */
final class ModernTouchActionParser extends TouchActionParser {
	/**
	 * Mask selecting the action from the action code.
	 */
	private static final int MASK_ACTION_TYPE = 0x000000FF;
	
	ModernTouchActionParser(){}
	
	@Override
	public final int getActionCode(final MotionEvent msg) {
		// Keep only the low 8 bits: for example, 0x0105 becomes 0x05.
		return msg.getAction() & MASK_ACTION_TYPE;
	}
}
