/*
 * Loads one ad from the AppLovin native ad service when the shared request throttler allows a
 * request. It exposes that ad's texts and image URLs through the BaseNativeAd getters and ties
 * impression and click tracking to a container view. loadAd sets the state to requesting, arms
 * delayed message 102 on stateHandler and starts the asynchronous load. Each callback first
 * removes that message, then either hands over to preCacheOrGoLive with the config's mute and
 * autoplay options, or sets the state to BLANK and reports a failure. Every getter returns null
 * until an ad has arrived.
 */
package com.tormerio.nativeads.base.applovin;

import android.content.Context;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdService;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.List;

/**
 * Native ad backed by the AppLovin SDK. Only the first returned ad is kept; there is no subtitle
 * or store text.
 */
public class ApplovinNativeAd extends BaseNativeAd {

    /**
     * Built with the SDK key and context in the constructor.
     */
    private AppLovinNativeAdService adService;
    /**
     * Null until a load returns at least one ad. It is replaced on each later successful load.
     */
    private AppLovinNativeAd nativeAd;

    public ApplovinNativeAd(Context context, String sdkKey, long liveTime, float cpm, String location, RequestThrottler requestThrottler,
                            NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.adService = new AppLovinNativeAdService(sdkKey, context);
    }

    /**
     * Returns false when the AppLovin native service class cannot be loaded from the classpath.
     * The constructor references that class directly.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.applovin.nativeAds.AppLovinNativeAdService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void bindContainer(View container) {
        // The impression is tracked each time a container is bound, so binding twice tracks twice.
        if (nativeAd != null) {
            nativeAd.trackImpression();
        }
        // Replaces any click listener the container already had. Listeners are notified even when
        // no ad is held.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.launchClickTarget(context);
                }
                notifyClicked();
            }
        });
    }

    @Override
    protected void bindContainerWithViews(View container, List<View> clickableViews) {
        bindContainer(container);
    }

    @Override
    protected void unbindContainer(View container) {
        // Clears every click listener on the container, including one set outside this class.
        container.setOnClickListener(null);
    }

    @Override
    public boolean loadAd() {
        // The throttler is queried once for the log and again for the decision.
        HSLogger.debug("HSLog.ApplovinNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        boolean isRequestAllowed = requestThrottler.isRequestAllowed();
        if (isRequestAllowed) {
            state = HSNativeAd.AdState.AD_REQUESTING;
            // message 102 signals the request timeout after 60 seconds
            stateHandler.sendEmptyMessageDelayed(102, 60000L);
            // Asks the service for exactly one ad.
            adService.loadNativeAds(1, new AppLovinNativeAdLoadListener() {
                @Override
                public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
                    // Removing the timeout message keeps a late timeout from firing after the
                    // result has come in.
                    stateHandler.removeMessages(102);
                    // A null or empty list counts as no fill and is reported with code 3.
                    if (ads != null && ads.size() > 0) {
                        nativeAd = ads.get(0);
                        NativeAdOptions options = adConfig.getOptions();
                        preCacheOrGoLive(options.mute, options.autoplay);
                    } else {
                        state = HSNativeAd.AdState.BLANK;
                        notifyLoadFailed(3, "No avaible ad return");
                    }
                }

                @Override
                public void onNativeAdsFailedToLoad(int errorCode) {
                    stateHandler.removeMessages(102);
                    state = HSNativeAd.AdState.BLANK;
                    HSLogger.error("HSLog.ApplovinNativeAd", "load ads fail : " + errorCode);
                    // An SDK failure is reported with code 6, and the SDK's own code goes into the
                    // message.
                    notifyLoadFailed(6, "AppLovin error : " + errorCode);
                }
            });
            // The request is recorded as soon as the load starts, so it counts even if the load
            // later fails.
            requestThrottler.recordRequest();
        }
        // Tells whether a request was started, not whether an ad was loaded.
        return isRequestAllowed;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.APPLOVIN;
    }

    @Override
    public String getBody() {
        return nativeAd == null ? null : nativeAd.getDescriptionText();
    }

    @Override
    public String getTitle() {
        return nativeAd == null ? null : nativeAd.getTitle();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null ? null : nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd == null ? null : nativeAd.getImageUrl();
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? null : nativeAd.getCtaText();
    }
}
