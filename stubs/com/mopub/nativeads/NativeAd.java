package com.mopub.nativeads;

import android.view.View;

/**
 * Stand-in for the MoPub SDK: a loaded native ad. Its event listener hears the impression when the
 * ad's view is made and each click on that view.
 */
public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final StaticNativeAd baseNativeAd;
    private MoPubNativeEventListener listener;

    NativeAd(StaticNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    void track(final View view) {
        baseNativeAd.ad.impressions++;
        if (listener != null) {
            listener.onImpression(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseNativeAd.ad.clicks++;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
