package com.teltedex.tikijeweled.activities;

import android.view.View;

final class SlotOneClickListener implements View.OnClickListener {
	final ModeSelectMenu menu;

	SlotOneClickListener(ModeSelectMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		// Slot 1 with a non-null saved state offers resume or start over first.
		if (ModeSelectMenu.hasSavedGame(this.menu, 1) != null) {
			ModeSelectMenu.showReloadDialog(this.menu, 1);
		} else {
			ModeSelectMenu.startGame(this.menu, 1);
		}
	}
}
