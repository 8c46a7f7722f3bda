/*
 * Slot 0 button: shows the reload popup if slot 0 has saved state, otherwise starts its mini game
 * directly and logs the launch.
 */
package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotZeroClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotZeroClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (this.menu.getSavedGameState(0) != null) {
			this.menu.showReloadDialog(0);
		} else {
			this.menu.startMiniGame(0);
			ModeSelectMenu.logDebug("launching jeweled game...");
		}
	}
}
