package com.teltedex.tikijeweled.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import com.teltedex.eggine.EggineActivity;
import com.teltedex.eggine.MusicPlayer;
import com.teltedex.eggine.ActivityHelper.Analytics;
import com.teltedex.tikijeweled.GameSettings;
import com.swarmconnect.delegates.SwarmLoginListener;

/**
 * Specialized base activity class which all Activities within this application
 * will extend. Limits repetitive code and allows overrides of generic behavior
 * such as the application resume/pause state
 * 
 */
public class RMBaseActivity extends EggineActivity {

	/**
	 * Font applied to new TextView widgets and styled GUI elements
	 */
	public static Typeface font = null;

	/**
	 * Static, so one deferred action is shared by every activity; a new deferral replaces the old
	 * one.
	 */
	public static Runnable pendingAction;

	/**
	 * Dialog that will be presented to block user interaction when performing
	 * long operations
	 */
	protected AlertDialog loadingDialog;

	static {
		Analytics.setTrackingId("UA-XXXXXXXX-X");
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameSettings.loadSettings();
		// Every onCreate reloads the static font, which all screens share.
		font = Typeface.createFromAsset(getApplicationContext().getAssets(), "Bolide-Regular.ttf");
	}

	/**
	 * Called when the application has become visible to the user again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Reload game settings on every resume
		GameSettings.loadSettings();

		// The engine runs only between onResume and onPause.
		engine.setKeepAwake(true);

		if (GameSettings.musicOn && GameSettings.soundEnabled) {
			MusicPlayer.resumeTrack();
			// Music plays only when both the music and sound settings are enabled.
			MusicPlayer.startTrack(getResourceId("@raw/tikijewel"), true, false);
		}
	}

	/**
	 * Called when the application has been put to the background.
	 */
	@Override
	public void onPause() {
		// Stop the engine before pausing
		engine.setKeepAwake(false);
		super.onPause();
	}

	/**
	 * Starts the given Activity subclass using the application context
	 * 
	 * @param cls
	 *            Class to start
	 */
	public final void launchActivity(Class<? extends RMBaseActivity> cls) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
	}

	public final void showLoadingDialog() {
		// Any open dialog is closed first, so at most one is shown.
		hideLoadingDialog();
		loadingDialog = new AlertDialog.Builder(this).setTitle("Loading").setMessage("Please Wait...").setCancelable(false).create();
		loadingDialog.show();
	}

	public final void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static void logDebug(String log) {
		Log.d("RJ", log);
	}

	/**
	 * Get the int Id value of the given resource
	 */
	protected final int getResourceId(String name) {
		String pkgName = this.getPackageName();
		// Names use "@type/name" form; Resources.getIdentifier returns 0 when no resource matches.
		int resId = this.getResources().getIdentifier(name, null, pkgName);
		return resId;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onExitRequested() {
		// On exit, queued analytics are sent and the music is paused.
		Analytics.dispatch();
		MusicPlayer.pauseTrack();

		Log.d("RJ", "Application has been dead for 1 second, onAppClosed()");
	}

	// Listener for Swarm login events
	SwarmLoginListener loginListener = new SwarmLoginHandler(this);
}
