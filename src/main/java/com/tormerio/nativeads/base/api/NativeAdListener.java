package com.tormerio.nativeads.base.api;

public interface NativeAdListener {
    /**
     * On native ad load succeed.
     *
     * @param ad the ad
     */
    void onNativeAdLoadSucceed(HSNativeAd ad);

    /**
     * On native ad load failed.
     *
     * @param ad        the ad
     * @param errorCode the error code
     * @param message   the message
     */
    void onNativeAdLoadFailed(HSNativeAd ad, int errorCode, String message);

    /**
     * On native ad will expire.
     *
     * @param ad the ad
     */
    void onNativeAdWillExpire(HSNativeAd ad);

    /**
     * On native ad clicked.
     *
     * @param ad the ad
     */
    void onNativeAdClicked(HSNativeAd ad);

    /**
     * On native ad expired.
     *
     * @param ad the ad
     */
    void onNativeAdExpired(HSNativeAd ad);

}
