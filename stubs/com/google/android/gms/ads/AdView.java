package com.google.android.gms.ads;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for Google Mobile Ads: a banner view, loaded from the shared stand-in ad source (network
 * "admob"); with nothing there it fails with code 3, no fill. A tap opens the ad and leaves the
 * application, as the listener hears.
 */
public class AdView extends Banner {
    private final String network;
    private AdListener listener;

    public AdView(Context context) {
        this(context, "admob");
    }

    protected AdView(Context context, String network) {
        super(context);
        this.network = network;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(network);
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }
}
