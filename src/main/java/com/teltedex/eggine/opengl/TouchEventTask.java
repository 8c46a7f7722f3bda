package com.teltedex.eggine.opengl;

/**
 * Carries one converted touch to the GL thread through queueEvent; all values are fixed at
 * construction.
 */
final class TouchEventTask implements Runnable {

	/** Final reference to enclosing view */
	final EggineGLSurfaceView view;
	
	/** Android touch action code */
	private final int action;
	
	/** X coordinate */
	private final int x;
	
	/** Y coordinate */
	private final int y;
	
	/**
	 * Constructor
	 * @param view
	 */
	TouchEventTask(final EggineGLSurfaceView view, final int action, 
			final int x, final int y) {
		this.view = view;
		this.action = action;
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Pass the touch to the input handling method.
	 */
	@Override
	public final void run()
	{	
		// Runs on the GL thread, after the touch has already been converted.
		this.view.engine.touchDispatcher.dispatch(this.action, this.x, this.y);
	}	
}
