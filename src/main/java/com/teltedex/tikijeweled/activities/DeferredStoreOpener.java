/*
 * Runnable that opens the Swarm store when run; MainMenuStoreClickListener creates it when the
 * user is not yet logged in to Swarm.
 */
package com.teltedex.tikijeweled.activities;

import com.swarmconnect.Swarm;

final class DeferredStoreOpener implements Runnable {
	final MainMenuStoreClickListener clickListener;

	DeferredStoreOpener(MainMenuStoreClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		Swarm.showStore();
	}
}
