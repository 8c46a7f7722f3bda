package com.teltedex.tikijeweled.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser;
import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.opengl.EggineGLSurfaceView;
import com.teltedex.eggine.opengl.GameRenderer;
import com.teltedex.host.GLStandIn;
import com.teltedex.tikijeweled.board.GameBoard;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part for a game screen: the GL thread's calls into the screen's renderer,
 * frames on the engine clock, and touches in design units through the surface view.
 */
public final class GameHost {
    public final GLStandIn gl = new GLStandIn();
    public final ActivityController<GameMenu> controller;
    public final GameMenu menu;
    public final EggineGLSurfaceView view;
    private final GameRenderer renderer;

    public GameHost(int miniGameType) throws Exception {
        withoutNativeLibrary();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMenu.class).putExtra("miniGameType", miniGameType);
        controller = Robolectric.buildActivity(GameMenu.class, intent).setup();
        menu = controller.get();
        view = (EggineGLSurfaceView) menu.findViewById(menu.getResourceId("@id/surfaceview"));
        Field field = EggineGLSurfaceView.class.getDeclaredField("renderer");
        field.setAccessible(true);
        renderer = (GameRenderer) field.get(view);
        renderer.onSurfaceCreated(gl.gl, null);
        renderer.onSurfaceChanged(gl.gl, Eggine.surfaceWidth, Eggine.surfaceHeight);
    }

    /**
     * The device has no libeggineBatching. Robolectric turns the engine's loadLibrary call into a
     * no-op, so the engine believes it loaded; as on the device, it draws through Java, with
     * layers made afresh for that.
     */
    public static void withoutNativeLibrary() {
        Eggine.getInstance();
        Eggine.nativeAvailable = false;
        Eggine.getInstance().layersInitialized = true;
    }

    /**
     * Stores a saved game of the mode, as GameMenu.onPause writes it (rows[y] holds the levels
     * of row y, one digit a column), and marks the mode's tutorial shown.
     */
    public static void save(int mode, int timer, int score, String... rows) {
        StringBuilder save = new StringBuilder("0\ntimer:" + timer + "\nscore:" + score + "\n");
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 8; x++) {
                save.append("rune:" + x + "," + y + "," + rows[y].charAt(x) + "\n");
            }
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gameState:" + mode, save.toString()).putBoolean("haveShownTutorial" + mode, true).commit();
    }

    /** The item counts the logged-in user has in the cloud, in the order B, A, C. */
    public static String cloudItems() {
        final String[] data = new String[1];
        Swarm.user.getCloudData("extraItems", new SwarmActiveUser.GotCloudDataCB() {
            @Override
            public void gotData(String value) {
                data[0] = value;
            }
        });
        return data[0];
    }

    /** The game's board. */
    public GameBoard game() {
        return menu.game;
    }

    /** The levels of the board, row 0 first. */
    public String levels() {
        StringBuilder rows = new StringBuilder();
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 8; x++) {
                rows.append(menu.game.grid[x][y].getLevel());
            }
            rows.append(y < 4 ? " " : "");
        }
        return rows.toString();
    }

    /** Draws frames until the board is built. */
    public GameBoard load() {
        for (int i = 0; i < 10 && menu.game == null; i++) {
            frame(16);
        }
        return menu.game;
    }

    /** Moves the clock on by ms, draws one frame and runs what it posted to the UI thread. */
    public void frame(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        renderer.onDrawFrame(gl.gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames of 16 ms until ms have passed. */
    public void play(long ms) {
        for (long t = 0; t < ms; t += 16) {
            frame(16);
        }
    }

    /** A touch at design coordinates, delivered as the device delivers it, then handled. */
    public void touch(int action, float x, float y) throws InterruptedException {
        float screenX = (x + Eggine.offsetX) * Eggine.scaleX;
        float screenY = Eggine.surfaceHeight - (y + Eggine.offsetY) * Eggine.scaleY;
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, screenX, screenY, 0));
        CountDownLatch handled = new CountDownLatch(1);
        view.queueEvent(handled::countDown);
        handled.await(5, TimeUnit.SECONDS);
    }

    /** Down at one point, moves in steps of 4 to the other, up there, with frames between. */
    public void drag(float x0, float y0, float x1, float y1) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 4;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    public void close() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
