package com.amazon.device.ads;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for the Amazon Mobile Ads SDK: a banner view, loaded from the shared stand-in ad source
 * (network "amazon"); with nothing there the listener hears "No fill".
 */
public class AdLayout extends Banner {

    public interface AdListener {
        void onAdLoaded(AdLayout view);

        void onAdFailedToLoad(AdLayout view, String error);

        void onAdExpanded(AdLayout view);
    }

    private AdListener listener;

    public AdLayout(Context context, String appKey) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load("amazon");
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.onAdFailedToLoad(this, "No fill");
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onAdExpanded(this);
        }
    }
}
