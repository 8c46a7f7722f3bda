package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotTwoClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotTwoClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		// Slot 2 with a non-null saved state offers resume or start over first.
		if (ModeSelectMenu.hasSavedGame(this.menu, 2) != null) {
			ModeSelectMenu.showReloadDialog(this.menu, 2);
		} else {
			ModeSelectMenu.startGame(this.menu, 2);
		}
	}
}
