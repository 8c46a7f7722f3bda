/*
 * Handles the outcome of a store purchase started by PurchaseTask. Failure just unpauses the
 * board, while success first refreshes the activity's bomb counts and then unpauses.
 */
package com.teltedex.tikijeweled.game;

import com.teltedex.tikijeweled.board.GameBoard;
import com.swarmconnect.SwarmStoreListing;

final class PurchaseCallback extends SwarmStoreListing.ItemPurchaseCB {
	final PurchaseTask owner;

	PurchaseCallback(PurchaseTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void purchaseFailed(int err) {
		GameBoard.getInstance().setPaused(false);
	}

	@Override
	public final void purchaseSuccess() {
		GameBoard.activity.refreshBombCounts();
		GameBoard.getInstance().setPaused(false);
	}
}
