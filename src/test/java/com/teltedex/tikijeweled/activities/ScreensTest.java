/*
 * Drives the app's screens under Robolectric and checks what each one does. It covers the splash's
 * timed fade, the music toggle and its saved setting, the play and SDK buttons, login and starting
 * items, the rating popup, mode selection with saved games and the game screen's set-up, plus
 * ViewHelper and IntegerProperty. Views are found by their "@id/" names through getResourceId, and
 * activity starts are read from Robolectric's list of started intents after the main looper idles.
 * Swarm.user, the preferences and ShadowDialog hold state, so tests clear the user to force a
 * login and reset the dialog before checking that none showed.
 */
package com.teltedex.tikijeweled.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltaria.util.IntegerProperty;
import com.raltaria.view.ViewHelper;
import com.swarmconnect.Swarm;
import com.teltedex.eggine.MusicPlayer;
import com.teltedex.eggine.TextureCache;
import com.teltedex.eggine.opengl.EggineGLSurfaceView;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.game.ItemInventory;
import com.teltedex.tikijeweled.game.LeaderboardCache;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class ScreensTest {
    // The app's default preferences, the same store the screens read and write, so tests can seed
    // them and check them.
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Activity activity, String id) {
        // Casts to RMBaseActivity, whose getResourceId resolves the "@id/" name; passing any other
        // activity throws ClassCastException here.
        return activity.findViewById(((RMBaseActivity) activity).getResourceId("@id/" + id));
    }

    private static View view(Dialog dialog, RMBaseActivity activity, String id) {
        return dialog.findViewById(activity.getResourceId("@id/" + id));
    }

    private static Intent started(Activity activity) {
        // Idles first so that a start posted to the looper has happened; getNextStartedActivity
        // then takes that start off the list, or gives null.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theSplashFadesInForThreeSecondsThenOpensTheMainMenu() {
        // the host draws frames, moving the clock on, until the fade-in ends
        long start = SystemClock.uptimeMillis();
        SplashMenu splash = Robolectric.buildActivity(SplashMenu.class).setup().get();
        assertEquals(MainMenu.class.getName(), started(splash).getComponent().getClassName());
        long fade = SystemClock.uptimeMillis() - start;
        // The clock must pass the 3000 ms fade and overshoot it by less than 100 ms.
        assertTrue("" + fade, fade >= 3000 && fade < 3100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theMusicButtonSwitchesTheLoopingTrackAndIsRemembered() throws Exception {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        int track = menu.getResourceId("@raw/tikijewel");
        // Registers the track's resource URI with ShadowMediaPlayer, with a duration of 100 ms and
        // no preparation delay, so the player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + menu.getPackageName() + "/" + track),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        for (String id : new String[] {"music", "button_play", "swarm", "button_scores", "button_store"}) {
            assertEquals(View.VISIBLE, view(menu, id).getVisibility());
        }
        ImageButton music = (ImageButton) view(menu, "music");
        // Music starts off, as shown by the drawable the button was made from.
        assertEquals(menu.getResourceId("@drawable/music_off"), shadowOf(music.getDrawable()).getCreatedFromResId());

        music.performClick();
        Field field = MusicPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        // The field is static, so it is read with a null receiver.
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertTrue(GameSettings.musicOn && preferences().getBoolean("useMusic", false));
        assertEquals(menu.getResourceId("@drawable/music_on"), shadowOf(music.getDrawable()).getCreatedFromResId());
        // The first click turns music on, saves useMusic as true and starts the track looping.
        assertTrue(player.isPlaying() && player.isLooping());
        // a track asked to play once does not loop
        MusicPlayer.playTrack(track, false);
        // The field is read again, since playTrack can leave a different player there.
        player = (MediaPlayer) field.get(null);
        assertTrue(player.isPlaying() && !player.isLooping());

        music.performClick();
        // Each default is the opposite of the expected value, so a missing key fails too:
        // getBoolean("useMusic", true) is false only when false is stored.
        assertFalse(GameSettings.musicOn || preferences().getBoolean("useMusic", true));
        assertEquals(menu.getResourceId("@drawable/music_off"), shadowOf(music.getDrawable()).getCreatedFromResId());
        // Checks that the player playTrack left is now stopped.
        assertFalse(player.isPlaying());
    }

    @Test
    public void playOpensTheModesOnceAUserIsLoggedIn() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // With a user logged in after setup, play starts ModeSelectMenu at once.
        view(menu, "button_play").performClick();
        assertEquals(ModeSelectMenu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // nobody logged in: the action waits for the login
        Swarm.user = null;
        view(menu, "button_play").performClick();
        // peek leaves the list unchanged, and nothing starts during the click itself.
        assertNull(shadowOf(menu).peekNextStartedActivity());
        // Idling lets the login finish and the stored action run, which then opens the modes.
        assertEquals(ModeSelectMenu.class.getName(), started(menu).getComponent().getClassName());
        assertTrue(Swarm.isLoggedIn());
    }

    @Test
    public void theSdkScreensOpenFromTheirButtons() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        view(menu, "swarm").performClick();
        view(menu, "button_scores").performClick();
        view(menu, "button_store").performClick();
        String shown = ShadowLog.getLogsForTag("Swarm").toString();
        // Each button logs its own "Showing ..." line under the Swarm tag, so all three lines must
        // appear.
        assertTrue(shown, shown.contains("Showing the dashboard") && shown.contains("Showing the leaderboards") && shown.contains("Showing the store"));
    }

    @Test
    public void loginFetchesLeaderboardsAndGivesANewUserThreeOfEachItem() {
        // Clearing the user makes MainMenu's setup log in afresh, as a guest.
        Swarm.user = null;
        Robolectric.buildActivity(MainMenu.class).setup();
        assertTrue(Swarm.isLoggedIn() && Swarm.user.isGuestAccount());
        for (int mode = 0; mode < 3; mode++) {
            // There is one cached leaderboard for each of modes 0, 1 and 2.
            assertNotNull(LeaderboardCache.leaderboards[mode]);
        }
        assertEquals(3, ItemInventory.getItemCount(GameSettings.extraItemIdA));
        assertEquals(3, ItemInventory.getItemCount(GameSettings.extraItemIdB));
        assertEquals(3, ItemInventory.getItemCount(GameSettings.extraItemIdC));
    }

    @Test
    public void afterSixGamesTheRatePopupShowsOnce() {
        // Six games played is enough for the popup to show on this start.
        preferences().edit().putInt("numGamesPlayed", 6).commit();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        view(popup, menu, "okay").performClick();
        assertFalse(popup.isShowing());
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=com.teltedex.tikijeweled"), market.getData());

        // reset clears the latest dialog, so a null below means the second start showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainMenu.class).setup();
        // Once the popup has been answered, it stays away; clearing haveBeggedForRating below
        // shows it again.
        assertNull(ShadowDialog.getLatestDialog());

        preferences().edit().putBoolean("haveBeggedForRating", false).commit();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        popup = ShadowDialog.getLatestDialog();
        view(popup, menu, "pass").performClick();
        assertFalse(popup.isShowing());
        // Pass closes the popup without starting anything.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // a device without a market app: okay only closes the popup
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        preferences().edit().putBoolean("haveBeggedForRating", false).commit();
        menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        popup = ShadowDialog.getLatestDialog();
        view(popup, menu, "okay").performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachModeOpensItsGameOrFirstAsksAboutItsSavedGame() {
        ModeSelectMenu menu = Robolectric.buildActivity(ModeSelectMenu.class).setup().get();
        view(menu, "wrap").performClick();
        // There is no saved wrap game, so mode 1 starts at once without a dialog.
        assertEquals(1, shadowOf(menu).getNextStartedActivity().getIntExtra("miniGameType", -1));

        // Seeds saved games for modes 0 and 2 only; mode 1 stays without one.
        preferences().edit().putString("gameState:0", "0\ntimer:1000\n").putString("gameState:2", "0\ntimer:1000\n").commit();
        view(menu, "jeweled").performClick();
        idle();
        // The saved game makes jeweled ask first, so nothing starts until the question is
        // answered.
        assertNull(shadowOf(menu).peekNextStartedActivity());
        view(ShadowDialog.getLatestDialog(), menu, "resume").performClick();
        assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra("miniGameType", -1));
        // Resume keeps the saved game in the preferences.
        assertNotNull(preferences().getString("gameState:0", null));

        view(menu, "tiki").performClick();
        idle();
        view(ShadowDialog.getLatestDialog(), menu, "start_over").performClick();
        assertEquals(2, shadowOf(menu).getNextStartedActivity().getIntExtra("miniGameType", -1));
        // Start over deletes mode 2's saved game and starts mode 2.
        assertNull(preferences().getString("gameState:2", null));
    }

    @Test
    public void theGameScreenQueuesItsSheetsAndShowsTheBombCounts() {
        // After a fresh guest login, the cloud counts "12,3,3" are loaded into ItemInventory
        // before the game screen is built.
        Swarm.user = null;
        Robolectric.buildActivity(MainMenu.class).setup();
        Swarm.user.saveCloudData("extraItems", "12,3,3", null);
        ItemInventory.loadCloudItems();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameMenu.class).putExtra("miniGameType", 2);
        GameMenu game = Robolectric.buildActivity(GameMenu.class, intent).setup().get();
        // Idles so that whatever the screen posted while starting has run before the checks.
        idle();

        assertTrue(view(game, "surfaceview") instanceof EggineGLSurfaceView);
        // Four sheets are queued, mdpi_0 first and mdpi_3 last, for the renderer to load.
        assertEquals(4, TextureCache.loadQueue.size());
        assertEquals(game.getResourceId("@drawable/mdpi_0"), TextureCache.loadQueue.get(0).textureId);
        assertEquals(game.getResourceId("@drawable/mdpi_3"), TextureCache.loadQueue.get(3).textureId);
        TextView rows = (TextView) view(game, "numRowBombs");
        TextView columns = (TextView) view(game, "numColumnBombs");
        // The labels show the cloud counts 12 and 3 as text.
        assertEquals("12", rows.getText().toString());
        assertEquals("3", columns.getText().toString());
        // counts from 10 up get the smaller text
        assertTrue(rows.getTextSize() < columns.getTextSize());
        // bomb mode has no colour bomb
        assertEquals(View.INVISIBLE, view(game, "numColorBombs").getVisibility());
    }

    @Test
    public void viewHelperReadsTheXTranslationAndAnIntegerPropertySetsItsValue() throws Exception {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTranslationX(12.5f);
        // ViewHelper reads back the translation that was set on a plain View.
        assertEquals(12.5f, ViewHelper.getTranslationX(view), 0f);

        // An array, so that the property can write a value the test then reads.
        final int[] stored = new int[1];
        final IntegerProperty<int[]> property = new IntegerProperty<int[]>("value") {
            @Override
            public void setValue(int[] object, int value) {
                object[0] = value;
            }

            @Override
            public Integer get(int[] object) {
                return object[0];
            }
        };
        // set runs on another thread, and the assert shows that it reached the overridden
        // setValue.
        Thread setting = new Thread(() -> property.set(stored, 7));
        // The thread is a daemon and is joined for at most 5 s, so a stuck set holds up neither
        // the JVM nor the test.
        setting.setDaemon(true);
        setting.start();
        setting.join(5000);
        assertEquals(7, stored[0]);
    }
}
