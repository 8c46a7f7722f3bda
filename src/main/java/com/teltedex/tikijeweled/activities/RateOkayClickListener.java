/*
 * Okay-button listener for the rate popup: it closes the dialog, then asks Android to show this
 * app's market details page.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateOkayClickListener implements View.OnClickListener {
	final RateDialogRunnable owner;
	private final Dialog dialog;

	RateOkayClickListener(RateDialogRunnable owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// The main menu's package name serves as the id, so the URI points to this app's own
		// listing.
		Uri uri = Uri.parse("market://details?id=" + this.owner.menu.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		// Without an app for market URIs the popup just closes.
		try {
			this.owner.menu.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
