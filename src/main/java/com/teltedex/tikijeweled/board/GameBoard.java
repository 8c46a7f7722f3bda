/*
 * Runs the shared play loop of a match-three board laid out as 8 columns by 5 rows of tiles,
 * leaving match finding and the number of gem types to each mode subclass. startGame builds the
 * scene and fills the grid; after that, update is called repeatedly and touches arrive through
 * onDown, onDrag and onUp. A drag slides a whole row or column with wrap-around, onUp lets that
 * line settle back onto the 52-pixel lattice, and update then asks findMatches for cells to clear,
 * removes and scores them, refills the gaps and looks again for cascades. Power-ups taken from the
 * item buttons can be dropped on a cell and triggered there, and when the countdown runs out the
 * game-over dialog is posted to the UI thread.
 */
package com.teltedex.tikijeweled.board;

import android.util.Log;

import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.ParticleEmitter;
import com.teltedex.eggine.Sprite2;
import com.teltedex.eggine.TextureCache;
import com.teltedex.eggine.Fade.BlinkEffect;
import com.teltedex.eggine.Fade.DelayEffect;
import com.teltedex.eggine.Fade.ScaleUpEffect;
import com.teltedex.eggine.ActivityHelper.Point2;
import com.teltedex.eggine.listener.TouchListener;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.activities.GameMenu;
import com.teltedex.tikijeweled.game.Achievements;
import com.teltedex.tikijeweled.game.BackgroundLayers;
import com.teltedex.tikijeweled.game.BombRow;
import com.teltedex.tikijeweled.game.ColorBomb;
import com.teltedex.tikijeweled.game.ColumnBomb;
import com.teltedex.tikijeweled.game.CountdownBar;
import com.teltedex.tikijeweled.game.ElapsedTimeTrigger;
import com.teltedex.tikijeweled.game.ItemInventory;
import com.teltedex.tikijeweled.game.LeaderboardCache;
import com.teltedex.tikijeweled.game.PowerUp;
import com.teltedex.tikijeweled.game.ScoreCounter;
import com.teltedex.tikijeweled.game.StoneTile;
import com.teltedex.tikijeweled.particles.FireBurstEmitter;
import com.swarmconnect.Swarm;

import java.util.ArrayList;
import java.util.Random;

/**
 * Common logic for all modes
 */
public abstract class GameBoard implements TouchListener {

    /**
     * Shared generator for new tile levels and for the tilt of combo markers.
     */
    private static Random random = new Random();
	
	/**
	 * Static so the dialog and listener classes and getResourceId can reach the activity; each
	 * constructor overwrites it.
	 */
	public static GameMenu activity = null;

    /**
     * Indexed [column][row]; tile (x, y) rests at pixel 99 + 52x, 28 + 52y, so column 0 sits at 99
     * and row 0 at 28.
     */
    public StoneTile[][] grid = new StoneTile[8][5];

    public CountdownBar timer;
    public ScoreCounter score;

    protected Eggine engine;

    /**
     * Three item buttons in the order color, row, column; slot 0 is null in mode 2, so every loop
     * over them skips nulls.
     */
    private PowerUp[] specialItems;
    protected ParticleEmitter fireBurst;
    protected BackgroundLayers animator;

    /**
     * The power-up being held or placed, a fresh instance of a button's class; while it is
     * non-null the board counts as busy and no match pass runs.
     */
    protected PowerUp selectedItem;

    /**
     * A spare tile parked off-screen at -100, -100 that, during a drag, fills the gap at the edge
     * opposite a tile that overhangs the other edge, so the moving line looks continuous.
     */
    protected StoneTile cursor;

    // touch tracking
    protected int startX;
    protected int startY;
    protected int lastX;
    protected int lastY;
    /**
     * 0 until the touch moves more than 5 px from where it started, then 1 for a row drag or 2 for
     * a column drag.
     */
    protected int dragMode = 0;
    /**
     * Column and row under the finger at touch-down, or -1 when outside the grid; a drag needs
     * both to be valid.
     */
    protected int selectedCol = -1;
    protected int selectedRow = -1;
    /**
     * Row and column released by onUp, slid 1 px per call by slideSettling until aligned, and -1
     * when nothing is settling.
     */
    protected int settlingRow = -1;
    protected int settlingCol = -1;

