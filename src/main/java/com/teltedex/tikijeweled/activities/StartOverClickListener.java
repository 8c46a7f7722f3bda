/*
 * Start-over listener for the reload popup: it deletes the slot's saved game from the default
 * shared preferences, then starts a fresh mini game and dismisses the dialog.
 */
package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class StartOverClickListener implements View.OnClickListener {
	final ReloadDialogRunnable owner;
	private final int slot;
	private final Dialog dialog;

	StartOverClickListener(ReloadDialogRunnable owner, int slot, Dialog dialog) {
		this.owner = owner;
		this.slot = slot;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.owner.menu);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		// For slot 2 the key is "gameState:2".
		String key = "gameState:" + this.slot;
		edit.remove(key);
		// commit writes to storage synchronously, so the removal is saved before the new game
		// starts.
		edit.commit();

		this.owner.menu.startMiniGame(this.slot);
		this.dialog.dismiss();
	}
}
