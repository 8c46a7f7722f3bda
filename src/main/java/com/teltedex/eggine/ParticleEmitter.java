package com.teltedex.eggine;

import com.teltedex.eggine.ActivityHelper.Point2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * <title>Particle Emitter</title>
 * <p>Particle System emitter implementation. Particle motion is only computed in gravity mode.</p>
 */
public class ParticleEmitter extends Sprite {
	
	/**
	 * Field initializers run top to bottom, so engine must stay above useVbo and useDrawTexture,
	 * which read it at construction.
	 */
	private Eggine engine = Eggine.getInstance();
	
	// Point/line smoothing and dithering while drawing.
	private boolean antiAlias = false;
	private boolean dither = false;
	
	// Forces the additive blend function in setBlendMode.
	public boolean premultiplied = false;
	
	// Use either drawTexture extensions or regular vbos.
	private boolean useVbo = engine.useVbo;
	private boolean useDrawTexture = engine.useDrawTexture;
	
	/**
	 * One static generator shared by every emitter.
	 */
	protected static RandomSource random = new RandomSource();
	
	/**
	 * <p>The method used to calculate the particles. 0 is gravity mode, which applies
	 * a constant acceleration plus radial and tangential acceleration. Other values leave
	 * particle positions untouched.</p>
	 */
	public int emitterType;
	
	/**
	 * <p>Width and height variance of particle start position.</p>
	 */
	public Point2 positionVariance = new Point2(0.0f, 0.0f);
	/**
	 *  The base source location of particles.
	 */
	public Point2 position = new Point2(0.0f, 0.0f);
	
	/**
	 * <p>Angle of particle emission in degrees, and its variance in degrees.</p> 
	 */
	public float angle, angleVariance;
	/**
	 * <p>Constant acceleration applied to particles in gravity mode.</p>
	 */
	public Point2 gravity = new Point2(0.0f, 0.0f);
	public float speed, speedVariance;
	
	/**
	 * <p>Only applies to gravity emitter mode!</p><br />
	 * <p>Radial acceleration of each particle and its variance.</p>
	 */
	public float radialAccel, radialAccelVariance;
	
	/**
	 * <p>Only applies to gravity emitter mode!</p><br />
	 * <p>Tangential acceleration of each particle and its variance.</p>
	 */
	public float tangentialAccel, tangentialAccelVariance;
	
	/**
	 * <p>Particle lifetime in seconds, and its variance.</p>
	 */
	public float lifetime, lifetimeVariance;
	
	/**
	 * <p>Starting color, at the time the particle's emitted..</p>
	 */
	public Color startColor = new Color(), startColorVariance = new Color();
	/**
	 * <p>Ending color, at the time the particle's destroyed.</p>
	 */
	public Color endColor = new Color(), endColorVariance = new Color();
	/**
	 * <p>Starting particle size in pixels</p>
	 */
	public float size, sizeVariance;
	/**
	 * <p>Ending particle size in pixels. -1 keeps the starting size.</p>
	 */
	public float endSize, endSizeVariance;
	/**
	 * <p>Starting particle rotation in degrees</p>
	 */
	public float spin, spinVariance;
	/**
	 * <p>Ending particle rotation in degrees</p>
	 */
	public float spinEnd, spinEndVariance;
	/**
	 * <p>The maximum number of particles that are allowed.</p>
	 */
	public int maxParticles;
	
	/**
	 * <p>Particles emitted per second.</p>
	 * <p>-1 derives the rate from maxParticles / lifetime on the first update pass.</p>
	 * <p>Values of 0 or less emit nothing.</p>
	 */
	public float emitRate = -1;
	
	/**
	 * <p>Hints how the positions of particles are treated</p>
	 * <p><code>0</code>: Particles move freely once emitted.</p>
	 * <p><code>1</code>: On each update pass particle positions are corrected by the emitter's offset
	 * 						 from each particle's start position.</p> 
	 */
	public int positionType;
	
	public Particle[] particles;
	
	/**
	 * <p>Enables or pauses particle emission</p>
	 */
	public boolean active;
	/**
	 * <p>The duration of the entire particle emitter execution in seconds. Set to -1 for infinite.</p>
	 */
	public float duration, elapsed;
	
	/**
	 * <p>Particle texture</p>
	 */
	public Texture texture;
	
	/**
	 * <p>Particle OpenGL blend function management</p>
	 */
	public int blendSrc, blendDst;
	
