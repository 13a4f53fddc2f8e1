package com.tormerio.app.analytics;

import android.util.Log;

import com.tormerio.core.analytics.event.EventLogger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Writes events to the device log while tracking runs, between start and stop. Each event carries
 * the provider's default and custom properties, its own properties and the user id.
 */
class AnalyticsImpl {

    private boolean started;
    private Analytics.Provider provider;
    private String userId;

    synchronized void start() {
        started = true;
    }

    synchronized void stop() {
        started = false;
    }

    synchronized void setProvider(Analytics.Provider provider) {
        this.provider = provider;
    }

    synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    synchronized void logEvent(String eventName, Map<String, String> properties) {
        if (!started) {
            return;
        }
        Map<String, String> all = new TreeMap<>();
        if (provider != null) {
            putAll(all, provider.getDefaultProperties());
            putAll(all, provider.getCustomProperties());
        }
        putAll(all, properties);
        if (userId != null) {
            all.put("userId", userId);
        }
        Log.i(EventLogger.TAG, eventName + " " + all);
    }

    /**
     * The values are key, value pairs; an odd last value is dropped.
     */
    void logEvent(String eventName, String... values) {
        Map<String, String> properties = new TreeMap<>();
        for (int i = 0; i + 1 < values.length; i += 2) {
            properties.put(values[i], values[i + 1]);
        }
        logEvent(eventName, properties);
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from != null) {
            to.putAll(from);
        }
    }
}
