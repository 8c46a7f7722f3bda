/*
 * Builds and shows the game-over dialog once GameBoard.update posts it to the UI thread when the
 * countdown ends. Views are found by resource name through GameBoard.getResourceId, every label
 * and button takes GameMenu.font, and the score is zero-padded to six digits, so 4250 reads
 * 004250. The Play, Submit and Quit buttons each get a listener that holds the board and this
 * dialog, so each one can dismiss it.
 */
package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltedex.tikijeweled.activities.GameMenu;
import com.teltedex.tikijeweled.game.LeaderboardCache;
import com.swarmconnect.Swarm;

final class GameOverRunnable implements Runnable {
    final GameBoard board;

    GameOverRunnable(GameBoard gameBoard) {
        board = gameBoard;
    }

    @Override
    public final void run() {

        // Reloads the leaderboard cache, which the Submit handler reads by game mode.
        LeaderboardCache.loadLeaderboards();

        // create a game over dialog window and wait for their leaderboard submission
        final Dialog gameOverDialog = new Dialog(GameBoard.activity, GameBoard.getResourceId("@style/Theme_Dialog_Translucent"));

        gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameOverDialog.setContentView(GameBoard.getResourceId("@layout/popup_gameover"));
        // Not cancelable, so the player must leave through one of the three buttons.
        gameOverDialog.setCancelable(false);

        ((TextView) gameOverDialog.findViewById(GameBoard.getResourceId("@id/title"))).setTypeface(GameMenu.font);
        ((TextView) gameOverDialog.findViewById(GameBoard.getResourceId("@id/text_1"))).setTypeface(GameMenu.font);
        ((TextView) gameOverDialog.findViewById(GameBoard.getResourceId("@id/text_score"))).setTypeface(GameMenu.font);
        ((TextView) gameOverDialog.findViewById(GameBoard.getResourceId("@id/text_2"))).setTypeface(GameMenu.font);

        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/play"))).setTypeface(GameMenu.font);
        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/submit"))).setTypeface(GameMenu.font);
        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/quit"))).setTypeface(GameMenu.font);

        ((TextView) gameOverDialog.findViewById(GameBoard.getResourceId("@id/text_score"))).setText(String.format("%06d", board.score.getScore()));

        // Submit is removed from the layout while Swarm is offline.
        if (!Swarm.isOnline()) {
            ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/submit"))).setVisibility(View.GONE);
        }

        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/play"))).setOnClickListener(new PlayClickListener(board, gameOverDialog));

        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/submit"))).setOnClickListener(new SubmitClickListener(board, gameOverDialog));

        ((Button) gameOverDialog.findViewById(GameBoard.getResourceId("@id/quit"))).setOnClickListener(new DismissFinishListener(board, gameOverDialog));

        gameOverDialog.show();
    }
}
