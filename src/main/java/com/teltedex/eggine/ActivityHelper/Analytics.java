package com.teltedex.eggine.ActivityHelper;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * This class wraps the Google Analytics Tracker.
 */
public final class Analytics {
	// Tracker ID
	private static String trackingId = "";
	
	// Tracker
	private static GoogleAnalyticsTracker tracker = null;
	
	/**
	 * Set the tracking ID used by start(). Tracking only begins
	 * if the ID is non-empty when start() is called.
	 * @param trackingId Tracking ID
	 */
	public static void setTrackingId(String trackingId) {
		Analytics.trackingId = trackingId;
	}
	
    /**
     * Begin tracking activity. If the tracking ID has been
     * set to a non-empty string, events will be logged.
     * @param context Current context
     */
    public static void start(Context context){
		// With an empty ID the tracker stays null, and every other method does nothing.
		if(!trackingId.equals("")) {
			tracker = GoogleAnalyticsTracker.getInstance();
	        // 20 is the automatic dispatch interval in seconds.
	        tracker.start(trackingId, 20, context);
	        // Starting logs a view of "/" straight away.
	        tracker.trackPageView("/");
		}
    }
    
    /**
     * Dispatches a page view event
     * @param name Page name
     */
    public static void trackPage(String name) {
    	// Calls made before start, or after starting with an empty ID, are dropped.
    	if(tracker != null) {
    		tracker.trackPageView(name);
    	}
    }
    
    /**
     * Dispatches an event
     * @param category Event category, ie Loading
     * @param action Event action, ie Finish
     * @param label Event label, ie World 1
     * @param value Event value
     */
    public static void trackEvent(String category, String action, String label, int value) {
    	if(tracker != null) {
    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    /**
     * Dispatches all active events.
     */
    public static void dispatch() {
    	if(tracker != null) {
        	tracker.dispatch();
    	}
    }
}
