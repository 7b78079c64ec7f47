// Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics). Each hit is kept in
// memory with the current screen name and logged; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final int configResId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(int configResId) {
		this.configResId = configResId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * The real Tracker queues hits for dispatch to Google Analytics; this one only copies the hit,
	 * adds the screen name and logs it.
	 */
	public synchronized void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		if (screenName != null) {
			kept.put("&cd", screenName);
		}
		hits.add(kept);
		Log.i("AnalyticsStandIn", "hit kept (not sent): " + kept);
	}
}
