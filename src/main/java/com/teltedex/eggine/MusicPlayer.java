package com.teltedex.eggine;

import android.media.MediaPlayer;

public final class MusicPlayer {

    private static Eggine engine = Eggine.getInstance();
    private static MediaPlayer player;

    /**
     * Starts playing the track specified by the resource ID resid, replacing any current track; it loops when loop is set.
     */
    public static void playTrack(int resid, boolean loop) {
        startTrack(resid, loop, true);
    }

    public static void startTrack(int resid, boolean loop, boolean stopIfPlaying) {
        // Does nothing without an attached activity.
        if (engine.activity != null) {
            // Quit player using old resid before recreating
            // With stopIfPlaying false, an existing player is kept and the new track is not
            // started.
            if (player != null && stopIfPlaying) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }

            // Create player with setting resid
            if (engine.musicEnabled && (player == null)) {
                try {
                    // MediaPlayer.create returns null when creation fails, and the following call
                    // then throws inside this try, which only logs it.
                    player = MediaPlayer.create(engine.activity, resid);
                    player.start();
                    player.setLooping(loop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void pauseTrack() {
        if (player != null) {
            try {
                // MediaPlayer throws IllegalStateException when pause or start is called in an
                // invalid state, and it is only logged.
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeTrack() {
        if (player != null) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
