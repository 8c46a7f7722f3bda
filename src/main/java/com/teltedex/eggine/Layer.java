package com.teltedex.eggine;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL11;

public class Layer {
    // The set of evolvers and surfers

    public ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private LinkedList<Sprite> pendingSprites = new LinkedList<Sprite>();
    private LinkedList<Sprite> removedSprites = new LinkedList<Sprite>();
    private boolean blendEnabled = false;
    private boolean pendingAdd;
    private boolean clearRequested;
    private int activeCount;
    private Sprite currentSprite;

    // Batching
    private int batchSize = 0;
    private byte[] batchBytes;
    private int[] batchInts;
    private float[] batchFloats;
    private boolean batching = Eggine.nativeAvailable;

    /**
     * Queues a sprite to be added to this layer on the next update
     *
     * @param sprite The sprite to add.
     */
    public final void addSprite(Sprite sprite) {
        // Locks pendingSprites so other threads can queue sprites. Sprites join the drawn list
        // only in update.
        synchronized (pendingSprites) {
            sprite.layer = this;
            pendingSprites.add(sprite);

            // Force re-examination of sprite set
            pendingAdd = true;
        }
    }

    /**
     * Only sets the flag. draw() detaches and drops the sprite after its pass.
     */
    public static void markRemoved(Sprite sprite) {
        if (sprite != null) {
            sprite.removed = true;
        }
    }

    public final void update() {
        // Add pending sprites
        if (pendingAdd) {
            // The same lock as addSprite, so a sprite queued during the drain is either taken now
            // or kept for the next update.
            synchronized (pendingSprites) {
                while (!pendingSprites.isEmpty()) {
                    Sprite sprite = pendingSprites.remove();
                    batchSize += sprite.getBatchSize();
                    sprites.add(sprite);
                }
                pendingAdd = false;
                activeCount = sprites.size();
            }

            // The batch arrays only grow, never shrink, when batchSize falls after removals.
            if( batching && ( batchBytes == null || batchSize > batchBytes.length ) ) {
                batchBytes = new byte[ batchSize ];
                batchInts = new int[ batchSize ];
                // Each batch unit holds 12 floats, which is 3 x 4.
                batchFloats = new float[ batchSize * 12 /*3*4*/ ];
            }
        }

        // Update active sprites
        for (int i = 0; i < activeCount; i++) {
            // Iterates only up to activeCount, fixed when sprites were last added or removed.
            currentSprite = sprites.get(i);
            if (currentSprite != null) {
                currentSprite.update();
            }
        }

        // Perform actual clearing operation
        if (clearRequested) {
            // A requested clear runs after this update, so the sprites still update once more.
            clear();
            clearRequested = false;
        }
    }

    /**
     * Clears this layer
     */
    public final void clear() {
        // Drops queued sprites as well as active ones, under addSprite's lock.
        synchronized (pendingSprites) {
            pendingSprites.clear();
            pendingAdd = false;
        }
        sprites.clear();
        activeCount = 0;
        batchSize = 0;
    }

    public final void draw(GL11 gl) {
        // Turn blending off while this layer draws
        if (blendEnabled) {
            gl.glDisable(GL11.GL_BLEND);
        }

        // Any exception skips the rest of this layer for the frame, but blending is still restored
        // below.
        try {
            // Now we draw the sprites
            if (activeCount > 0) {
                int batchCount = 0;
                for (int i = 0; i < activeCount; i++) {
                    currentSprite = sprites.get(i);
                    if (currentSprite != null) {
                        // Draw the sprite unless it is marked for removal
                        if (!currentSprite.removed ) {
                            if( batching ) {
                                batchCount += currentSprite.drawBatched(gl, batchBytes, batchInts, batchFloats, batchCount);
                            } else {
                                currentSprite.draw(gl);
                            }
                        }

                        // Check if we're marked for removal, and save to removed list for later
                        // layer is null once collected, so a pass cut short is not counted twice.
                        if (currentSprite.removed && currentSprite.layer == this) {
                            // Removed sprites are collected here and dropped after the loop, so
                            // the index-based iteration does not shift mid-pass.
                            batchSize -= currentSprite.batchSize;
                            currentSprite.layer = null;
                            removedSprites.add(currentSprite);
                        }
                    }
                }

                if( batchCount > 0 ) {
                    nativeBatch( batchBytes, batchInts, batchFloats, batchCount, Texture.vertexBuffer, Texture.indexBuffer );
                    // Native batching binds textures of its own, so the next bind is forced.
                    Eggine.getInstance().boundTexture = -1;
                }

                // Drop removed sprites
                if (!removedSprites.isEmpty()) {
                    // Recomputes activeCount only after the removed sprites are gone.
                    sprites.removeAll(removedSprites);
                    removedSprites.clear();
                    activeCount = sprites.size();
                }
            }
        } catch (Exception e) {
        }

        // Turn blending back on
        if (blendEnabled) {
            gl.glEnable(GL11.GL_BLEND);
        }
    }

    private native void nativeBatch(byte[] batchBytes, int[] batchInts, float[] batchFloats, int batchCount, int vertexBuffer, int indexBuffer);
}
