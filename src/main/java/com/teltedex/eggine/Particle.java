package com.teltedex.eggine;

import com.teltedex.eggine.ActivityHelper.Point2;

/**
 * One particle of a ParticleEmitter: the state the emitter sets on emission and advances on each
 * update.
 */
public final class Particle {
	public Point2 position = new Point2(0, 0);
	public Point2 velocity = new Point2(0, 0);
	public Point2 startPosition = new Point2(0, 0);
	
	public float timeToLive;
	
	public float red, green, blue, alpha;
	public float deltaRed, deltaGreen, deltaBlue, deltaAlpha;
	
	public float size, halfSize, sizeDelta;
	
	public float rotation, spinDelta;
	
	public float radialAccel, tangentialAccel;
}
