package com.applovin.nativeAds;

import android.content.Context;

import java.util.Collections;

import standin.AdSource;

/**
 * Stand-in for the AppLovin SDK: loads native ads from the shared stand-in ad source (network
 * "applovin"); with nothing there the load fails with code 204, no fill.
 */
public class AppLovinNativeAdService {

    public AppLovinNativeAdService(String sdkKey, Context context) {
    }

    public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
        AdSource.load("applovin", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (ad == null) {
                    listener.onNativeAdsFailedToLoad(204);
                } else {
                    listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(ad)));
                }
            }
        });
    }
}
