package com.avocarrot.androidsdk;

import standin.AdSource;

/**
 * Stand-in for the Avocarrot SDK: one native ad from the shared stand-in ad source.
 */
public class CustomModel {
    final AdSource.Ad ad;

    CustomModel(AdSource.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.body;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    public String getImageUrl() {
        return ad.imageUrl;
    }

    public String getCTAText() {
        return ad.callToAction;
    }
}
