/*
 * Swarm callback that stores the fetched leaderboard in slot 1 of LeaderboardCache.leaderboards.
 */
package com.teltedex.tikijeweled.game;

import com.swarmconnect.SwarmLeaderboard;

final class SecondLeaderboardCallback extends SwarmLeaderboard.GotLeaderboardCB {
    @Override
    public final void gotLeaderboard(SwarmLeaderboard leaderboard) {
        LeaderboardCache.leaderboards[1] = leaderboard;
    }
}
