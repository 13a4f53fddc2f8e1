package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: hears a loader's failures, and opens and clicks of its ads.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
