/*
 * Checks that Analytics writes events to the HSAnalytics log tag only between start and stop. Each
 * event's map merges the provider's default and custom properties with the user id.
 */
package com.tormerio.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Messages logged under the HSAnalytics tag, in the order they were written.
     */
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("HSAnalytics").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachLogOnlyWhileTracking() {
        Analytics.setProvider(new Analytics.Provider() {
            @Override
            public Map<String, String> getDefaultProperties() {
                return Collections.singletonMap("app", "flashlight");
            }

            @Override
            public Map<String, String> getCustomProperties() {
                return Collections.singletonMap("theme", "dark");
            }
        });
        Analytics.setUserId("u1");
        Analytics.start();
        Analytics.logEvent("Opened", Collections.singletonMap("from", "launcher"));
        // The trailing "odd" has no partner value and is absent from the logged map.
        Analytics.logEventValues("Clicked", "Vendor", "ADMOB", "odd");
        Analytics.logEventDetailed("lib", "ADNative", "Download", "ok", 3L, null, null);
        Analytics.stop();
        Analytics.logEvent("Hidden", null);
        Analytics.logEventValues("Hidden", "a", "b");

        List<String> logged = logged();
        assertEquals(3, logged.size());
        // Keys print in sorted order, which the expected strings depend on.
        assertEquals("Opened {app=flashlight, from=launcher, theme=dark, userId=u1}", logged.get(0));
        assertEquals("Clicked {Vendor=ADMOB, app=flashlight, theme=dark, userId=u1}", logged.get(1));
        // Detailed events log their fields separated by spaces; only the prefix is checked because
        // the null arguments come after it.
        assertTrue(logged.get(2).startsWith("lib ADNative Download ok 3"));
    }
}
