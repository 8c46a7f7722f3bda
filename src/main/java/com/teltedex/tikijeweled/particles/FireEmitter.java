/*
 * Fire emitter built with the fire texture and a count of 100, with positive y gravity and slow
 * particle speed. Particles start orange-red and turn opaque black at a steady size. Its position
 * stays at the origin until a caller moves it.
 */
package com.teltedex.tikijeweled.particles;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.board.GameBoard;

public final class FireEmitter extends ParticleEmitter {
    public FireEmitter() {
        super(TextureCache.loadTexture(GameBoard.activity.getResources().getIdentifier("@drawable/fire", null, GameBoard.activity.getPackageName())), 100);

        setBlendMode(true);

        duration = -1;
        emitterType = 0;
        gravity = new Point2(0, 100);

        radialAccel = 0;
        radialAccelVariance = 0;

        speed = 10;
        speedVariance = 3;
        angle = 90;
        angleVariance = 360;

        position = new Point2(0, 0);
        positionVariance = new Point2(0, 0);

        lifetime = 1f;
        lifetimeVariance = 0.5f;

        size = 15;
        sizeVariance = 5;
        // Read after size is assigned, so endSize is 15.
        endSize = size;

        // With maxParticles at 100 and lifetime 1, the rate works out to 100.
        emitRate = maxParticles / lifetime;

        startColor.red = 0.76f;
        startColor.green = 0.25f;
        startColor.blue = 0.12f;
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
