/*
 * Fire emitter built with the fire texture and a count of 15, centred at (284, 160). Because
 * removeOnFinish is false, it stays in the engine when finished. Particles start yellow-green with
 * some red and blue variation and fade to transparent black while staying near size 8.
 */
package com.teltedex.tikijeweled.particles;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.board.GameBoard;

public final class FireBurstEmitter extends ParticleEmitter {
    public FireBurstEmitter() {
        super(TextureCache.loadTexture(GameBoard.activity.getResources().getIdentifier("@drawable/fire", null, GameBoard.activity.getPackageName())), 15);

        setBlendMode(true);

        duration = -1;
        removeOnFinish = false;
        emitterType = 0;
        gravity = new Point2(0, 0);

        radialAccel = 0;
        radialAccelVariance = 120;

        speed = 60;
        speedVariance = 30;
        angle = 0;
        angleVariance = 360;

        position = new Point2(284, 160);
        positionVariance = new Point2(284, 160);

        lifetime = 1.5f;
        lifetimeVariance = 6.5f;

        size = 8;
        sizeVariance = 2;
        endSize = 8;
        endSizeVariance = 3;

        // Ties the rate to count and lifetime: with maxParticles at 15 that is 15 / 1.5 = 10.
        emitRate = maxParticles / lifetime;

        startColor.red = 0.85f;
        startColor.green = 1.f;
        startColor.blue = 0.0f;
        startColor.alpha = 1.0f;

        startColorVariance.red = 0.14f;
        startColorVariance.green = 0.0f;
        startColorVariance.blue = 0.18f;
        startColorVariance.alpha = 0.0f;

        endColor.red = 0.0f;
        endColor.green = 0.0f;
        endColor.blue = 0.0f;
        endColor.alpha = 0.0f;

        endColorVariance.red = 0.0f;
        endColorVariance.green = 0.0f;
        endColorVariance.blue = 0.0f;
        endColorVariance.alpha = 0.0f;
    }
}
