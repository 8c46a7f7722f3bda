package com.teltedex.tikijeweled.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Mode select screen. Users can choose from 3 possible game modes which will
 * open up and instantiate the GameMenu screen
 * 
 */
public class ModeSelectMenu extends RMBaseActivity {
	private ImageButton jeweledButton;
	private ImageButton wrapButton;
	private ImageButton tikiButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResourceId("@layout/mode_select"));
		
		jeweledButton = (ImageButton) findViewById(getResourceId("@id/jeweled"));
		wrapButton = (ImageButton) findViewById(getResourceId("@id/wrap"));
		tikiButton = (ImageButton) findViewById(getResourceId("@id/tiki"));
	}

	@Override
	public void onResume() {
		super.onResume();

		// The listeners are set again on every resume.
		jeweledButton.setOnClickListener(new SlotZeroClickListener(this));

		wrapButton.setOnClickListener(new SlotOneClickListener(this));

		tikiButton.setOnClickListener(new SlotTwoClickListener(this));
	}

	/**
	 * Opens the GameMenu for the given mini game type
	 */
	final void startMiniGame(int miniGameType) {
		Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getApplicationContext(), GameMenu.class);
		// GameMenu.onCreate reads this extra to choose the board.
		intent.putExtra("miniGameType", miniGameType);
		Log.d("RJ", "ModeSelectMenu(): about to call startActivity() for minigame..");
		startActivity(intent);
	}

	/**
	 * Returns the saved state of the given mini game, or null if none was saved
	 */
	final String getSavedGameState(int miniGameType) {
		// Uses the same "gameState:" + type key that GameMenu writes; gives null when nothing is
		// saved.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("gameState:" + miniGameType, null);
	}

	final void showReloadDialog(int miniGameType) {
		// The task is posted to the UI thread.
		runOnUiThread(new ReloadDialogRunnable(this, miniGameType));
	}
}
