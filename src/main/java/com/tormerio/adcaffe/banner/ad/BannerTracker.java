/*
 * Task that sends a single tracking GET to the given URL.
 */
package com.tormerio.adcaffe.banner.ad;

import com.tormerio.adcaffe.common.AdTask;

public class BannerTracker extends AdTask {

    public BannerTracker(String url) {
        super(new TrackerRequest(url));
    }
}
