package com.tormerio.app.analytics;

import com.tormerio.core.analytics.event.EventLogger;

import java.util.Map;

/**
 * Static facade. Every call except logEventDetailed goes through one shared AnalyticsImpl, created
 * when the class loads.
 */
public class Analytics {
    private static AnalyticsImpl impl = new AnalyticsImpl();

    public static void start() {
        impl.start();
    }

    /**
     * The provider supplies the default and custom property maps to the implementation.
     */
    public static void setProvider(final Provider provider) {
        impl.setProvider(provider);
    }

    public static void setUserId(final String userId) {
        impl.setUserId(userId);
    }

    public static void logEventDetailed( String category, String action, String label, String value, Long number, Map<Integer, String> customDimension, Map<Integer, Float> customMetric) {
        // Writes straight to EventLogger, not through impl.
        EventLogger.getInstance().logEvent(category, action, label, value, number, customDimension, customMetric);
    }
    
    /**
     * Logs an event

     * @param eventName name of the event
     * @param properties properties dictionary
     */
    public static void logEvent(final String eventName, final Map<String, String> properties) {
        impl.logEvent(eventName, properties);
    }

    /**
     * Logs an event

     * @param eventName name of the event
     * @param values event properties with key, value pairs
     */
    public static void logEventValues(final String eventName, final String... values) {
        impl.logEvent(eventName, values);
    }
    
    
    /**
     * Stop tracking
     */
    public static void stop() {
        impl.stop();
    }
    
    /**
     * Default and custom properties are returned as separate maps.
     */
    public interface Provider {
        public Map<String, String> getDefaultProperties();

        public Map<String, String> getCustomProperties();
    }
}
