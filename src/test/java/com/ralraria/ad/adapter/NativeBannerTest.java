/*
 * Drives the native banner adapters end to end under Robolectric. Each test puts an ad into
 * AdSource for a network, loads an adapter from a config map through BannerAdaptersTest.load, and
 * checks both the views the banner fills and the callback events recorded in calls. setUp starts a
 * LocalServer through serve before each test and tearDown closes it, so put may only run between
 * the two, because it reads server for the icon URL. Clicks are checked twice, once through the
 * event list and once through the ad's own click counter. The prompt page test follows a tap into
 * the activity that the tap starts.
 */
package com.ralraria.ad.adapter;

import static com.ralraria.ad.adapter.BannerAdaptersTest.item;
import static com.ralraria.ad.adapter.BannerAdaptersTest.load;
import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraria.ad.R;
import com.ralraria.ad.ResourceIds;
import com.ralraria.ad.promptPage.AdsNativePromptActivity;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.testing.LocalServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.AdSource;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {
    /**
     * Static because the static serve helper needs it, and RemoteThemeTest calls serve without an
     * instance.
     */
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds callback names such as "loaded", "clicked" and "failed". The assertions after each
     * load expect only that load's events, so each load starts the list afresh.
     */
    final BannerAdaptersTest.Calls calls = new BannerAdaptersTest.Calls();
    LocalServer server;

    /** Points the ad-caffe reports here, and lifts the request caps: throttlers outlive a test. */
    public static LocalServer serve() throws Exception {
        // The cap JSON is built as a fragment that starts with a comma and is handed to
        // serveAdCaffe. Every vendor gets a cap of 100. With vendors A and B the fragment reads
        // ,"nativeAdsBase":{"frequencyCap":{"A":100,"B":100,"x":0}}. The closing "x":0 entry
        // follows the loop's last trailing comma, which keeps the JSON valid.
        StringBuilder caps = new StringBuilder(",\"nativeAdsBase\":{\"frequencyCap\":{");
        for (HSNativeAd.AdVendor vendor : HSNativeAd.AdVendor.values()) {
            caps.append('"').append(vendor).append("\":100,");
        }
        LocalServer server = new LocalServer();
        server.serveAdCaffe(app, caps.append("\"x\":0}}").toString());
        // Icon URLs made by put point here, so icon downloads succeed with a PNG body.
        server.answer("/icon.png", 200, LocalServer.png());
        // AdSource is static, so clearing it drops ads left behind by an earlier test.
        AdSource.clear();
        return server;
    }

    /**
     * Registers one ad under the network key the adapter reads (the second column of the cases
     * table). It returns the ad so the test can read its click counter. Without an icon the URL is
     * null, which collapses the icon view. It needs setUp to have run first.
     */
    public AdSource.Ad put(String network, boolean withIcon) {
        AdSource.Ad ad = new AdSource.Ad("Title", "Subtitle", "Body", "Get it", withIcon ? server.url("/icon.png") : null, null);
        AdSource.put(network, ad);
        return ad;
    }

    @Before
    public void setUp() throws Exception {
        server = serve();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void nativeNetworksShowAdInItemStyleAndCountClicks() throws Exception {
        // network, source, adStyle, shown in the subtitle view, style background
        Object[][] cases = {{"FacebookNative", "facebook", 0, "Subtitle", 0xFFFFFFFF},
                {"AdmobNative", "admob", "1", "Body", 0xFFFFF8E1}, {"AdXNative", "admob", "NativeStyle3", "Body", 0xFF263238},
                {"MoPubNative", "mopub", 2, "Subtitle", 0xFF263238}, {"AppnextNative", "appnext", null, "Subtitle", 0xFFFFFFFF},
                {"ApplovinNative", "applovin", 1, "Body", 0xFFFFF8E1}, {"AvocarrotNative", "avocarrot", 0, "Body", 0xFFFFFFFF}};
        // One host activity serves every case, and setContentView replaces the previous case's
        // banner.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] c : cases) {
            // Each case loads, checks the filled views, taps the action, then empties the source
            // and loads again to see a failure.
            AdSource.Ad ad = put((String) c[1], true);
            Map<String, Object> item = item("adType", c[0], "id1", "a", "id2", "b", "adStyle", c[2]);
            HSAdAdapter adapter = load(calls, item);
            // The network name is the assertion message, so a failure names the case.
            assertEquals(c[0].toString(), List.of("loaded"), calls);
            HSNativeAdContainerView banner = (HSNativeAdContainerView) adapter.getBannerView();
            View content = banner.getContainerView();
            // adStyle arrives as an int, a numeric string, a style name or null. The table expects
            // null and 0 to give the same background, 1 and "1" to give the same, and 2 and
            // "NativeStyle3" to give the same.
            assertEquals(c[0].toString(), c[4], ((ColorDrawable) content.getBackground()).getColor());
            assertEquals("Title", ((TextView) content.findViewById(R.id.ad_title)).getText().toString());
            // The fourth column decides whether the subtitle view carries the ad's subtitle or its
            // body.
            assertEquals(c[3], ((TextView) content.findViewById(R.id.ad_subtitle)).getText().toString());
            // One network's adapter shows its own action label instead of the ad's call to action.
            assertEquals(c[0].equals("AppnextNative") ? "INSTALL" : "Get it",
                    ((TextView) content.findViewById(R.id.ad_action)).getText().toString());
            ImageView icon = (ImageView) content.findViewById(R.id.ad_icon);
            // The icon is fetched from the local server asynchronously, so the test idles until a
            // drawable arrives.
            idleUntil(() -> icon.getDrawable() != null);
            assertNotNull(icon.getDrawable());

            // The banner has to be in a window and laid out before tap can work out touch
            // coordinates.
            host.setContentView(banner);
            // A real touch through the window checks the container's touch handling, which
            // performClick would skip.
            tap(host, content.findViewById(R.id.ad_action));
            // The click callback can arrive on a later looper turn, so the test waits for the
            // second event.
            idleUntil(() -> calls.size() == 2);
            assertEquals(c[0].toString(), List.of("loaded", "clicked"), calls);
            assertEquals(1, ad.clicks);

            // With the source empty, the same config must report a failure.
            AdSource.clear();
            load(calls, item);
            assertEquals(List.of("failed"), calls);
        }
    }

    /** Taps the middle of a view with a real touch through its activity's window, once it is laid out. */
    private static void tap(Activity host, View view) {
        // Running pending main-looper messages lets layout finish, so width, height and location
        // are real values.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at window position (20, 100) with size 80 x 30 is tapped at (60, 115).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap, which the activity routes
        // through its window to the view.
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void adThatCannotBeMadeFailsOnce() throws Exception {
        // Avocarrot needs an app key as its second id; an empty id gives no ids at all.
        for (Map<String, Object> item : List.of(item("adType", "AvocarrotNative", "id1", "avo-81"), item("adType", "ApplovinNative", "id1", ""))) {
            // Idling first lets a failure posted to the main looper arrive. The exact list check
            // then shows the failure is reported only once.
            load(calls, item);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(item.toString(), List.of("failed"), calls);
        }
    }

    @Test
    public void iconCollapsesWithoutUrlAndClickableViewsLimitClicks() throws Exception {
        put("facebook", false);
        // Only TITLE turns out to be clickable here. Taps on the container and on the action add
        // nothing, and the non-string entry 7 does not make the load fail.
        HSAdAdapter adapter = load(calls, item("adType", "FacebookNative", "id1", "a", "clickableViews", List.of("TITLE", 7)));
        View content = ((HSNativeAdContainerView) adapter.getBannerView()).getContainerView();
        // With no icon URL the icon's layout width is 0.
        assertEquals(0, content.findViewById(R.id.ad_icon).getLayoutParams().width);
        content.performClick();
        content.findViewById(R.id.ad_action).performClick();
        content.findViewById(R.id.ad_title).performClick();
        idleUntil(() -> calls.size() == 2);
        assertEquals(List.of("loaded", "clicked"), calls);

        // A list that contains All makes a click on the whole container count.
        HSAdAdapter all = load(calls, item("adType", "FacebookNative", "id1", "a", "clickableViews", List.of("icon", "All")));
        ((HSNativeAdContainerView) all.getBannerView()).getContainerView().performClick();
        idleUntil(() -> calls.size() == 2);
        assertEquals(List.of("loaded", "clicked"), calls);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void promptPageOpensOnTapShowsAdAndCountsClicks() throws Exception {
        // Starting analytics makes the click event appear in the HSAnalytics log, which the test
        // reads later.
        Analytics.start();
        put("facebook", true);
        // The host is an activity: the banner starts the page from its context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is created directly with the activity as its context, not through load. The
        // string "true" turns on the prompt page.
        HSAdAdapter adapter = HSAdAdapter.create(item("adType", "FacebookNative", "id1", "a", "startPromptPage", "true"), host, calls);
        adapter.loadAd();
        // Loading completes asynchronously, so the test waits for the first callback.
        idleUntil(() -> !calls.isEmpty());
        ViewGroup banner = (ViewGroup) adapter.getBannerView();
        assertEquals("Title", ((TextView) banner.findViewById(R.id.ad_title)).getText().toString());
        // The banner's second child carries the tap that starts the prompt page.
        banner.getChildAt(1).performClick();

        // The tap starts the prompt activity and logs an event whose name ends with the adapter
        // type.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AdsNativePromptActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("HSAnalytics").get(0).msg
                .startsWith("iHandyAds_Banner_PromptPage_Banner_Clicked_FacebookNative"));
        // Building the activity from the captured intent must show the same ad. Its views are
        // found through ResourceIds.Ids, not R.id.
        AdsNativePromptActivity page = Robolectric.buildActivity(AdsNativePromptActivity.class, opened).setup().get();
        assertEquals("Title", ((TextView) page.findViewById(ResourceIds.Ids.ad_title)).getText().toString());
        assertEquals("Subtitle", ((TextView) page.findViewById(ResourceIds.Ids.ad_subtitle)).getText().toString());
        assertEquals("Get it", ((TextView) page.findViewById(ResourceIds.Ids.ad_action)).getText().toString());
        ImageView icon = (ImageView) page.findViewById(ResourceIds.Ids.ad_icon);
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        // The page's ad lies inside the 720 x 1280 window.
        View window = page.getWindow().getDecorView();
        // Each ad view must have a height and fit vertically inside the decor view, measured by
        // its location in the window.
        for (int id : new int[]{ResourceIds.Ids.ad_icon, ResourceIds.Ids.ad_title, ResourceIds.Ids.ad_subtitle, ResourceIds.Ids.ad_action}) {
            View view = page.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.toString(), view.getHeight() > 0 && at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight());
        }

        // Opening the page adds no callback by itself.
        assertEquals(List.of("loaded"), calls);
        ((HSNativeAdContainerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getContainerView().performClick();
        // A click on the page's container reaches the original calls listener as a click.
        idleUntil(() -> calls.size() == 2);
        assertEquals(List.of("loaded", "clicked"), calls);
    }
}
