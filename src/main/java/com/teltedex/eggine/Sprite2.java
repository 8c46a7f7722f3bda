/*
 * Draws a textured or plain-colored quad at a position, with an anchor, scale and rotation, and
 * drives a list of attached modifiers over time. setTexture, setAnchor and setScale derive
 * anchorPixels and offsetX/offsetY, which draw and drawBatched read on every frame. draw picks the
 * draw-texture extension, vertex buffer objects or client arrays; drawBatched writes the same
 * values into shared arrays when no per-sprite GL state is needed, and otherwise falls back to
 * draw. addModifier only queues, under a lock on pendingModifiers; update merges that queue under
 * the same lock, runs each modifier and drops those marked done.
 */
package com.teltedex.eggine;

import com.teltedex.eggine.ActivityHelper.Point2;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class Sprite2 extends Sprite {
	
	public long lastUpdateTime;
	
	public float rotation;
	
	protected SpriteModifier currentModifier;
	
	public int layerId = 0;
	
	public Texture texture;
	
	// Modifiers need processing
	private boolean dirty = true;
	
	/**
	 * Scratch list that update reuses to collect finished modifiers; it is cleared after each
	 * removal pass.
	 */
	protected LinkedList<SpriteModifier> removedModifiers = new LinkedList<SpriteModifier>();
	/**
	 * Filled by addModifier and drained by update, both holding a lock on this list.
	 */
	protected LinkedList<SpriteModifier> pendingModifiers = new LinkedList<SpriteModifier>();
	protected ArrayList<SpriteModifier> modifiers = new ArrayList<SpriteModifier>();
	
	/**
	 * Cached modifiers.size(), refreshed whenever update merges or removes modifiers; drawBatched
	 * falls back to draw while it is above zero.
	 */
	protected int modifierCount = 0;
	
	protected boolean hasPending = false;
	/**
	 * When set, the next update pass that runs empties modifiers and resets modifierCount.
	 */
	protected boolean clearRequested = false;
	
	private boolean colorOnly = false;
	
	// If we need to draw using Display Texture Extensions
	public boolean useDrawTexture = Eggine.getInstance().useDrawTexture;
	// If we need to draw using vertex buffer objects
	public boolean useVbo = Eggine.getInstance().useVbo;
	// Sacrificing framerate performance for superior graphics
	public boolean antiAlias = false;
	public boolean dither = false;
	// Blend with GL_ONE as the source factor.
	public boolean additiveBlend = false;
	
	public int width, height;
	
	/**
	 * Fractions of width and height; the pixel at that fraction lands on position, so (0.5, 0.5)
	 * centres the sprite there.
	 */
	public Point2 anchor = new Point2(0.5f, 0.5f);
	public Point2 position = new Point2(0, 0);
	/**
	 * anchor times width and height, e.g. 64x32 at (0.5, 0.5) gives (32, 16); only setTexture and
	 * setAnchor recompute it.
	 */
	public Point2 anchorPixels = new Point2(0, 0);
	
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	
	/**
	 * Shift that keeps the anchor pixel fixed while scaling; only setScale sets it.
	 */
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	
	protected Eggine engine = Eggine.getInstance();
	
	protected Sprite2() {
		
		useDrawTexture = engine.useDrawTexture;
		
	}
	
	public Sprite2(float px, float py, Texture sprite) {
		this();
		setTexture(sprite);
		position = new Point2(px, py);
	}
	
	/**
	 * <p>Sets the texture of the sprite and recomputes the anchor in pixels from its size.</p>
	 */
	public final void setTexture(Texture sprite) {
		
		// A null texture leaves width, height, anchorPixels and the current texture unchanged.
		if(sprite != null) {
			
			this.width = sprite.width;
			this.height = sprite.height;
			anchorPixels = new Point2(this.width * anchor.x, this.height * anchor.y);
			
			texture = sprite;
			
		}
		
	}
	
	/**
	 * <p>Set the anchor of the sprite using X and Y floats as fractions of its width and height.</p>
	 *
	 */
	public final void setAnchor(Point2 anchor) {
		
		this.anchor = anchor;
		
		// Only anchorPixels is derived here; offsetX and offsetY keep the values from the last
		// setScale call.
		anchorPixels = new Point2(this.width * anchor.x, this.height * anchor.y);
		
	}
	
	/**
	 * <p>Adds to the rotation of the sprite on the Z-axis, in degrees.</p> 
	 *
	 */
	public final void rotate(float xy) {
		
		rotation += xy;
		
		updateDrawMode();
		
	}
	
	private void updateDrawMode() {
		// glDrawTexfOES draws an axis-aligned rectangle at the texture's size, so the extension is
		// used only with no rotation and unit scale; any other transform goes through the matrix
		// path.
		useDrawTexture = engine.useDrawTexture && (rotation == 0) && (scaleX == 1) && (scaleY == 1);
	}
	
	/**
	 * <p>Sets a uniform scale for the sprite.</p> 
	 *
	 */
	public final void setUniformScale(float xy) {
		setScale(xy, xy);
	}
	
	/**
	 * <p>Sets non-uniform scale factors to be applied to the width and height of the sprite. Positive values are assumed.</p> 
	 *
	 */
	public final void setScale(float x, float y) {
		
		scaleX = x;
		scaleY = y;
		
		// Scales about the anchor: with anchorPixels.x 32 and x 2, offsetX is 32 - 64 = -32, so
		// the 128-wide quad starts 64 left of position and its pixel 64 lands on position.
		offsetX = anchorPixels.x - (anchorPixels.x * x);
		offsetY = anchorPixels.y - (anchorPixels.y * y);
		
		updateDrawMode();
		
	}
	
	/**
	 * <p>Increases the position of the sprite by the values specified.</p> 
	 *
	 */
	public void translate(float moveX, float moveY) {
		// Goes through assignPosition, so a subclass overriding it sees every move.
		assignPosition(position.x + moveX, position.y + moveY);
	}
	
	/**
	 * <p>Sets the position of the sprite to the specified values.</p> 
	 *
	 */
	public void setPosition(float x, float y) {
		assignPosition(x, y);
	}
	
	/**
	 * <p>Sets the position of the sprite to the specified values.</p> 
	 *
	 */
	public void assignPosition(float x, float y) {
		
		// Mutates the existing Point2 in place, so any holder of position sees the change.
		position.x = x;
		position.y = y;
		
	}
	
	/**
	 * <p>Sets the color of the sprite.</p> 
	 *
	 */
	public final void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	@Override
	public final void draw(GL10 gl) {
		
		// Skip hidden, texture-less or fully transparent sprites
		if(visible && (texture != null || colorOnly) && alpha != 0) {
			
			if(colorOnly) {
				
				// Reset any rotations
				gl.glLoadIdentity();
				
				if(modifierCount > 0) {
					int size = modifiers.size();
					for(int i2 = 0; i2 < size; i2++) {
						currentModifier = modifiers.get(i2);
					}
				}
				
				// Texturing and the texture-coordinate array are switched off just for this plain
				// quad and switched back on before returning, since the textured paths expect both
				// enabled.
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
				
				gl.glColor4f(red, green, blue, alpha);
				
				// Rotates about the sprite's screen position: translate there, rotate around Z,
				// translate back, all before the anchor translate below.
				if(rotation != 0) {
					
					gl.glTranslatef(position.x * Eggine.scaleX + Eggine.offsetX,
							Eggine.screenHeight - position.y * Eggine.scaleY + Eggine.offsetY, 0);
					
					gl.glRotatef(rotation, 0, 0, 1);
					
					gl.glTranslatef(-(position.x * Eggine.scaleX + Eggine.offsetX),
							-(Eggine.screenHeight - position.y * Eggine.scaleY + Eggine.offsetY), 0);
					
				}
				
				// Moves the quad's corner so the anchor pixel lands on position; the Y term is
				// subtracted from screenHeight, flipping the Y axis.
				gl.glTranslatef(
						position.x * Eggine.scaleX + offsetX + Eggine.offsetX - anchorPixels.x,
						Eggine.screenHeight - position.y * Eggine.scaleY + offsetY + Eggine.offsetY - anchorPixels.y,
						0
				);
				
				gl.glScalef(scaleX, scaleY, 0);
				
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Texture.vertexData);
				gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, Texture.indexData);
				
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				
				// Don't do anything else
				return;
				
			}
			
			// Don't bother if texture is already bound.
			if(engine.boundTexture != texture.textureId) {
				
				// Bind texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
				// The engine-wide cache must match what is bound, or later sprites would skip a
				// bind they need.
				engine.boundTexture = texture.textureId;
				
			}
			
			// Reset any rotations
			gl.glLoadIdentity();
			
			// Quality settings
			if(antiAlias) {
				gl.glEnable(GL10.GL_POINT_SMOOTH);
				gl.glEnable(GL10.GL_LINE_SMOOTH);
			}
			
			// Dithering
			if(dither) {
				gl.glEnable(GL10.GL_DITHER);
			}
			
			// Additive blending for this sprite only; the end of draw restores SRC_ALPHA,
			// ONE_MINUS_SRC_ALPHA.
			if(additiveBlend) {
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			}
			
			if(modifierCount > 0) {
				int size = modifiers.size();
				for(int i2 = 0; i2 < size; i2++) {
					currentModifier = modifiers.get(i2);
				}
			}
			
			gl.glColor4f(red, green, blue, alpha);
			
			// The extension takes window coordinates directly, so Y is passed unflipped and no
			// scale or offsetX/offsetY is applied; updateDrawMode keeps this branch to unit scale
			// and no rotation.
			if(useDrawTexture) {
				
				((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, texture.cropRect, 0);
				((GL11Ext) gl).glDrawTexfOES(position.x * Eggine.scaleX + Eggine.offsetX - anchorPixels.x,
						position.y * Eggine.scaleY + Eggine.offsetY - anchorPixels.y, 0, width, height);
				
			} else {
				
				// Same pivot rotation as the plain-color path, about the sprite's screen position.
				if(rotation != 0) {
					
					gl.glTranslatef(position.x * Eggine.scaleX + Eggine.offsetX,
							Eggine.screenHeight - position.y * Eggine.scaleY + Eggine.offsetY, 0);
					
					gl.glRotatef(rotation, 0, 0, 1);
					
					gl.glTranslatef(-(position.x * Eggine.scaleX + Eggine.offsetX),
							-(Eggine.screenHeight - position.y * Eggine.scaleY + Eggine.offsetY), 0);
					
				}
				
				gl.glTranslatef(
						position.x * Eggine.scaleX + offsetX + Eggine.offsetX - anchorPixels.x,
						Eggine.screenHeight - position.y * Eggine.scaleY + offsetY + Eggine.offsetY - anchorPixels.y,
						0
				);
				
				// Based on scale and dimensions.
				gl.glScalef(width * scaleX, height * scaleY, 0);
				
				// The region's GPU buffers are created on first use.
				if(useVbo) {
					
					if(texture.needsBuffers()) {
						texture.createBuffers();
					}
					
					GL11 gl11 = (GL11) gl;
					
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, Texture.vertexBuffer);
					gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texture.uvBuffer);
					gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
					
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, Texture.indexBuffer);
					gl11.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, 0);
					
					// While a buffer is bound, pointer calls read their last argument as an offset
					// into it, so unbinding keeps later client-array draws working.
					gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
					gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
					
				} else {
					
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Texture.vertexData);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.uvCoords);
					gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 4, GL10.GL_UNSIGNED_SHORT, Texture.indexData);
					
				}
				
			}
			
			// Reset
			if(antiAlias) {
				gl.glDisable(GL10.GL_POINT_SMOOTH);
				gl.glDisable(GL10.GL_LINE_SMOOTH);
			}
			
			if(dither) {
				gl.glDisable(GL10.GL_DITHER);
			}
			
			if(additiveBlend) {
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
			
		}
		
	}
	
	@Override
	public final int drawBatched(GL10 gl, byte[] drawKinds, int[] nativeHandles, float[] data, int index) {
		
		if(visible && (texture != null || colorOnly) && alpha != 0) {
			
			// Any per-sprite GL state or attached modifier forces an immediate draw; returning 0
			// tells the caller nothing went into the batch.
			if(antiAlias || dither || additiveBlend || (modifierCount > 0) || colorOnly) {
				draw(gl);
				return 0;
			}
			
			// Push to batch, 12 floats per sprite
			int i = index * 12;
			
			// Kind 1 fills only slots i to i+5 of its 12; for index 3, i is 36 and slots 36 to 41
			// are written.
			if(useDrawTexture) {
				
				drawKinds[index] = 1;
				nativeHandles[index] = texture.nativeHandle;
				
				// Color and position only
				data[i] = red;
				data[i + 1] = green;
				data[i + 2] = blue;
				data[i + 3] = alpha;
				
				data[i + 4] = position.x * Eggine.scaleX + Eggine.offsetX - anchorPixels.x;
				data[i + 5] = position.y * Eggine.scaleY + Eggine.offsetY - anchorPixels.y;
				
			} else if(useVbo) {
				
				if(texture.needsBuffers()) {
					texture.createBuffers();
				}
				
				// Kind 2 carries everything the matrix path needs: quad corner, rotation pivot,
				// rotation, scale, and the UV buffer id stored as a float.
				drawKinds[index] = 2;
				nativeHandles[index] = texture.nativeHandle;
				
				data[i] = red;
				data[i + 1] = green;
				data[i + 2] = blue;
				data[i + 3] = alpha;
				
				data[i + 4] = position.x * Eggine.scaleX + offsetX + Eggine.offsetX - anchorPixels.x;
				data[i + 5] = Eggine.screenHeight - position.y * Eggine.scaleY + offsetY + Eggine.offsetY - anchorPixels.y;
				// Absolute origin
				data[i + 6] = position.x * Eggine.scaleX + Eggine.offsetX;
				data[i + 7] = Eggine.screenHeight - position.y * Eggine.scaleY + Eggine.offsetY;
				
				data[i + 8] = rotation;
				data[i + 9] = scaleX;
				data[i + 10] = scaleY;
				data[i + 11] = texture.uvBuffer;
				
			} else {
				
				// Not batchable, draw directly.
				draw(gl);
				
				return 0;
				
			}
			
			// 1 means this sprite took slot index in all three batch arrays.
			return 1;
			
		}
		
		return 0;
		
	}
	
	public final void addModifier(SpriteModifier modifier) {
		
		// Locked against update's drain so a modifier can't be lost between being queued and
		// hasPending being cleared.
		synchronized(pendingModifiers) {
			
			pendingModifiers.add(modifier);
			hasPending = true;
			dirty = true;
			
		}
		
	}
	
	/**
	 * Removal happens in the next update pass that runs, after this modifier's own update in that
	 * pass.
	 */
	public static void markForRemoval(SpriteModifier modifier) {
		modifier.done = true;
	}
	
	@Override
	public void update() {
		
		// The first call only records the clock; no modifier runs until the second call.
		if(lastUpdateTime == 0) {
			
			lastUpdateTime = Eggine.getTime();
			return;
			
		}
		
		if(dirty) {
			
			if(hasPending) {
				
				synchronized(pendingModifiers) {
					
					while(!pendingModifiers.isEmpty()) {
						
						// Taking from the tail attaches queued modifiers in the reverse of their
						// addModifier order.
						final SpriteModifier modifier = pendingModifiers.remove(pendingModifiers.size() - 1);
						modifier.attach(this);
						modifiers.add(modifier);
						
					}
					
					hasPending = false;
					modifierCount = modifiers.size();
					
				}
				
			}
			
			lastUpdateTime = Eggine.getTime();
			
			if(clearRequested) {
				
				modifiers.clear();
				
				modifierCount = 0;
				clearRequested = false;
				
			}
			
			if(modifierCount > 0) {
				
				// Loops by index up to modifierCount, so finished modifiers are only collected
				// here and removed after the loop rather than during it.
				for(int i = 0; i < modifierCount; i++) {
					
					currentModifier = modifiers.get(i);
					
					if(currentModifier != null) {
						
						currentModifier.update(this);
						
						if(currentModifier.done) {
							removedModifiers.add(currentModifier);
						}
						
					}
					
				}
				
				if(!removedModifiers.isEmpty()) {
					
					modifiers.removeAll(removedModifiers);
					
					removedModifiers.clear();
					
					modifierCount = modifiers.size();
					
				}
				
			}
			
			// Once this is false, update does nothing, and leaves lastUpdateTime unchanged, until
			// addModifier sets dirty again. The lock is addModifier's, so a modifier queued now is
			// not missed.
			synchronized(pendingModifiers) {
				dirty = modifierCount > 0 || hasPending || clearRequested;
			}
			
		}
		
	}
	
}
