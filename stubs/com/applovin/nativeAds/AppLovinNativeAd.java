package com.applovin.nativeAds;

import android.content.Context;

import standin.AdSource;

/**
 * Stand-in for the AppLovin SDK: a native ad from the shared stand-in ad source; impressions and
 * clicks are counted on it.
 */
public class AppLovinNativeAd {
    private final AdSource.Ad ad;

    AppLovinNativeAd(AdSource.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescriptionText() {
        return ad.body;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getImageUrl() {
        return ad.imageUrl;
    }

    public String getCtaText() {
        return ad.callToAction;
    }

    public void trackImpression() {
        ad.impressions++;
    }

    public void launchClickTarget(Context context) {
        ad.clicks++;
    }
}
