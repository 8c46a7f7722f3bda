package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotZeroClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotZeroClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		// A non-null saved state for slot 0 offers resume or start over; otherwise a new game
		// starts.
		if (ModeSelectMenu.hasSavedGame(this.menu, 0) != null) {
			ModeSelectMenu.showReloadDialog(this.menu, 0);
		} else {
			ModeSelectMenu.startGame(this.menu, 0);
			ModeSelectMenu.logDebug("launching jeweled game...");
		}
	}
}
