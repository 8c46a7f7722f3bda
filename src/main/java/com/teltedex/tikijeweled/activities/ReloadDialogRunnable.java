/*
 * Runnable that shows a modal popup asking whether to resume the saved game in a given slot or
 * start that slot over. It puts the popup_reload layout in a translucent dialog without a title
 * and sets the mode menu font on its texts and buttons. It passes the slot and the dialog to both
 * button listeners, which dismiss the dialog themselves.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

final class ReloadDialogRunnable implements Runnable {
	final ModeSelectMenu menu;
	/**
	 * Save slot index, passed unchanged to both listeners; the slot buttons use 0, 1 and 2.
	 */
	private final int slot;

	ReloadDialogRunnable(ModeSelectMenu menu, int slot) {
		this.menu = menu;
		this.slot = slot;
	}

	@Override
	public final void run() {
		final Dialog popupWin = new Dialog(this.menu, this.menu
				.getResourceId("@style/Theme_Dialog_Translucent"));
		popupWin.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupWin.setContentView(this.menu.getResourceId("@layout/popup_reload"));
		popupWin.setCancelable(false);

		((TextView) popupWin.findViewById(this.menu.getResourceId("@id/title")))
				.setTypeface(ModeSelectMenu.font);
		((TextView) popupWin.findViewById(this.menu.getResourceId("@id/text")))
				.setTypeface(ModeSelectMenu.font);
		((Button) popupWin.findViewById(this.menu.getResourceId("@id/resume")))
				.setTypeface(ModeSelectMenu.font);
		((Button) popupWin.findViewById(this.menu.getResourceId("@id/start_over")))
				.setTypeface(ModeSelectMenu.font);

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/resume")))
				.setOnClickListener(
						new ResumeClickListener(this, this.slot, popupWin));

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/start_over")))
				.setOnClickListener(
						new StartOverClickListener(this, this.slot, popupWin));

		popupWin.show();
	}
}
