/*
 * Supplies Google Analytics trackers cached in the inherited trackers map. onCreate registers the
 * global one, and getTracker creates the others lazily on first request.
 */
package it.elredex.smartcontrol.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import it.elredex.analytics.BaseApplication;
import it.elredex.analytics.TrackerName;
import it.elredex.smartcontrol.activity.AnalyticsIds;
import it.elredex.sound.SignatureUtil;

public class SmartControlApplication extends BaseApplication {


	@Override
	public synchronized Tracker getTracker(TrackerName trackerId) {
		// Each new key gets a tracker built from the same global tracker id, and synchronized
		// stops two callers from creating one key twice.
		if (!trackers.containsKey(trackerId)) {
			Tracker t =GoogleAnalytics.getInstance(this).newTracker(AnalyticsIds.global_tracker);
			trackers.put(trackerId, t);
		}

		return (Tracker) trackers.get(trackerId);
	}

	@Override
	public boolean isAnalyticsEnabled()
	{
		// Analytics stays on only while SignatureUtil.signatureAccepted is false.
		return !SignatureUtil.signatureAccepted;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Tracker globalTracker = GoogleAnalytics.getInstance(this).newTracker(AnalyticsIds.global_tracker);	
		trackers.put(TrackerName.GLOBAL_TRACKER, globalTracker);
	}
	
}
