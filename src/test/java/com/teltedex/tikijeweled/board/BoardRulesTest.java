/*
 * Checks matching, refill and the no-move reset on fixed 8 by 5 layouts. Each layout is written as
 * five strings with one digit per tile level. board() writes such strings into a board's grid in
 * place, and cells() turns findMatches output into plain text so that each board type's result can
 * be compared. The refill test edits the grid and steps the tiles itself; the reset test drives a
 * saved layout through GameHost frames.
 */
package com.teltedex.tikijeweled.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.tikijeweled.activities.GameHost;
import com.teltedex.tikijeweled.activities.GameMenu;
import com.teltedex.tikijeweled.game.StoneTile;

import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class BoardRulesTest {
    /** Rows 0, 2, 4 and rows 1, 3 repeat three types each: no line and no move makes one. */
    static final String[] NO_MOVE = {"01201201", "34534534", "01201201", "34534534", "01201201"};

    // Needs at least 5 strings of at least 8 digits, and digit d becomes level d. Each tile starts
    // at its cell's screen spot, 99 + 52x by 28 + 52y, so cell (2,3) sits at (203, 184).
    private static <T extends GameBoard> T board(T board, String... rows) {
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 8; x++) {
                board.grid[x][y] = new StoneTile(99 + 52 * x, 28 + 52 * y);
                board.grid[x][y].setLevel(rows[y].charAt(x) - '0');
            }
        }
        return board;
    }

    /** The matched cells as "x,y", each once. */
    private static String cells(ArrayList<Point2> matches) {
        // The set drops a cell found by both a row run and a column run, and it sorts the text, so
        // expected strings list cells in string order.
        TreeSet<String> cells = new TreeSet<String>();
        for (Point2 p : matches) {
            cells.add((int) p.x + "," + (int) p.y);
        }
        return cells.toString();
    }

    @Test
    public void eachBoardMatchesItsOwnRuns() {
        // In the first layout below, row 0 opens with three 6s and column 7 holds 6 at rows 2 to
        // 4. The 2s at (5,4) and (6,4) are only two, so they don't match.
        GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
        // three in a row and three in a column match; two do not
        assertEquals("[0,0, 1,0, 2,0, 7,2, 7,3, 7,4]", cells(board(new ThreeMatchBoard(menu),
                "66601201", "34534534", "01201206", "34534536", "01201226").findMatches()));
        // a run of three is not enough for the slide board, four is
        assertEquals("[]", cells(board(new FourMatchBoard(menu), "66601201", NO_MOVE[1], NO_MOVE[2], NO_MOVE[3], NO_MOVE[4]).findMatches()));
        assertEquals("[0,0, 1,0, 2,0, 3,0]", cells(board(new FourMatchBoard(menu),
                "66661201", NO_MOVE[1], NO_MOVE[2], NO_MOVE[3], NO_MOVE[4]).findMatches()));
        // bombs (8) neither start a run nor join one
        assertEquals("[]", cells(board(new BombBoard(menu), "88801201", "66834534", NO_MOVE[2], NO_MOVE[3], NO_MOVE[4]).findMatches()));
        // The 8 at (0,1) stands beside 6s at x = 1 to 3, which still match. In the layout above,
        // the 8 at (2,1) cuts the two 6s short.
        assertEquals("[1,1, 2,1, 3,1]", cells(board(new BombBoard(menu), "88801201", "86664534", NO_MOVE[2], NO_MOVE[3], NO_MOVE[4]).findMatches()));
    }

    @Test
    public void refillDropsHigherTilesAndQueuesNewOnesAboveTheBoard() {
        GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
        FourMatchBoard board = board(new FourMatchBoard(menu), NO_MOVE);
        StoneTile third = board.grid[2][2], fifth = board.grid[2][4];
        // With (2,1) and (2,3) emptied, the tile from row 2 falls one place toward row 0 and the
        // one from row 4 falls two.
        board.grid[2][1] = null;
        board.grid[2][3] = null;

        board.refillColumns();

        assertSame(third, board.grid[2][1]);
        assertSame(fifth, board.grid[2][2]);
        // The two new tiles start one and two pitches past row 4: 28 + 52 × 5 = 288 and 28 + 52 ×
        // 6 = 340.
        assertEquals(288f, board.grid[2][3].position.y, 0f);
        assertEquals(340f, board.grid[2][4].position.y, 0f);
        // Only rows 1 to 4 are stepped, since row 0 never moved.
        for (int i = 0; i < 100; i++) {
            for (int y = 1; y < 5; y++) {
                board.grid[2][y].update();
            }
        }
        for (int y = 1; y < 5; y++) {
            assertEquals(28f + 52 * y, board.grid[2][y].position.y, 0f);
            assertTrue(board.grid[2][y].isSettled());
        }
    }

    @Test
    public void aBoardWithNoMoveIsResetFiveSecondsLater() throws Exception {
        GameHost.save(0, 30000, 0, NO_MOVE);
        GameHost host = new GameHost(0);
        ThreeMatchBoard board = (ThreeMatchBoard) host.load();
        StoneTile first = board.grid[0][0];

        board.refillColumns();
        host.frame(16);
        assertEquals("No sets detected, resetting board in 5 seconds...", ShadowToast.getTextOfLatestToast());

        // At 4900 ms, just short of the five seconds, (0,0) still holds the first tile. 200 ms
        // more passes the mark, and then no cell holds it.
        host.play(4900);
        assertSame(first, board.grid[0][0]);
        host.play(200);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 5; y++) {
                assertNotSame(first, board.grid[x][y]);
            }
        }
        // levels() joins the rows with spaces, so this checks that the new layout differs from
        // NO_MOVE.
        assertFalse(host.levels().equals(String.join(" ", NO_MOVE)));
        host.close();
    }
}
