package com.teltedex.eggine;

import static javax.microedition.khronos.opengles.GL10.GL_CLAMP_TO_EDGE;
import static javax.microedition.khronos.opengles.GL10.GL_LINEAR;
import static javax.microedition.khronos.opengles.GL10.GL_MODULATE;
import static javax.microedition.khronos.opengles.GL10.GL_NEAREST;
import static javax.microedition.khronos.opengles.GL10.GL_RGBA;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_ENV;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_ENV_MODE;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MAG_FILTER;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_MIN_FILTER;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_WRAP_S;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_WRAP_T;
import static javax.microedition.khronos.opengles.GL10.GL_UNSIGNED_BYTE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.teltedex.eggine.opengl.EggineGLSurfaceView;
import com.teltedex.eggine.listener.TouchListener;
import com.teltedex.eggine.ActivityHelper.BitmapLoader;

import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Eggine manages layers of sprites and updates and draws them with OpenGL.
 * Sprites are added to layers by index; Eggine then takes care of updating and drawing them.
 */
public class Eggine {

    public static void onDestroy() {
    }

    ////////////////////////////////////////////////////////////////////////////
    //  PUBLIC ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    // Screen dimensions
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int surfaceWidth = 0;
    public static int surfaceHeight = 0;

    public static float density = 1f;

    // The resolution of our drawing surface
    public static int designWidth = 480;
    public static int designHeight = 320;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static float scaleX = 1f;
    public static float scaleY = 1f;

    /**
     * Lazy singleton without synchronization. Creating it also runs the constructor's native
     * library load, so the first call should come from one thread.
     */
    public static Eggine getInstance() {
        if (instance == null) {
            instance = new Eggine();
        }
        return instance;
    }

    /**
     * Cancels an exit timer left by a previous pause, so it cannot fire against the newly attached
     * activity.
     */
    public final void attach(EggineActivity activity) {
        this.activity = activity;
        cancelExitTimer();
    }

    /**
     * Initializes the layers and the screen dimensions.
     */
    public final void init(final int level, final int levelCount, final int backTransition) {
        // Needs attach() first, because the display is read through the activity.
        Log.i("Eggine", "init()");

        loadingImageId = 0;

        // When layersInitialized is set, a fresh array of 10 empty layers replaces the old one.
        // Otherwise the existing layers are cleared and the flag is set.
        if (layersInitialized) {
            layerCount = 10;
            layers = new Layer[layerCount];
            for (int i = 0; i < layerCount; i++) {
                layers[i] = new Layer();
            }
        } else {
            layersInitialized = true;
            clearLayers();
        }


        // Fixes the design resolution at 569x320, overriding the field defaults. 569/320 is about
        // 1.78, roughly a 16:9 layout.
        designWidth = 569;
        designHeight = 320;

        measureScreen();

        // Requests a collection after the layers may have been reallocated.
        System.gc();
    }

