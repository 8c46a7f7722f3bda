package com.teltedex.eggine.opengl;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.util.Log;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A basic renderer implementation for the Eggine
 * 
 */
public final class GameRenderer implements GLSurfaceView.Renderer
{
	/** Vertex buffer for Sprite2 objects*/
	public static ByteBuffer vertexBuffer;
	
	/**
	 * Static, so it is shared by all renderers; it is created on the first loading frame and drawn
	 * on later frames.
	 */
	private static Sprite2 sprite;
	
	/** A reference to the main engine instance */
	private Eggine engine = Eggine.getInstance();
	
	/**
	 * Reset on every surface creation so the texture is loaded again for the new context.
	 */
	private boolean initialized = false;
		
	/*
	 * Detects the GL capabilities of the device and sets up the initial GL state.
	 */
	@Override
	public final void onSurfaceCreated(final GL10 gl, final EGLConfig config)
	{
		Log.i("Eggine", "onSurfaceCreated()!");
		engine = Eggine.getInstance();
		initialized = false;
		// Runs before any GL setup on each new context.
		engine.onSurfaceLost();
		
		// Capability checks are best effort: any exception, such as a null GL string, is printed
		// and setup carries on with the flags unchanged.
		try 
		{
			String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
			String version = gl.glGetString(GL10.GL_VERSION);
			String renderer = gl.glGetString(GL10.GL_RENDERER);
			
			boolean usesPixelFlinger = renderer.contains("PixelFlinger");
			
			boolean version1x = version.contains("1.0");
			
			boolean hasDrawTexture = extensions.contains("draw_texture");
			// VBO is assumed unless the renderer is PixelFlinger, or a 1.0 context lacks the
			// vertex_buffer_object extension.
			boolean hasVBO = (usesPixelFlinger || (version1x && !extensions.contains("vertex_buffer_object"))) ? false : true;
			if(hasDrawTexture)
			{
				Log.i("Eggine", "DrawTexture available");
				engine.setUseDrawTexture(true);
			}
			if(hasVBO)
			{
				Log.i("Eggine", "VBO Available");
				engine.setUseVbo(true);
			}
			
			Log.i("Eggine", "Running on device: " + android.os.Build.PRODUCT);
			
			// These product-name checks run after detection, so they override the extension
			// results.
			if(android.os.Build.PRODUCT.contains("X10"))
			{
				Eggine.getInstance().setUseDrawTexture(false);
			}
			if(android.os.Build.PRODUCT.contains("morrison"))
			{
				Eggine.getInstance().setUseVbo(false);
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		gl.glViewport(0, 0, Eggine.surfaceWidth, Eggine.surfaceHeight);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		/*
		 * By default, OpenGL enables features that improve quality
		 * but reduce performance. One might want to tweak that
		 * especially on software renderer.
		 */
		gl.glDisable(GL10.GL_DITHER);
		
		gl.glDisable(GL10.GL_LIGHTING);
				
		/*
		 * Some one-time OpenGL initialization can be made here
		 * probably based on features of this particular context
		 */
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        // Maps surface pixels with y growing downward: left 0, right width, bottom height, top 0.
        GLU.gluOrtho2D(gl, 0, Eggine.surfaceWidth, Eggine.surfaceHeight, 0);

        // SDK level 3 gets a heap buffer and later levels a direct one; both hold 8 floats, which
        // is 32 bytes.
        if(Integer.parseInt(android.os.Build.VERSION.SDK) == 3)
        {
        	vertexBuffer = ByteBuffer.allocate(8 * 4);
		} else
		{
			vertexBuffer = ByteBuffer.allocateDirect(8 * 4);
		}
		// Floats must be in native byte order for GL to read them correctly.
		vertexBuffer.order(ByteOrder.nativeOrder());
		
		vertexBuffer.position(0);
		// Unit quad as four (x, y) pairs: (0,0), (1,0), (0,1), (1,1).
		vertexBuffer.putFloat(0);
		vertexBuffer.putFloat(0);
		vertexBuffer.putFloat(1);
		vertexBuffer.putFloat(0);
		vertexBuffer.putFloat(0);
		vertexBuffer.putFloat(1);
		vertexBuffer.putFloat(1);
		vertexBuffer.putFloat(1);
        // Rewind so GL reads from the first float.
        vertexBuffer.position(0);
	}
	
	/*
	 * Called when the surface size changes. Resets the viewport, projection and blending.
	 * @see android.opengl.GLSurfaceView$Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
	 */
	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width, final int height)
	{
		Log.i("Eggine", "onSurfaceChanged!");
		engine = Eggine.getInstance();
		engine.onSurfaceLost();
		
		// Uses the engine's stored surface size rather than the width and height passed in.
		gl.glViewport(0, 0, Eggine.surfaceWidth, Eggine.surfaceHeight);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		
		GLU.gluOrtho2D(gl, 0, Eggine.surfaceWidth, Eggine.surfaceHeight, 0);
		// Two floats per vertex with stride 0, meaning tightly packed.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
	}
		
	/*
	 * Draw the current frame using the GL API.
	 * @see android.opengl.GLSurfaceView$Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public final void onDrawFrame(final GL10 gl)
	{	
		// Until the layers are initialized, the engine draws each frame itself.
		if(!engine.layersInitialized)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			engine.drawFrame((GL11)gl);
		} else
		{
			if(engine.loadingImageId > 0)
			{
				// First frame: load the texture and set up texture state.
				// Later frames: draw the sprite.
				if(initialized)
				{
					engine.onSurfaceCreated(gl);
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					sprite.draw(gl);
				} else
				{
					engine.gl = gl;
					
					Texture tex = engine.loadTexture(engine.loadingImageId);
					sprite = new Sprite2(Eggine.designWidth/2, Eggine.designHeight/2, tex);
					
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
				    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);

				    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
							
					gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
					
					gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
					gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
	
					// Set last so the next frame takes the draw branch.
					initialized = true;
				}
			} else
			{
				engine.onSurfaceCreated(gl);
			}
		}
	}
}
