package com.apptracker.android.nativead;

/**
 * Stand-in for the Leadbolt AppTracker SDK: hears native ad loads, views, clicks and videos.
 */
public interface ATNativeListener {
    void onAdLoaded(ATNativeAd ad);

    void onAdFailure(ATNativeAd ad, String error);

    void onAdViewed(ATNativeAd ad);

    void onAdClicked(ATNativeAd ad);

    void onVideoStarted(ATNativeAd ad, int duration);

    void onVideoEnded(ATNativeAd ad);
}
