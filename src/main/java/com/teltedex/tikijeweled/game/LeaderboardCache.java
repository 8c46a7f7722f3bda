/*
 * Keeps three Swarm leaderboards in a shared static array. loadLeaderboards requests each empty
 * slot by id, and the matching callback class fills that slot when its result comes back.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.tikijeweled.GameSettings;
import com.swarmconnect.SwarmLeaderboard;

public final class LeaderboardCache {
    public static final SwarmLeaderboard[] leaderboards = new SwarmLeaderboard[3];

    public static void loadLeaderboards() {

        // A slot stays null until its callback fires, so calling again before then sends the
        // request again.
        if (leaderboards[0] == null) {
            SwarmLeaderboard.getLeaderboardById(GameSettings.leaderboardId1, new FirstLeaderboardCallback());
        }

        if (leaderboards[1] == null) {
            SwarmLeaderboard.getLeaderboardById(GameSettings.leaderboardId2, new SecondLeaderboardCallback());
        }

        if (leaderboards[2] == null) {
            SwarmLeaderboard.getLeaderboardById(GameSettings.leaderboardId3, new ThirdLeaderboardCallback());
        }
    }
}
