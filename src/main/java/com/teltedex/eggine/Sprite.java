/*
 * Base type for objects a Layer holds and calls each frame: update, then draw or drawBatched.
 */
package com.teltedex.eggine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Generic class to represent objects that can be accumulated and updated by a Layer.
 */
public abstract class Sprite {
    public boolean visible = true;
    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    public boolean removed = false;
    public Layer layer;
    public float alpha = 1f;
    public static int idCounter = 0;
    public int id = idCounter++;

    /**
     * Layer adds this to its batch total on add and subtracts it on removal.
     */
    public int batchSize = 1;

    protected Sprite() {
    }

    public final int getBatchSize() {
        return batchSize;
    }

    public abstract void update();

    public abstract void draw(GL10 gl);

    /**
     * Falls back to an immediate draw and returns 0, so Layer's batchCount does not advance.
     */
    public int drawBatched(GL10 gl, byte[] batchBytes, int[] batchInts, float[] batchFloats, int batchCount) {
        draw(gl);
        return 0;
    }
}
