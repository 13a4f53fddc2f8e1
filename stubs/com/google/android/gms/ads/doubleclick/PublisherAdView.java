package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for Google Mobile Ads: a DoubleClick for Publishers banner view, loaded from the shared
 * stand-in ad source (network "dfp").
 */
public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context, "dfp");
    }
}
