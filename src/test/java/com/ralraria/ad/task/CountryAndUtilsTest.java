/*
 * Covers the order of sources CountryDetector uses, plus two AdUtils helpers. The detector test
 * turns sources on one by one. With none, the default locale answers. A session-start notification
 * starts a new fetch that resolves through the last known location and the shadowed Geocoder.
 * After that, network and then SIM ISO codes, once set, win over the location. The other tests
 * check tablet detection by screen size, and that postAndWait blocks until the handler runs the
 * runnable, or returns once the handler's thread has quit.
 */
package com.ralraria.ad.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.HSMessage;
import com.tormerio.testing.LocalServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class CountryAndUtilsTest {

    /** Answers every location with the country set here. */
    @Implements(Geocoder.class)
    public static class GermanGeocoder {
        /**
         * Static because Robolectric creates the shadow instance, so the test changes the answer
         * between fetches through this field.
         */
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates are ignored. Every lookup yields one address carrying the current
            // country.
            Address address = new Address(Locale.ROOT);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GermanGeocoder.class)
    public void countryFromSimThenNetworkThenLocationThenLocale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permissions let the detector read the last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both telephony sources are cleared, so the detector must fall through to the later
        // sources.
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("");

        // No SIM, no network, no location: the fetch fails and the locale answers.
        CountryDetector detector = CountryDetector.getInstance(app);
        // Runs pending work so the first fetch finishes before the code is read.
        LocalServer.settle();
        assertEquals(Locale.getDefault().getCountry(), detector.getCountryCode());

        // A session start fetches again, now with a location.
        GermanGeocoder.country = "DE";
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // A session start makes the detector fetch again, now finding the GPS location.
        NotificationCenter.sendNotification("hs.app.session.SESSION_START", new HSMessage());
        LocalServer.idleUntil(() -> "DE".equals(detector.getCountryCode()));
        assertEquals("DE", detector.getCountryCode());

        // Network and SIM codes change the answer without a new fetch, so they are read on each
        // call, and the SIM outranks the network.
        shadowOf(telephony).setNetworkCountryIso("fr");
        assertEquals("fr", detector.getCountryCode());
        shadowOf(telephony).setSimCountryIso("gb");
        assertEquals("gb", detector.getCountryCode());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenIsTablet() {
        assertTrue(AdUtils.isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void postAndWaitReturnsAfterRunnableRanOnHandlerThreadOrAtOnceWhenItQuit() throws Exception {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        Looper looper = thread.getLooper();
        Handler handler = new Handler(looper);
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        // The runnable runs on the worker looper, and postAndWait returns only afterwards.
        AdUtils.postAndWait(handler, () -> ranOn.set(Looper.myLooper()));
        assertEquals(looper, ranOn.get());
        thread.quit();
        thread.join();
        // The worker has quit, so the post cannot run. The waiting thread is a daemon, and join is
        // bounded by 5 seconds, so a hang fails the assertion without holding the test open.
        Thread waiting = new Thread(() -> AdUtils.postAndWait(handler, () -> ranOn.set(null)));
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        // ranOn still holds the worker looper, which shows the second runnable never ran.
        assertEquals(looper, ranOn.get());
    }
}
