/*
 * Robolectric tests of the adapters that HSAdAdapter.create builds from config items. For each
 * banner network, an ad placed in AdSource loads, shows, counts a click and unloads, and the load
 * fails once AdSource is empty. Other tests cover the AdCaffe request body and price, the names
 * the reporter logs, and AdNetwork parsing, weights and adapter classes. Calls records callbacks
 * in order, and load waits for the first one.
 */
package com.ralraria.ad.adapter;

import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralraria.ad.AdCallback;
import com.ralraria.ad.AdNetwork;
import com.ralraria.ad.AdReporter;
import com.tormerio.adcaffe.AdCaffeTest;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.testing.LocalServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.AdSource;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    static final Application app = RuntimeEnvironment.getApplication();

    /** What an adapter told its host. */
    public static class Calls extends ArrayList<String> implements AdCallback {
        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onAdFailed() {
            add("failed");
        }

        @Override
        public void onAdClicked() {
            add("clicked");
        }

        @Override
        public void onAdClosed() {
            add("closed");
        }
    }

    /**
     * Takes key and value pairs in turn. A later duplicate key overwrites an earlier one, and an
     * odd count throws on the missing value.
     */
    public static Map<String, Object> item(Object... keysAndValues) {
        Map<String, Object> item = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }

    /** Makes the item's adapter, loads it and waits for the outcome. */
    public static HSAdAdapter load(Calls calls, Map<String, Object> item) throws Exception {
        HSAdAdapter adapter = HSAdAdapter.create(item, app, calls);
        // Cleared after create, so that only callbacks caused by loadAd remain.
        calls.clear();
        adapter.loadAd();
        // Waits only for the first callback; later ones can still arrive.
        idleUntil(() -> !calls.isEmpty());
        return adapter;
    }

    @Before
    public void clearSource() {
        // Every test starts with no ads available from any network.
        AdSource.clear();
    }

    @Test
    public void bannerNetworksLoadShowCountClicksAndUnload() throws Exception {
        // Each pair is an adType and the AdSource key its adapter reads; several types share a
        // key, such as Nexage with millennial and AdX with admob.
        String[][] networks = {{"AdMob", "admob"}, {"AdMobExpress", "admobexpress"}, {"DFP", "dfp"}, {"Amazon", "amazon"},
                {"MoPub", "mopub"}, {"AppNexusMopub", "mopub"}, {"Millennial", "millennial"}, {"Nexage", "millennial"},
                {"Inneractive", "inneractive"}, {"Facebook", "facebook"}, {"Smaato", "smaato"}, {"AdX", "admob"}};
        Calls calls = new Calls();
        for (String[] network : networks) {
            AdSource.Ad ad = new AdSource.Ad("Banner " + network[0], null, null, "Go", null, null);
            AdSource.put(network[1], ad);
            HSAdAdapter adapter = load(calls, item("adType", network[0], "id1", "unit"));
            assertEquals(network[0], List.of("loaded"), calls);
            TextView banner = (TextView) adapter.getBannerView();
            assertTrue(banner.getText().toString().contains(ad.title));
            FrameLayout slot = new FrameLayout(app);
            // The banner is given a parent so the test can see unloadAd remove it from that
            // parent.
            slot.addView(banner);
            banner.performClick();
            assertEquals(List.of("loaded", "clicked"), calls);
            // The count is kept by AdSource, which shows that the click reached the network's ad.
            assertEquals(1, ad.clicks);
            adapter.unloadAd();
            assertEquals(0, slot.getChildCount());
            assertNull(adapter.getBannerView());

            AdSource.clear();
            // With AdSource cleared, the same item must now report a failure.
            load(calls, item("adType", network[0], "id1", "unit"));
            assertEquals(network[0], List.of("failed"), calls);
        }
    }

    @Test
    public void adCaffeBannerUsesPlacementBidFloorsAndItsPrice() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.serveAdCaffe(app);
            server.answer("/img.png", 200, LocalServer.png());
            // The ad template's image, impression and click placeholders are replaced with this
            // server's URLs.
            server.answer("/get", AdCaffeTest.AD.replace("IMG", server.url("/img.png")).replace("IMP", server.url("/imp"))
                    .replace("CLK", server.url("/clk")));
            // A fixed ANDROID_ID is set before the request is built.
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
            Calls calls = new Calls();
            HSAdCaffeAdapter adapter = (HSAdCaffeAdapter) HSAdAdapter.create(item("adType", "HSAdCaffe", "id1", "p1", "cpm", "0.5"), app, calls);
            // Before loading, the CPM is the item's "cpm" value parsed from its string.
            assertEquals(0.5f, adapter.getCPM(), 0);
            adapter.setBidFloors(List.of(2.0));
            adapter.loadAd();
            idleUntil(() -> !calls.isEmpty());

            assertEquals(List.of("loaded"), calls);
            // Stripping the "POST /get " prefix from the first recorded request leaves its JSON
            // body.
            JSONObject body = new JSONObject(server.requests.get(0).substring("POST /get ".length()));
            assertEquals("p1", body.getString("placement_id"));
            assertEquals(2.0, body.getJSONArray("bids").getDouble(0), 0);
            // After the load the CPM is the served ad's price, 1.25, not the configured 0.5.
            assertEquals(1.25f, adapter.getCPM(), 0);
            adapter.getBannerView().performClick();
            assertEquals(List.of("loaded", "clicked"), calls);
        }
    }

    @Test
    public void reporterLogsNetworkEventNames() {
        Analytics.start();
        AdReporter.reportEvent("Click", AdNetwork.AdMob, Map.of("unit", "u1"));
        AdReporter.reportEvent("PromptPage_Shown", null, null);
        List<String> logged = ShadowLog.getLogsForTag("HSAnalytics").stream().map(item -> item.msg).collect(Collectors.toList());
        // A network event is logged as the banner prefix, the event name and the network name.
        // With no network the name is logged as given, and null parameters appear as {}.
        assertEquals(List.of("iHandyAds_Banner_Click_AdMob {unit=u1}", "PromptPage_Shown {}"), logged);
    }

    @Test
    public void networksParseAndWeigh() {
        // Accepts a lower-case name or an index given as a string or an int; the last index is
        // AvocarrotNative.
        assertSame(AdNetwork.AdMob, AdNetwork.parse("admob"));
        assertSame(AdNetwork.AdMob, AdNetwork.parse("4"));
        assertSame(AdNetwork.AdMob, AdNetwork.parse(4));
        assertSame(AdNetwork.AvocarrotNative, AdNetwork.parse(AdNetwork.values().length - 1));
        // null, an unknown name, out-of-range indices and a double all give null.
        for (Object bad : new Object[]{null, "nope", "-1", "99", -1, 99, 4.0}) {
            assertNull(String.valueOf(bad), AdNetwork.parse(bad));
        }
        assertEquals(9, AdNetwork.AdMob.getWeight());
        assertEquals(16, AdNetwork.Nexage.getWeight());
        assertEquals(4, AdNetwork.InMobi.getWeight());
        assertSame(HSMillennialAdapter.class, AdNetwork.Nexage.getAdapterClass());
        assertSame(HSAdMobAdapter.class, AdNetwork.AdX.getAdapterClass());
        // InMobi has a weight, yet create returns null for it, just as for an unknown type.
        assertNull(HSAdAdapter.create(item("adType", "InMobi"), app, new Calls()));
        assertNull(HSAdAdapter.create(item("adType", "unknown"), app, new Calls()));
    }
}
