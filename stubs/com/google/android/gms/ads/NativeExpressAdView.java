package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads: an express native ad view, loaded from the shared stand-in ad
 * source (network "admobexpress").
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context, "admobexpress");
    }
}
