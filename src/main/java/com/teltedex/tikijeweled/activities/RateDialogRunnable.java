/*
 * Runnable that builds and shows a modal popup over the main menu asking the player to rate the
 * game. It puts the popup_rate layout in a translucent dialog without a title and applies the
 * shared game font to the title, the text and both buttons. The okay and pass buttons each get a
 * listener that holds this dialog so it can dismiss it.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

final class RateDialogRunnable implements Runnable {
	final MainMenu menu;

	RateDialogRunnable(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		final Dialog popupWin = new Dialog(this.menu, this.menu
				.getResourceId("@style/Theme_Dialog_Translucent"));
		// Android requires window features to be requested before setContentView.
		popupWin.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupWin.setContentView(this.menu.getResourceId("@layout/popup_rate"));
		// The back key cannot close the popup, so the user must press one of the two buttons.
		popupWin.setCancelable(false);

		((TextView) popupWin.findViewById(this.menu.getResourceId("@id/title")))
				.setTypeface(GameMenu.font);
		((TextView) popupWin.findViewById(this.menu.getResourceId("@id/text")))
				.setTypeface(GameMenu.font);

		((TextView) popupWin.findViewById(this.menu.getResourceId("@id/text")))
			.setText("If you've enjoyed TikiJeweled, please rate it in the Android Market.");

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/okay")))
				.setTypeface(GameMenu.font);

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/pass")))
				.setTypeface(GameMenu.font);

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/okay")))
				.setOnClickListener(
						new RateOkayClickListener(this, popupWin));

		((Button) popupWin.findViewById(this.menu.getResourceId("@id/pass")))
				.setOnClickListener(
						new RatePassClickListener(this, popupWin));

		popupWin.show();
	}
}
