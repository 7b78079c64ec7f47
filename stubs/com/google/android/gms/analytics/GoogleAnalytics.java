// Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms.analytics). It builds
// in-memory trackers that keep and log their hits; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns an in-memory Tracker that only keeps the id, where the real call loads the tracker's
	 * settings from that XML resource.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
