package it.elredex.smartcontrol.analytics;

import com.google.android.gms.b.c_2;
import com.google.android.gms.b.l;

import it.elredex.analytics.BaseApplication;
import it.elredex.analytics.TrackerName;
import it.elredex.smartcontrol.activity.AnalyticsIds;
import it.elredex.sound.SignatureUtil;

public class SmartControlApplication extends BaseApplication {


	@Override
	public synchronized l getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			l t =c_2.a(this).a(AnalyticsIds.global_tracker);
			trackers.put(trackerId, t);
		}

		return (l) trackers.get(trackerId);
	}

	@Override
	public boolean isAnalyticsEnabled()
	{
		// Analytics runs only while the signature has not been accepted.
		return !SignatureUtil.signatureAccepted;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the global tracker eagerly so getTracker(GLOBAL_TRACKER) never builds one.
		l globalTracker = c_2.a(this).a(AnalyticsIds.global_tracker);	
		trackers.put(TrackerName.GLOBAL_TRACKER, globalTracker);
	}
	
}
