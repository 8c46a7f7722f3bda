package com.teltedex.tikijeweled;

import android.content.SharedPreferences;

import com.teltedex.eggine.ActivityHelper.Analytics;
import com.teltedex.eggine.Eggine;
import com.teltedex.eggine.MusicPlayer;

/**
 * 
 * Game-wide settings, item ids and values stored in the preferences.
 * 
 */
public final class GameSettings
{
	public static boolean soundEnabled = true;
	
	/** Bonus level values. */
	public static int bonusLevel1 = 2;
	public static int bonusLevel2 = 3;
	public static int bonusLevel3 = 4;
	public static int bonusLevelMax = 4;
	
	/** Secret key (placeholder). */
	public static String key = "REPLACE_WITH_SECRET_KEY";
	
	/** Swarm app id (placeholder). */
	public static int appId = 0;
	
	/** Leaderboard ids of modes 0, 1 and 2 (placeholders). */
	public static int leaderboardId1 = 1;
	public static int leaderboardId2 = 2;
	public static int leaderboardId3 = 3;
	
	/** The device's ANDROID_ID, stored by MainMenu. */
	public static String deviceId = "";
	
	/**
	 * Values are copied once at class initialization, so later changes to bonusLevel1..3 do not
	 * reach this array.
	 */
	public static int[] bonusLevels = {bonusLevel1, bonusLevel2, bonusLevel3};
	
	/** Placeholder for the 20 secret bytes. */
	public static final byte[] encodedBytes = new byte[20];
		
	public static boolean musicOn = false;
	
	public static boolean ratingBegged = false;
	
	public static int gamesPlayed = 0;
	
	public static String pendingCloudData = "";
	
	/** ITEM PRODUCT IDS **/
	public static int extraItemIdA = 60;
	public static int extraItemIdB = 61;
	public static int extraItemIdC = 62;
	/**
	 * These ids equal the extra item ids (60, 61, 62), so both sets address the same map keys.
	 */
	public static int itemIdA = 60;
	public static int itemIdB = 61;
	public static int itemIdC = 62;
	
	public static void loadSettings()
	{
	    // Writes the stored flag to both the engine and musicOn; if it was never saved, it
	    // defaults to off.
	    musicOn = Eggine.getInstance().musicEnabled = Eggine.getInstance().preferences.getBoolean("useMusic", false);
	    ratingBegged = Eggine.getInstance().preferences.getBoolean("haveBeggedForRating", false);
	    gamesPlayed = Eggine.getInstance().preferences.getInt("numGamesPlayed", 0);
	}
	
	/**
	 * Set whether music is enabled. If not, this pauses the current track.
	 * Saves this to preferences as well.
	 * @param val
	 */
	public static void setMusic(boolean val)
	{
		// Tracked as 1 for on and 0 for off.
		Analytics.trackEvent("Music", "Set", "music", val ? 1 : 0);
		
		// Turning music on does not start a track here; only turning it off touches playback.
		if(!val)
		{
			MusicPlayer.pauseTrack();
		}
		Eggine.getInstance().musicEnabled = val;
		musicOn = val;
		
		// write this down in the preferences
		SharedPreferences.Editor editor = Eggine.getInstance().preferences.edit();

		editor.putBoolean("useMusic", Eggine.getInstance().musicEnabled);
		// commit writes synchronously, so the call blocks until the preference is stored.
		editor.commit();
	}
	
	public static void markTutorialShown(final int index)
	{
		SharedPreferences.Editor editor = Eggine.getInstance().preferences.edit();

		// One key per tutorial index: index 2 stores haveShownTutorial2.
		editor.putBoolean("haveShownTutorial" + index, true);
		editor.commit();
	}
	
	public static boolean shouldShowTutorial(int index)
	{
		boolean tutorialShown = Eggine.getInstance().preferences.getBoolean("haveShownTutorial" + index, false);
		return !tutorialShown;
	}
	
	public static void markRatingBegged()
	{
		ratingBegged = true;
		SharedPreferences.Editor editor = Eggine.getInstance().preferences.edit();

		editor.putBoolean("haveBeggedForRating", true);
		editor.commit();
	}
	
	public static void incrementGamesPlayed()
	{
		// The in-memory count is updated before it is persisted.
		gamesPlayed++;
		
		SharedPreferences.Editor editor = Eggine.getInstance().preferences.edit();

		editor.putInt("numGamesPlayed", gamesPlayed);
		editor.commit();
	}
}
