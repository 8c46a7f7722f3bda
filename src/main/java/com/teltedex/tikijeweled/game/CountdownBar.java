/*
 * Countdown timer drawn as a bar that shrinks sideways, with its x scale set to remaining time
 * over 30000. Each updateTime call subtracts the real time elapsed, scaled by drainRate. drainRate
 * climbs by one every 100 ms the bar is not paused, so the clock runs ever faster. setPaused notes
 * when a pause began and pushes the next rate step back by the pause length.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.TextureCache;

public final class CountdownBar extends Sprite2 {
    private long timeRemaining = 0;
    private long drainRate = 1000;
    private long lastUpdate = 0;
    private long nextRateIncrease = 0;
    private long pauseStart = 0;
    private boolean paused = false;

    public CountdownBar(int x, int y) {
        super(262, 297, TextureCache.getTexture("timer_fill.png"));
        // Starts 2000 ms above the 30000 cap, so the clamped scale keeps the bar full for about
        // the first two seconds.
        timeRemaining = 32000;
        lastUpdate = Eggine.getTime();

        setAnchor(new Point2(0.0f, 0.5f));
        assignPosition(160 + 17, 160 + 137);
    }

    public final boolean isTimeUp() {
        return (timeRemaining <= 0);
    }

    public final void setTimeRemaining(int time) {
        timeRemaining = Math.min(time, 30000);
    }

    public final long getTimeRemaining() {
        return timeRemaining;
    }

    public final void reset() {
        timeRemaining = 32000;
        drainRate = 1000;
        lastUpdate = Eggine.getTime();
        paused = false;
    }

    public final void addTime(int time) {
        timeRemaining = Math.min(timeRemaining + time, 30000);
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (this.paused) {
            pauseStart = Eggine.getTime();
        } else {
            nextRateIncrease = nextRateIncrease + Eggine.getTime() - pauseStart;
        }
    }

    public final void updateTime() {
        long now = Eggine.getTime();

        if (!paused) {
            if (now > nextRateIncrease) {
                drainRate += 1;
                nextRateIncrease = now + 100;
            }

            if (timeRemaining > 0) {
                // At drainRate 1000 a 50 ms gap removes 50 ms of time; at 1200 the same gap
                // removes 60.
                float elapsedTime = (float) (now - lastUpdate) / 1000.f;
                timeRemaining -= (long) (elapsedTime * drainRate);
                timeRemaining = Math.max(timeRemaining, 0);
            }

            float barScale = timeRemaining / 30000.f;
            setScale(Math.max(0, Math.min(1, barScale)), 1);
        }
        // Updated even while paused, so after resuming the paused interval is not subtracted.
        lastUpdate = now;
    }
}