    /**
     * Set to 0 on touch-down and raised by one on each removal pass that clears cells, so the
     * first clear after a move is level 1 and each cascade adds one.
     */
    protected int comboLevel = 1;

    public int gameMode = 0;

    protected boolean playing = true;
    /**
     * Engine time after which update may run a match pass; Long.MAX_VALUE halts checking until
     * onUp sets a new time.
     */
    protected long nextTickTime = 0;

    /**
     * The most recently constructed board, returned by getInstance.
     */
    protected static GameBoard instance = null;

    private boolean active;
    public boolean boardStable = false;
    protected boolean paused = false;

    /**
     * Count of held items removed through onItemRemoved, checked against 1, 3 and 10 at game over.
     */
    private int specialsUsed;

    /**
     * Registers this board as the static instance and the activity as the static activity,
     * replacing whatever an earlier board set.
     */
    public GameBoard(GameMenu parentActivity) {
        engine = Eggine.getInstance();
        instance = this;
        activity = parentActivity;
    }

    public static GameBoard getInstance() {
        return instance;
    }

    public void startGame(String saveGame) {
        engine = Eggine.getInstance();
        engine.clearLayers();

        cursor = new StoneTile(-100, -100);
        engine.addEntity(cursor, 2);

        Log.i("RJ", "getting item placeholder textures");
        specialItems = new PowerUp[3];
        specialItems[0] = new ColorBomb(390, 297);
        specialItems[0].setTexture(TextureCache.getTexture("bomb_color.png"));
        specialItems[1] = new BombRow(433, 297);
        specialItems[1].setTexture(TextureCache.getTexture("bomb_row.png"));
        specialItems[2] = new ColumnBomb(476, 297);
        specialItems[2].setTexture(TextureCache.getTexture("bomb_column.png"));

        // Mode 2 has no color bomb; the slot is nulled before items are added, so that button
        // never appears.
        if (gameMode == 2) {
            specialItems[0] = null;
        }

        for (PowerUp item : specialItems) {

            if (item != null) {
                engine.addEntity(item, 6);
            }
        }

        animator = new BackgroundLayers();
        animator.createLayers();
        active = true;

        fireBurst = new FireBurstEmitter();
        engine.addSprite(fireBurst, 7);

        timer = new CountdownBar(262, 297);
        Sprite2 timerBackground = new Sprite2(262, 297, TextureCache.getTexture("timer_background.png"));
        Sprite2 timerFrame = new Sprite2(262, 297, TextureCache.getTexture("timer_frame.png"));

        engine.addEntity(timerBackground, 4);
        engine.addEntity(timer, 5);
        engine.addEntity(timerFrame, 6);

        score = new ScoreCounter(activity, gameMode);

        specialsUsed = 0;
        // The grid must be filled here, before the tutorial pause and the save restore below,
        // because both touch every cell.
        fillBoard(0);

        if (GameSettings.shouldShowTutorial(gameMode)) {
            setPaused(true);
            activity.showTutorial(gameMode, 0);
        }

        // The saved text is split into lines and its first line must parse to 0. Each line is then
        // split as key:value: timer and score carry integers, and rune carries x,y,level for one
        // tile. Unknown keys, including the leading 0 line, are ignored. A malformed line throws,
        // and the empty catch drops the rest of the save while keeping what was already applied.
        if (saveGame != null) {
            try {

                String[] data = saveGame.split("\\n");

                if (Integer.parseInt(data[0]) == 0) {

                    for (String item : data) {

                        String[] pair = item.split(":");
                        String key = pair[0];

                        if (key.equalsIgnoreCase("timer")) {
                            timer.setTimeRemaining(Integer.parseInt(pair[1]));

                        } else if (key.equalsIgnoreCase("score")) {
                            score.setScore(Integer.parseInt(pair[1]));

                        } else if (key.equalsIgnoreCase("rune")) {
                            String[] runeData = pair[1].split(",");
                            int x = Integer.parseInt(runeData[0]);
                            int y = Integer.parseInt(runeData[1]);
                            int level = Integer.parseInt(runeData[2]);

                            // Example: the line rune:3,1,2 sets grid[3][1] to level 2.
                            grid[x][y].setLevel(level);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Registered last, once the grid, items and timer that the touch handlers read exist.
        engine.touchListener = this;
    }

    /**
     * Pausing tells every tile to beginFall and resuming tells them to beginSettle; the flag also
     * goes to the timer and any held item. This needs a filled grid and an existing timer.
     */
    public void setPaused(boolean b) {
        active = !b;

        if (active) {
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 5; y++) {
                    grid[x][y].beginSettle();
                }
            }
        } else {
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 5; y++) {
                    grid[x][y].beginFall();
                }
            }
        }

        timer.setPaused(b);

        if (selectedItem != null) {
            selectedItem.setPaused(b);
        }

        this.paused = b;
    }

    /**
     * Creates a new tile in every cell and fades it in after (x + y) * 100 + baseDelay, so the
     * board appears diagonal by diagonal; cell (2, 3) with baseDelay 500 waits 1000. Array slots
     * are simply overwritten, and clearBoard schedules the old tiles beforehand.
     */
    private void fillBoard(int baseDelay) {
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[x].length; y++) {
                grid[x][y] = new StoneTile(99 + x * 52, 28 + y * 52);
                engine.addEntity(grid[x][y], 2);

                grid[x][y].alpha = 0;

                BlinkEffect blink = new BlinkEffect(200, 1);
                blink.fadingIn = false;
                grid[x][y].addModifier(new DelayEffect((x + y) * 100 + baseDelay, blink));

                // Rerolls the level until the new tile would not make three equal levels with the
                // two cells before it in its row or its column, so the starting board has no ready
                // match; continue inside do/while(true) goes back and rolls again.
                do {
                    grid[x][y].setLevel(random.nextInt(gemTypeCount()));

                    int found = 0;
                    // found counts cells x-2 through x, the new tile included, so 3 means all
                    // three match.
                    if (x > 1) { // search for combo, left
                        for (int subX = x - 2; subX <= x; subX++) {
                            if (grid[subX][y].getLevel() == grid[x][y].getLevel()) {
                                found++;
                            }
                        }
                    }
                    if (found >= 3) { // reset and continue
                        continue;
                    }

                    if (y > 1) { // search for combo, below
                        found = 0;
                        for (int subY = y - 2; subY <= y; subY++) {
                            if (grid[x][subY].getLevel() == grid[x][y].getLevel()) {
                                found++;
                            }
                        }
                    }
                    if (found >= 3) { // reset and continue
                        continue;
                    }
                    break;
                } while (true);

                timer.reset();
            }
        }

