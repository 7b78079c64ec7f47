/*
 * Sends analytics hits through a tracker that concrete subclasses supply. Each send method first
 * asks the abstract isAnalyticsEnabled. Only when it answers true does it fetch APP_TRACKER from
 * getTracker, build a screen-view or event hit, and log what was sent. The send methods are
 * synchronized on the application instance, so concurrent callers send one hit at a time.
 */
package it.elredex.analytics;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public abstract class BaseApplication extends Application {

    protected HashMap trackers = new HashMap();

    /**
     * Gets the {@link Tracker} for the given tracker name.
     *
     * @return tracker
     */
    public abstract Tracker getTracker(TrackerName trackerName);


    /**
     * Reports the class's simple name, so a nested class Outer.Inner is sent as Inner. The nested
     * call checks isAnalyticsEnabled again and re-enters the same lock.
     */
    public synchronized void sendScreenView(Class cls) {
        if(isAnalyticsEnabled()) {
            sendScreenView(cls.getSimpleName());
        }
    }


    public synchronized void sendScreenView(String screenName) {
        if(isAnalyticsEnabled()) {
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            // Set screen name.
            t.setScreenName(screenName);
            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
            Log.d("ApplicationBase", "sendScreenToAnalytics: send a screen view for " + screenName+ " " +
                    "to analytics");
        }

    }

    public synchronized void sendEvent(String category, String action, String label, Long value) {
        if(isAnalyticsEnabled()) {
            Tracker t = getTracker(TrackerName.APP_TRACKER);
            // value is unboxed here, so a null value throws NullPointerException before any hit is
            // sent.
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value.longValue())
                    .build());
            Log.d("ApplicationBase", "sendEventToAnalytics: send a event for category=" +
                    category + " action=" + action + " label=" + label + " value=" + value + "  " +
                    "to analytics");
        }

    }

    /**
     * This method returns true when analytics is enable
     *
     * @return a boolean
     */
    public abstract boolean isAnalyticsEnabled();

}
