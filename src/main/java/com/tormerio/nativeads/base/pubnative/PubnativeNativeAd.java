/*
 * Adapts a Pubnative native ad to BaseNativeAd. One PubnativeRequest, built with the app token
 * when the object is constructed, is started again by each loadAd after the throttler allows it
 * and message 102 is queued. The request listener removes that message and either reports a
 * failure or keeps the first returned model and calls preCacheOrGoLive. Binding starts the model's
 * view tracking, which reports clicks through notifyClicked, and unbinding stops it; the
 * isTracking flag keeps start and stop in pairs. The getters read text and URLs from the kept
 * model.
 */
package com.tormerio.nativeads.base.pubnative;

import android.content.Context;
import android.view.View;

import com.tormerio.common.log.HSLog;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.NativeAdConfig;

import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PubnativeNativeAd extends BaseNativeAd{
    /**
     * One request object is kept for the life of this ad; its app_token parameter is set once in
     * the constructor and reused on every load.
     */
    private PubnativeRequest request = new PubnativeRequest();
    private PubnativeAdModel adModel;
    /**
     * True between startTracking and stopTracking, so neither call is made twice in a row.
     */
    private boolean isTracking;

    public PubnativeNativeAd(Context context, String placementId, long liveTime, float cpm,
            String location, RequestThrottler requestThrottler, NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        request.setParameter("app_token", placementId);
    }

    /**
     * Probes for PubnativeRequest by name and returns false when the Pubnative library is not on
     * the classpath.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("net.pubnative.library.request.PubnativeRequest");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void bindContainer(View containerView) {
        // Passes null clickable views; bindContainerWithViews tracks the whole container and never
        // reads that list.
        bindContainerWithViews(containerView, null);
    }

    @Override
    protected void bindContainerWithViews(View containerView, List<View> clickableViews) {
        HSLog.debug("HSLog.PubnativeNativeAd", "startTracking(), view = " + containerView);
        // Tracking starts once per bind cycle: nothing happens before a model has loaded, and a
        // second bind while already tracking does nothing.
        if (!isTracking && adModel != null) {
            adModel.startTracking(containerView, new PubnativeAdModel.Listener() {
                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                    notifyClicked();
                }
            });

            isTracking = true;
        }
    }

    @Override
    public void unbindContainer(View containerView) {
        // Stops tracking and clears the flag so that a later bind can start it again.
        if (isTracking && adModel != null) {
            adModel.stopTracking();
            isTracking = false;
        }
    }

    @Override
    public boolean loadAd() {
        HSLog.debug("HSLog.PubnativeNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        // A refused request returns false without changing state or posting the timeout message.
        if (!requestThrottler.isRequestAllowed()) {
            return false;
        }

        state = HSNativeAd.AdState.AD_REQUESTING;
        // Queues message 102 with a 60000 ms delay; both request callbacks remove it.
        stateHandler.sendEmptyMessageDelayed(102, 60000L);

        request.start(context, PubnativeRequest.Endpoint.NATIVE,  new PubnativeRequest.Listener() {
            @Override
            public void onPubnativeRequestFinished(PubnativeRequest pubnativeRequest, List<PubnativeAdModel> models) {
                stateHandler.removeMessages(102);

                // A null list, an empty list or a null first entry are all reported as no fill
                // (code 3); when several models arrive, only the first is used.
                if (models == null || models.size() == 0 || models.get(0) == null) {
                    HSLog.debug("HSLog.PubnativeNativeAd", "onPubnativeRequestFinished(), models/model == null");
                    state = HSNativeAd.AdState.BLANK;
                    notifyLoadFailed(3, "models/model == null");
                    return;
                }

                HSLog.debug("HSLog.PubnativeNativeAd", "onPubnativeRequestFinished(), models.size() = " + models.size());

                adModel = models.get(0);
                // Both flags are passed as false; this adapter does not read the mute and autoplay
                // options from adConfig.
                preCacheOrGoLive(false, false);
            }

            @Override
            public void onPubnativeRequestFailed(PubnativeRequest pubnativeRequest, Exception e) {
                stateHandler.removeMessages(102);

                HSLog.debug("HSLog.PubnativeNativeAd", "onPubnativeRequestFailed(), e = " + e);
                state = HSNativeAd.AdState.BLANK;
                // Request errors are reported as code 1, and the exception itself is only logged.
                notifyLoadFailed(1, "onPubnativeRequestFailed");
            }
        });
        // The throttler records the request after start has been called, before any callback
        // result is known.
        requestThrottler.recordRequest();
        return true;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.PUBNATIVE;
    }

    @Override
    public String getBody() {
        // Each content getter returns an empty string while no model has loaded; subtitle and
        // store are empty in every case.
        return adModel == null ? "" : adModel.getDescription();
    }

    @Override
    public String getTitle() {
        return adModel == null ? "" : adModel.getTitle();
    }

    @Override
    public String getSubtitle() {
        // no subtitle
        return "";
    }

    @Override
    public String getIconUrl() {
        return adModel == null ? "" : adModel.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return adModel == null ? "" : adModel.getBannerUrl();
    }

    @Override
    public String getStore() {
        return "";
    }

    @Override
    public String getCallToAction() {
        return adModel == null ? "" : adModel.getCtaText();
    }
}
