/*
 * Swarm callback that stores the fetched leaderboard in slot 2 of LeaderboardCache.leaderboards.
 */
package com.teltedex.tikijeweled.game;

import com.swarmconnect.SwarmLeaderboard;

final class ThirdLeaderboardCallback extends SwarmLeaderboard.GotLeaderboardCB {
    @Override
    public final void gotLeaderboard(SwarmLeaderboard leaderboard) {
        LeaderboardCache.leaderboards[2] = leaderboard;
    }
}
