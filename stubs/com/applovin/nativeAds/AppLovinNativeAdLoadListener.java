package com.applovin.nativeAds;

import java.util.List;

/**
 * Stand-in for the AppLovin SDK: hears a native ad load.
 */
public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
