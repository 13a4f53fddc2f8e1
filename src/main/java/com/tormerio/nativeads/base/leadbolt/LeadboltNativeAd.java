/*
 * Wraps a Leadbolt (AppTracker) native ad in the common BaseNativeAd lifecycle. The constructor
 * registers one listener with AppTracker and starts a session. loadAd then asks AppTracker for
 * ads, and the listener's callbacks cancel the pending message 102, then either report a failure
 * or store the ad and pass it to preCacheOrGoLive with the configured mute and autoplay flags.
 * Binding a container records an impression and sends container clicks back to the stored ad,
 * whose fields feed the text and URL getters.
 */
package com.tormerio.nativeads.base.leadbolt;

import android.content.Context;
import android.view.View;

import com.apptracker.android.nativead.ATNativeAd;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.ATNativeListener;
import com.apptracker.android.track.AppTracker;
import com.tormerio.common.log.HSLog;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.List;

public class LeadboltNativeAd extends BaseNativeAd {
    /**
     * Set only by onAdLoaded with a non-null ad and null until then, which is what every getter
     * checks before reading it.
     */
    private ATNativeAd nativeAd;

    public LeadboltNativeAd(Context context, String placementId, long liveTime, float cpm,
                            String location, RequestThrottler requestThrottler, NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);

        AppTracker.setNativeListener(new ATNativeListener() {
            @Override
            public void onAdClicked(ATNativeAd atNativeAd) {
                notifyClicked();
            }

            @Override
            public void onAdFailure(ATNativeAd atNativeAd, String s) {
                // Both the failure and load callbacks first remove message 102, so the delayed
                // message queued by loadAd does not also fire after a result has arrived.
                stateHandler.removeMessages(102);
                // State goes back to BLANK before listeners are notified, so anything reacting to
                // the failure already sees the ad as empty.
                state = HSNativeAd.AdState.BLANK;
                notifyLoadFailed(6, "Leadbolt error : " + s);
            }

            @Override
            public void onAdLoaded(ATNativeAd atNativeAd) {
                stateHandler.removeMessages(102);
                // A missing ad counts as no fill (code 3), not as an SDK error (code 6).
                if (atNativeAd == null) {
                    state = HSNativeAd.AdState.BLANK;
                    notifyLoadFailed(3, "No avaible ad return");
                    return;
                }
                nativeAd = atNativeAd;
                // The mute and autoplay flags come from the NativeAdOptions of the config given to
                // the constructor.
                NativeAdOptions options = adConfig.getOptions();
                preCacheOrGoLive(options.mute, options.autoplay);
            }

            @Override
            public void onAdViewed(ATNativeAd atNativeAd) {

            }

            @Override
            public void onVideoEnded(ATNativeAd atNativeAd) {

            }

            @Override
            public void onVideoStarted(ATNativeAd atNativeAd, int i) {

            }
        });
        AppTracker.startSession(context, placementId);
    }

    /**
     * Probes for the AppTracker native ad class by name and returns false when the Leadbolt SDK is
     * not on the classpath, so the check itself never loads other SDK classes.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.apptracker.android.nativead.ATNativeAd");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void bindContainer(View containerView) {
        // Passes null clickable views, which is harmless because bindContainerWithViews never
        // reads that list.
        bindContainerWithViews(containerView, null);
    }

    @Override
    protected void bindContainerWithViews(View containerView, List<View> clickableViews) {
        // An impression is recorded on every bind, and a click anywhere on the container goes to
        // doClick with this ad's context.
        nativeAd.doImpression();
        containerView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                nativeAd.doClick(context);
            }
        });
    }

    @Override
    protected void unbindContainer(View containerView) {
    }

    @Override
    public boolean loadAd() {
        HSLog.debug("HSLog.LeadboltNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        // A refused request returns false without touching state or posting the timeout message.
        if (!requestThrottler.isRequestAllowed()) {
            return false;
        }

        state = HSNativeAd.AdState.AD_REQUESTING;
        // Queues message 102 on the state handler with a 60000 ms delay; the listener's
        // onAdFailure and onAdLoaded remove it.
        stateHandler.sendEmptyMessageDelayed(102, 60000L);

        ATNativeAdOptions options = new ATNativeAdOptions();
        // Asks for ad media sized 1200 by 627.
        options.setWidth(1200);
        options.setHeight(627);
        AppTracker.loadNativeAds(options);
        // The throttler records the request only after loadNativeAds has been issued.
        requestThrottler.recordRequest();
        return true;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.LEADBOLT;
    }

    @Override
    public String getBody() {
        // Each content getter returns an empty string while no ad has loaded; subtitle and store
        // are empty in every case.
        return nativeAd == null ? "" : nativeAd.getDescription();
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getTitle();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null ? "" : nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd == null ? "" : nativeAd.getMediaUrl();
    }

    @Override
    public String getStore() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getCallToAction();
    }
}
