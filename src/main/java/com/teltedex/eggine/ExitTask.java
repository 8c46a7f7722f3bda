/*
 * Timer task that Eggine.pause schedules one second out; when run, it asks the engine's attached
 * activity to exit.
 */
package com.teltedex.eggine;

import android.util.Log;

import java.util.TimerTask;

final class ExitTask extends TimerTask {
    final Eggine engine;
    private final EggineActivity activity;

    ExitTask(Eggine engine, EggineActivity activity) {
        super();
        this.engine = engine;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The log names the activity captured at scheduling, but the hook goes to whichever
        // activity the engine holds now.
        if (engine.activity != null) {
            Log.i("Eggine", "Exiting due to activity: " + activity);
            engine.activity.onExitRequested();
        }
    }
}
