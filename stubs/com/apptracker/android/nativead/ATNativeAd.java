package com.apptracker.android.nativead;

import android.content.Context;

import standin.AdSource;

/**
 * Stand-in for the Leadbolt AppTracker SDK: a native ad from the shared stand-in ad source.
 * doImpression and doClick count on the ad and tell the listener.
 */
public class ATNativeAd {
    private final AdSource.Ad ad;
    private final ATNativeListener listener;

    public ATNativeAd(AdSource.Ad ad, ATNativeListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void doImpression() {
        ad.impressions++;
        listener.onAdViewed(this);
    }

    public void doClick(Context context) {
        ad.clicks++;
        listener.onAdClicked(this);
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

    public String getMediaUrl() {
        return ad.imageUrl;
    }

    public String getCallToAction() {
        return ad.callToAction;
    }
}
