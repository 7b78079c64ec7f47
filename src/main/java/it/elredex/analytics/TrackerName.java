/*
 * Names the trackers that getTracker can be asked for; the base application's send methods request
 * only APP_TRACKER.
 */
package it.elredex.analytics;

public enum TrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER,
}
