/*
 * Short smoke burst from the smoke texture with a count of 200, spread across a wide, shallow band
 * around (284, 160). BombRow replaces that position so the smoke sits at the bomb's row. Particles
 * keep size 30 and go from dark red to opaque black.
 */
package com.teltedex.tikijeweled.particles;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.board.GameBoard;

public final class SmokeEmitter extends ParticleEmitter {
    public SmokeEmitter() {
        super(TextureCache.loadTexture(GameBoard.activity.getResources().getIdentifier("@drawable/smoke", null, GameBoard.activity.getPackageName())), 200);

        setBlendMode(true);

        duration = 0.25f;
        emitterType = 0;
        gravity = new Point2(0, 0);

        radialAccel = 0;
        radialAccelVariance = 0;
        tangentialAccel = 0;
        tangentialAccelVariance = 0;

        speed = 20;
        speedVariance = 5;
        angle = 90;
        angleVariance = 360;

        position = new Point2(284, 160);
        // A horizontal spread of 240 against a vertical one of 10 shapes the smoke as a wide strip
        // along a row.
        positionVariance = new Point2(240, 10);

        lifetime = 0.75f;
        lifetimeVariance = 0.25f;

        size = 30;
        sizeVariance = 10;
        // Copied after size is set, so endSize is 30.
        endSize = size;

        spin = 0;
        spinVariance = 0;
        spinEnd = 0;
        spinEndVariance = 0;

        // The emit rate matches the count, which is 200 when maxParticles is 200.
        emitRate = maxParticles;

        startColor.red = 0.76f;
        startColor.green = 0.15f;
        startColor.blue = 0.02f;
        startColor.alpha = 1.0f;

        startColorVariance.red = 0.0f;
        startColorVariance.green = 0.0f;
        startColorVariance.blue = 0.0f;
        startColorVariance.alpha = 0.0f;

        endColor.red = 0.0f;
        endColor.green = 0.0f;
        endColor.blue = 0.0f;
        endColor.alpha = 1.0f;

        endColorVariance.red = 0.0f;
        endColorVariance.green = 0.0f;
        endColorVariance.blue = 0.0f;
        endColorVariance.alpha = 0.0f;
    }
}
