package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads: the view that shows a native ad. It watches the asset views it
 * is told of (the setters that the SDK's app-install and content ad views share stand here, the
 * others in those views); setNativeAd counts an impression, and a click on the view or on a
 * watched asset view counts a click and tells the loader's listener that the ad opened and left
 * the application.
 */
public class NativeAdView extends FrameLayout {

    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    void watch(View assetView) {
        if (assetView != null) {
            assetViews.add(assetView);
        }
    }

    public void setHeadlineView(View view) {
        watch(view);
    }

    public void setBodyView(View view) {
        watch(view);
    }

    public void setCallToActionView(View view) {
        watch(view);
    }

    public void setImageView(View view) {
        watch(view);
    }

    public void setNativeAd(final NativeAd nativeAd) {
        nativeAd.ad.impressions++;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.ad.clicks++;
                if (nativeAd.listener != null) {
                    nativeAd.listener.onAdOpened();
                    nativeAd.listener.onAdLeftApplication();
                }
            }
        };
        setOnClickListener(click);
        for (View assetView : assetViews) {
            assetView.setOnClickListener(click);
        }
    }
}
