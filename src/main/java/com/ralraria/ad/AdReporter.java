/*
 * Sends an analytics event; when a network is given, the event id is built from the event and the
 * network name.
 */
package com.ralraria.ad;

import com.tormerio.app.analytics.Analytics;

import java.util.Map;

public class AdReporter {

    public static void reportEvent(final String event, final AdNetwork network, final Map<String, String> attributes) {
        String eventId;
        if (null != network) {
            // For example, "Click" with MoPub ends in "_Click_MoPub".
            eventId = "iHandyAds_Banner_" + event + "_" + network.name();
        } else {
            eventId = event;
        }
        Analytics.logEvent(eventId, attributes);
    }
}
