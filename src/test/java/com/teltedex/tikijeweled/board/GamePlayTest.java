/*
 * Runs whole games through GameHost under Robolectric. save() writes a starting state (mode,
 * milliseconds left, score, rows), load() gives the board, frame() and play() advance time, and
 * drag() and touch() send input in board pixels. levels() reads the grid back as five digit rows.
 * Dialog buttons are pressed by resource name in the latest dialog. Effects of the Swarm SDK calls
 * are read from ShadowLog under the tag "Swarm", and saved games and counters are read from the
 * default SharedPreferences.
 */
package com.teltedex.tikijeweled.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmAchievement;
import com.teltedex.eggine.TextureCache;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.activities.GameHost;
import com.teltedex.tikijeweled.activities.MainMenu;
import com.teltedex.tikijeweled.game.BombRow;
import com.teltedex.tikijeweled.game.ItemInventory;
import com.teltedex.tikijeweled.game.StoneTile;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class GamePlayTest {
    // The same layout with no line and no move, so nothing clears unless a test makes it.
    static final String[] NO_MOVE = BoardRulesTest.NO_MOVE;

    // Holds a game saved on quit under "gameState:<mode>", and the "numGamesPlayed" counter.
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // Clears Swarm.user first so that setting up MainMenu logs in a fresh user instead of keeping
    // an earlier one with its achievements and cloud data.
    private static void logIn() {
        Swarm.user = null;
        Robolectric.buildActivity(MainMenu.class).setup();
    }


    // Presses the button with that id name in the most recent dialog and returns that dialog, so
    // the caller can check afterwards whether it still shows.
    private static Dialog click(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(GameBoard.getResourceId("@id/" + button)).performClick();
        return dialog;
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(GameBoard.getResourceId("@id/" + id))).getText().toString();
    }

    // True as soon as any grid cell holds a tile of the list; an empty list gives false.
    private static boolean holds(GameBoard board, List<StoneTile> tiles) {
        for (StoneTile[] column : board.grid) {
            for (StoneTile tile : column) {
                if (tiles.contains(tile)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void framesLoadTheSheetsOneByOneThenBuildAndDrawTheBoard() throws Exception {
        GameHost host = new GameHost(0);
        // For the first three frames there is no game yet, and loadProgress reads 1/4, 2/4 and
        // 3/4. The fourth frame builds a ThreeMatchBoard for mode 0.
        for (int frame = 1; frame <= 3; frame++) {
            host.frame(16);
            assertNull(host.game());
            assertEquals(frame / 4f, TextureCache.loadProgress, 0f);
        }
        host.frame(16);
        GameBoard board = host.game();
        assertTrue(board instanceof ThreeMatchBoard);
        assertTrue(board.findMatches().isEmpty());
        assertEquals(32000, board.timer.getTimeRemaining());
        assertEquals(0, board.score.getScore());

        // Both counts are taken before the frame, so the differences below cover that one frame
        // only.
        host.play(1500);
        int binds = host.gl.count("glBindTexture"), quads = host.gl.count("glDrawTexfOES");
        host.frame(16);
        assertTrue(host.gl.count("glBindTexture") > binds);
        // at least the 40 tiles, the backgrounds, frames, timer and item buttons
        assertTrue(host.gl.count("glDrawTexfOES") - quads >= 40 + 4);
        host.close();
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void denseScreensLoadTheTwoHdpiSheetsWithRegionsHalfAgainAsLarge() throws Exception {
        GameHost host = new GameHost(0);
        host.frame(16);
        assertNull(host.game());
        // With the hdpi qualifier, one frame leaves the board unbuilt and load() after the second
        // yields it.
        host.frame(16);
        GameBoard board = host.load();
        assertEquals(72, board.grid[0][0].width);
        assertEquals(255, board.timer.width);
        host.close();
    }

    @Test
    public void aSwapIntoALineClearsItScoresAddsTimeAndAFailedSwapGoesBack() throws Exception {
        // Row 0 reads 0 0 1 0. Swapping (2,0) with (3,0) gives three 0s at x = 0 to 2.
        GameHost.save(0, 20000, 0, "00101201", NO_MOVE[1], NO_MOVE[2], NO_MOVE[3], NO_MOVE[4]);
        GameHost host = new GameHost(0);
        GameBoard board = host.load();
        assertEquals("00101201 34534534 01201201 34534534 01201201", host.levels());
        // Lets the board settle before the time is read.
        host.play(1200);
        long time = board.timer.getTimeRemaining();

        // This drags from cell (2,0) to cell (3,0). Afterwards x = 3 of row 0 holds the swapped-in
        // 1, and columns 0 to 2 show the old row-1 digits 3, 4 and 5.
        host.drag(99 + 52 * 2, 28, 99 + 52 * 3, 28);
        host.play(400);
        // the three 0s are gone and the column above fell into their place
        assertTrue(host.levels(), host.levels().startsWith("34511201 "));
        String label = ((TextView) host.menu.findViewById(GameBoard.getResourceId("@id/gameScore"))).getText().toString();
        // 400 ms after the swap the label lies strictly between 000000 and 000100, so the shown
        // score counts up toward the points rather than jumping to them.
        assertTrue(label, label.compareTo("000000") > 0 && label.compareTo("000100") < 0);
        // 100 for the three, more if the new tiles happen to make a line too
        host.play(2000);
        // After 2000 ms the score has stopped changing, as the next 500 ms confirm.
        int score = board.score.getScore();
        assertTrue(score >= 100);
        host.play(500);
        assertEquals(score, board.score.getScore());
        assertEquals(String.format("%06d", score), ((TextView) host.menu.findViewById(GameBoard.getResourceId("@id/gameScore"))).getText().toString());
        // 2900 ms pass after time was read, so this holds only if the clear added more time than
        // was drained meanwhile. The save starts at 20000 ms, leaving room under the 30000 ms cap
        // that GameRulesTest shows.
        assertTrue(board.timer.getTimeRemaining() > time + 6000 - 3000);

        String levels = host.levels();
        // Row 2 reads ...2 0 1 at x = 5 to 7. Swapping (5,2) with (6,2) makes no line, so the same
        // tile returns to (5,2) at x = 99 + 52 × 5 = 359 and the levels are unchanged.
        StoneTile moved = board.grid[5][2];
        host.drag(99 + 52 * 5, 28 + 52 * 2, 99 + 52 * 6, 28 + 52 * 2);
        host.play(1000);
        assertEquals(levels, host.levels());
        assertSame(moved, board.grid[5][2]);
        assertEquals(99f + 52 * 5, moved.position.x, 0f);
        host.close();
    }

    @Test
    public void aRowSlidesRoundAndALineOfFourClears() throws Exception {
        // Column 0 holds 7 at rows 1 to 3, and the last tile of row 0 is also a 7.
        GameHost.save(1, 30000, 0, "01201207", "74534534", "71201201", "74534534", "01201201");
        GameHost host = new GameHost(1);
        GameBoard board = host.load();
        StoneTile end = board.grid[7][0];

        // Sliding row 0 one cell right wraps that last tile round to (0,0) at once, which puts
        // four 7s in column 0.
        host.drag(99, 28, 151, 28);
        assertSame(end, board.grid[0][0]);
        // the next line is taken at once: nothing clears while it is held
        host.touch(MotionEvent.ACTION_DOWN, 99, 236);
        // (99, 236) is cell (0,4), because 236 = 28 + 52 × 4. The held row follows the finger 10
        // px, to x = 109.
        host.touch(MotionEvent.ACTION_MOVE, 109, 236);
        host.play(600);
        assertTrue(host.levels(), host.levels().startsWith("70120120 "));
        assertEquals(109f, board.grid[0][4].position.x, 0f);
        // Once the row is let go, column 0's four 7s clear and the 0 from (0,4) falls to (0,0),
        // giving 00120120.
        host.touch(MotionEvent.ACTION_UP, 109, 236);
        host.play(1000);
        List<StoneTile> gone = new ArrayList<StoneTile>();
        gone.add(end);
        assertFalse(holds(board, gone));
        assertTrue(host.levels(), host.levels().startsWith("00120120 "));
        assertTrue(board.score.getScore() > 0);
        host.close();
    }

    @Test
    public void bombModeDropsABombTileAfterFiveSecondsThatNeverMatches() throws Exception {
        // Mode 2. Column 0 holds 6 at rows 1 and 2, the last tile of row 0 is a 6, and row 4 ends
        // in three 8s.
        GameHost.save(2, 30000, 0, "01201206", "64534534", "61201201", "34534534", "01201888");
        GameHost host = new GameHost(2);
        GameBoard board = host.load();
        // Playing just past five seconds lets the bomb tile come due before the slide.
        host.play(5100);

        // The slide wraps the 6 to (0,0), and column 0 then clears its three 6s. The 3 and the 0
        // from rows 3 and 4 fall to rows 0 and 1, so the first new tile lands at row 2.
        host.drag(99, 28, 151, 28);
        host.play(1000);
        // column 0 lost its three 6s; the first new tile is the bomb
        assertEquals(3, board.grid[0][0].getLevel());
        assertEquals(8, board.grid[0][2].getLevel());
        // The three 8s of row 4 are still there, as three bombs never match.
        assertTrue(host.levels(), host.levels().endsWith("888"));
        host.close();
    }

    @Test
    public void eachItemClearsItsPartAfterItsFuseAndCountsDown() throws Exception {
        logIn();
        GameHost.save(0, 30000, 0, NO_MOVE);
        GameHost host = new GameHost(0);
        GameBoard board = host.load();
        host.play(1500);
        // row bomb, column bomb, colour bomb, each dropped on cell (3, 2)
        int[][] items = {{433, GameSettings.extraItemIdB}, {476, GameSettings.extraItemIdA}, {390, GameSettings.extraItemIdC}};
        // cloudItems() lists the counts in the order B, A, C, and each starts at 3, so one use
        // each of B, then A, then C gives these.
        String[] counts = {"2,3,3", "2,2,3", "2,2,2"};
        for (int i = 0; i < 3; i++) {
            host.touch(MotionEvent.ACTION_DOWN, items[i][0], 297);
            host.touch(MotionEvent.ACTION_MOVE, 300, 150);
            host.touch(MotionEvent.ACTION_UP, 255, 132);
            // The tiles to be hit are gathered right after the drop, before play, so tiles that
            // fall in later are not counted.
            List<StoneTile> hit = new ArrayList<StoneTile>();
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 5; y++) {
                    if ((i == 0 && y == 2) || (i == 1 && x == 3) || (i == 2 && board.grid[x][y].getLevel() == board.grid[3][2].getLevel())) {
                        hit.add(board.grid[x][y]);
                    }
                }
            }
            // Before the fuse runs out, at least one of them is still on the board.
            host.play(2400);
            assertTrue(holds(board, hit));
            // long enough for a board left without moves to be reset, and to settle, before the
            // next item
            host.play(9000);
            assertFalse(holds(board, hit));
            assertEquals(2, ItemInventory.getItemCount(items[i][1]));
            assertEquals(counts[i], GameHost.cloudItems());
        }

        // an item taken but not yet dropped outlasts a pause
        board.selectedItem = new BombRow();
        board.setPaused(true);
        board.setPaused(false);
        assertFalse(board.paused);
        board.selectedItem = null;

        // none left: the purchase is tried, billing answers unpaid, and the board plays on
        Swarm.user.saveCloudData("extraItems", "0,0,0", null);
        ItemInventory.loadCloudItems();
        host.touch(MotionEvent.ACTION_DOWN, 433, 297);
        host.frame(16);
        assertTrue(ShadowLog.getLogsForTag("Swarm").toString().contains("Purchase of Row bomb: unpaid"));
        assertFalse(board.paused);
        assertNull(board.selectedItem);
        assertEquals(0, ItemInventory.getItemCount(GameSettings.extraItemIdB));

        // offline, a toast says why
        Swarm.user = null;
        // With no Swarm user, the same touch gives a toast instead of a purchase attempt.
        host.touch(MotionEvent.ACTION_DOWN, 433, 297);
        host.frame(16);
        assertEquals("Internet connection required to buy bombs", ShadowToast.getTextOfLatestToast());
        assertFalse(board.paused);
        host.close();
    }

    @Test
    public void theFirstGameOfAModeShowsItsTwoTutorialPagesWhilePaused() throws Exception {
        GameHost host = new GameHost(1);
        GameBoard board = host.load();
        // No save exists for mode 1, so this is its first game. The timer still reads 32000
        // because the tutorial holds the game paused.
        host.play(500);
        assertEquals(32000, board.timer.getTimeRemaining());
        Dialog page = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) page.findViewById(GameBoard.getResourceId("@id/image"));
        assertEquals(GameBoard.getResourceId("@drawable/tutorial_wrap_0"), shadowOf(image.getDrawable()).getCreatedFromResId());

        // The frame after the click lets the second page show.
        click("next");
        host.frame(16);
        page = ShadowDialog.getLatestDialog();
        image = (ImageView) page.findViewById(GameBoard.getResourceId("@id/image"));
        assertEquals(GameBoard.getResourceId("@drawable/tutorial_wrap_1"), shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(board.paused);

        click("next");
        host.play(500);
        assertFalse(page.isShowing());
        assertFalse(board.paused);
        assertTrue(board.timer.getTimeRemaining() < 32000);
        // The flag is now cleared, so later mode-1 games skip the pages.
        assertFalse(GameSettings.shouldShowTutorial(1));
        host.close();
    }

    @Test
    public void backPausesTheGameThenPlayResumesAndQuitSavesAndCloses() throws Exception {
        GameHost.save(0, 30000, 0, NO_MOVE);
        GameHost host = new GameHost(0);
        GameBoard board = host.load();
        // One frame after the back key, the game is paused; the pause dialog's play button closes
        // it and resumes.
        host.menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.frame(16);
        assertTrue(board.paused);
        assertFalse(click("play").isShowing());
        assertFalse(board.paused);

        host.menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.frame(16);
        // Quit finishes the activity. After close() the game is stored under gameState:0.
        click("quit");
        assertTrue(host.menu.isFinishing());
        host.close();
        assertNotNull(preferences().getString("gameState:0", null));
    }

    @Test
    public void aGameLeftAtRestIsRestoredByTheNextGameOfItsMode() throws Exception {
        GameHost host = new GameHost(0);
        GameBoard board = host.load();
        host.play(500);
        String levels = host.levels();
        // The score is set directly so that the saved text can be checked for it.
        board.score.setScore(4321);
        host.close();
        String save = preferences().getString("gameState:0", null);
        // The text starts with the lines shown. It then holds one rune: entry for each of the 40
        // cells, counted as the split parts less one.
        assertTrue(save, save.startsWith("0\ntimer:32000\nscore:4321\nrune:0,0,"));
        assertEquals(40, save.split("rune:").length - 1);

        host = new GameHost(0);
        board = host.load();
        // The next game of mode 0 takes the saved layout and score, with 30000 ms on the timer. It
        // also removes the save, so the save is used once.
        assertEquals(levels, host.levels());
        assertEquals(4321, board.score.getScore());
        assertEquals(30000, board.timer.getTimeRemaining());
        assertNull(preferences().getString("gameState:0", null));
        host.close();
    }

    private static TreeSet<Integer> achievements() {
        // The list is filled before this method returns, because getAchievementsList calls gotList
        // before it returns.
        final TreeSet<Integer> ids = new TreeSet<Integer>();
        SwarmAchievement.getAchievementsList(new SwarmAchievement.GotAchievementsListCB() {
            @Override
            public void gotList(List<SwarmAchievement> list) {
                for (SwarmAchievement achievement : list) {
                    ids.add(achievement.id);
                }
            }
        });
        return ids;
    }

    /** A mode-0 game with half a second left and the given score, played until it is over. */
    private static GameHost gameOver(int score) throws Exception {
        // 500 ms left and 700 ms played, so the timer runs out.
        GameHost.save(0, 500, score, NO_MOVE);
        GameHost host = new GameHost(0);
        host.load();
        host.play(700);
        return host;
    }

    @Test
    public void whenTimeRunsOutAchievementsUnlockAndPlayAgainStartsANewBoard() throws Exception {
        logIn();
        GameHost host = gameOver(12345);
        GameBoard board = host.game();
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        // The score dialog pads to six digits.
        assertEquals("012345", text(over, "text_score"));
        // games, mode 0 and 10000 points in mode 0
        assertEquals("[120, 121, 124]", achievements().toString());
        assertEquals(1, preferences().getInt("numGamesPlayed", 0));

        StoneTile old = board.grid[0][0];
        // Play again keeps the same board object but fills it with new tiles, a zero score and a
        // fresh timer.
        click("play");
        host.play(100);
        assertFalse(over.isShowing());
        assertNotSame(old, board.grid[0][0]);
        assertEquals(0, board.score.getScore());
        assertEquals("000000", ((TextView) host.menu.findViewById(GameBoard.getResourceId("@id/gameScore"))).getText().toString());
        assertTrue(board.timer.getTimeRemaining() > 30000);
        host.close();
    }

    @Test
    public void aSubmittedScoreReachesTheLeaderboardAndAGuestIsAskedToUpgrade() throws Exception {
        logIn();
        GameHost host = gameOver(700);
        // For a guest, submitting opens a dialog that names the user and offers an upgrade.
        click("submit");
        host.frame(16);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(text(upgrade, "text").contains(Swarm.user.username));
        click("not_yet");
        assertTrue(ShadowLog.getLogsForTag("Swarm").toString().contains("Showing leaderboard 1: {" + Swarm.user.username + "=700}"));
        assertTrue(host.menu.isFinishing());
        host.close();

        // The log is cleared so that the 700 entry from the first game can't satisfy the check on
        // 900.
        ShadowLog.clear();
        host = gameOver(900);
        click("submit");
        host.frame(16);
        click("upgrade");
        assertTrue(host.menu.isFinishing());
        // The upgrade turns the same user into a full account, and that user's leaderboard entry
        // then reads 900.
        assertFalse(Swarm.user.isGuestAccount());
        assertTrue(ShadowLog.getLogsForTag("Swarm").toString().contains("Showing leaderboard 1: {" + Swarm.user.username + "=900}"));
        host.close();
    }
}
