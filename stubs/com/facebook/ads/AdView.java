package com.facebook.ads;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for Facebook Audience Network: a banner view, loaded from the shared stand-in ad source
 * (network "facebook"); with nothing there the load fails with code 1001, no fill.
 */
public class AdView extends Banner implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load("facebook");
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
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
