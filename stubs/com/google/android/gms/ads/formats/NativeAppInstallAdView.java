package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads: the view that shows a native app-install ad, told its asset views.
 */
public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
        watch(view);
    }
}