	/**
	 * <p>Terminate and remove from engine when all particles have expired?</p>
	 */
	public boolean removeOnFinish;
	
	public int particleCount;
	public float emitCounter;
	public int particleIndex;
	private long lastUpdateTime;
	
	// Quick and dirty.
	private static float signedRandom() {
		// Result lies in (-1, 1), so "base + variance * signedRandom()" spreads a value by up to
		// the variance on either side.
		return (random.nextBoolean() ? random.nextFloat() : -random.nextFloat());
	}
	
	private static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, 1.0f), 0.0f);
	}
	
	/**
	 * All capacity particles are allocated here and reused, so update never allocates. A capacity
	 * of 0 gives an emitter that never emits.
	 */
	public ParticleEmitter(Texture tex, int capacity) {
		
		texture = tex;
		maxParticles = capacity;
		particles = new Particle[maxParticles];
		
		int i = 0;
		
		while(i < maxParticles) {
			particles[i] = new Particle();
			i++;
		}
		
		active = true;
		// These defaults match the blend function draw restores afterwards, so draw only calls
		// glBlendFunc when a mode differs from them.
		blendSrc = GL10.GL_SRC_ALPHA;
		blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
		positionType = 0;
		emitterType = 0;
		removeOnFinish = true;
		
	}
	
	/**
	 * The additive mode is chosen if the argument or the premultiplied field is set, or if there
	 * is no texture.
	 */
	public final void setBlendMode(boolean premultiplied) {
		if(premultiplied || texture == null || this.premultiplied) {
			blendSrc = GL10.GL_SRC_ALPHA;
			blendDst = GL10.GL_ONE;
		} else {
			blendSrc = GL10.GL_SRC_ALPHA;
			blendDst = GL10.GL_ONE_MINUS_SRC_ALPHA;
		}
	}
	
	@Override
	public final void update() {
		
		// The first pass only records the time, so the first measured delta is a frame gap rather
		// than the whole clock value. The derived rate is in particles per second: 100 particles
		// over a 2 s lifetime gives 50/s. A lifetime of 0 gives an infinite rate, and then each
		// later pass fills every free slot.
		if(lastUpdateTime == 0) {
			lastUpdateTime = Eggine.getTime();
			if(emitRate == -1) {
				emitRate = maxParticles / lifetime;
			}
			return;
		}
		
		long updateTime = Eggine.getTime();
		// Milliseconds to seconds, e.g. 16 ms becomes 0.016.
		float timeDelta = (float)(updateTime - lastUpdateTime)/1000;
		lastUpdateTime = updateTime;
		
		if(active && emitRate > 0) {
			
			// Rate is the number of seconds per particle. At 50/s it is 0.02, so a 0.05 s frame
			// emits two particles and carries 0.01 s forward.
			float rate = 1.0f/emitRate;
			emitCounter += timeDelta;
			
			// While the pool is full, emitCounter keeps growing, so freed slots are refilled in a
			// burst on a later pass.
			while(particleCount < maxParticles && emitCounter > rate) {
				
				if(particleCount == maxParticles) {
					break;
				}
				
				// Live particles always occupy indices [0, particleCount), so the next free slot
				// is at particleCount.
				Particle p = particles[particleCount];
				
				p.timeToLive = Math.max(0, lifetime + lifetimeVariance * signedRandom());
				
				// Shape location
				p.position.x = position.x + positionVariance.x * signedRandom();
				p.position.y = position.y + positionVariance.y * signedRandom();
				
				float colorStartRed = clamp(startColor.red + startColorVariance.red * signedRandom(), 0, 1);
				float colorStartGreen = clamp(startColor.green + startColorVariance.green * signedRandom(), 0, 1);
				float colorStartBlue = clamp(startColor.blue + startColorVariance.blue * signedRandom(), 0, 1);
				float colorStartAlpha = clamp(startColor.alpha + startColorVariance.alpha * signedRandom(), 0, 1);
				
				float colorEndRed = clamp(endColor.red + endColorVariance.red * signedRandom(), 0, 1);
				float colorEndGreen = clamp(endColor.green + endColorVariance.green * signedRandom(), 0, 1);
				float colorEndBlue = clamp(endColor.blue + endColorVariance.blue * signedRandom(), 0, 1);
				float colorEndAlpha = clamp(endColor.alpha + endColorVariance.alpha * signedRandom(), 0, 1);
				
				p.red = colorStartRed;
				p.green = colorStartGreen;
				p.blue = colorStartBlue;
				p.alpha = colorStartAlpha;
				
				// Per-second deltas make each channel reach its end value after timeToLive
				// seconds. For example, alpha going from 1 to 0 over 2 s changes by -0.5/s.
				p.deltaRed = (colorEndRed - colorStartRed) / p.timeToLive;
				p.deltaGreen = (colorEndGreen - colorStartGreen) / p.timeToLive;
				p.deltaBlue = (colorEndBlue - colorStartBlue) / p.timeToLive;
				p.deltaAlpha = (colorEndAlpha - colorStartAlpha) / p.timeToLive;
				
				float psize = Math.max(0, size + sizeVariance * signedRandom());
				
				p.size = psize * Eggine.density;
				p.halfSize = p.size/2;
				
				//if not growing...
				if(endSize == -1) {
					p.sizeDelta = 0;
				} else {
					float endSizeActual = Math.max(0, endSize + endSizeVariance * signedRandom());
					p.sizeDelta = (endSizeActual - psize) * Eggine.density / p.timeToLive;
				}
				
				float rotationStartActual = spin + spinVariance * signedRandom();
				float rotationEndActual = spinEnd + spinEndVariance * signedRandom();
				
				p.rotation = rotationStartActual;
				p.spinDelta = (rotationEndActual - rotationStartActual) / p.timeToLive;
				
				// The emitter position at emission time, used by positionType 1 and by the radial
				// direction.
				p.startPosition.x = position.x;
				p.startPosition.y = position.y;
				
				// Emission angle
				float a = (float) Math.toRadians(angle + angleVariance * signedRandom());
				
				// Velocity and accelerations are assigned only in gravity mode.
				if(emitterType == 0) { // Gravity
					
					float cos = (float) Math.cos(a);
					float sin = (float) Math.sin(a);
					float s = speed + speedVariance * signedRandom();
					p.velocity.x = cos * s;
					p.velocity.y = sin * s;
					
					p.radialAccel = radialAccel + radialAccelVariance * signedRandom();
					p.tangentialAccel = tangentialAccel + tangentialAccelVariance * signedRandom();
					
				}
				
				particleCount++;
				
				// The counter is reduced by one period instead of reset, so leftover time still
				// counts toward the next particle.
				emitCounter -= rate;
				
			}
			
			// Elapsed time advances only while emission is active.
			elapsed += timeDelta;
			// When the duration runs out, only emission stops; live particles keep updating until
			// they expire.
			if(duration != -1 && duration < elapsed) {
				active = false;
				elapsed = duration;
				emitCounter = 0;
			}
			
		}
		
		particleIndex = 0;
		// The index is not advanced after a removal, because the particle swapped into that slot
		// still needs this pass.
		while(particleIndex < particleCount) {
			
			Particle p = particles[particleIndex];
			p.timeToLive -= timeDelta;
			
			if(p.timeToLive > 0) {
				
				if(emitterType == 0) {
					
					float x = 0;
					float y = 0;
					
					// Radial acceleration, along the unit direction from the emission point
					float dx = p.position.x - p.startPosition.x;
					float dy = p.position.y - p.startPosition.y;
					if(dx != 0 || dy != 0) {
						float d = (float) Math.sqrt(dx * dx + dy * dy);
						x = dx / d;
						y = dy / d;
					}
					float radx = x * p.radialAccel;
					float rady = y * p.radialAccel;
					
					// Tangential acceleration
					float swa = -y * p.tangentialAccel;
					float cwa = x * p.tangentialAccel;
					x = swa;
					y = cwa;
					
					// Acceleration
					p.velocity.x += (radx + x + gravity.x) * timeDelta;
					p.velocity.y += (rady + y + gravity.y) * timeDelta;
					
					// Velocity
					p.position.x += p.velocity.x * timeDelta;
					p.position.y += p.velocity.y * timeDelta;
					
				}
				
				p.red += (p.deltaRed * timeDelta);
				p.green += (p.deltaGreen * timeDelta);
				p.blue += (p.deltaBlue * timeDelta);
				p.alpha += (p.deltaAlpha * timeDelta);
				
				p.size += (p.sizeDelta * timeDelta);
				// The size is floored at zero so a shrinking particle cannot turn negative.
				p.size = Math.max(0, p.size);
				p.halfSize = p.size/2;
				
				p.rotation += (p.spinDelta * timeDelta);
				
				// Position relative to centre
				if(positionType == 1) {
					p.position.x -= (position.x - p.startPosition.x);
					p.position.y -= (position.y - p.startPosition.y);
				}
				
				particleIndex++;
				
			} else {
				
				// Swap-remove: the last live particle fills the gap and the expired object moves
				// to the free end for reuse. This is constant time, but draw order changes.
				if(particleIndex != particleCount - 1) {
					particles[particleIndex] = particles[particleCount - 1];
					particles[particleCount - 1] = p;
				}
				
				particleCount--;
				
				// The emitter flags itself removed as soon as the last particle expires, even if
				// emission time remains.
				if(particleCount == 0 && removeOnFinish) {
					removed = true;
					return;
				}
				
			}
			
		}
		
	}
	
	@Override
	public final void draw(GL10 gl) {
		
		// The bind is skipped when the engine's cached binding already matches.
		if(engine.boundTexture != texture.textureId) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
			engine.boundTexture = texture.textureId;
		}
		
		// Reset any rotations
		gl.glLoadIdentity();
		
		// The unconditional cast requires a GL11 context; any other context throws
		// ClassCastException.
		GL11 gl11 = (GL11) gl;
		
		// True only when the blend differs from the default, which is restored after the loop.
		boolean newBlend = blendSrc != GL10.GL_SRC_ALPHA || blendDst != GL10.GL_ONE_MINUS_SRC_ALPHA;
		
		if(antiAlias) {
			gl.glEnable(GL10.GL_POINT_SMOOTH);
			gl.glEnable(GL10.GL_LINE_SMOOTH);
		}
		
		if(dither) {
			gl.glEnable(GL10.GL_DITHER);
		}
		
		if(newBlend) {
			gl.glBlendFunc(blendSrc, blendDst);
		}
		
		// Every particle shares one quad, so the vertex and UV pointers are set once per draw, on
		// the first particle that takes this path.
		boolean hooked = false;
		
		for(int i = 0; i < particleCount; i++) {
			
			Particle p = particles[i];
			
			gl.glColor4f(p.red, p.green, p.blue, p.alpha);
			
			// Draw texture extension for unrotated particles at the texture's own size.
			if(!useDrawTexture || p.rotation != 0 || p.size != texture.width) {
				
				gl.glLoadIdentity();
				
				// Screen y is flipped (screenHeight - y) for the modelview path.
				gl.glTranslatef(
						p.position.x * Eggine.scaleX + Eggine.offsetX - p.halfSize,
						Eggine.screenHeight - p.position.y * Eggine.scaleY + Eggine.offsetY - p.halfSize,
						0
				);
				
				// Rotation happens about the quad centre: move to the centre, rotate, then move
				// back.
				if(p.rotation != 0) {
					gl.glTranslatef(p.halfSize, p.halfSize, 0);
					gl.glRotatef(p.rotation, 0, 0, 1);
					gl.glTranslatef(-p.halfSize, -p.halfSize, 0);
				}
				
				// The unit quad is scaled to the particle size in pixels.
				gl.glScalef(p.size, p.size, 0);

				if(useVbo) {
					
					if(!hooked) {
						
						if(texture.needsBuffers()) {
							texture.createBuffers();
						}
						
						gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, Texture.vertexBuffer);
						gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
						gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texture.uvBuffer);
						gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
						
						gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, Texture.indexBuffer);
						
						hooked = true;
						
					}
					
					gl11.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, 0);
					
				} else {
					
					if(!hooked) {
						
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Texture.vertexData);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.uvCoords);
						
						hooked = true;
						
					}
					
					gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, Texture.indexData);
					
				}
				
			} else {
				
				((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, texture.cropRect, 0);
				((GL11Ext)gl).glDrawTexfOES(
						p.position.x * Eggine.scaleX + Eggine.offsetX - p.halfSize,
						p.position.y * Eggine.scaleY + Eggine.offsetY - p.halfSize,
						0,
						p.size,
						p.size);
				
			}
			
		}
		
		if(antiAlias) {
			gl.glDisable(GL10.GL_POINT_SMOOTH);
			gl.glDisable(GL10.GL_LINE_SMOOTH);
		}
		
		if(dither) {
			gl.glDisable(GL10.GL_DITHER);
		}
		
		if(newBlend) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// The buffers are unbound so later client-array draws are not read as offsets into a bound
		// buffer.
		if(useVbo) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
		
	}
	
}
