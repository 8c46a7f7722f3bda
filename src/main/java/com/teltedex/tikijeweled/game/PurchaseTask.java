/*
 * Runnable that starts buying one Swarm store listing from the game activity, passing a
 * PurchaseCallback to receive the outcome.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.tikijeweled.board.GameBoard;
import com.swarmconnect.SwarmStoreListing;

final class PurchaseTask implements Runnable {
	private final SwarmStoreListing listing;

	PurchaseTask(final SwarmStoreListing listing) {
		this.listing = listing;
	}

	@Override
	public final void run() {
		listing.purchase(GameBoard.activity, new PurchaseCallback(this));
	}
}
