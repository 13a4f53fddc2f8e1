/*
 * Callbacks for DeviceUtils.getAdvertisingId, which calls one of them on the caller's looper.
 */
package com.tormerio.adcaffe.common;

public interface AdvertisingIdListener {
    void onSucceeded(String advertisingId);

    void onFailed();
}
