/*
 * Sprite2 calls attach once when merging a modifier, then update each pass until done is set.
 */
package com.teltedex.eggine;

import com.teltedex.eggine.listener.CompletionCallback;

public abstract class SpriteModifier {
	
	public CompletionCallback link;
	
	public boolean done = false;
	
	public abstract void attach(Sprite2 parent);
	
	public abstract void update(Sprite2 parent);
	
}
