/*
 * Holds one region of a GL texture atlas and, once the native library has loaded, registers it
 * with native code at construction. It also manages GL11 buffer objects for a quad: the vertex and
 * index buffers are static and shared by every Texture, while the UV buffer belongs to each
 * instance. createBuffers fills whichever buffer is still -1 from the static vertexData and
 * indexData and this texture's uvCoords; releaseBuffers deletes them and resets all three to -1.
 * Both read gl from the Eggine singleton and do nothing unless it is set and is a GL11.
 */
package com.teltedex.eggine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture {
    public TextureAtlas handle = null;
    public int textureId;
    public int width;
    public int height;
    public FloatBuffer uvCoords;
    public int[] cropRect;

    /**
     * -1 means not created; because these are static, one texture's releaseBuffers makes
     * needsBuffers true for every texture.
     */
    public static int vertexBuffer = -1;
    public static int indexBuffer = -1;
    public int uvBuffer = -1;

    public int nativeHandle;

    public Texture(TextureAtlas handle, int textureId, int width, int height, FloatBuffer uvCoords, int[] cropRect) {
        this.handle = handle;
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.uvCoords = uvCoords;
        this.cropRect = cropRect;

        // nativeAvailable is set in the Eggine constructor, so a Texture built before that keeps
        // nativeHandle at 0.
        if( Eggine.nativeAvailable ) {
            nativeHandle = addNativeTexture(textureId, cropRect, width, height);
        }
    }

    public final boolean needsBuffers() {
        return vertexBuffer == -1 || indexBuffer == -1 || uvBuffer == -1;
    }

    public final void releaseBuffers() {
        GL10 gl = Eggine.getInstance().gl;
        if (gl != null && gl instanceof GL11) {
            GL11 gl11 = (GL11) gl;
            int[] buffers = new int[1];
            if (vertexBuffer != -1) {
                buffers[0] = vertexBuffer;
                gl11.glDeleteBuffers(1, buffers, 0);
            }
            if (uvBuffer != -1) {
                buffers[0] = uvBuffer;
                gl11.glDeleteBuffers(1, buffers, 0);
            }
            if (indexBuffer != -1) {
                buffers[0] = indexBuffer;
                gl11.glDeleteBuffers(1, buffers, 0);
            }
            // Reset happens inside the gl check, so without a GL11 context the ids are left
            // untouched.
            vertexBuffer = -1;
            indexBuffer = -1;
            uvBuffer = -1;
        }
    }

    public final void createBuffers() {
        GL10 gl = Eggine.getInstance().gl;
        if (needsBuffers() && gl != null && gl instanceof GL11) {
            GL11 gl11 = (GL11) gl;
            int[] buffers = new int[1];

            if (vertexBuffer == -1) {
                gl11.glGenBuffers(1, buffers, 0);
                vertexBuffer = buffers[0];
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBuffer);
                // glBufferData takes bytes: 4 per float here, 2 per char for indices, of the data
                // written (the buffers are allocated larger).
                gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertexData.remaining() * 4, vertexData, GL11.GL_STATIC_DRAW);
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            }

            if (indexBuffer == -1) {
                gl11.glGenBuffers(1, buffers, 0);
                indexBuffer = buffers[0];
                gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
                gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indexData.remaining() * 2, indexData, GL11.GL_STATIC_DRAW);
                gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
            }

            if (uvBuffer == -1) {
                gl11.glGenBuffers(1, buffers, 0);
                uvBuffer = buffers[0];
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, uvBuffer);
                // Only the floats from uvCoords' position to its limit are uploaded, so the buffer
                // must already be positioned for reading.
                gl11.glBufferData(GL11.GL_ARRAY_BUFFER, uvCoords.remaining() * 4, uvCoords, GL11.GL_STATIC_DRAW);
                gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            }
        }
    }

    private native int addNativeTexture(int textureId, int[] cropRect, int width, int height);

    /**
     * Static memory
     */
    static public FloatBuffer vertexData = ByteBuffer.allocateDirect(52).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * 2*2*3 gives 12 bytes, room for six chars; vertexData gets 52 bytes, thirteen floats.
     */
    static public CharBuffer indexData = ByteBuffer.allocateDirect(2 * 2 * 3).order(ByteOrder.nativeOrder()).asCharBuffer();

    static {
        // Initialize static memory: four corners of a unit quad
        vertexData.put(new float[]{
           0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f,
           1.0f, 1.0f, 0.0f,
        });
        indexData.put(new char[]{0, 1, 2, 3});


        // Rewind data cursor
        vertexData.flip();
        // After flip the limits are 12 floats and 4 chars, so createBuffers uploads 48 and 8
        // bytes.
        indexData.flip();
    }
}
