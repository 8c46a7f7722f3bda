package com.teltedex.eggine;

/**
 * The engine's loading fade: each advance loads the next queued texture, and progress follows
 * the share of the load queue that is loaded.
 */
public final class LoadingFade {
	/** 0 before loading starts, 1 once every queued texture is loaded. */
	public float progress = 0f;
	
	public final void advance() {
		TextureCache.loadQueued();
		progress = TextureCache.loadProgress;
	}
	
	public final void reset() {
		progress = 0f;
	}
}
