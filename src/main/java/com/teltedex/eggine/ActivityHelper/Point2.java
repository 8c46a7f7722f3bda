/*
 * Holds a mutable point whose z the constructor sets to 0.
 */
package com.teltedex.eggine.ActivityHelper;

/**
 *	2D vector
 */
public final class Point2 {
	public float x;
	public float y;
	public float z;
	
	public Point2(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0;
	}

	@Override
	public final String toString() {
		// Prints only x and y, e.g. "1.5,2.0".
		return x + "," + y;
	}
}
