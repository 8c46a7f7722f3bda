/*
 * Fades the splash image in over three seconds, then starts the main menu and finishes itself, so
 * pressing back from the main menu does not return here.
 */
package com.teltedex.tikijeweled.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The application's introduction Activity
 * 
 */
public class SplashMenu extends RMBaseActivity {
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResourceId("@layout/splash"));

		// Alpha runs from 0, fully transparent, to 1, fully opaque, and the 3000 millisecond
		// duration sets the three-second fade.
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(3000);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public final void onAnimationEnd(Animation animation) {
				// The main menu is opened from the animation's end callback, so the switch waits
				// until the fade has played out.
				Intent intent = new Intent(getApplicationContext(), MainMenu.class);
				startActivity(intent);
				finish();
			}
			@Override
			public final void onAnimationRepeat(Animation animation) {
			}
			@Override
			public final void onAnimationStart(Animation animation) {
			}
		});

		final ImageView splash = (ImageView) findViewById(getResourceId("@id/splash"));
		splash.startAnimation(fadeIn);
	}

}
