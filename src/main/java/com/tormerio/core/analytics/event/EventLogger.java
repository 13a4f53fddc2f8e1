/*
 * A singleton that writes one info line under the HSAnalytics tag for each event. The line holds
 * the category, action, label, value and number, followed by the custom dimension and metric maps.
 */
package com.tormerio.core.analytics.event;

import android.util.Log;

import java.util.Map;

/**
 * Writes detailed events, with their dimensions and metrics, to the device log.
 */
public class EventLogger {

    public static final String TAG = "HSAnalytics";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(String category, String action, String label, String value, Long number,
                         Map<Integer, String> customDimension, Map<Integer, Float> customMetric) {
        // Null arguments print as "null", and the maps print through their own toString.
        Log.i(TAG, category + " " + action + " " + label + " " + value + " " + number
                + " dimensions=" + customDimension + " metrics=" + customMetric);
    }
}
