package com.teltedex.eggine.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltedex.eggine.Eggine;

/** 
 * GLSurfaceView for Eggine - sets up touchscreen handling.
 *
 */

public class EggineGLSurfaceView extends GLSurfaceView
{
	/** A reference to the main engine instance */
	Eggine engine = Eggine.getInstance();
	
	/** A reference to the platform-specific touch action parser */
	private TouchActionParser touchParser = TouchActionParser.create();
	
	/** The GameRenderer implementation */
	GameRenderer renderer = new GameRenderer();
	
	/**
	 * Both constructors attach the renderer right after super, before the view is attached to a
	 * window.
	 */
	public EggineGLSurfaceView(Context context) {
		super(context);
		setRenderer(renderer);	
	}
	
	public EggineGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(renderer);	
	}
	
	@Override
    public boolean onTouchEvent(final MotionEvent event) {
		requestFocus();
		
		// Take the action code first so the handler receives the same codes on every SDK level.
		int action = this.touchParser.getActionCode(event);
		float tempx = event.getX();
		// Flip Y so the origin is at the bottom: on a 480-high surface a touch at y=30 becomes
		// 450.
		float tempy = Eggine.surfaceHeight - event.getY();
		// Scale from surface pixels to design units, then subtract the offset.
		final int x = (int) (tempx / Eggine.scaleX - Eggine.offsetX);
		final int y = (int) (tempy / Eggine.scaleY - Eggine.offsetY);
				
		/*
		 * While the engine flag is set, queue the touch onto the GL thread;
		 * otherwise handle it right here.
		 */
		if (engine.queueTouchEvents)
			queueEvent(new TouchEventTask(this, action, x, y));
		else
			engine.touchDispatcher.dispatch(action, x, y);
		
		// Always consumes the event, so touches never reach parent views.
		return true;
	}
}
