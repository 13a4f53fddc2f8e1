package com.mopub.nativeads;

import standin.AdSource;

/**
 * Stand-in for the MoPub SDK: a static native ad from the shared stand-in ad source.
 */
public class StaticNativeAd extends BaseNativeAd {
    final AdSource.Ad ad;

    StaticNativeAd(AdSource.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getText() {
        return ad.subtitle;
    }

    public String getIconImageUrl() {
        return ad.iconUrl;
    }

    public String getMainImageUrl() {
        return ad.imageUrl;
    }

    public String getCallToAction() {
        return ad.callToAction;
    }
}
