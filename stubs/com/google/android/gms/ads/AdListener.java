package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: hears loads and failures, and opens and clicks of the ads.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
