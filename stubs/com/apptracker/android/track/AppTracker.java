package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.nativead.ATNativeAd;
import com.apptracker.android.nativead.ATNativeAdOptions;
import com.apptracker.android.nativead.ATNativeListener;

import standin.AdSource;

/**
 * Stand-in for the Leadbolt AppTracker SDK: one session and one native listener for the whole app.
 * Native ads load from the shared stand-in ad source (network "leadbolt"); with nothing there the
 * listener hears the failure "No ads".
 */
public class AppTracker {
    private static ATNativeListener nativeListener;

    public static void setNativeListener(ATNativeListener listener) {
        nativeListener = listener;
    }

    public static void startSession(Context context, String appKey) {
    }

    public static void loadNativeAds(ATNativeAdOptions options) {
        final ATNativeListener listener = nativeListener;
        AdSource.load("leadbolt", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onAdFailure(null, "No ads");
                } else {
                    listener.onAdLoaded(new ATNativeAd(ad, listener));
                }
            }
        });
    }
}
