package com.teltedex.tikijeweled.activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedex.eggine.TextureCache;
import com.teltedex.eggine.opengl.EggineGLSurfaceView;
import com.teltedex.tikijeweled.GameSettings;
import com.teltedex.tikijeweled.board.BombBoard;
import com.teltedex.tikijeweled.board.FourMatchBoard;
import com.teltedex.tikijeweled.board.GameBoard;
import com.teltedex.tikijeweled.board.ThreeMatchBoard;
import com.teltedex.tikijeweled.game.ItemInventory;
import com.teltedex.tikijeweled.util.ResourceLoader;

/**
 * The main game screen. This is where the board of gems will be displayed and
 * all the action takes place.
 * 
 */
public class GameMenu extends RMBaseActivity {

	/**
	 * Created and bound in onCreate, then handed to the engine as its render target.
	 */
	private EggineGLSurfaceView glSurfaceView = null;
	/**
	 * Stays null until onFadeEnd builds the board, so onFrame, onPause and the back key check it
	 * first.
	 */
	protected GameBoard game = null;
	TextView scoreView;
	public TextView numRowBombsView,
					numColumnBombsView,
					numColorBombsView;
	/**
	 * Stays -1 when the intent has no extras. With extras but no "miniGameType" key, Bundle.getInt
	 * gives 0.
	 */
	private int miniGameType = -1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init the engine singleton instance
		engine.init(0, 0, 0);

		// Load all resources here
		Bundle overrides = getIntent().getExtras();
		if (overrides != null) {
			miniGameType = overrides.getInt("miniGameType");
		}

		// Drops loads queued by an earlier screen so only this screen's sheets are loaded.
		TextureCache.clearQueue();
		
		Resources res = getResources();
		// Screens denser than 1.0 use the two hdpi sheets; all others use the four mdpi sheets.
		if (getResources().getDisplayMetrics().density > 1.0f) {
			TextureCache.queueLoad(
				getResourceId("@drawable/hdpi_0"),
				ResourceLoader.load(res, getResourceId("@raw/hdpi_0"))
			);
			TextureCache.queueLoad(
				getResourceId("@drawable/hdpi_1"),
				ResourceLoader.load(res, getResourceId("@raw/hdpi_1"))
			);
		} else {
			TextureCache.queueLoad(
				getResourceId("@drawable/mdpi_0"),
				ResourceLoader.load(res, getResourceId("@raw/mdpi_0"))
			);
			TextureCache.queueLoad(
				getResourceId("@drawable/mdpi_1"),
				ResourceLoader.load(res, getResourceId("@raw/mdpi_1"))
			);
			TextureCache.queueLoad(
				getResourceId("@drawable/mdpi_2"),
				ResourceLoader.load(res, getResourceId("@raw/mdpi_2"))
			);
			TextureCache.queueLoad(
				getResourceId("@drawable/mdpi_3"),
				ResourceLoader.load(res, getResourceId("@raw/mdpi_3"))
			);
		}

		engine.debugMode = false;
		engine.setViewport(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, 569, 320);

		// The layout must be set before findViewById can return the surface view.
		setContentView(getResourceId("@layout/game"));
		glSurfaceView = (EggineGLSurfaceView) findViewById(getResourceId("@id/surfaceview"));
		engine.setGlView(glSurfaceView);
		// The surface view takes focus so key events reach the game view.
		glSurfaceView.setFocusable(true);
		glSurfaceView.requestFocus();

		// Bind the views for score and bombs to internal use
		scoreView = (TextView) findViewById(getResourceId("@id/gameScore"));

		// Bomb buttons
		numColorBombsView = (TextView) findViewById(getResourceId("@id/numColorBombs"));
		numColorBombsView.setTypeface(RMBaseActivity.font);
		// Mode 2 hides the color bomb count; every other mode shows it.
		if (miniGameType == 2) {
			numColorBombsView.setVisibility(View.INVISIBLE);
		} else {
			numColorBombsView.setVisibility(View.VISIBLE);
		}

		numRowBombsView = (TextView) findViewById(getResourceId("@id/numRowBombs"));
		numRowBombsView.setTypeface(RMBaseActivity.font);

		numColumnBombsView = (TextView) findViewById(getResourceId("@id/numColumnBombs"));
		numColumnBombsView.setTypeface(RMBaseActivity.font);

