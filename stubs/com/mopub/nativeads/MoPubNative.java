package com.mopub.nativeads;

import android.content.Context;

import standin.AdSource;

/**
 * Stand-in for the MoPub SDK: requests native ads from the shared stand-in ad source (network
 * "mopub"); with nothing there the request fails with NETWORK_NO_FILL. A destroyed instance tells
 * nothing more.
 */
public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        AdSource.load("mopub", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                } else {
                    listener.onNativeLoad(new NativeAd(new StaticNativeAd(ad)));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
