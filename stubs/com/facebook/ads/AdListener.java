package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network: hears a native ad's load and clicks.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
