/*
 * Keeps a shown score that trails a target score. addBonus raises the target and sets a
 * per-millisecond rate from the remaining gap. Each tick call moves the shown score forward by
 * elapsed time times that rate and pushes it to the GameMenu. checkMilestones unlocks achievements
 * at score thresholds that depend on mode.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.eggine.Eggine;
import com.teltedex.tikijeweled.activities.GameMenu;

public final class ScoreCounter {

	private long lastTick = 0;
	private float rate = 0.f;
	private int target = 0;
	private int score = 0;

	private long lastBonusTime = 0;
	private long lastNotify = 0;
	private int mode;

	private GameMenu menu;

	public ScoreCounter(GameMenu menu, int mode) {
		this.menu = menu;
		this.mode = mode;
	}

	public final int getScore() {
		return score;
	}

	public final void reset() {
		score = 0;
		target = 0;
		menu.setScore(0);
	}

	public final void setScore(int score) {
		this.score = score;
		target = score;
		menu.setScore(score);
	}

	public final void tick() {

		long now = Eggine.getTime();
		int elapsedTime = (int) (now - lastTick);

		if (score < target) {
			// Math.min stops the score at target, even when a long gap since lastTick would carry
			// it past.
			score = Math.min(score + (int) (elapsedTime * rate), target);
			menu.setScore(score);

			// Update flash out of the score every so often
			if ((now - lastNotify) > 50) {
				menu.setScore(score);
				lastNotify = now;
			}
		}

		lastTick = now;
	}

	public final void addBonus(int matchCount, int pointsMultiplier) {

		if (matchCount > 2) {
			// Gives 200 per match beyond three, plus 100, plus up to 100 more the sooner it
			// follows the last bonus, all times the multiplier. For example, four matches 400 ms
			// after the last bonus at multiplier 2 give (200 + 100 + 60) * 2 = 720.
			int matchBonus = ((((matchCount - 3) * 200) + 100 + (int) Math.max(0, 1000 - (Eggine.getTime() - lastBonusTime)) / 10) * pointsMultiplier);
			target += matchBonus;

			// Add this score bonus to the total score over 750 milliseconds
			rate = (float) (target - score) / 750.f;

			// Save the time the last bonus was awarded so for timed bonuses
			lastBonusTime = Eggine.getTime();
		}
	}

	public final void checkMilestones() {
		// Each threshold is tested on its own, so a mode 0 score of 20000 unlocks both. Modes
		// other than 0, 1 and 2 unlock nothing.
		if (mode == 0) {
			if (score >= 10000) {
				Achievements.unlockAchievement(Achievements.achievementId5);
			}
			if (score >= 20000) {
				Achievements.unlockAchievement(Achievements.achievementId11);
			}
		} else if (mode == 1) {
			if (score >= 15000) {
				Achievements.unlockAchievement(Achievements.achievementId6);
			}
			if (score >= 30000) {
				Achievements.unlockAchievement(Achievements.achievementId12);
			}
		} else if (mode == 2) {
			if (score >= 4000) {
				Achievements.unlockAchievement(Achievements.achievementId7);
			}
			if (score >= 8000) {
				Achievements.unlockAchievement(Achievements.achievementId13);
			}
		}
	}
}
