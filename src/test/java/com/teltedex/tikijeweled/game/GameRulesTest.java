/*
 * Tests the score counter, countdown bar, background cross-fade and item counts on their own,
 * outside a full game. These read the engine's clock, so each step of time goes through
 * frameAfter: the main looper is idled for the given span and then one Eggine frame is drawn on
 * the GLStandIn proxy. Item counts are checked through GameHost.cloudItems() and ItemInventory,
 * after a MainMenu setup logs a fresh user in.
 */
package com.teltedex.tikijeweled.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.swarmconnect.Swarm;
import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.Sprite2;
import com.teltedex.host.GLStandIn;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.activities.GameHost;
import com.teltedex.tikijeweled.activities.GameMenu;
import com.teltedex.tikijeweled.activities.MainMenu;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class GameRulesTest {
    // Counts calls and returns fixed answers, which is all drawFrame needs here.
    private final GLStandIn gl = new GLStandIn();

    /** The engine's clock moves on only from frame to frame. */
    private void frameAfter(long ms) {
        // Idling first runs whatever the main looper has queued for that span, so the frame then
        // sees the later time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Eggine.getInstance().drawFrame((GL11) gl.gl);
    }

    @Test
    public void bonusesNeedThreeGemsAndGrowWhenTheyFollowQuickly() {
        GameMenu menu = Robolectric.buildActivity(GameMenu.class).setup().get();
        ScoreCounter score = new ScoreCounter(menu, 0);
        frameAfter(2000);

        // A bonus of two gems adds nothing, as the tick after 800 ms shows.
        score.addBonus(2, 1);
        frameAfter(800);
        score.tick();
        assertEquals(0, score.getScore());

        // Three gems at combo 1 are worth 100, as the final total 100 + 740 shows.
        score.addBonus(3, 1);
        frameAfter(300);
        // 4 gems at combo 2, 300 ms after the last bonus: (200 + 100 + 70) * 2
        score.addBonus(4, 2);
        frameAfter(800);
        // The tick after 800 ms moves both bonuses into the score.
        score.tick();
        assertEquals(100 + 740, score.getScore());
        // Runs the tasks queued on the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("000840", ((TextView) menu.findViewById(menu.getResources().getIdentifier("gameScore", "id", menu.getPackageName()))).getText().toString());
    }

    @Test
    public void timerDrainsFasterAsPlayGoesOnAndHoldsAtMostThirtySeconds() {
        Robolectric.buildActivity(GameMenu.class).setup();
        frameAfter(100);
        CountdownBar timer = new CountdownBar(262, 297);
        frameAfter(1000);
        timer.updateTime();
        // 1001 ms come off for 1000 ms of play, as the drain grows with play time.
        assertEquals(32000 - 1001, timer.getTimeRemaining());

        // From 30999 ms, adding 5000 stops at the 30000 ms cap.
        timer.addTime(5000);
        assertEquals(30000, timer.getTimeRemaining());
        timer.setPaused(true);
        frameAfter(1000);
        timer.updateTime();
        assertEquals(30000, timer.getTimeRemaining());
        timer.setPaused(false);
        frameAfter(500);
        timer.updateTime();
        assertEquals(30000 - 501, timer.getTimeRemaining());

        assertFalse(timer.isTimeUp());
        // 40000 ms is far more than is left, so the bar stops at 0 and time is up.
        frameAfter(40000);
        timer.updateTime();
        assertEquals(0, timer.getTimeRemaining());
        assertTrue(timer.isTimeUp());
    }

    @Test
    public void theBackgroundsCrossFadeThroughTheirAlphaChannel() throws Exception {
        Robolectric.buildActivity(GameMenu.class).setup();
        BackgroundLayers layers = new BackgroundLayers();
        layers.createLayers();
        // The layers are private, so they are read by reflection.
        Field field = BackgroundLayers.class.getDeclaredField("backgrounds");
        field.setAccessible(true);
        Sprite2[] backgrounds = (Sprite2[]) field.get(layers);
        // the first two frames turn round at level 0, then the level rises with play time
        for (int frame = 0; frame < 2; frame++) {
            frameAfter(16);
            layers.update();
        }
        // 7500 ms is half of one fade, so one fade takes about 15000 ms.
        frameAfter(7500);
        layers.update();
        // halfway to the middle background: the first still shows, the middle is half faded in
        assertEquals(1f, backgrounds[0].alpha, 0f);
        assertEquals(0.5f, backgrounds[1].alpha, 0.01f);
        assertEquals(0f, backgrounds[2].alpha, 0f);
        // One fade later the first layer is gone and the last is at half.
        frameAfter(15000);
        layers.update();
        assertEquals(0f, backgrounds[0].alpha, 0f);
        assertEquals(0.5f, backgrounds[2].alpha, 0.01f);
        // the colour channels stay white
        assertEquals(1f, backgrounds[2].blue, 0f);
    }


    @Test
    public void aNewUserGetsThreeOfEachItemAndSpendingSavesTheCounts() {
        // A null user makes the MainMenu setup log in a fresh user, who starts with three of each
        // item.
        Swarm.user = null;
        Robolectric.buildActivity(MainMenu.class).setup();
        assertEquals("3,3,3", GameHost.cloudItems());
        assertEquals(3, ItemInventory.getItemCount(GameSettings.extraItemIdA));

        // saved in the order B, A, C
        ItemInventory.consumeItem(GameSettings.extraItemIdA);
        // Using one A lowers only the middle count, A being second in the order B, A, C.
        assertEquals("3,2,3", GameHost.cloudItems());
        assertEquals(2, ItemInventory.getItemCount(GameSettings.extraItemIdA));
        assertTrue(ItemInventory.hasItem(GameSettings.extraItemIdA));

        // Data from the cloud replaces all three counts in that order. A count of 0 makes hasItem
        // false.
        new ExtraItemsCloudCallback().gotData("5,0,7");
        assertEquals(5, ItemInventory.getItemCount(GameSettings.extraItemIdB));
        assertFalse(ItemInventory.hasItem(GameSettings.extraItemIdA));
        assertEquals(7, ItemInventory.getItemCount(GameSettings.extraItemIdC));
    }
}
