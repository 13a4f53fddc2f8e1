package com.startapp.android.publish.nativead;

/**
 * Stand-in for the StartApp SDK: hears a native ad load.
 */
public interface AdEventListener {
    void onReceiveAd(StartAppNativeAd nativeAd);

    void onFailedToReceiveAd(String errorMessage);
}
