/*
 * Tests the engine's texture cache, loading fade and particles under Robolectric. Before each
 * test, attach builds a HookActivity, whose counters record the fade and frame hooks. It also
 * switches native drawing off, gives the engine the GLStandIn's gl and empties the static texture
 * cache. The particle test sets the static density back to 1 itself.
 */
package com.teltedex.eggine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.opengl.GameRenderer;
import com.teltedex.host.GLStandIn;
import com.teltedex.tikijeweled.activities.GameHost;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class EngineTest {
    /** An activity that counts the engine's hooks. */
    public static class HookActivity extends EggineActivity {
        /**
         * Counters start at zero on each new activity, and attach builds one per test, so the
         * asserted counts belong to one test.
         */
        int fadeStarts, fadeEnds, frames;

        @Override
        public void onFadeStart() {
            fadeStarts++;
        }

        @Override
        public void onFadeEnd() {
            fadeEnds++;
        }

        @Override
        public void onFrame() {
            frames++;
        }
    }

    private final GLStandIn gl = new GLStandIn();
    private HookActivity activity;
    private Eggine engine;

    @Before
    public void attach() {
        // Called before the activity is built, so the engine is already set to draw without the
        // native library.
        GameHost.withoutNativeLibrary();
        activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        engine = Eggine.getInstance();
        engine.init(0, 0, 0);
        engine.gl = gl.gl;
        // Releasing and clearing the static cache keeps textures and queue entries from earlier
        // tests out of the glGenTextures count and the n/4 progress.
        TextureCache.releaseAll();
        TextureCache.clearQueue();
    }

    private int drawable(String name) {
        // getIdentifier gives 0 for a name that does not exist.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void mapLinesOfFiveFieldsBecomeNamedRegions() {
        // fire is 32x32, so its page is 32x32
        TextureCache.queueLoad(drawable("fire"), "a,0,0,16,8\nb,1,2\nc,16,16,16,16,9\n");
        TextureCache.loadQueued();

        Texture a = TextureCache.getTexture("a");
        float[] uv = new float[8];
        a.uvCoords.get(uv);
        // Region a spans 16 of 32 px across and 8 of 32 down, so u runs from 0 to 0.5 and v from 0
        // to 0.25, with the four corners given as u,v pairs.
        assertArrayEquals(new float[] {0f, 0f, 0f, 0.25f, 0.5f, 0f, 0.5f, 0.25f}, uv, 0f);
        assertNull(TextureCache.getTexture("b"));
        assertNull(TextureCache.getTexture("c"));
        // One texture was queued and one loaded, so progress is 1/1.
        assertEquals(1f, TextureCache.loadProgress, 0f);
    }

    @Test
    public void theFadeEndsWhenTheLastQueuedTextureIsLoadedThenFramesRun() {
        for (String name : new String[] {"fire", "smoke", "splash", "mdpi_2"}) {
            TextureCache.queueLoad(drawable(name), null);
        }
        GameRenderer renderer = new GameRenderer();
        renderer.onSurfaceCreated(gl.gl, null);
        renderer.onSurfaceChanged(gl.gl, Eggine.surfaceWidth, Eggine.surfaceHeight);

        for (int frame = 1; frame <= 3; frame++) {
            renderer.onDrawFrame(gl.gl);
            // One texture loads per frame, so after frames 1, 2 and 3 progress is 0.25, 0.5 and
            // 0.75.
            assertEquals(frame / 4f, TextureCache.loadProgress, 0f);
        }
        assertEquals(0, activity.fadeEnds);
        // The fourth frame loads the last texture and ends the fade, but it does not call onFrame
        // yet.
        renderer.onDrawFrame(gl.gl);
        assertEquals(1, activity.fadeEnds);
        assertEquals(0, activity.frames);
        // Only frames after the fade run onFrame, one call each, and the fade hooks do not fire
        // again; each of the four textures got one glGenTextures.
        renderer.onDrawFrame(gl.gl);
        renderer.onDrawFrame(gl.gl);
        assertEquals(1, activity.fadeStarts);
        assertEquals(1, activity.fadeEnds);
        assertEquals(2, activity.frames);
        assertEquals(4, gl.count("glGenTextures"));
    }

    @Test
    public void particlesPullTowardTheirEmitterAndGrowToTheirEndSizeOnDenseScreens() {
        Eggine.density = 2f;
        ParticleEmitter emitter = new ParticleEmitter(TextureCache.loadTexture(drawable("fire")), 1);
        emitter.position = new Point2(300, 200);
        emitter.speed = 100;
        emitter.radialAccel = -100;
        emitter.lifetime = 1;
        emitter.emitRate = 1000;
        emitter.size = 10;
        emitter.endSize = 20;
        engine.addSprite(emitter, 0);
        for (int frame = 0; frame < 3; frame++) {
            // Moving the Robolectric clock 100 ms before each draw makes each frame see 0.1 s
            // pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            engine.drawFrame((GL11) gl.gl);
        }
        // Density is static, so it is put back to 1 before anything can fail.
        Eggine.density = 1f;
        // Worked sizeDelta: (endSize 20 − size 10) × density 2 over a lifetime of 1 s gives 20 px
        // per second.
        Particle particle = emitter.particles[0];
        // 10 px out after the first 0.1 s, then slowed by 100 px/s^2 along that line
        assertEquals(90f, particle.velocity.x, 0.01f);
        // from 20 to 40 screen px over its 1 s
        assertEquals(20f, particle.sizeDelta, 0.01f);
    }
}
