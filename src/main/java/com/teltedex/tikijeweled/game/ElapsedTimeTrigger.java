/*
 * Sprite modifier that works as a timer. attach stamps the start time, and the first update more
 * than duration past it removes the sprite it is attached to and marks the modifier done.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.SpriteModifier;

public final class ElapsedTimeTrigger extends SpriteModifier {
    private long startTime;
    private long duration;

    public ElapsedTimeTrigger(long duration) {this.duration = duration;}

    @Override
    public final void attach(Sprite2 caller) {
        startTime = Eggine.getTime();
    }

    @Override
    public final void update(Sprite2 caller) {
        if ((Eggine.getTime() - startTime) > duration) {
            caller.removed = true;
            done = true;
        }
    }
}
