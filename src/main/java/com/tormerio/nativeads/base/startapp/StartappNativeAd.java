/*
 * Loads one ad through StartApp when the shared request throttler allows a request. It exposes
 * that ad's details through the BaseNativeAd getters and sends impressions and clicks when a
 * container is bound and tapped. loadAd sets the state to requesting, arms delayed message 102 on
 * stateHandler and starts the asynchronous load. Each callback removes that message, then either
 * passes the first ad to preCacheOrGoLive with the config's mute and autoplay options, or sets the
 * state to BLANK and reports a failure. Every getter returns null until an ad has arrived.
 */
package com.tormerio.nativeads.base.startapp;

import android.content.Context;
import android.view.View;

import com.startapp.android.publish.nativead.AdEventListener;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.List;

/**
 * Native ad backed by the StartApp SDK, which needs the account id and the app id. Only the first
 * returned ad is kept; there is no subtitle or store text.
 */
public class StartappNativeAd extends BaseNativeAd {

    /**
     * Built in the constructor from the account id and app id; it performs every load.
     */
    private StartAppNativeAd startAppNativeAd;
    /**
     * Null until a load returns at least one ad.
     */
    private NativeAdDetails nativeAd;

    public StartappNativeAd(Context context, String accountId, String appId, long liveTime, float cpm, String location, RequestThrottler requestThrottler,
                            NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.startAppNativeAd = new StartAppNativeAd(context, accountId, appId);
    }

    /**
     * Returns false when the StartApp native ad class cannot be loaded from the classpath.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.startapp.android.publish.nativead.StartAppNativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void bindContainer(View container) {
        if (nativeAd != null) {
            // An impression is sent each time a container is bound, using the stored context.
            nativeAd.sendImpression(context);
        }
        // Replaces any existing click listener. Listeners are notified even when no ad is held.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.sendClick(context);
                }
                notifyClicked();
            }
        });
    }

    @Override
    protected void bindContainerWithViews(View container, List<View> clickableViews) {
        // The clickable views are ignored: only the container handles clicks.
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
        HSLogger.debug("HSLog.StartappNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        boolean isRequestAllowed = requestThrottler.isRequestAllowed();
        if (isRequestAllowed) {
            state = HSNativeAd.AdState.AD_REQUESTING;
            // message 102 signals the request timeout after 60 seconds
            stateHandler.sendEmptyMessageDelayed(102, 60000L);
            startAppNativeAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(StartAppNativeAd ad) {
                    // Removing the timeout message keeps a late timeout from firing after the
                    // result.
                    stateHandler.removeMessages(102);
                    // getNativeAds() is dereferenced without a null check. An empty list is
                    // reported with code 3.
                    if (ad.getNativeAds().size() > 0) {
                        nativeAd = ad.getNativeAds().get(0);
                        NativeAdOptions options = adConfig.getOptions();
                        preCacheOrGoLive(options.mute, options.autoplay);
                    } else {
                        state = HSNativeAd.AdState.BLANK;
                        notifyLoadFailed(3, "No avaible ad return");
                    }
                }

                @Override
                public void onFailedToReceiveAd(String errorMessage) {
                    stateHandler.removeMessages(102);
                    state = HSNativeAd.AdState.BLANK;
                    HSLogger.error("HSLog.StartappNativeAd", "load ads fail : " + errorMessage);
                    // An SDK failure is reported with code 6, and the SDK's message is appended.
                    notifyLoadFailed(6, "Startapp error : " + errorMessage);
                }
            });
            // Counted when the load starts, whatever its outcome.
            requestThrottler.recordRequest();
        }
        // Tells whether a request was started, not whether an ad arrived.
        return isRequestAllowed;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.STARTAPP;
    }

    @Override
    public String getBody() {
        return nativeAd == null ? null : nativeAd.getDescription();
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
        // The icon comes from the ad's primary image URL.
        return nativeAd == null ? null : nativeAd.getImageUrl();
    }

    @Override
    public String getImageUrl() {
        // The large image comes from the secondary image URL.
        return nativeAd == null ? null : nativeAd.getSecondaryImageUrl();
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return nativeAd == null ? null : nativeAd.getCallToAction();
    }
}
