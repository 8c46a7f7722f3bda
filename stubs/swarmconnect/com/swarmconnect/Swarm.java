/*
 * Stand-in for the Swarm social-gaming SDK's entry point (a sign-in service and game server that
 * is not here). In-memory, one "server" per process: init and showLogin log a guest user in.
 */
package com.swarmconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.swarmconnect.delegates.SwarmLoginListener;

public class Swarm {
	/** The logged-in user, or null. */
	public static SwarmActiveUser user;

	private static boolean initialized;
	private static SwarmLoginListener loginListener;
	private static int guestCount;

	public static void init(Context context, int appId, String key, SwarmLoginListener listener) {
		initialized = true;
		loginListener = listener;
		if (user == null) {
			logInGuest();
		}
	}

	/** The login screen: the guest is logged in once the caller's current work on the UI thread is done. */
	public static void showLogin() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					logInGuest();
				}
			}
		});
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isLoggedIn() {
		return user != null;
	}

	public static boolean isOnline() {
		return user != null;
	}

	public static void showDashboard() {
		Log.i("Swarm", "Showing the dashboard");
	}

	public static void showLeaderboards() {
		Log.i("Swarm", "Showing the leaderboards");
	}

	public static void showStore() {
		Log.i("Swarm", "Showing the store");
	}

	private static void logInGuest() {
		if (loginListener != null) {
			loginListener.loginStarted();
		}
		user = new SwarmActiveUser("guest" + (++guestCount));
		notifyLoggedIn();
	}

	static void notifyLoggedIn() {
		if (loginListener != null) {
			loginListener.userLoggedIn(user);
		}
	}
}
