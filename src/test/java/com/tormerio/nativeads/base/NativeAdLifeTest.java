/*
 * Tests the timing and lifecycle rules of native ads built by HSNativeAdFactory. These cover
 * frequency caps read from saved config, the one-minute load timeout, expiry warnings, media
 * pre-caching, a RequestThrottler with no room, and the factory's argument checks. Ads come from
 * AdSource, which put fills per network and each test clears first. Time is moved forward with
 * idleFor on the main looper. Callbacks are read through the heard list of a NativeAdVendorsTest
 * instance, whose listener and load helper are reused.
 */
package com.tormerio.nativeads.base;

import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAd.AdVendor;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdFactory;
import com.tormerio.nativeads.base.api.HSNativeAdPrimaryView;
import com.tormerio.nativeads.base.api.NativeAdOptions;
import com.tormerio.testing.LocalServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSource;

/** Each test uses its own vendor: the factory's throttlers live as long as the process. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdLifeTest {
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Borrowed for its listener, its heard list and its load helper; heard below is the same list
     * object.
     */
    final NativeAdVendorsTest ads = new NativeAdVendorsTest();
    final List<String> heard = ads.heard;

    @Before
    public void clearSource() {
        AdSource.clear();
    }

    /**
     * Advances the main looper clock by the given number of seconds, running any delayed tasks
     * that fall due in that span.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Registers an ad with fixed texts and the given media URLs under a network key.
     */
    static AdSource.Ad put(String network, String iconUrl, String imageUrl) {
        AdSource.Ad ad = new AdSource.Ad("T", "S", "B", "A", iconUrl, imageUrl);
        AdSource.put(network, ad);
        return ad;
    }

    @Test
    public void capFromConfigIsReappliedAndRefusesWithinMinute() throws Exception {
        HSNativeAdFactory factory = HSNativeAdFactory.getInstance();
        // With a cap of 2 for this vendor, two loadAd calls are accepted and the third, within the
        // same minute, returns false.
        LocalServer.saveConfig(app, "{\"nativeAdsBase\":{\"frequencyCap\":{\"facebook\":2}}}");
        put("facebook", "", "");
        HSNativeAd ad = factory.createNativeAd(app, AdVendor.FACEBOOK, 0f, "test", null, "id");
        assertTrue(ad.loadAd());
        assertTrue(ad.loadAd());
        assertFalse(ad.loadAd());
    }

    @Test
    public void noAnswerWithinMinuteFailsWithCode8() throws Exception {
        put("admob", "", "");
        // A latency of 61000 ms outlasts the one-minute limit: nothing has arrived at 59 s, and
        // failure code 8 appears once the 60th second passes.
        AdSource.setLatency(61000);
        HSNativeAd ad = HSNativeAdFactory.getInstance().createNativeAd(app, AdVendor.ADMOB, 0f, "test", null, "id");
        ad.setListener(ads.listener);
        assertTrue(ad.loadAd());
        idleFor(59);
        assertTrue(heard.isEmpty());
        idleFor(1);
        assertEquals(List.of("failed 8"), heard);
    }

    @Test
    public void liveAdWarnsHundredSecondsBeforeExpiring() throws Exception {
        // With an expire time of 300 s, the warning comes at 200 s (100 s early) and the expired
        // call comes at 300 s.
        LocalServer.saveConfig(app, "{\"nativeAdsBase\":{\"expireTime\":{\"Pubnative\":300}}}");
        put("pubnative", "", "");
        ads.load(AdVendor.PUBNATIVE, null);
        idleFor(199);
        assertEquals(List.of("loaded"), heard);
        idleFor(1);
        assertEquals(List.of("loaded", "will expire"), heard);
        idleFor(100);
        assertEquals(List.of("loaded", "will expire", "expired"), heard);
    }

    @Test
    public void preCachingPastTheMinuteGoesLiveOnce() throws Exception {
        // These options make the load wait on media; the icon URL points at a local socket that is
        // never accepted, so that download stalls.
        HSNativeAd ad = HSNativeAdFactory.getInstance().createNativeAd(app, AdVendor.APPLOVIN, 0f, "test",
                new NativeAdOptions(false, true), "id1", "id2");
        ad.setListener(ads.listener);
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            put("applovin", "http://127.0.0.1:" + silent.getLocalPort() + "/icon.png", "");
            assertTrue(ad.loadAd());
            // After 61 s the ad has reported loaded even though the icon download is stalled.
            idleFor(61);
            assertEquals(List.of("loaded"), heard);
        }
        // Closing the socket ends the stalled download and the executor drains; the extra second
        // then checks that this late finish does not report loaded a second time.
        idleUntil(() -> DefaultNativeAdFactory.getInstance().getExecutor().getActiveCount() == 0);
        idleFor(1);
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void throttlerWithNoRoomRefusesAndStillRecords() throws Exception {
        // With a maximum of 0 no request is allowed. recordRequest runs on a daemon thread with a
        // 5 s join, so a call that blocks fails the test instead of hanging it, and the refusal
        // must still hold after the record.
        RequestThrottler throttler = new RequestThrottler(4, AdVendor.MOPUB);
        throttler.setMaxRequests(0);
        assertFalse(throttler.isRequestAllowed());
        Thread recording = new Thread(throttler::recordRequest);
        recording.setDaemon(true);
        recording.start();
        recording.join(5000);
        assertFalse(recording.isAlive());
        assertFalse(throttler.isRequestAllowed());
    }

    @Test
    public void preCachedMediaAreShownFromFilesAndDeletedOnDestroy() throws Exception {
        HSNativeAd ad;
        try (LocalServer server = new LocalServer()) {
            // Both media files are downloaded during the load inside the try, so the server can
            // close before the files are checked.
            server.answer("/icon.png", 200, LocalServer.png()).answer("/image.png", 200, LocalServer.png());
            put("appnext", server.url("/icon.png"), server.url("/image.png"));
            ad = ads.load(AdVendor.APPNEXT, new NativeAdOptions(true, true));
        }
        assertEquals(List.of("loaded"), heard);
        // getIconFileUri is on the public ad type, while getImageFileUri needs the cast to
        // BaseNativeAd.
        File icon = new File(URI.create(ad.getIconFileUri()));
        File image = new File(URI.create(((BaseNativeAd) ad).getImageFileUri()));
        assertTrue(icon.isFile() && image.isFile());

        FrameLayout layout = new FrameLayout(app);
        HSNativeAdPrimaryView primary = new HSNativeAdPrimaryView(app);
        ImageView iconView = new ImageView(app);
        layout.addView(primary);
        layout.addView(iconView);
        HSNativeAdContainerView container = HSNativeAdFactory.getInstance().createContainerView(app, layout);
        container.setAdIconView(iconView);
        ad.registerView(app, container);
        // The icon is set during registerView, while the primary image arrives later and has to be
        // waited for.
        assertNotNull(iconView.getDrawable());
        idleUntil(() -> primary.getNormalImageView().getDrawable() != null);
        assertNotNull(primary.getNormalImageView().getDrawable());

        // destroy deletes both cached files, though not necessarily before it returns, hence the
        // wait.
        ad.destroy();
        idleUntil(() -> !icon.exists() && !image.exists());
        assertFalse(icon.exists() || image.exists());
    }

    @Test
    public void factoryRules() throws Exception {
        HSNativeAdFactory factory = HSNativeAdFactory.getInstance();
        // Each of these vendors rejects an empty id list, and all but the first also reject a
        // single id. Two ids are accepted, and UNKNOWN yields null instead of throwing.
        for (AdVendor vendor : new AdVendor[]{AdVendor.MOPUB, AdVendor.STARTAPP, AdVendor.AVOCARROT}) {
            String[][] idSets = vendor == AdVendor.MOPUB ? new String[][]{{}} : new String[][]{{}, {"one"}};
            for (String[] ids : idSets) {
                try {
                    factory.createNativeAd(app, vendor, 0f, "test", null, ids);
                    fail(vendor + " " + ids.length);
                } catch (HSNativeAdFactory.HSNativeAdException expected) {
                }
            }
        }
        assertNotNull(factory.createNativeAd(app, AdVendor.STARTAPP, 0f, "test", null, "one", "two"));
        assertNull(factory.createNativeAd(app, AdVendor.UNKNOWN, 0f, "test", null, "one"));
    }
}
