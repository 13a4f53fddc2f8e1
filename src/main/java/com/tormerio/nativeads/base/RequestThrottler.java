package com.tormerio.nativeads.base;

import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.api.HSNativeAd;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sliding-window limit of at most maxRequests recorded requests within 60 s. isRequestAllowed only
 * checks, so the caller must call recordRequest for each request it makes.
 */
public class RequestThrottler {

    private int maxRequests;
    private HSNativeAd.AdVendor vendor;
    private Queue<Long> requestTimes;

    public RequestThrottler(int maxRequests, HSNativeAd.AdVendor vendor) {
        this.maxRequests = maxRequests;
        this.vendor = vendor;
        this.requestTimes = new LinkedBlockingQueue<>();
    }

    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    public boolean isRequestAllowed() {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean allowed;
        if (requestTimes.size() < maxRequests) {
            //如果未超过请求次数 则允许
            allowed = true;
        } else {
            //如果队列最早一次请求时间，距离当前时间未超过60秒则不允许再请求，否则允许
            Long firstRequestTimeMs = requestTimes.peek();
            // With maxRequests 3 and requests at 0, 10 and 20 s, a check at 50 s is refused
            // because the oldest is 50 s old; at 61 s it is allowed.
            // A limit of zero or below with no recorded request refuses as well.
            if (firstRequestTimeMs == null || currentTimeMillis - firstRequestTimeMs <= 60000L) {
                HSLogger.debug("HSLog.NativeAdController",
                        "fetchAds(), too frequency, break, vendor = " + vendor + ", request date queue = " + requestTimes
                                + ", current time millis = " + currentTimeMillis);
                allowed = false;
            } else {
                allowed = true;
            }
        }
        return allowed;
    }

    public void recordRequest() {
        final long currentTimeMillis = System.currentTimeMillis();
        // Drops the oldest entries until there is room, which also trims the queue after
        // setMaxRequests lowers the limit.
        while (!requestTimes.isEmpty() && requestTimes.size() >= maxRequests) {
            requestTimes.poll();
        }
        requestTimes.add(currentTimeMillis);
    }

    public HSNativeAd.AdVendor getVendor() {
        return vendor;
    }
}
