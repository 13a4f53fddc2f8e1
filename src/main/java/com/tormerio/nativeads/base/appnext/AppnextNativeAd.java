/*
 * Wraps one Appnext ad as a BaseNativeAd. loadAd checks the shared RequestThrottler, replaces any
 * previous AppnextAPI, arms a delayed timeout message on stateHandler and asks for a single ad.
 * The listener cancels that timeout. It then either keeps the first returned ad and hands off to
 * preCacheOrGoLive with the config's mute and autoplay options, or reports a load failure. The
 * text and image getters read from the kept AppnextAd and return null until one is loaded.
 * bindContainer reports an impression and sends container clicks to both the API and
 * notifyClicked.
 */
package com.tormerio.nativeads.base.appnext;

import android.content.Context;
import android.view.View;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

public class AppnextNativeAd extends BaseNativeAd {

    /**
     * Recreated on each allowed loadAd, after the previous instance is finished; null until the
     * first request.
     */
    private AppnextAPI appnextApi;
    /**
     * First ad of the last non-empty response; cleared at the start of each request, so the
     * getters return null while a load is pending.
     */
    private AppnextAd appnextAd;
    private String placementId;

    public AppnextNativeAd(Context context, String placementId, long liveTime, float cpm, String location, RequestThrottler requestThrottler,
                           NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.placementId = placementId;
    }

    /**
     * Reports whether the Appnext SDK class can be loaded by name, returning false instead of
     * throwing when it is absent.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.appnext.appnextsdk.API.AppnextAPI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void bindContainer(final View container) {
        // An impression is reported only when both an API and an ad exist, so binding before a
        // load completes just installs the click listener.
        boolean bind = appnextApi != null & appnextAd != null;
        if(bind) {
            appnextApi.adImpression(appnextAd);
        }
        // notifyClicked runs on every click, even when no ad is loaded and nothing is forwarded to
        // the SDK.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(appnextApi != null && appnextAd != null) {
                    appnextApi.adClicked(appnextAd);
                }
                notifyClicked();
            }
        });
    }

    @Override
    protected void bindContainerWithViews(View container, List<View> clickableViews) {
       // The clickable-view list is ignored; only the container itself gets the click listener.
       bindContainer(container);
    }

    @Override
    protected void unbindContainer(View container) {

    }

    @Override
    public boolean loadAd() {
        HSLogger.debug("HSLog.AppnextNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        // When the throttler refuses, nothing is changed and false is returned to the caller.
        boolean isRequestAllowed = requestThrottler.isRequestAllowed();
        if (isRequestAllowed) {
            state = HSNativeAd.AdState.AD_REQUESTING;
            // The old API is finished and dropped before a new one is built, so the listener below
            // belongs to the current request.
            if(appnextApi != null) {
                appnextApi.finish();
                appnextApi = null;
            }
            appnextAd = null;
            // message 102 signals the request timeout after 60 seconds
            stateHandler.sendEmptyMessageDelayed(102, 60000L);
            appnextApi = new AppnextAPI(context, placementId);
            appnextApi.setAdListener(new AppnextAPI.AppnextAdListener() {
                @Override
                public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
                    // A result has arrived, so the pending timeout message is removed.
                    stateHandler.removeMessages(102);
                    // Only the first ad is used, matching the count of 1 requested below; a null
                    // or empty list sets state BLANK and reports code 3.
                    if(appnextAds != null && appnextAds.size() > 0) {
                        appnextAd = appnextAds.get(0);
                        NativeAdOptions options = adConfig.getOptions();
                        preCacheOrGoLive(options.mute, options.autoplay);
                    } else {
                        state = HSNativeAd.AdState.BLANK;
                        HSLogger.error("HSLog.AppnextNativeAd", "No avaible ad return");
                        notifyLoadFailed(3, "No avaible ad return");
                    }
                }

                @Override
                public void onError(String error) {
                    stateHandler.removeMessages(102);
                    HSLogger.error("HSLog.AppnextNativeAd", "load ads fail : " + error);
                    notifyLoadFailed(6, "Appnext error : " + error);
                }
            });
            // The request is recorded with the throttler after the load starts, so each allowed
            // call counts once.
            appnextApi.loadAds(new AppnextAdRequest().setCount(1));
            requestThrottler.recordRequest();
        }
        return isRequestAllowed;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.APPNEXT;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getTitle() {
        return appnextAd == null ? null : appnextAd.getAdTitle();
    }

    @Override
    public String getSubtitle() {
        // The subtitle slot is filled from the ad description; getBody returns null.
        return appnextAd == null ? null : appnextAd.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        // The icon uses the standard image URL and the cover image uses the wide variant.
        return appnextAd == null ? null : appnextAd.getImageURL();
    }

    @Override
    public String getImageUrl() {
        return appnextAd == null ? null : appnextAd.getImageURLWide();
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public String getCallToAction() {
        // Fixed label, the same whatever ad is loaded.
        return "INSTALL";
    }
}
