/*
 * Swarm callback that stores the fetched leaderboard in slot 0 of LeaderboardCache.leaderboards.
 */
package com.teltedex.tikijeweled.game;

import com.swarmconnect.SwarmLeaderboard;

final class FirstLeaderboardCallback extends SwarmLeaderboard.GotLeaderboardCB {
    @Override
    public final void gotLeaderboard(SwarmLeaderboard leaderboard) {
        LeaderboardCache.leaderboards[0] = leaderboard;
    }
}