        boardStable = true;
        LeaderboardCache.loadLeaderboards();
    }

    /**
     * Asks a guest to upgrade the account before the leaderboard is shown.
     */
    public final void showUpgradeDialog() {
        activity.runOnUiThread(new UpgradeDialogTask(this));
    }

    /**
     * Only the held item raises specialsUsed; removing any other item changes nothing here.
     */
    public final void onItemRemoved(PowerUp item) {
        if (item == selectedItem) {
            ++specialsUsed;
            selectedItem = null;
        }
    }

    protected int randomType() {
        return random.nextInt(gemTypeCount());
    }

    /**
     * Gives each old tile, and its child if it has one, a blink and a timed trigger staggered by
     * its diagonal x + y. That diagonal runs from 0 to 11 on this grid, so the nudge loop reaches
     * every cell exactly once; tile (3, 2) blinks after 500 and triggers after 1500. The array is
     * then emptied and refilled with new tiles fading in 500 later than fillBoard's base delays.
     */
    public final void clearBoard() {
        score.reset();

        for (int nudge = 0; nudge < 12; nudge++) {
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 5; y++) {
                    if (x + y != nudge) {
                        continue;
                    }
                    grid[x][y].addModifier(new DelayEffect(nudge * 100, new BlinkEffect(200, 1)));
                    grid[x][y].addModifier(new ElapsedTimeTrigger(nudge * 300));

                    if (grid[x][y].child != null) {
                        grid[x][y].child.addModifier(new DelayEffect(nudge * 100, new BlinkEffect(200, 1)));
                        grid[x][y].child.addModifier(new ElapsedTimeTrigger(nudge * 300));
                    }
                    grid[x][y] = null;
                }
            }
        }
        fillBoard(500);

        // Restarts the update loop, which stopped at game over.
        playing = true;
    }

    public void update() {
        if (playing) {
            slideSettling();

            timer.updateTime();
            // Runs on the first update after the countdown ends: a held item is fired and removed,
            // the dialog is queued on the UI thread, and the play count and achievements are
            // recorded. With playing false, update does nothing more until clearBoard.
            if (timer.isTimeUp() && playing) {
                playing = false;

                if (selectedItem != null) {
                    selectedItem.activate();
                    engine.removeEntity(selectedItem);
                    selectedItem = null;
                }

                boardStable = false;

                // show the game over dialog
                activity.runOnUiThread(new GameOverRunnable(this));

                LeaderboardCache.loadLeaderboards();

                // update the play counter
                GameSettings.incrementGamesPlayed();

                Achievements.unlockAchievement(Achievements.achievementId1);

                // The thresholds stack, so using ten items unlocks all three of these
                // achievements.
                if (specialsUsed > 0) {
                    Achievements.unlockAchievement(Achievements.achievementId8);
                }

                if (specialsUsed >= 3) {
                    Achievements.unlockAchievement(Achievements.achievementId9);
                }

                if (specialsUsed >= 10) {
                    Achievements.unlockAchievement(Achievements.achievementId10);
                }

                if (gameMode == 0) {
                    Achievements.unlockAchievement(Achievements.achievementId2);
                } else if (gameMode == 1) {
                    Achievements.unlockAchievement(Achievements.achievementId3);
                } else if (gameMode == 2) {
                    Achievements.unlockAchievement(Achievements.achievementId4);
                }

                score.checkMilestones();
            }

            animator.update();
            score.tick();

            // While tiles move, an item is held or a line is dragged, look again in 250 ms instead
            // of matching a board in motion.
            if (Eggine.getTime() > nextTickTime) {

                if (isBoardBusy() || dragMode != 0) {
                    nextTickTime = Eggine.getTime() + 250;

                } else {
                    // Only reached with the board at rest and no drag in progress; removeMatches
                    // decides when the next pass may run.
                    removeMatches(findMatches());
                }
            }
        }
    }

    /**
     * Eases a released row or column back onto the lattice one pixel per call, taking the ghost
     * cursor along. The drag leaves the first tile within 26 px of its home, so settling takes at
     * most 26 calls.
     */
    public void slideSettling() {
        if (settlingRow != -1) {

            // check for complete
            if ((int) grid[0][settlingRow].position.x != 99) {
                int direction = 1;
                if (grid[0][settlingRow].position.x > 99) {
                    direction = -1;
                }

                for (int subX = 0; subX < 8; subX++) {
                    grid[subX][settlingRow].translate(direction, 0);
                }

                cursor.translate(direction, 0);
            } else {
                settlingRow = -1;
            }
        }

        if (settlingCol != -1) {

            // check for complete
            if ((int) grid[settlingCol][0].position.y != 28) {

                int direction = 1;
                if (grid[settlingCol][0].position.y > 28) {
                    direction = -1;
                }

                for (int subY = 0; subY < 5; subY++) {

                    grid[settlingCol][subY].translate(0, direction);
                }

                cursor.translate(0, direction);
            } else {
                settlingCol = -1;
            }
        }

        // snap cursor out of the way if needed
        if (settlingCol == -1 && settlingRow == -1 && dragMode == 0) {
            cursor.setPosition(-100, -100);
        }
    }

    /**
     * Snaps every tile to its lattice pixel and ends any settling, so positions agree with grid
     * indices before a match pass or a new touch. If a cell throws, the error is logged and
     * setting x to 8 ends both loops, leaving the later cells as they were.
     */
    private void resetTilePositions() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 5; y++) {
                try {
                    grid[x][y].setPosition(99 + x * 52, 28 + y * 52);
                } catch (Exception e) {
                    e.printStackTrace();
                    x = 8;
                    break;
                }
            }
        }
        cursor.setPosition(-100, -100);
        settlingCol = -1;
        settlingRow = -1;
    }

    /**
     * Clears the given cells, scores them and refills the board, then sets when update may look
     * again. After a clear that is straight away, so cascades are found once the tiles settle;
     * with nothing cleared it is Long.MAX_VALUE, until onUp sets a new time. A duplicate point is
     * counted once, since its cell is already null on the second visit, and the list is emptied.
     */
    public final void removeMatches(ArrayList<Point2> matches) {

        int gemCount = 0;

        if (!matches.isEmpty()) {

            resetTilePositions();

            // score and clear board
            ++comboLevel;

            gemCount = 0;
            for (Point2 pos : matches) {
                int x = (int) pos.x;
                int y = (int) pos.y;

                if (grid[x][y] == null) {
                    continue;
                }

                grid[x][y].spawnShards();
                engine.removeEntity(grid[x][y]);
                grid[x][y] = null;
                ++gemCount;
            }

            // The marker texture is named after the level, so level 3 loads x3.png; the marker is
            // placed on the middle entry of the match list and tilted by -15 to 14.
            if (comboLevel > 1) {
                // show floating combo
                Point2 p = matches.get(matches.size() / 2);
                Sprite2 marker = new Sprite2(99 + p.x * 52, 28 + (p.y * 52), TextureCache.getTexture("x" + comboLevel + ".png"));
                marker.rotate(random.nextInt(30) - 15);
                marker.addModifier(new ScaleUpEffect(1000, 2.0f));
                marker.addModifier(new BlinkEffect(1100, 1));
                marker.addModifier(new ElapsedTimeTrigger(1200));
                engine.addEntity(marker, 7);
            }

            matches.clear();

            refillColumns();
        }

        nextTickTime = Long.MAX_VALUE;

        // Time is added only for more than two gems: 1000 plus 5000 for each gem past two, so 3
        // gems add 6000 and 5 gems add 16000.
        if (gemCount > 0) {
            score.addBonus(gemCount, comboLevel);

            if (gemCount > 2) {
                timer.addTime(1000 + 5000 * (gemCount - 2));
            }
            nextTickTime = Eggine.getTime();
        }
    }

    /**
     * Scans each column from index 0 upward. Each empty cell takes the nearest tile from a higher
     * index, with setRow aiming it at this cell's pixel. A cell with nothing above gets a new
     * random tile that starts at pixel 288, just past row 4, or 52 past the cell before it if that
     * is further, so new tiles queue in order; with rows 3 and 4 both new, row 4 starts 52 beyond
     * row 3.
     */
    protected void refillColumns() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 5; y++) {

                if (grid[x][y] != null) {
                    continue;
                }

                // column needs to be updated

                boolean animate = false;
                for (int subY = y + 1; subY < 5; subY++) {

                    if (grid[x][subY] != null) {
                        grid[x][y] = grid[x][subY];
                        grid[x][y].setRow(28 + y * 52, 0);
                        grid[x][subY] = null;
                        animate = true;
                        break;
                    }
                }

                if (grid[x][y] == null) {
                    int newY = 288;

                    if (y > 0) {
                        newY = (int) Math.max(288, grid[x][y - 1].position.y + 52);
                    }

                    grid[x][y] = new StoneTile(99 + x * 52, newY);

                    grid[x][y].setLevel(randomType());
                    grid[x][y].setRow(28 + y * 52, animate ? 1 : 0);
                    engine.addEntity(grid[x][y], 2);
                }
            }
        }
    }

    /**
     * Each mode returns the cells to clear as points with x as the column and y as the row; an
     * empty list means there is no match.
     */
    protected abstract ArrayList<Point2> findMatches();

    /**
     * @return True if an item is held or any tile has not settled yet, false if the board is at rest
     */
    private boolean isBoardBusy() {
        if (selectedItem != null) {
            return true;
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 5; y++) {
                if (!grid[x][y].isSettled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.teltedex.eggine.listener.TouchListener#onDown(int, int)
     */
    @Override
    public void onDown(int x, int y) {

        if (selectedItem != null && !selectedItem.ready) {
            if (Math.abs(x - selectedItem.position.x) <= 26 && Math.abs(y - selectedItem.position.y) <= 26) {
                selectedItem.activate();
            }
        }

        if (isBoardBusy()) {
            return;
        }

        resetTilePositions();
        comboLevel = 0;

        for (PowerUp item : specialItems) {

            if (item == null) {
                continue;
            }

            if (Math.abs(x - item.position.x) <= 26 && Math.abs(y - item.position.y) <= 26) {
                try {
                    // Made by reflection, so each PowerUp subclass needs an accessible no-argument
                    // constructor.
                    selectedItem = item.getClass().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An owned item is activated at the touch point. Otherwise the store opens, which
                // pauses the game, when Swarm is online, or a toast says a connection is needed;
                // either way nothing is held.
                if (ItemInventory.hasItem(item.getItemType())) {
                    selectedItem.assignPosition(x, y);
                    selectedItem.activate();
                    engine.addEntity(selectedItem, 7);
                } else {
                    if (Swarm.isOnline()) {
                        setPaused(true);
                        ItemInventory.openStoreListing(selectedItem.getItemType());
                    } else {
                        activity.runOnUiThread(new InternetRequiredToast(this));
                    }
                    selectedItem = null;
                }

                return;
            }
        }

        // check if they're touching row or column manipulation
        selectedRow = (y - 2) / 52;
        selectedCol = (x - 73) / 52;

        if (selectedRow < 0 || selectedRow >= 5) {
            selectedRow = -1;
        }

        if (selectedCol < 0 || selectedCol >= 8) {
            selectedCol = -1;
        }

        dragMode = 0;

        lastX = startX = x;
        lastY = startY = y;

        // Both ignore -1.
        shadeRow(selectedRow, 0.25f);
        shadeColumn(selectedCol, 0.25f);
    }

    /* (non-Javadoc)
     * @see com.teltedex.eggine.listener.TouchListener#onDrag(int, int)
     */
    @Override
    public void onDrag(int x, int y) {
        if (selectedItem != null) {
            if (selectedItem.ready) {
                selectedItem.assignPosition(x, y);
                return;
            }
        }

        if (selectedRow == -1 || selectedCol == -1) {
            return;
        }

        // determine whether to move row or column
        if (dragMode == 0) {

            if (Math.abs(x - startX) > 5) {
                dragMode = 1; // row
                shadeColumn(selectedCol, 0);
                shadeRow(selectedRow, 0.5f);
            } else if (Math.abs(y - startY) > 5) {
                dragMode = 2; // column
                shadeRow(selectedRow, 0);
                shadeColumn(selectedCol, 0.5f);
            }
        }

        if (dragMode == 0) {
            return;
        }

        if (dragMode == 1) { // row

            // move everything
            for (int subX = 0; subX < this.grid.length; subX++) {
                grid[subX][selectedRow].translate(x - lastX, 0);
            }

            // adjust if needed
            while (Math.abs(grid[0][selectedRow].position.x - 99) > 26) {

                if (grid[0][selectedRow].position.x < 99) {
                    StoneTile replace = grid[0][selectedRow];

                    for (int subX = 0; subX < 7; subX++) {
                        grid[subX][selectedRow] = grid[subX + 1][selectedRow];
                    }

                    grid[7][selectedRow] = replace;

                    replace.translate(52 * 8, 0);
                } else {
                    StoneTile replace = grid[7][selectedRow];

                    for (int subX = 7; subX > 0; subX--) {
                        grid[subX][selectedRow] = grid[subX - 1][selectedRow];
                    }

                    grid[0][selectedRow] = replace;
                    replace.translate(-52 * 8, 0);
                }
            }

            // The ghost takes the texture of the tile overhanging one edge and fills the gap at
            // the other edge.
            boolean left = grid[0][selectedRow].position.x < 99;
            Sprite2 marker = (left ? grid[0][selectedRow] : grid[7][selectedRow]);
            cursor.setPosition(left ? grid[7][selectedRow].position.x + 52 : grid[0][selectedRow].position.x - 52, marker.position.y);

            if (cursor.texture != marker.texture) {
                cursor.setTexture(marker.texture);
            }

        } else if (dragMode == 2) { // col

            // move everything
            for (int subY = 0; subY < grid[selectedCol].length; subY++) {
                grid[selectedCol][subY].translate(0, y - lastY);
            }

            // adjust if needed
            while (Math.abs(grid[selectedCol][0].position.y - 28) > 26) {
                if (grid[selectedCol][0].position.y < 28) {
                    StoneTile replace = grid[selectedCol][0];

                    for (int subY = 0; subY < 4; subY++) {
                        grid[selectedCol][subY] = grid[selectedCol][subY + 1];
                    }

                    grid[selectedCol][4] = replace;

                    replace.translate(0, 52 * 5);
                } else {
                    StoneTile replace = grid[selectedCol][4];

                    for (int subY = 4; subY > 0; subY--) {
                        grid[selectedCol][subY] = grid[selectedCol][subY - 1];
                    }

                    grid[selectedCol][0] = replace;
                    replace.translate(0, -52 * 5);
                }
            }

            boolean up = grid[selectedCol][0].position.y < 28;
            Sprite2 marker = (up ? grid[selectedCol][0] : grid[selectedCol][4]);
            cursor.setPosition(marker.position.x, up ? grid[selectedCol][4].position.y + 52 : grid[selectedCol][0].position.y - 52);

            if (cursor.texture != marker.texture) {
                cursor.setTexture(marker.texture);
            }

        }

        // Stored so each call moves tiles only by the change since the previous call.
        lastX = x;
        lastY = y;
    }

    /* (non-Javadoc)
     * @see com.teltedex.eggine.listener.TouchListener#onUp(int, int)
     */
    @Override
    public void onUp(int x, int y) {

        shadeRow(selectedRow, 0);
        shadeColumn(selectedCol, 0);

        dragMode = 0;
        settlingRow = selectedRow;
        settlingCol = selectedCol;

        selectedRow = -1;
        selectedCol = -1;

        if (selectedItem != null) {
            if (selectedItem.ready) {

                // make sure they've dropped it in the right place
                y = (y - 28 + 26) / 52;
                x = (x - 99 + 26) / 52;

                if (y < 0 || y >= 5) {
                    y = -1;
                }

                if (x < 0 || x >= 8) {
                    x = -1;
                }

                if (x < 0 || y < 0) {
                    // not on grid
                    engine.removeEntity(selectedItem);
                    selectedItem = null;
                } else {
                    // trigger powerup
                    selectedItem.assignPosition(99 + x * 52, 28 + y * 52);
                    // trigger takes the row before the column.
                    selectedItem.trigger(this, y, x, grid);
                }

            }
        }

        // delay the next match check
        nextTickTime = Eggine.getTime() + 250;
    }

    /**
     * Out-of-range indices, including -1 from onDown, are ignored, and empty cells are skipped.
     */
    protected void shadeRow(int y, float opacity) {
        if (y < 0 || y >= 5) {
            return;
        }

        for (int x = 0; x < 8; x++) {
            if (grid[x][y] == null) {
                continue;
            }
            grid[x][y].fadeOverlay(opacity);
        }
    }

    protected void shadeColumn(int x, float opacity) {
        if (x < 0 || x >= 8) {
            return;
        }

        for (int y = 0; y < 5; y++) {
            if (grid[x][y] == null) {
                continue;
            }
            grid[x][y].fadeOverlay(opacity);
        }
    }

    /**
     * Number of tile levels; new tiles get a level from 0 to this count minus 1.
     */
    public abstract int gemTypeCount();

    protected static int getResourceId(String identifier) {
        String packageName = activity.getPackageName();
        return activity.getResources().getIdentifier(identifier, null, packageName);
    }
}
