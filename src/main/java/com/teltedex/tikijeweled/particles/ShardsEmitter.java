/*
 * Brief burst of stone fragments at a point, with the shard texture picked by type, which
 * StoneTile passes as its level. The particle count is random from random.nextInt(4, 8). random is
 * used inside the super call, so it must be a static member of ParticleEmitter. Shards spread 15
 * around the point, spin, are pulled along negative y and fade out while shrinking.
 */
package com.teltedex.tikijeweled.particles;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;

public final class ShardsEmitter extends ParticleEmitter {
    public ShardsEmitter(int type, float x, float y) {
        super(TextureCache.getTexture("shards_" + type + ".png"), random.nextInt(4, 8));

        setBlendMode(false);

        duration = 0.25f;
        emitterType = 0;
        gravity = new Point2(0, -200);

        radialAccel = 0;
        radialAccelVariance = 0;
        tangentialAccel = 0;
        tangentialAccelVariance = 0;

        speed = 100;
        speedVariance = 30;
        angle = 90;
        angleVariance = 360;

        position = new Point2(x, y);
        positionVariance = new Point2(15, 15);

        lifetime = 2.5f;
        lifetimeVariance = 2.f;

        size = 15;
        sizeVariance = 10;
        endSize = 7;
        endSizeVariance = 7;

        spin = 0;
        spinVariance = 360;
        spinEnd = 0;
        spinEndVariance = 360;

        // Set far above the small random particle count.
        emitRate = 10000;

        startColor.red = 1.0f;
        startColor.green = 1.0f;
        startColor.blue = 1;
        startColor.alpha = 1.0f;

        startColorVariance.red = 0.0f;
        startColorVariance.green = 0.0f;
        startColorVariance.blue = 0.0f;
        startColorVariance.alpha = 0.0f;

        endColor.red = 1.0f;
        endColor.green = 1.0f;
        endColor.blue = 1.0f;
        endColor.alpha = 0.0f;

        endColorVariance.red = 0.0f;
        endColorVariance.green = 0.0f;
        endColorVariance.blue = 0.0f;
        endColorVariance.alpha = 0.0f;
    }
}
