/*
 * Handles the Submit button: it closes the dialog and sends the final score to the cached
 * leaderboard for the board's game mode, showing a loading dialog and passing a
 * ScoreSubmittedCallback for the result.
 */
package com.teltedex.tikijeweled.board;

import android.app.Dialog;
import android.view.View;

import com.teltedex.tikijeweled.game.LeaderboardCache;
import com.swarmconnect.SwarmLeaderboard;

final class SubmitClickListener implements android.view.View.OnClickListener {
    final GameBoard board;

    private final Dialog dialog;

    SubmitClickListener(GameBoard gameBoard, Dialog dialog) {
        this.board = gameBoard;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // submit their leaderboard score
        SwarmLeaderboard leaderboard = LeaderboardCache.leaderboards[board.gameMode];
        if (leaderboard != null) {

            GameBoard.activity.showLoadingDialog();
            leaderboard.submitScore(board.score.getScore(), null, new ScoreSubmittedCallback(board, leaderboard));

        } else {
            // With no cached leaderboard for this mode, the activity closes instead of submitting.
            GameBoard.activity.finish();
        }
    }
}
