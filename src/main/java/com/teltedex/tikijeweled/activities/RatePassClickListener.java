/*
 * Pass-button listener for the rate popup: it only dismisses the dialog, so nothing is opened or
 * stored.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.view.View;

final class RatePassClickListener implements View.OnClickListener {
	final RateDialogRunnable owner;
	private final Dialog dialog;

	RatePassClickListener(RateDialogRunnable owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
