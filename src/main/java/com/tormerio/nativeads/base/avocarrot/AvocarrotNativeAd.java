/*
 * Wraps one Avocarrot custom ad as a BaseNativeAd. Each allowed loadAd builds a new
 * AvocarrotCustom for the placement and app key. It ties sandbox mode and SDK logging to the debug
 * flag, arms a delayed timeout message and starts the load. The listener forwards clicks to
 * notifyClicked and cancels the timeout on either outcome. It then either keeps the first
 * CustomModel and calls preCacheOrGoLive, or marks the ad BLANK and reports a failure.
 * clearContainer later adds an AdChoicesView and binds the model to the container, and the getters
 * read the kept model.
 */
package com.tormerio.nativeads.base.avocarrot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.avocarrot.androidsdk.AdError;
import com.avocarrot.androidsdk.AvocarrotCustom;
import com.avocarrot.androidsdk.AvocarrotCustomListener;
import com.avocarrot.androidsdk.CustomModel;
import com.avocarrot.androidsdk.ui.AdChoicesView;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.List;

public class AvocarrotNativeAd extends BaseNativeAd {

    /**
     * Replaced on every allowed loadAd; null until the first request.
     */
    private AvocarrotCustom avocarrotCustom;
    private String placementId;
    private String appKey;
    /**
     * Not cleared when a new request starts, so the getters keep returning the previous model's
     * fields until another non-empty response replaces it.
     */
    private CustomModel customModel;

    public AvocarrotNativeAd(Context context, String placementId, String appKey, long liveTime, float cpm, String location, RequestThrottler requestThrottler, NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.placementId = placementId;
        this.appKey = appKey;
    }

    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.avocarrot.androidsdk.AvocarrotCustom");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void clearContainer(final Context context, ViewGroup container) {
        // A null container is ignored; otherwise all children are removed and the container is
        // made visible before anything is added.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            // The AdChoicesView and the SDK binding are added only after a model has loaded;
            // before that the container is left empty.
            if(customModel != null && avocarrotCustom != null) {
                AdChoicesView choicesView = new AdChoicesView(context);
                // Added to fill the container, then passed to bindView together with the model and
                // the container.
                container.addView(choicesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                avocarrotCustom.bindView(customModel, container, choicesView);
            }
        }
    }

    @Override
    protected void bindContainer(final View container) {
        // A click is forwarded to the SDK only when a model is present; notifyClicked is not
        // called here but from the listener's onAdClicked callback.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(avocarrotCustom != null && customModel != null) {
                    avocarrotCustom.handleClick(customModel);
                }
            }
        });
    }

    @Override
    protected void bindContainerWithViews(View container, List<View> clickableViews) {
        // The clickable-view list is ignored; only the container receives the click listener.
        bindContainer(container);
    }

    @Override
    protected void unbindContainer(View container) {
        container.setOnClickListener(null);
    }

    @Override
    public boolean loadAd() {
        HSLogger.debug("NativeAdsBase", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        boolean isRequestAllowed = requestThrottler.isRequestAllowed();
        if (isRequestAllowed) {
            state = HSNativeAd.AdState.AD_REQUESTING;
            // message 102 signals the request timeout after 60 seconds
            stateHandler.sendEmptyMessageDelayed(102, 60000L);
            // A fresh SDK object per request, so the listener set below serves this request only.
            avocarrotCustom = new AvocarrotCustom(context, placementId, appKey);
            // Sandbox mode and full SDK logging both follow HSLogger.isDebugging.
            avocarrotCustom.setSandbox(HSLogger.isDebugging());
            if (HSLogger.isDebugging()) {
                avocarrotCustom.setLogger(true, "ALL");
            }
            avocarrotCustom.setListener(new AvocarrotCustomListener() {
                @Override
                public void onAdClicked() {
                    // Each callback runs the SDK listener's own handling first, then this
                    // wrapper's.
                    super.onAdClicked();
                    notifyClicked();
                }

                @Override
                public void onAdError(AdError adError) {
                    super.onAdError(adError);
                    // The error path cancels the timeout, marks the ad BLANK and reports code 6
                    // with the SDK error text.
                    stateHandler.removeMessages(102);
                    state = HSNativeAd.AdState.BLANK;
                    if(HSLogger.isDebugging()) {
                        HSLogger.error("NativeAdsBase", "load ads fail : " + adError);
                    }
                    notifyLoadFailed(6, "Avocarrot error : " + adError);
                }

                @Override
                public void onAdLoaded(List<CustomModel> list) {
                    super.onAdLoaded(list);
                    stateHandler.removeMessages(102);
                    // Only the first model is kept; a null or empty list sets state BLANK and
                    // reports code 3.
                    if(list != null && list.size() > 0) {
                        customModel = list.get(0);
                        NativeAdOptions options = adConfig.getOptions();
                        preCacheOrGoLive(options.mute, options.autoplay);
                    } else {
                        state = HSNativeAd.AdState.BLANK;
                        HSLogger.error("NativeAdsBase", "No avaible ad return");
                        notifyLoadFailed(3, "No avaible ad return");
                    }
                }
            });
            avocarrotCustom.loadAd();
            // Recorded after the load starts, so each allowed call counts once against the
            // throttler.
            requestThrottler.recordRequest();
        }
        return isRequestAllowed;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.AVOCARROT;
    }

    @Override
    public String getBody() {
        // The body comes from the model description; getSubtitle returns null for this vendor.
        return customModel == null ? null : customModel.getDescription();
    }

    @Override
    public String getTitle() {
        return customModel == null ? null : customModel.getTitle();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return customModel == null ? null : customModel.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return customModel == null ? null : customModel.getImageUrl();
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public String getCallToAction() {
        // The call-to-action text comes from the loaded model and is null before a load.
        return customModel == null ? null : customModel.getCTAText();
    }
}
