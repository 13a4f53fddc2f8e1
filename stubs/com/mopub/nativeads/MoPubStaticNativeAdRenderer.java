package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK: renders static native ads in the binder's layout.
 */
public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
