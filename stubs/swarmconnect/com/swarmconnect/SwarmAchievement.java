/*
 * Stand-in for the Swarm SDK's achievements: unlocks are recorded for the logged-in user.
 */
package com.swarmconnect;

import java.util.ArrayList;
import java.util.List;

public class SwarmAchievement {
	public int id;
	public boolean hidden = false;

	private SwarmAchievement(int id) {
		this.id = id;
	}

	public static void unlock(int id) {
		if (Swarm.user != null) {
			Swarm.user.achievements.add(id);
		}
	}

	public static void getAchievementsList(GotAchievementsListCB callback) {
		List<SwarmAchievement> list = new ArrayList<SwarmAchievement>();
		if (Swarm.user != null) {
			for (int id : Swarm.user.achievements) {
				list.add(new SwarmAchievement(id));
			}
		}
		callback.gotList(list);
	}

	public static abstract class GotAchievementsListCB {
		public abstract void gotList(List<SwarmAchievement> list);
	}
}
