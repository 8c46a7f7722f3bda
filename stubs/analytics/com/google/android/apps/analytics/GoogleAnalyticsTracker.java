/*
 * Stand-in for Google Analytics' tracker (the analytics service is not here): hits are queued,
 * and dispatch writes them to the log under the tag "Analytics" and empties the queue.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	private String trackingId;
	private final List<String> hits = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String trackingId, int dispatchPeriod, Context context) {
		this.trackingId = trackingId;
	}

	public void trackPageView(String page) {
		hits.add("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "=" + value);
	}

	public void dispatch() {
		for (String hit : hits) {
			Log.i("Analytics", trackingId + " " + hit);
		}
		hits.clear();
	}
}
