package com.teltedex.eggine.listener;

/**
 * Implemented by objects that must act once a sprite modifier finishes.
 */
public abstract class CompletionCallback {
	/**
	 * Called by a sprite modifier when it has completed.
	 */
	public abstract void onComplete();
}
