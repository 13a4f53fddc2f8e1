/*
 * Wraps one Facebook ads SDK NativeAd as a BaseNativeAd. The NativeAd and its listener are created
 * once in the constructor and reused by every loadAd. Each loadAd arms a delayed timeout message
 * and starts the SDK load once the throttler allows it. On load, the listener cancels the timeout
 * and calls preCacheOrGoLive, with autoplay forced off when the config asks for a media primary
 * view. On error, it maps the SDK code through mapErrorCode before notifyLoadFailed. Binding,
 * unbinding, the AdChoicesView and the media view all go through the same NativeAd, and the
 * getters read straight from it.
 */
package com.tormerio.nativeads.base.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdPrimaryView;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.List;

public class FacebookNativeAd extends BaseNativeAd {

    /**
     * Created once per wrapper and reused for every load; never reassigned after construction.
     */
    private NativeAd nativeAd;

    public FacebookNativeAd(Context context, String placementID, String testDeviceId, long liveTime, float cpm, String location, RequestThrottler requestThrottler, NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.nativeAd = new NativeAd(context, placementID);
        // The listener is attached before any load, so every later loadAd reports back through
        // these handlers.
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                HSLogger.debug("HSLog.FacebookNativeAd", "onAdClicked()");
                notifyClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                HSLogger.debug("HSLog.FacebookNativeAd", "onAdLoaded(), ad = " + ad);
                stateHandler.removeMessages(102);
                // A null ad in the success callback counts as a failure: state BLANK and code 6.
                if (ad == null) {
                    HSLogger.debug("HSLog.FacebookNativeAd", "onAdLoaded(), Load Success, But The ad is Null, Return!");
                    state = HSNativeAd.AdState.BLANK;
                    notifyLoadFailed(6, "Facebool's ad is null");
                } else {
                    NativeAdOptions options = adConfig.getOptions();
                    // With a MEDIA primary view, autoplay is passed as false whatever the options
                    // say; mute still follows the options.
                    boolean autoPlay = isMediaType() ? false : options.autoplay;
                    preCacheOrGoLive(options.mute, autoPlay);
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                HSLogger.debug("HSLog.FacebookNativeAd", "onError(), Facebook Native Ad Request Failed!");
                stateHandler.removeMessages(102);
                state = HSNativeAd.AdState.BLANK;
                // A null error object reports code 1, the same code mapErrorCode returns for
                // unlisted SDK codes.
                if (error == null) {
                    notifyLoadFailed(1, "Unknow, Facebook Native SDK Error, error is null! Return!");
                } else {
                    notifyLoadFailed(mapErrorCode(error.getErrorCode()), error.getErrorMessage());
                }
            }
        });
        // The test device is registered only in debug mode and only when a non-empty id is given.
        if (HSLogger.isDebugging() && !TextUtils.isEmpty(testDeviceId)) {
            AdSettings.addTestDevice(testDeviceId);
        }

    }

    // Maps Facebook SDK error codes to the codes passed to notifyLoadFailed
    private int mapErrorCode(int code) {
        // For example, SDK code 1001 returns 3 and 2001 returns 6; any code not listed falls
        // through to the default and returns 1.
        switch (code) {
            case 1000:
                return 2;
            case 1001:
                return 3;
            case 1002:
                return 4;
            case 2000:
                return 5;
            case 2001:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Reports whether the Facebook NativeAd class can be loaded by name, returning false instead
     * of throwing when it is absent.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.facebook.ads.NativeAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void clearContainer(final Context context, ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            // Built from the shared nativeAd and added whether or not a load has completed.
            AdChoicesView choicesView = new AdChoicesView(context, nativeAd, true);
            container.addView(choicesView);
        }
    }

    @Override
    protected void displayMedia(Context context, HSNativeAdPrimaryView primaryView) {
        HSLogger.debug("HSLog.FacebookNativeAd", "handleAdMediaDisplay(), FacebookNativeAd");
        // Only MEDIA configs use the SDK media view, which receives the cover image URL and the
        // NativeAd; other types take the base display path.
        if(isMediaType()) {
            primaryView.fillFacebookMediaView(context, getImageUrl(), nativeAd);
        } else {
            super.displayMedia(context, primaryView);
        }
    }

    @Override
    protected void bindContainer(View container) {
        // No local click listener is set; clicks are reported through the listener's onAdClicked.
        nativeAd.registerViewForInteraction(container);
    }

    @Override
    protected void bindContainerWithViews(View container, List<View> clickableViews) {
        HSLogger.debug("HSLog.FacebookNativeAd", "startTracking()");
        try {
            // An IllegalArgumentException from the SDK is caught; it is logged in debug builds and
            // otherwise silent.
            nativeAd.registerViewForInteraction(container, clickableViews);
        } catch (IllegalArgumentException e) {
            if (HSLogger.isDebugging()) {
                HSLogger.error("HSLog.FacebookNativeAd", e.toString());
            }
        }
    }

    @Override
    protected void unbindContainer(View container) {
        // Undoes the registration made by either bind method.
        nativeAd.unregisterView();
    }

    @Override
    public boolean loadAd() {
        HSLogger.debug("HSLog.FacebookNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        boolean isRequestAllowed = requestThrottler.isRequestAllowed();
        if (isRequestAllowed) {
            state = HSNativeAd.AdState.AD_REQUESTING;
            // message 102 signals the request timeout after 60 seconds
            stateHandler.sendEmptyMessageDelayed(102, 60000L);
            HSLogger.debug("HSLog.FacebookNativeAd", "loadAd(), handler.sendEmptyMessageDelayed(REQUEST_TIMEOUT, 60000 milliSec");
            // Reuses the same NativeAd, and the results arrive through the listener set in the
            // constructor.
            nativeAd.loadAd();
            requestThrottler.recordRequest();
        }
        return isRequestAllowed;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.FACEBOOK;
    }

    @Override
    public String getBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getSubtitle() {
        return nativeAd.getAdSubtitle();
    }

    @Override
    public String getIconUrl() {
        NativeAd.Image image = nativeAd.getAdIcon();
        // A missing icon or cover image yields an empty string rather than null, as getStore also
        // does.
        return image == null ? "" : image.getUrl();
    }

    @Override
    public String getImageUrl() {
        NativeAd.Image image = nativeAd.getAdCoverImage();
        return image == null ? "" : image.getUrl();
    }

    @Override
    public String getStore() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    public boolean isMediaType() {
        // Controls both the forced-off autoplay on load and which path displayMedia takes.
        return adConfig.getMediaType() == NativeAdConfig.PrimaryViewType.MEDIA;
    }
}
