package com.teltedex.eggine.opengl;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Reads the action code of a touch event. On SDK levels
 * above 3 the action code carries extra bits that are
 * masked off.
 * 
 */
public abstract class TouchActionParser {
	/**
	 * Get an instance of a TouchActionParser for
	 * the current device and OS.
	 */
	public static final TouchActionParser create() {
		// Build.VERSION.SDK is a string. Levels above 3 get the masking parser; level 3 and below
		// get the legacy one.
		return Integer.parseInt(Build.VERSION.SDK) > 3 ?
				new ModernTouchActionParser() :
				new LegacyTouchActionParser();
	}
	
	/**
	 * Get the touch action code for an event
	 */
	public abstract int getActionCode(MotionEvent msg);
}