		// Show the current bomb counts
		refreshBombCounts();
	}

	@Override
	public final void onFadeStart() {
	}

	@Override
	public final void onFadeEnd() {
		// Memory reclaim
		System.gc();

		// Bootstrap the game mode according to supplied parameters
		if (miniGameType == 0) {
			// Mode 0, 1 or 2 picks the board type; any other value leaves game null.
			game = new ThreeMatchBoard(this);
		} else if (miniGameType == 1) {
			game = new FourMatchBoard(this);
		} else if (miniGameType == 2) {
			game = new BombBoard(this);
		}

		// Allow resuming the game from where the player left
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// state is null when this mode has nothing saved.
		String state = settings.getString("gameState:" + miniGameType, null);
		game.startGame(state);

		// Clear any saved state
		SharedPreferences.Editor editor = settings.edit();
		// The saved state is removed once startGame has received it; onPause writes a new one.
		editor.remove("gameState:" + game.gameMode);
		editor.commit();
	}

	/**
	 * Called when the activity has become visible to the user again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		engine.resumeRendering();
	}

	/**
	 * Called when the activity has been put to the background.
	 */
	@Override
	public void onPause() {
		// State is saved only while the board is stable, so a board with gems still moving is
		// never saved.
		if (game != null && game.boardStable) {
			// Save the state of the game
			String save = "";

			// A leading 0, then the timer and the score
			save += Integer.toString(0);
			// Each line ends in "\n". Example: "0\ntimer:1234\nscore:560\nrune:0,0,3\n...".
			save += "\n";
			save += "timer:";
			save += Long.toString(game.timer.getTimeRemaining());
			save += "\n";
			save += "score:";
			save += Integer.toString(game.score.getScore());
			save += "\n";

			// Add a line to the saved state for each gem
			for (int y = 0; y < 5; y++) {
				for (int x = 0; x < 8; x++) {
					save += "rune:";
					save += Integer.toString(x) + ",";
					save += Integer.toString(y) + ",";
					save += Integer.toString(game.grid[x][y].getLevel());
					save += "\n";
				}
			}

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("gameState:" + game.gameMode, save);
			editor.commit();
		}

		// Runs after the save and before super.onPause, which stops the engine.
		TextureCache.releaseAll();
		super.onPause();
	}

	/**
	 * Called when the Application will be drawn to the screen.
	 */
	@Override
	public final void onFrame() {
		if (game != null) {
			game.update();
		}
	}

	/**
	 * Called when the activity will be destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the board stops onFrame from updating it.
		game = null;

		System.gc();
	}

	/**
	 * Refreshes the bomb count labels from the item inventory.
	 */
	public final void refreshBombCounts() {
		// Posted to the UI thread because views may only be changed there, whatever thread calls
		// this.
		this.runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				int itemCountB = ItemInventory.getItemCount(GameSettings.extraItemIdB);
				int itemCountA = ItemInventory.getItemCount(GameSettings.extraItemIdA);
				int itemCountC = ItemInventory.getItemCount(GameSettings.extraItemIdC);

				// Ensure button text visible always
				int padding = (int) ((getResources().getDisplayMetrics().density * 7) + 0.5f);

				// Counts of 10 or more shrink to 16dip and are pushed down by the padding. Counts
				// of 0 to 9 use 28dip with no padding.
				if (itemCountB > 9) {
					numRowBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					numRowBombsView.setPadding(0, padding, 0, 0);
				} else {
					numRowBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					numRowBombsView.setPadding(0, 0, 0, 0);
				}

				if (itemCountA > 9) {
					numColumnBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					numColumnBombsView.setPadding(0, padding, 0, 0);
				} else {
					numColumnBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					numColumnBombsView.setPadding(0, 0, 0, 0);
				}

				if (itemCountC > 9) {
					numColorBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					numColorBombsView.setPadding(0, padding, 0, 0);
				} else {
					numColorBombsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
					numColorBombsView.setPadding(0, 0, 0, 0);
				}

				// B goes to the row label, A to the column label and C to the color label.
				numRowBombsView.setText(Integer.toString(itemCountB));
				numColumnBombsView.setText(Integer.toString(itemCountA));
				numColorBombsView.setText(Integer.toString(itemCountC));
			}
		});
	}

	/**
	 * page must be 0 or 1, the size of each image array. A tutorial other than 0, 1 or 2 sets no
	 * image.
	 */
	public final void showTutorial(final int tutorial, final int page) {
		this.runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				final Dialog dialog = new Dialog(GameMenu.this, getResourceId("@style/Theme_Dialog_Translucent"));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(getResourceId("@layout/popup_tutorial"));
				// The dialog cannot be cancelled, so closing it always goes through the next
				// button.
				dialog.setCancelable(false);

				int[] tutJewel = new int[] {
					getResourceId("@drawable/tutorial_jeweled_0"),
					getResourceId("@drawable/tutorial_jeweled_1")
				};

				int[] tutWrap = new int[] {
					getResourceId("@drawable/tutorial_wrap_0"),
					getResourceId("@drawable/tutorial_wrap_1")
				};

				int[] tutTiki = new int[] {
					getResourceId("@drawable/tutorial_tiki_0"),
					getResourceId("@drawable/tutorial_tiki_1")
				};

				if (tutorial == 0) {
					((ImageView) dialog.findViewById(getResourceId("@id/image"))).setImageResource(tutJewel[page]);
				} else if (tutorial == 1) {
					((ImageView) dialog.findViewById(getResourceId("@id/image"))).setImageResource(tutWrap[page]);
				} else if (tutorial == 2) {
					((ImageView) dialog.findViewById(getResourceId("@id/image"))).setImageResource(tutTiki[page]);
				}

				((ImageButton) dialog.findViewById(getResourceId("@id/next"))).setOnClickListener(new View.OnClickListener() {

					@Override
					public final void onClick(View v) {
						dialog.dismiss();
						// Page 0 opens page 1. Page 1 marks the tutorial shown and unpauses the
						// game.
						if (page == 0) {
							showTutorial(tutorial, 1);
						} else {
							GameSettings.markTutorialShown(tutorial);
							game.setPaused(false);
						}
					}
				});

				dialog.show();
			}
		});
	}

	/**
	 * Pauses the game and presents a dialog to prompt the user to confirm exit.
	 * This, and the associated dialog, are only ever displayed whilst a game is
	 * running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed even when no board exists yet, so it does nothing before the game
		// starts.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (game != null) {
				// The game is paused before the dialog is built, so play stops while the dialog
				// opens.
				game.setPaused(true);
				this.runOnUiThread(new Runnable() {

					@Override
					public final void run() {
						final Dialog dialog = new Dialog(GameMenu.this, getResourceId("@style/Theme_Dialog_Translucent"));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(getResourceId("@layout/popup_pause"));
						dialog.setCancelable(false);

						// Force typeface
						((TextView) dialog.findViewById(getResourceId("@id/title"))).setTypeface(RMBaseActivity.font);
						((TextView) dialog.findViewById(getResourceId("@id/text"))).setTypeface(RMBaseActivity.font);
						((Button) dialog.findViewById(getResourceId("@id/quit"))).setTypeface(RMBaseActivity.font);
						((Button) dialog.findViewById(getResourceId("@id/play"))).setTypeface(RMBaseActivity.font);

						((Button) dialog.findViewById(getResourceId("@id/quit"))).setOnClickListener(new View.OnClickListener() {

							@Override
							public final void onClick(View v) {
								dialog.dismiss();
								// Finishing leads to onPause, which saves the board if it is
								// stable.
								GameMenu.this.finish();
							}
						});
						((Button) dialog.findViewById(getResourceId("@id/play"))).setOnClickListener(new View.OnClickListener() {

							@Override
							public final void onClick(View v) {
								game.setPaused(false);
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Overridden to allow analytics names containing the current Activity
	 * variant based on miniGameType
	 */
	@Override
	public final String getScreenName() {
		// Example: mode 1 gives "/miniGameType1".
		return "/miniGameType" + miniGameType;
	}

	/**
	 * Reused character buffer for the six score digits
	 */
	char[] scoreDigits = new char[6];

	/**
	 * Reused Runnable that pushes the score digits to scoreView on its own
	 * thread
	 */
	private Runnable scoreUpdater = new Runnable() {

		@Override
		public final void run() {
			// Always shows all six characters, leading zeros included.
			scoreView.setText(scoreDigits, 0, 6);
		}
	};

	/**
	 * Updates the score view with the supplied value without allocating new
	 * objects.
	 */
	public final void setScore(int value) {
		// Expects 0 to 999999; 4321 becomes "004321". Larger or negative values do not give
		// decimal digits.
		scoreDigits[0] = Character.forDigit(value / 100000, 10);
		scoreDigits[1] = Character.forDigit((value / 10000) % 10, 10);
		scoreDigits[2] = Character.forDigit((value / 1000) % 10, 10);
		scoreDigits[3] = Character.forDigit((value / 100) % 10, 10);
		scoreDigits[4] = Character.forDigit((value / 10) % 10, 10);
		scoreDigits[5] = Character.forDigit(value % 10, 10);

		// The buffer and runnable are shared, so a later call made before this runs shows only the
		// newest score.
		scoreView.post(scoreUpdater);
	}

}
