package com.teltedex.tikijeweled.game;

import android.util.SparseArray;

import com.swarmconnect.SwarmAchievement;

/**
 * 
 * Tracks and unlocks achievements. Also stores achievement ID metadata.
 * 
 */
public final class Achievements
{
	/** IDs for in-game achievements. */
	public static int achievementId1 = 120;
	public static int achievementId2 = 121;
	public static int achievementId3 = 122;
	public static int achievementId4 = 123;
	public static int achievementId5 = 124;
	public static int achievementId6 = 125;
	public static int achievementId7 = 126;
	public static int achievementId8 = 127;
	public static int achievementId9 = 128;
	public static int achievementId10 = 129;
	public static int achievementId11 = 130;
	public static int achievementId12 = 131;
	public static int achievementId13 = 132;
	
	/**
	 * Filled asynchronously by AchievementsListCallback. It stays empty until the list arrives and
	 * holds only visible achievements.
	 */
	public static SparseArray<SwarmAchievement> achievementsById = new SparseArray<SwarmAchievement>();
	
	public static void fetchAchievements()
	{
		// The result arrives through the callback, not as a return value.
		SwarmAchievement.getAchievementsList(new AchievementsListCallback());
	}
	
	/**
	 * Unlock the achievement with the given ID.
	 * 
	 * @param id
	 */
	public static void unlockAchievement(int id)
	{
		SwarmAchievement.unlock(id);
	}
}
