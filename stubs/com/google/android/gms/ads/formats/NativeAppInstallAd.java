package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import standin.AdSource;

/**
 * Stand-in for Google Mobile Ads: a native app-install ad.
 */
public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(AdSource.Ad ad, AdListener listener) {
        super(ad, listener);
    }
}
