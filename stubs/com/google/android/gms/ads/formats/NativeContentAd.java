package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import standin.AdSource;

/**
 * Stand-in for Google Mobile Ads: a native content ad.
 */
public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(AdSource.Ad ad, AdListener listener) {
        super(ad, listener);
    }
}
