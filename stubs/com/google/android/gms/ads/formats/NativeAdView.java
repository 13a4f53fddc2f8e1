package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads: the view that shows a native ad. setNativeAd counts an
 * impression; a click on the view counts a click and tells the loader's listener that the ad
 * opened and left the application.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        nativeAd.ad.impressions++;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.ad.clicks++;
                if (nativeAd.listener != null) {
                    nativeAd.listener.onAdOpened();
                    nativeAd.listener.onAdLeftApplication();
                }
            }
        });
    }
}
