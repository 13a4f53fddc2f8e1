/*
 * Runs every listed vendor through one scenario against AdSource and a LocalServer: load an ad,
 * check its texts and media URLs, bind it to a container of views, click it once, then load again
 * with AdSource empty and check the no-fill error code. The listener writes one short entry per
 * callback into heard. load clears heard before waiting on it, so each phase sees only its own
 * callbacks. NativeAdLifeTest reuses this listener, heard and load.
 */
package com.tormerio.nativeads.base;

import static com.tormerio.testing.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAd.AdVendor;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdFactory;
import com.tormerio.nativeads.base.api.NativeAdListener;
import com.tormerio.nativeads.base.api.NativeAdOptions;
import com.tormerio.testing.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdSource;

@RunWith(RobolectricTestRunner.class)
public class NativeAdVendorsTest {
    static final Application app = RuntimeEnvironment.getApplication();
    final List<String> heard = new ArrayList<>();
    /**
     * Turns each callback into a short entry; load failures append the numeric error code, which
     * tests compare against.
     */
    final NativeAdListener listener = new NativeAdListener() {
        @Override
        public void onNativeAdLoadSucceed(HSNativeAd ad) {
            heard.add("loaded");
        }

        @Override
        public void onNativeAdLoadFailed(HSNativeAd ad, int errorCode, String message) {
            heard.add("failed " + errorCode);
        }

        @Override
        public void onNativeAdWillExpire(HSNativeAd ad) {
            heard.add("will expire");
        }

        @Override
        public void onNativeAdClicked(HSNativeAd ad) {
            heard.add("clicked");
        }

        @Override
        public void onNativeAdExpired(HSNativeAd ad) {
            heard.add("expired");
        }
    };

    @Before
    public void clearSource() {
        AdSource.clear();
    }

    /**
     * AdSource key for each vendor: ADX shares the key of another vendor, and the others use their
     * lowercased enum name.
     */
    static String network(AdVendor vendor) {
        return vendor == AdVendor.ADX ? "admob" : vendor.name().toLowerCase();
    }

    /**
     * Creates the ad with two ids and attaches the listener, then clears heard before loadAd so
     * only this load's callbacks are seen. It waits for the first callback; loadAd must accept the
     * request.
     */
    HSNativeAd load(AdVendor vendor, NativeAdOptions options) throws Exception {
        HSNativeAd ad = HSNativeAdFactory.getInstance().createNativeAd(app, vendor, 0f, "test", options, "id1", "id2");
        ad.setListener(listener);
        heard.clear();
        assertTrue(ad.loadAd());
        idleUntil(() -> !heard.isEmpty());
        return ad;
    }

    @Test
    public void everyVendorLoadsShowsAndCountsClicks() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.serveAdCaffe(app);
            // Only the icon is served; /image.png is never answered, and only the icon drawable is
            // asserted.
            server.answer("/icon.png", 200, LocalServer.png());
            for (AdVendor vendor : new AdVendor[]{AdVendor.FACEBOOK, AdVendor.ADMOB, AdVendor.ADX, AdVendor.PUBNATIVE,
                    AdVendor.LEADBOLT, AdVendor.APPLOVIN, AdVendor.STARTAPP, AdVendor.MOPUB, AdVendor.APPNEXT, AdVendor.AVOCARROT}) {
                AdSource.Ad source = new AdSource.Ad("Title " + vendor, "Subtitle", "Body", "Get it",
                        server.url("/icon.png"), server.url("/image.png"));
                AdSource.put(network(vendor), source);
                HSNativeAd ad = load(vendor, new NativeAdOptions(false, false));
                assertEquals(vendor.name(), List.of("loaded"), heard);
                assertEquals(source.title, ad.getTitle());
                assertEquals(source.iconUrl, ad.getIconUrl());
                assertEquals(source.imageUrl, ad.getImageUrl());

                LinearLayout layout = new LinearLayout(app);
                TextView title = new TextView(app);
                TextView subtitle = new TextView(app);
                TextView body = new TextView(app);
                TextView action = new TextView(app);
                ImageView icon = new ImageView(app);
                FrameLayout choice = new FrameLayout(app);
                // Each role gets its own view inside one LinearLayout, which is then handed to
                // createContainerView.
                for (View view : new View[]{title, subtitle, body, action, icon, choice}) {
                    layout.addView(view);
                }
                HSNativeAdContainerView container = HSNativeAdFactory.getInstance().createContainerView(app, layout);
                container.setAdTitleView(title);
                container.setAdSubTitleView(subtitle);
                container.setAdBodyView(body);
                container.setAdActionView(action);
                container.setAdIconView(icon);
                container.setAdChoiceView(choice);
                ad.registerView(app, container);
                assertEquals(source.title, title.getText().toString());
                assertEquals(ad.getCallToAction(), action.getText().toString());
                // The assertion passes if either the subtitle or the body text shows up in those
                // two views.
                assertTrue(vendor.name(), (subtitle.getText() + " " + body.getText()).matches(".*(Subtitle|Body).*"));
                idleUntil(() -> icon.getDrawable() != null);
                assertNotNull(vendor.name(), icon.getDrawable());

                // Two vendors take the click on the container's first child; the rest take it on
                // the layout itself.
                View bound = vendor == AdVendor.ADMOB || vendor == AdVendor.ADX ? container.getChildAt(0) : layout;
                bound.performClick();
                idleUntil(() -> heard.contains("clicked"));
                assertEquals(vendor.name(), List.of("loaded", "clicked"), heard);
                // Exactly one click must reach AdSource.
                assertEquals(1, source.clicks);

                // With the source empty, every vendor must fail: the five listed below report code
                // 6 and the rest report code 3.
                AdSource.clear();
                load(vendor, null);
                int noFill = List.of(AdVendor.LEADBOLT, AdVendor.APPLOVIN, AdVendor.STARTAPP, AdVendor.APPNEXT,
                        AdVendor.AVOCARROT).contains(vendor) ? 6 : 3;
                assertEquals(vendor.name(), List.of("failed " + noFill), heard);
            }
        }
    }
}
