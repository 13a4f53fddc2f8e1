/*
 * Exercises the banner ad client against a LocalServer that records each request line. It checks
 * the POST body a fetch builds from device settings, placement, bids and location, and the HSError
 * that each kind of bad input or answer yields. It also covers tracker GETs, the banner view's
 * load, impression and click path, and the report POST. Each test lets the async work report into
 * the shared heard list or server.requests, then blocks in idleUntil until one reaches an expected
 * size before asserting.
 */
package com.tormerio.adcaffe;

import static com.tormerio.testing.LocalServer.idleUntil;
import static com.tormerio.testing.LocalServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tormerio.adcaffe.api.AdCaffeErrors;
import com.tormerio.adcaffe.api.HSAdCaffeBannerView;
import com.tormerio.adcaffe.banner.BannerAdData;
import com.tormerio.adcaffe.banner.ad.BannerAd;
import com.tormerio.adcaffe.banner.ad.BannerTracker;
import com.tormerio.adreport.api.HSAdCaffeReportManager;
import com.tormerio.commons.utils.HSError;
import com.tormerio.testing.LocalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdCaffeTest {
    /**
     * Canned success answer: meta code 200, a 320x50 banner and two ads. Only the first ad shows
     * up in listener output, so its price 1.25 is what gets asserted. The tokens IMG, IMP and CLK
     * are replaced with local server URLs by the banner-view test.
     */
    public static final String AD = "{\"meta\":{\"code\":200},\"data\":{\"banner\":{\"w\":320,\"h\":50},\"ads\":[{\"image_url\":\"IMG\","
            + "\"click_url\":\"https://advertiser.example/landing\",\"impression_trackers\":[\"IMP\"],"
            + "\"click_trackers\":[\"CLK\"],\"price\":1.25},{\"image_url\":\"second\"}]}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener output in arrival order, shared by every helper listener; tests wait on its size to
     * know the async work has finished.
     */
    private final List<String> heard = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Done before every test so that the fetches, trackers and reports in the tests land in
        // this server's recorded requests.
        server.serveAdCaffe(app);
        // A non-empty ANDROID_ID is sent as ad_id; fetchFailuresTellTheirCause blanks it to get
        // INVALID_AD_ID and then restores it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds a BannerAd whose listener records either "loaded WxH price" or "error <HSError>" into
     * heard, so assertions compare plain strings.
     */
    private BannerAd bannerAd(String placement) {
        BannerAd ad = new BannerAd();
        ad.setPlacementId(placement);
        ad.setListener(new BannerAd.Listener() {
            @Override
            public void onAdLoaded(BannerAd ad, BannerAdData data) {
                heard.add("loaded " + data.getWidth() + "x" + data.getHeight() + " " + data.getPrice());
            }

            @Override
            public void onError(BannerAd ad, HSError error) {
                heard.add("error " + error);
            }
        });
        return ad;
    }

    /**
     * Clears heard, starts one fetch and waits for the first callback, then returns it; any later
     * callback is not looked at here.
     */
    private String fetchOnce(String placement) throws Exception {
        heard.clear();
        bannerAd(placement).start();
        idleUntil(() -> !heard.isEmpty());
        return heard.get(0);
    }

    /**
     * Takes the JSON body from the first '{' in the recorded request, assuming nothing before the
     * body contains a brace.
     */
    private static JSONObject body(String request) throws Exception {
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    @Test
    public void fetchSendsOnePostWithDeviceAndGivesFirstAd() throws Exception {
        server.answer("/get", AD);
        // Operator "310260" is expected back as carrier "310-260", the first three digits split
        // from the rest.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
        // A connected TYPE_WIFI network is expected in the body as connectiontype 2.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Location location = new Location("gps");
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        BannerAd ad = bannerAd("p1");
        // Bids and location reach the body as bids[0] = 1.5 and geo.lon = 13.25.
        ad.setBids(List.of(1.5));
        ad.setLocation(location);
        ad.start();
        idleUntil(() -> !heard.isEmpty());

        assertEquals(List.of("loaded 320x50 1.25"), heard);
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("POST /get "));
        JSONObject body = body(server.requests.get(0));
        assertEquals("device-1", body.getString("ad_id"));
        assertEquals("p1", body.getString("placement_id"));
        assertEquals(1.5, body.getJSONArray("bids").getDouble(0), 0);
        JSONObject device = body.getJSONObject("content").getJSONObject("device");
        assertEquals("310-260", device.getString("carrier"));
        assertEquals(2, device.getInt("connectiontype"));
        // Country and language come from the default Locale, not from the Location.
        assertEquals(Locale.getDefault().getCountry(), device.getJSONObject("geo").getString("country"));
        assertEquals(13.25, device.getJSONObject("geo").getDouble("lon"), 0);
        assertEquals(Locale.getDefault().getLanguage(), device.getString("language"));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("osv"));
    }

    @Test
    public void fetchFailuresTellTheirCause() throws Exception {
        // An empty placement fails before any network call; settle lets queued work run, so the
        // empty request list proves nothing was sent.
        assertEquals("error " + new HSError(AdCaffeErrors.INVALID_PLACEMENT_ID, AdCaffeErrors.DOMAIN), fetchOnce(""));
        settle();
        assertTrue(server.requests.isEmpty());

        String invalid = "error " + new HSError(AdCaffeErrors.INVALID_RESPONSE, AdCaffeErrors.DOMAIN);
        // Each answer lacks something: it is unparsable, has no meta, has a non-200 code, or has
        // no data, no banner, no ads, an empty ads list or an empty first ad. Every one must give
        // INVALID_RESPONSE, and the answer text doubles as the assertion message.
        String[] answers = {"not json", "{}", "{\"meta\":{\"code\":500}}", "{\"meta\":{\"code\":200}}",
                "{\"meta\":{\"code\":200},\"data\":{}}", "{\"meta\":{\"code\":200},\"data\":{\"banner\":{}}}",
                "{\"meta\":{\"code\":200},\"data\":{\"banner\":{},\"ads\":[]}}",
                "{\"meta\":{\"code\":200},\"data\":{\"banner\":{},\"ads\":[{}]}}"};
        for (String answer : answers) {
            server.answer("/get", answer);
            assertEquals(answer, invalid, fetchOnce("p1"));
        }
        // A valid body with HTTP status 500 is still rejected, so the status is checked, not only
        // the JSON.
        server.answer("/get", 500, AD.getBytes());
        assertEquals(invalid, fetchOnce("p1"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("error " + new HSError(AdCaffeErrors.INVALID_AD_ID, AdCaffeErrors.DOMAIN), fetchOnce("p1"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        // With the server closed the connection is refused; only the "error HttpConnection" prefix
        // is checked.
        server.close();
        assertTrue(fetchOnce("p1").startsWith("error HttpConnection"));
    }

    @Test
    public void trackerSucceedsOnAnyAnswerAndFailsWhenRefused() throws Exception {
        // Local tracker subclass that maps its success and failure hooks onto heard.
        class Tracker extends BannerTracker {
            Tracker(String url) {
                super(url);
            }

            @Override
            protected void onAdLoaded() {
                heard.add("tracked");
            }

            @Override
            protected void onError(HSError error) {
                heard.add("failed");
            }
        }
        // A path the server was never told to answer still counts as success, so any HTTP answer
        // is enough; the tracker sends a plain GET.
        new Tracker(server.url("/missing")).start();
        idleUntil(() -> !heard.isEmpty());
        assertEquals(List.of("GET /missing "), server.requests);
        server.close();
        // The same URL after close cannot connect, which gives "failed" as the second entry.
        new Tracker(server.url("/missing")).start();
        idleUntil(() -> heard.size() == 2);
        assertEquals(List.of("tracked", "failed"), heard);
    }

    private HSAdCaffeBannerView bannerView(String placement) {
        HSAdCaffeBannerView view = new HSAdCaffeBannerView(app);
        view.setPlacementID(placement);
        view.setBannerListener(new HSAdCaffeBannerView.BannerListener() {
            @Override
            public void onBannerLoaded(HSAdCaffeBannerView adView) {
                heard.add("loaded");
            }

            @Override
            public void onBannerFailed(HSAdCaffeBannerView adView, HSError error) {
                heard.add("failed " + error);
            }

            @Override
            public void onBannerClicked(HSAdCaffeBannerView adView) {
                heard.add("clicked");
            }
        });
        return view;
    }

    @Test
    public void bannerViewShowsAdTracksImpressionAndOpensClick() throws Exception {
        server.answer("/img.png", 200, LocalServer.png());
        // Image, impression and click URLs are rewritten to this server so the follow-up GETs can
        // be counted; the third request must be the impression.
        server.answer("/get", AD.replace("IMG", server.url("/img.png")).replace("IMP", server.url("/imp"))
                .replace("CLK", server.url("/clk")));
        HSAdCaffeBannerView view = bannerView("p1");
        // getCPM reads -1 until an ad has loaded, and afterwards gives the ad's price of 1.25.
        assertEquals(-1, view.getCPM(), 0);
        view.load();
        idleUntil(() -> server.requests.size() == 3);

        assertEquals(List.of("loaded"), heard);
        // Width 4 is that of LocalServer.png, which shows the ad's own image was drawn.
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals("GET /imp ", server.requests.get(2));
        assertEquals(1.25, view.getCPM(), 0);

        // A click opens click_url with ACTION_VIEW, fires the click tracker as a fourth GET and
        // then reports clicked.
        view.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://advertiser.example/landing", opened.getDataString());
        idleUntil(() -> server.requests.size() == 4);
        assertEquals("GET /clk ", server.requests.get(3));
        assertEquals(List.of("loaded", "clicked"), heard);
    }

    @Test
    public void bannerViewTellsFailureAndDestroyStopsFetch() throws Exception {
        // An empty placement fails synchronously: heard holds the failure as soon as load returns,
        // with no idling.
        bannerView("").load();
        assertEquals(List.of("failed " + new HSError(AdCaffeErrors.INVALID_PLACEMENT_ID, AdCaffeErrors.DOMAIN)), heard);

        server.answer("/get", AD);
        HSAdCaffeBannerView view = bannerView("p1");
        view.load();
        // Calling destroy right after load must keep the pending fetch from reaching the listener.
        // Two settle passes give any queued response time to arrive, and heard must still hold
        // only the earlier failure.
        view.destroy();
        settle();
        settle();
        assertEquals(1, heard.size());
    }

    @Test
    public void reportSendsVendorEventAndData() throws Exception {
        // The report is sent as POST /report with the vendor, the event name and the given JSON
        // nested under data.
        HSAdCaffeReportManager.getInstance().reportAdEvent("ADMOB", HSAdCaffeReportManager.AdEvent.CLICK,
                new JSONObject().put("title", "T"));
        idleUntil(() -> !server.requests.isEmpty());
        assertTrue(server.requests.get(0).startsWith("POST /report "));
        JSONObject body = body(server.requests.get(0));
        assertEquals("ADMOB", body.getString("vendor"));
        assertEquals("CLICK", body.getString("event"));
        assertEquals("T", body.getJSONObject("data").getString("title"));
    }
}
