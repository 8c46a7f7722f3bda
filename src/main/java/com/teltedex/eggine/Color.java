package com.teltedex.eggine;

/**
 * <title>Eggine Color Implementation</title>
 */

public final class Color {

	/**
	 * These are used as 0..1 channel values, as passed to glColor4f.
	 */
	public float red, green, blue, alpha;

}
