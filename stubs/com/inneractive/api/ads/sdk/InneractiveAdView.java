package com.inneractive.api.ads.sdk;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for the Inneractive SDK: a banner view, loaded from the shared stand-in ad source
 * (network "inneractive"); with nothing there the listener hears "No fill".
 */
public class InneractiveAdView extends Banner {

    public interface InneractiveBannerAdListener {
        void onInneractiveBannerLoaded(InneractiveAdView view);

        void onInneractiveBannerFailed(InneractiveAdView view, String error);

        void onInneractiveBannerClicked(InneractiveAdView view);
    }

    private InneractiveBannerAdListener listener;

    /**
     * The appId is ignored in this stub, so every instance loads the same ad, unlike the real SDK,
     * which uses the app ID in its requests.
     */
    public InneractiveAdView(Context context, String appId) {
        super(context);
    }

    public void setBannerAdListener(InneractiveBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load("inneractive");
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.onInneractiveBannerLoaded(this);
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.onInneractiveBannerFailed(this, "No fill");
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onInneractiveBannerClicked(this);
        }
    }
}
