/*
 * Stand-in for the Swarm SDK's leaderboards: each board, made on first request and kept in
 * memory, holds every user's best score.
 */
package com.swarmconnect;

import android.util.Log;

import java.util.HashMap;

public class SwarmLeaderboard {
	public int id;

	private final HashMap<String, Integer> bestScores = new HashMap<String, Integer>();

	private static final HashMap<Integer, SwarmLeaderboard> boards = new HashMap<Integer, SwarmLeaderboard>();

	private SwarmLeaderboard(int id) {
		this.id = id;
	}

	public static void getLeaderboardById(int id, GotLeaderboardCB callback) {
		SwarmLeaderboard board = boards.get(id);
		if (board == null) {
			board = new SwarmLeaderboard(id);
			boards.put(id, board);
		}
		callback.gotLeaderboard(board);
	}

	/** Keeps the user's best score and answers the user's rank on this board. */
	public void submitScore(int score, String data, SubmitScoreCB callback) {
		Integer best = bestScores.get(Swarm.user.username);
		if (best == null || score > best) {
			bestScores.put(Swarm.user.username, score);
			best = score;
		}
		int rank = 1;
		for (int other : bestScores.values()) {
			if (other > best) {
				rank++;
			}
		}
		callback.scoreSubmitted(rank);
	}

	public void showLeaderboard() {
		Log.i("Swarm", "Showing leaderboard " + id + ": " + bestScores);
	}

	public static abstract class GotLeaderboardCB {
		public abstract void gotLeaderboard(SwarmLeaderboard leaderboard);
	}

	public static abstract class SubmitScoreCB {
		public abstract void scoreSubmitted(int rank);
	}
}
