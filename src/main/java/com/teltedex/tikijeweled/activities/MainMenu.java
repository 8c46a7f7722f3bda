package com.teltedex.tikijeweled.activities;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import com.teltedex.eggine.MusicPlayer;
import com.teltedex.eggine.ActivityHelper.Analytics;
import com.teltedex.tikijeweled.GameSettings;
import com.swarmconnect.Swarm;

/**
 * The main menu for the application. Presents to user options for viewing the
 * scoreboard, playing the game, opening the store and the Swarm dashboard
 * 
 */
public class MainMenu extends RMBaseActivity {
	
	ImageButton musicButton;
	private ImageButton swarmButton;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResourceId("@layout/main"));

		// Store the device's unique id
		GameSettings.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Hook up possible sound configuration
		musicButton = (ImageButton) findViewById(getResourceId("@id/music"));
		// When sound is disabled the music button is hidden and gets no listener.
		if (GameSettings.soundEnabled) {
			musicButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public final void onClick(View v) {
					if (GameSettings.musicOn) {
						GameSettings.setMusic(false);
						musicButton.setImageResource(getResourceId("@drawable/music_off"));
					} else {
						// Turning music back on also restarts the looping track.
						GameSettings.setMusic(true);
						musicButton.setImageResource(getResourceId("@drawable/music_on"));
						
						// Restart the music
						MusicPlayer.playTrack(getResourceId("@raw/tikijewel"), true);
					}
				}
			});
		} else {
			musicButton.setVisibility(View.INVISIBLE);
		}

		ImageButton playButton = (ImageButton) findViewById(getResourceId("@id/button_play"));
		playButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				// Without a login, the action is kept in pendingAction instead of running now.
				if (ensureSwarmLogin()) {
					launchActivity(ModeSelectMenu.class);
				} else {
					pendingAction = new Runnable() {
						public final void run() {
							launchActivity(ModeSelectMenu.class);
						}
					};
				}
			}
		});
		
		// Prepare interface elements for Swarm
		swarmButton = (ImageButton) findViewById(getResourceId("@id/swarm"));
		swarmButton.setOnClickListener(new View.OnClickListener() {

			public final void onClick(View v) {
				if (ensureSwarmLogin()) {
					Swarm.showDashboard();
				} else {
					pendingAction = new Runnable() {
						public final void run() {
							Swarm.showDashboard();
						}
					};
				}
			}
		});

		Analytics.start(getApplicationContext());
	}

	/**
	 * Called when the application has become visible to the user again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Clears any deferred action from before, so a stale one cannot run after returning here.
		pendingAction = null;
		
		// Show the current music state
		musicButton.setImageResource(
			GameSettings.musicOn ? getResourceId("@drawable/music_on") : getResourceId("drawable/music_off")
		);

		// Setup Swarm initial connection
		Swarm.init(this, GameSettings.appId, GameSettings.key, loginListener);

		final ImageButton scoresButton = (ImageButton) findViewById(getResourceId("@id/button_scores"));
		scoresButton.setOnClickListener(new ScoresClickListener(MainMenu.this));

		final ImageButton storeButton = (ImageButton) findViewById(getResourceId("@id/button_store"));
		storeButton.setOnClickListener(new MainMenuStoreClickListener(MainMenu.this));

		// Check if it is time to ask for a review
		if (GameSettings.gamesPlayed > 5 && !GameSettings.ratingBegged) {
			this.runOnUiThread(new RateDialogRunnable(this));
			GameSettings.markRatingBegged();
		}
	}

	/**
	 * Utility method to prevent duplicating the swarm validation logic in every
	 * branch
	 */
	public final boolean ensureSwarmLogin() {
		// Returns true only when already logged in. Otherwise it starts login, or init if Swarm is
		// not initialised, and returns false.
		boolean result = true;
			
		if (!Swarm.isLoggedIn()) {
			if (Swarm.isInitialized()) {
				Swarm.showLogin();
			} else {
				Swarm.init(this, GameSettings.appId, GameSettings.key, loginListener);
			}
			result = false;
		}
		
		return result;
	}
}
