/*
 * Handles the Play button: it closes the game-over dialog and calls clearBoard, which resets the
 * score, refills the grid and resumes play.
 */
package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final GameBoard board;

    private final Dialog dialog;

    PlayClickListener(GameBoard gameBoard, Dialog dialog) {
        this.board = gameBoard;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        board.clearBoard();
    }
}
