/*
 * Short fire burst at the given point, built with the fire texture and 50 as its particle count;
 * StoneTile.spawnShards uses it. The texture is looked up by name in the activity's resources, so
 * GameBoard.activity must be set before construction. Start and end colours are both white and
 * only alpha falls from 1 to 0, so particles fade without changing tint while their size drops
 * from 25 toward 0.
 */
package com.teltedex.tikijeweled.particles;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.board.GameBoard;

public final class FallingFireEmitter extends ParticleEmitter {
    public FallingFireEmitter(float x, float y) {
        super(TextureCache.loadTexture(GameBoard.activity.getResources().getIdentifier("@drawable/fire", null, GameBoard.activity.getPackageName())), 50);

        setBlendMode(true);

        // Random short burst: nextInt(1, 5) returning 3 gives 0.15.
        duration = 0.05f * random.nextInt(1, 5);
        emitterType = 0;
        // Zero gravity, so motion comes only from launch speed and the radial and tangential
        // accelerations.
        gravity = new Point2(0, 0);

        radialAccel = -3000;
        radialAccelVariance = 0;
        tangentialAccel = -150;
        tangentialAccelVariance = 0;

        speed = 80;
        speedVariance = 10;
        angle = 90;
        angleVariance = 360;

        position = new Point2(x, y);
        positionVariance = new Point2(0, 0);

        lifetime = 0.4f;
        lifetimeVariance = 0.4f;

        size = 25;
        sizeVariance = 15;
        endSize = 0;
        endSizeVariance = 0;

        spin = 0;
        spinVariance = 0;
        spinEnd = 0;
        spinEndVariance = 0;

        emitRate = -1;

        startColor.red = 1.f;
        startColor.green = 1.f;
        startColor.blue = 1.f;
        startColor.alpha = 1.0f;

        startColorVariance.red = 0.0f;
        startColorVariance.green = 0.0f;
        startColorVariance.blue = 0.0f;
        startColorVariance.alpha = 0.0f;

        endColor.red = 1.f;
        endColor.green = 1.f;
        endColor.blue = 1.f;
        endColor.alpha = 0.0f;

        endColorVariance.red = 0.0f;
        endColorVariance.green = 0.0f;
        endColorVariance.blue = 0.0f;
        endColorVariance.alpha = 0.0f;
    }
}
