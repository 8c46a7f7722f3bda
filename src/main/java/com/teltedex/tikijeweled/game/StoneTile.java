/*
 * Board stone sprite whose texture follows its level and which carries an optional child sprite
 * kept at its position. setRow gives it a target y and a starting step, and update closes the
 * distance with a growing step until isSettled holds. beginFall and beginSettle swap blink tweens
 * on the tile and child and drive the child's colour overlay.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.Fade.BlinkEffect;
import com.teltedex.eggine.Fade.ColorFade;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.particles.FallingFireEmitter;
import com.teltedex.tikijeweled.particles.ShardsEmitter;

public final class StoneTile extends Sprite2 {
    /**
     * Optional sprite that setPosition and translate move along with the tile. It also receives
     * the overlay and tweenOut modifiers, which are skipped while it is null.
     */
    public Sprite2 child;

    private ColorFade overlay;
    private BlinkEffect tweenIn;
    private BlinkEffect tweenOut;

    private int level = 0;
    private float baseAlpha;
    private boolean falling;

    private float targetY;
    /**
     * Distance moved on each dropping frame; update adds 0.5 to it after every step.
     */
    private float dropOffset;

    public StoneTile(int x, int y) {
        super(x, y, TextureCache.getTexture("stone_" + 0 + ".png"));

        // targetY equals y, so a new tile starts out settled.
        targetY = y;
    }

    @Override
    public final void assignPosition(float x, float y) {
        super.assignPosition(x,y);
        // Placing a tile directly also settles it, which is why update saves and restores targetY
        // around its own call.
        targetY = y;
    }

    public final boolean isSettled() {
        return (targetY == position.y);
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
        setTexture(TextureCache.getTexture("stone_" + level + ".png"));
    }

    @Override
    public final void update() {

        super.update();

        if (position.y != targetY) {
            // Step toward the target row, a little faster each frame
            float rememberTarget = targetY;
            // Math.max stops exactly on targetY, so the equality check in isSettled ends the
            // drop.
            assignPosition(position.x, Math.max(position.y - dropOffset, targetY));
            targetY = rememberTarget;
            dropOffset += 0.5f;
        }
    }

    public final void setRow(int row, int col) {
        targetY = row;
        // Column 1 starts at 2.0 and column 5 at 0.0. Columns past 5 start negative, so their
        // first steps move away from the target until the growing offset turns positive.
        dropOffset = 2.5f - ((float) col / 2.0f);
    }

    public final void spawnShards() {

        // The shard texture is chosen by this stone's level.
        ShardsEmitter shardsEmitter = new ShardsEmitter(level, position.x, position.y);
        engine.addSprite(shardsEmitter, 7);

        FallingFireEmitter fireEmitter = new FallingFireEmitter(position.x, position.y);
        engine.addSprite(fireEmitter, 6);
    }

    public final void fadeOverlay(float strength) {

        if (child != null) {
            // Reuse the running overlay fade unless it has finished
            if (overlay == null || (overlay != null && overlay.done)) {
                // Strength scales alpha, so 0.5 gives 127; with no child the call does nothing.
                overlay = new ColorFade(400, 255, 255, 255, (int) (255.0f * strength));
            }

            overlay.setTarget(400, 255, 255, 255, (int) (255.0f * strength));
            child.addModifier(overlay);
        }
    }

    public final void beginSettle() {

        // Unfinished tweens are cancelled first so that the old and new blinks do not overlap.
        if (tweenIn != null && !tweenIn.done) {
            markForRemoval(tweenIn);
        }

        if (child != null && tweenOut != null && !tweenOut.done) {
            child.markForRemoval(tweenOut);
        }

        // Begin a tween that is not fading in
        tweenIn = new BlinkEffect(100, 1);
        tweenIn.fadingIn = false;
        addModifier(tweenIn);

        fadeOverlay(baseAlpha);

        falling = false;
    }

    public final void beginFall() {

        // Cancels the child's unfinished overlay fade before the falling tweens start.
        if (overlay != null && !overlay.done) {
            child.markForRemoval(overlay);
        }

        if (child != null && tweenOut != null && !tweenOut.done) {
            child.markForRemoval(tweenOut);
        }

        // Begin a tween in
        tweenIn = new BlinkEffect(100, 1);
        addModifier(tweenIn);

        // Give the child its own tween
        if (child != null) {
            tweenOut = new BlinkEffect(100, 1);
            child.addModifier(tweenOut);
        }

        falling = true;
    }

    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (child != null) {
            child.setPosition(x, y);
        }
    }

    @Override
    public final void translate(float x, float y) {
        super.translate(x, y);
        if (child != null) {
            child.translate(x, y);
        }
    }

}
