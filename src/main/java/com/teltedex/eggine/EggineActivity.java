package com.teltedex.eggine;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.teltedex.eggine.ActivityHelper.Analytics;
import com.teltedex.eggine.ActivityHelper.ErrorLogger;

/**
 * This class facilitates Activity-level functionality for your app. It is your responsibility when extending this class, to call all
 * super methods as is required.
 */
public class EggineActivity extends Activity {
    protected static String tag = "Eggine";
    protected Eggine engine;

    /**
     * Loading hook occurs when Eggine begins fading-in
     */
    public void onFadeStart() {
    }

    /**
     * Loaded hook is called when Eggine is finished fading-in
     */
    public void onFadeEnd() {
    }

    /**
     * Frame hook is called each frame of animation
     */
    public void onFrame() {
    }

    /**
     * Subclasses must call this before setContentView, because enableFullscreen may call
     * requestFeature here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register an error reporter
        ErrorLogger.register(this);

        // Ensure any previously created Eggine is attached to this activity
        engine = Eggine.getInstance();
        // Density is static and shared. It is overwritten by each new activity.
        Eggine.density = getResources().getDisplayMetrics().density;
        // attach cancels any exit timer left by the previous activity's pause.
        engine.attach(this);

        // Setup preferences
        engine.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Restore our state from last session (e.g. orientation)
        if (engine.orientationSet) {
            // Ensure correct orientation
            if (engine.landscape) {
                engine.setLandscape();
            } else {
                engine.setPortrait();
            }

            // Ensure correct fullscreen status
            if (engine.fullscreenEnabled) {
                engine.enableFullscreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the preferences assigned in onCreate. Cancels the pause exit timer and resets
        // frame timing.
        engine.loadSettings();

        Analytics.trackPage(getScreenName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Schedules onExitRequested about one second later on a Timer thread, unless the activity
        // resumes or another activity attaches first.
        engine.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Eggine.onDestroy();
    }

    /**
     * Called by the exit timer that Eggine schedules when it is paused.
     */
    public void onExitRequested() {
    }

    /**
     * Page name reported to analytics when the activity resumes
     */
    public String getScreenName() {
        // For example, "/MainActivity" for a subclass named MainActivity.
        return "/" + getClass().getSimpleName();
    }
}
