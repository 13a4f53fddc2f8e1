package com.appnext.appnextsdk.API;

import standin.AdSource;

/**
 * Stand-in for the Appnext SDK: one ad from the shared stand-in ad source.
 */
public class AppnextAd {
    final AdSource.Ad ad;

    AppnextAd(AdSource.Ad ad) {
        this.ad = ad;
    }

    public String getAdTitle() {
        return ad.title;
    }

    public String getAdDescription() {
        return ad.subtitle;
    }

    public String getImageURL() {
        return ad.iconUrl;
    }

    public String getImageURLWide() {
        return ad.imageUrl;
    }
}
