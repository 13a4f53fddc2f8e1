package com.startapp.android.publish.nativead;

import android.content.Context;

import java.util.ArrayList;

import standin.AdSource;

/**
 * Stand-in for the StartApp SDK: loads native ads for an account and app from the shared stand-in
 * ad source (network "startapp"); with nothing there the listener hears "No fill".
 */
public class StartAppNativeAd {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context, String accountId, String appId) {
    }

    public void loadAd(final AdEventListener listener) {
        AdSource.load("startapp", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                nativeAds.clear();
                if (ad == null) {
                    listener.onFailedToReceiveAd("No fill");
                } else {
                    nativeAds.add(new NativeAdDetails(ad));
                    listener.onReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
