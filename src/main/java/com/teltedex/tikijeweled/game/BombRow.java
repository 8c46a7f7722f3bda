/*
 * Bomb that clears one whole board row. apply runs the base Bomb step and starts a smoke burst at
 * the bomb's height. It then hands the row's eight cells to GameBoard.removeMatches and flags
 * itself removed.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.board.GameBoard;
import com.teltedex.tikijeweled.particles.SmokeEmitter;

import java.util.ArrayList;

public final class BombRow extends Bomb {
    public BombRow() {
        super(-100, -100, TextureCache.getTexture("bomb_row_no_quant.png"));
        itemId = GameSettings.extraItemIdB;
        secondaryItemId = GameSettings.itemIdB;
    }

    public BombRow(int row, int col) {
        this();
        assignPosition(433, 160 + 137);
    }

    @Override
    public final void apply(int row, int col, StoneTile stones[][]) {
        super.apply(row, col, stones);

        ParticleEmitter smokeEmitter = new SmokeEmitter();
        smokeEmitter.position = new Point2(284, position.y + 5);
        engine.addSprite(smokeEmitter, 3);

        ArrayList<Point2> points = new ArrayList<Point2>();
        // Builds eight points with the loop index first and the row second, so row 3 gives (0,3),
        // (1,3) up to (7,3).
        for (int r = 0; r < 8; r++) {
            points.add(new Point2(r, row));
        }
        GameBoard.getInstance().removeMatches(points);

        removed = true;
    }
}
