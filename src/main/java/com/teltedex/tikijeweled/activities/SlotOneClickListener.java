/*
 * Slot 1 button: shows the reload popup if slot 1 has saved state, otherwise starts its mini game
 * directly.
 */
package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotOneClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotOneClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (this.menu.getSavedGameState(1) != null) {
			this.menu.showReloadDialog(1);
		} else {
			this.menu.startMiniGame(1);
		}
	}
}
