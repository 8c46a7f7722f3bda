/*
 * Resume-button listener for the reload popup: it starts the mini game for its slot and leaves the
 * saved state in place, then dismisses the dialog.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
	final ReloadDialogRunnable owner;
	private final int slot;
	private final Dialog dialog;

	ResumeClickListener(ReloadDialogRunnable owner, int slot, Dialog dialog) {
		this.owner = owner;
		this.slot = slot;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.owner.menu.startMiniGame(this.slot);
		this.dialog.dismiss();
	}
}
