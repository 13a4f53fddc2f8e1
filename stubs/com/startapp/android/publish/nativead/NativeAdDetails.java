package com.startapp.android.publish.nativead;

import android.content.Context;

import standin.AdSource;

/**
 * Stand-in for the StartApp SDK: one native ad from the shared stand-in ad source; impressions and
 * clicks are counted on it.
 */
public class NativeAdDetails {
    private final AdSource.Ad ad;

    NativeAdDetails(AdSource.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.body;
    }

    public String getImageUrl() {
        return ad.iconUrl;
    }

    public String getSecondaryImageUrl() {
        return ad.imageUrl;
    }

    public String getCallToAction() {
        return ad.callToAction;
    }

    public void sendImpression(Context context) {
        ad.impressions++;
    }

    public void sendClick(Context context) {
        ad.clicks++;
    }
}