    /**
     * Sets the orientation and the design resolution, then measures the screen again for them.
     * The orientation is replayed by EggineActivity.onCreate on the next activity.
     */
    public final void setViewport(int orientation, int width, int height) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setLandscape();
        } else {
            setPortrait();
        }
        orientationSet = true;

        designWidth = width;
        designHeight = height;

        measureScreen();
    }

    /**
     * Reads the screen size through the attached activity and derives the surface size, scale
     * and offset from it.
     */
    private void measureScreen() {
        // Get out dimensions
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Display sizes follow the current rotation. The swaps below put the longer side in the
        // width for landscape and in the height for portrait, so a 480x800 display becomes 800x480
        // in landscape.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Work out screen orientation - the longer side follows the requested orientation
        if (landscape && screenWidth < screenHeight) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }

        if (!landscape && screenHeight < screenWidth) {
            int tmp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = tmp;
        }

        // The drawing surface is taken to cover the whole screen.
        surfaceWidth = screenWidth;
        surfaceHeight = screenHeight;





        // Offsets and scales change only when scaleToFit is set; otherwise the previous values
        // stay.
        if (scaleToFit) {
            scaleX = ((float) screenWidth) / designWidth;
            scaleY = ((float) screenHeight) / designHeight;
            // Both axes use the height ratio, so the design keeps its aspect. On an 800x480 screen
            // the scale is 480/320 = 1.5.
            scaleX = scaleY;
            // The offset centres the scaled design and can be negative when it is wider than the
            // screen. For 800x480: (800 - 569*1.5)/2 = -26.75, truncated to -26, with offsetY 0.
            offsetX = (int) ((screenWidth - (designWidth * scaleX)) / 2f);
            offsetY = (int) ((screenHeight - (designHeight * scaleY)) / 2f);
        }
    }

    /**
     * Sets glView based on newGlView
     */
    public final void setGlView(EggineGLSurfaceView newGlView) {
        glView = newGlView;
    }

    /**
     * Pass true before false. False releases the lock held in wakeLock, and only a true call
     * creates it.
     */
    public final void setKeepAwake(boolean keepAwake) {
        if (keepAwake) {
            powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Eggine");
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }

    public final void setUseDrawTexture(boolean useDrawTexture) {
        if (drawTextureSettable) {
            this.useDrawTexture = useDrawTexture;
        }
    }

    /**
     * vboSettable defaults to false, so this does nothing until that flag is set.
     */
    public final void setUseVbo(boolean useVbo) {
        if (vboSettable) {
            this.useVbo = useVbo;
        }
    }

    /**
     * Does nothing without an attached activity, but the callers still record landscape, which
     * init uses to orient the dimensions.
     */
    private void setOrientation(int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public final void setLandscape() {
        this.landscape = true;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public final void setPortrait() {
        this.landscape = false;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * fullscreenEnabled is recorded only when an activity is attached. EggineActivity.onCreate
     * replays it on the next activity when orientationSet is true.
     */
    public final void enableFullscreen() {

        if (activity != null) {
            fullscreenEnabled = true;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Android accepts requestFeature only before the window's content view is set, so this
            // must run before setContentView.
            activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Updates and draws all layers for one frame.
     */
    public final void drawFrame(GL11 gl) {
        // Set render state for this frame
        frameTime = System.currentTimeMillis();
        // Clearing the bound texture id forces the first sprite this frame to bind its own
        // texture.
        boundTexture = -1;

        // Update all evolvers
        if (!skipUpdate) {
            // With skipUpdate set, layers are still drawn but not advanced, and pending sprites
            // are not added.
            for (int i = 0; i < layerCount; i++) {
                layers[i].update();
            }
        }

        // Notify our activity that a frame has elapsed
        if (activity != null) {
            // Runs after the updates and before drawing, so changes made in onFrame show up in
            // this frame.
            activity.onFrame();
        }

        // Accumulate sprite drawing
        for (int i = 0; i < layerCount; i++) {
            layers[i].draw(gl);
        }

        // Once per second, record and log the frame count
        if (frameTime > fpsWindowEnd) {
            // The window is 1000 ms. On the first frame fpsWindowEnd is 0, so the window opens
            // with a count of 0 and nothing is logged.
            lastFps = frameCount;
            frameCount = 0;
            fpsWindowEnd = frameTime + 1000;

            if (lastFps > 0) {
                Log.d("Eggine", "FPS=" + lastFps);
            }
        }
        frameCount++;
    }

    /**
     * Needs preferences set first; EggineActivity.onCreate does this. Also cancels a pending exit
     * timer, so resuming within a second of pausing prevents the exit request.
     */
    public final void loadSettings() {
        cancelExitTimer();

        // A missing key counts as enabled.
        musicEnabled = preferences.getBoolean("useMusic", true);
        soundEnabled = preferences.getBoolean("useSound", true);
        vibrationEnabled = preferences.getBoolean("useVibration", true);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Do this to reset the frame counter
        frameTime = 0;
    }

    public final void resumeRendering() {
        if (glView != null) {
            glView.onResume();
        }
    }

    /**
     * Rendering is paused before the timer is created.
     */
    public final void pause() {
        // Pause rendering first!
        if (glView != null) {
            glView.onPause();
        }

        // Create and schedule exit timer
        cancelExitTimer();
        // Unless attach or loadSettings cancels it first, the task runs once after 1000 ms on the
        // Timer's own thread, not the UI thread.
        exitTimer = new Timer();
        exitTimer.schedule(new ExitTask(this, activity), 1000l);
    }

    /**
     * Static because exitTimer is static. Does nothing when no timer is pending.
     */
    private static void cancelExitTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer.purge();
            exitTimer = null;
        }
    }

    public final void onSurfaceCreated(GL10 gl) {
        if (layersInitialized) {
            this.gl = gl;
            
            // Do fade
            if (loadingFade.progress == 0f && activity != null) {
                // onFadeStart fires only when progress is exactly 0 before advancing, and
                // onFadeEnd only when it is exactly 1 after advancing.
                activity.onFadeStart();
            }
            // The fade advances once per call, and only while layersInitialized is set.
            loadingFade.advance();
            
            if (loadingFade.progress == 1f && activity != null) {
                activity.onFadeEnd();
            }
        }
        // Once the fade reaches 1, later calls stop advancing it until onSurfaceLost resets it.
        if (loadingFade.progress >= 1f) {
            layersInitialized = false;
        }
    }

    /**
     * A lost GL context invalidates its texture ids, so the bound id is forgotten and the fade
     * starts again.
     */
    public final void onSurfaceLost() {
        loadingFade.reset();
        layersInitialized = true;
        boundTexture = -1;
    }

    /**
     * Loads Bitmap resource image into OpenGL texture
     *
     * @return a texture covering the whole image
     */
    public final Texture loadTexture(int resourceId) {
        // Needs gl set by onSurfaceCreated, since the texture is created on it.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;  // Disable Dithering mode
        // ARGB_8888 gives 32-bit pixels, which uploadBitmap reads as one int each.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;   // Select best decoding mode    

        Bitmap rawBitmap = BitmapLoader.decodeResource(resourceId, opts);

        // Create individual texture on GPU
        TextureAtlas atlas = createTexture(rawBitmap);
        // The region covers the original image size, not the padded power-of-two size of the
        // atlas.
        Texture texture = atlas.addRegion(0, 0, rawBitmap.getWidth(), rawBitmap.getHeight());

        // Recycle our raw bitmap
        rawBitmap.recycle();

        // We're done!
        return texture;
    }

    /**
     * Must run on the thread that owns gl.
     */
    private TextureAtlas createTexture(Bitmap rawBitmap) {
        // Force next texture to be bound
        boundTexture = -1;

        // OpenGL needs power of 2 dimensions, so round them up
        int theight = 1;
        int twidth = 1;
        // Rounds each side up to a power of two, for example 300x200 to 512x256. A side that is
        // already a power of two is unchanged.
        while (twidth < rawBitmap.getWidth()) {
            twidth *= 2;
        }
        while (theight < rawBitmap.getHeight()) {
            theight *= 2;
        }

        // Get our (possibly) padded bitmap
        Bitmap bitmap = rawBitmap;
        if (twidth != rawBitmap.getWidth() || theight != rawBitmap.getHeight()) {
            // The image is drawn at the top-left, so it fills the first width x height pixels and
            // the padding sits to the right and below.
            bitmap = Bitmap.createBitmap(twidth, theight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(rawBitmap, 0f, 0f, new Paint());
        }

        // Generate texture ID
        int[] textures = new int[1];
        // Generates a new texture name each call; deleteTexture frees it through handle.textureId.
        gl.glGenTextures(1, textures, 0);

        // Select texture for rendering
        int textureId = textures[0];

        // Bind texture to context
        gl.glBindTexture(GL_TEXTURE_2D, textureId);
        // Nearest filtering when shrinking and linear when enlarging. Clamping stops the padding
        // or the opposite edge from bleeding in at the borders.
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // MODULATE multiplies texels by the current colour, so colour alpha fades sprites.
        gl.glTexEnvf(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);

        // Populate internal texture data
        if (useGlUtils) {
            GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            uploadBitmap(gl, bitmap);
        }

        // Create our new texture handle
        TextureAtlas atlas = new TextureAtlas(textureId, bitmap.getWidth(), bitmap.getHeight());

        // Cleanup and return
        bitmap.recycle();
        return atlas;
    }

    private static void uploadBitmap(GL10 gl, Bitmap bitmap) {
        // Get our image's dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Copy our pixel data
        int[] pixels = new int[width * height];
        // getPixels yields one 0xAARRGGBB int per pixel, row by row.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Munge our pixels
        for (int i = pixels.length - 1; i >= 0; i--) {
            int pixel = pixels[i];
            int rr = (pixel >> 16) & 0xff;
            int gg = (pixel >> 8) & 0xff;
            int bb = pixel & 0xff;
            int aa = (pixel >> 24) & 0xff;

            if (littleEndian) {
                // Little-endian example: 0x80FF0000 becomes 0x800000FF, which sits in memory as
                // bytes FF 00 00 80, the R,G,B,A order GL_RGBA with GL_UNSIGNED_BYTE reads.
                pixels[i] = (aa << 24) | (bb << 16) | (gg << 8) | rr;
            } else {
                // Big-endian example: 0x80FF0000 becomes 0xFF000080, the same R,G,B,A byte order
                // in memory.
                pixels[i] = aa | (rr << 24) | (gg << 16) | (bb << 8);
            }
        }

        // Copy it back into our buffer
        IntBuffer pixbuf = IntBuffer.wrap(pixels);

        // Upload texture to GPU
        gl.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE, pixbuf);
    }

    /**
     * Cleanup and delete all loaded textures
     */
    protected final void releaseNativeTextures() {
        // Calling the native method without the loaded library would throw UnsatisfiedLinkError.
        if (nativeAvailable) {
            clearNativeTextures();
        }
    }

    /**
     * Delete a Texture referenced by the given value
     */
    protected final void deleteTexture(Texture texture) {
        if (texture != null) {
            // Dispose of all regions
            texture.handle.disposeAll();

            // Delete texture from GPU
            int[] textures = new int[1];
            // Call this on the GL thread with gl set.
            textures[0] = texture.handle.textureId;
            gl.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * Add a Sprite to the specified layer
     *
     * @param sprite The sprite to add
     * @param layerId The layer to add the sprite to
     */
    public final void addSprite(Sprite sprite, int layerId) {
        // init must have filled the layer array first; before that its entries are null. The
        // sprite is only queued and shows up at the layer's next update.
        if (sprite != null) {
            layers[layerId].addSprite(sprite);
        }
    }

    /**
     * Add an Entity to the specified layer
     *
     * @param entity The entity to add
     * @param layerId The layer to add the entity to
     */
    public final void addEntity(Sprite2 entity, int layerId) {
        if (entity != null) {
            // Stores the layer index on the entity before queueing it.
            entity.layerId = layerId;
            layers[layerId].addSprite(entity);
        }
    }

    /**
     * Marks an entity for removal from its layer
     *
     * @param entity The entity to remove
     */
    public final void removeEntity(Sprite2 entity) {
        // Only marks the entity; the layer drops it during its next draw.
        if (entity != null) {
            Layer.markRemoved(entity);
        }
    }

    /**
     * Remove all sprites from all layers
     */
    public final void clearLayers() {
        // Clears at once and only the first layerCount layers, so nothing happens before init.
        for (int i = 0; i < layerCount; i++) {
            Layer layer = layers[i];
            layer.clear();
        }
    }

    /**
     * @return system engines frameTime
     */
    public final static long getTime() {
        // Returns one timestamp for the whole frame. Zero means unset, so the clock is read until
        // drawFrame stores a value.
        if (frameTime == 0) {
            frameTime = System.currentTimeMillis();
        }
        return frameTime;
    }

    ////////////////////////////////////////////////////////////////////////////
    //  PRIVATE /////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    // Singleton instance
    private static Eggine instance = null;

    // Various object handles / widgets etc
    protected static Timer timer = null;
    private static Timer exitTimer = null;
    public EggineActivity activity;
    private EggineGLSurfaceView glView;
    private Vibrator vibrator;

    public static boolean useGlUtils = true;
    public static boolean nativeAvailable = false;

    /**
     * Decides the byte packing in uploadBitmap.
     */
    private static final boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    // Calculating frame & iteration delta times
    private static long frameTime = 0;
    private int lastFps = 0;
    public boolean vibrationEnabled = true;
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean queueTouchEvents = true;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    public SharedPreferences preferences = null;

    // Render layers
    private Layer[] layers = new Layer[10];
    private int layerCount = 0;
    public GL10 gl = null;
    public int boundTexture = -1;
    /**
     * Build.VERSION.SDK is the API level as a string; values above 5 select FilteredTouchHandler.
     */
    public TouchDispatcher touchDispatcher = Integer.parseInt(Build.VERSION.SDK) > 5 ? new FilteredTouchHandler() : new TouchHandler();
    public boolean drawTextureSettable = true;
    public boolean vboSettable = false;
    public boolean useDrawTexture = false;
    public boolean useVbo = false;
    public boolean sensorsEnabled = true;
    public int loadingImageId;
    public boolean layersInitialized = true;
    public boolean skipUpdate = false;
    public boolean orientationSet = false;
    public boolean fullscreenEnabled = false;    // Used to check for fullscreen
    public boolean landscape = false;
    public boolean scaleToFit = true;
    public boolean antiAlias = true;
    // Frame rate tracking
    private int frameCount = 0;
    private long fpsWindowEnd = 0;
    public RandomSource random = new RandomSource();
    public TouchListener touchListener;
    public LoadingFade loadingFade = new LoadingFade();
    public boolean debugMode = false;
    
    /**
     * Engine base constructor
     */
    public Eggine() {
        // Seed random generator
        random.seed = System.currentTimeMillis();

        // The library is tried only above API 3. Any failure, including UnsatisfiedLinkError, is
        // logged and leaves nativeAvailable false, so the Java paths are used.
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            try {
                // Layers read nativeAvailable when they are constructed, so this load must happen
                // before init builds them.
                System.loadLibrary("eggineBatching");
                nativeAvailable = true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    private native void clearNativeTextures();
}
