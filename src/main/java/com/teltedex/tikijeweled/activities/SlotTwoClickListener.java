/*
 * Slot 2 button: shows the reload popup if slot 2 has saved state, otherwise starts its mini game
 * directly.
 */
package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotTwoClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotTwoClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (this.menu.getSavedGameState(2) != null) {
			this.menu.showReloadDialog(2);
		} else {
			this.menu.startMiniGame(2);
		}
	}
}
