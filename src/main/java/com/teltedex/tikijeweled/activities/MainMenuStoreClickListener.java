/*
 * Main menu store button listener: if ensureSwarmLogin reports a login, it opens the Swarm store
 * at once; otherwise it stores a DeferredStoreOpener as the pending action.
 */
package com.teltedex.tikijeweled.activities;

import android.view.View;

import com.swarmconnect.Swarm;

final class MainMenuStoreClickListener implements View.OnClickListener {
	final MainMenu menu;

	MainMenuStoreClickListener(MainMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		if (this.menu.ensureSwarmLogin()) {
			Swarm.showStore();
		} else {
			// Open the store once the Swarm login completes.
			MainMenu.pendingAction = new DeferredStoreOpener(this);
		}
	}
}
