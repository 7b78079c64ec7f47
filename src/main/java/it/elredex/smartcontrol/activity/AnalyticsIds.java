package it.elredex.smartcontrol.activity;

/** Tracker configuration resource id. */
public final class AnalyticsIds {
    /**
     * This is a compile-time constant, so code that reads it keeps the old number until it is
     * recompiled.
     */
    public static final int global_tracker=2130968576;
}
