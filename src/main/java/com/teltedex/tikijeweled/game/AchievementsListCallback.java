package com.teltedex.tikijeweled.game;

import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmAchievement.GotAchievementsListCB;

import java.util.List;

/**
 * Stores the visible achievements received from Swarm
 * in the local map.
 * 
 */
final class AchievementsListCallback extends GotAchievementsListCB
{
	@Override
	public final void gotList(final List<SwarmAchievement> list)
	{
		// A null list leaves the map unchanged.
		if(list != null)
		{
			for (SwarmAchievement achievement : list) {
				if (!achievement.hidden) {
					// Hidden achievements are skipped; an entry with the same id is replaced.
					Achievements.achievementsById.put(achievement.id, achievement);
				}
			}
		} 
	}
}
