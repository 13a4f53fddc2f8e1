/*
 * Public banner ad task that wraps a BannerAdFetcher as its operation. The setters pass location,
 * placement ID and bids through to that fetcher. Load results go to an optional Listener: on
 * success it gets the fetcher's parsed BannerAdData, and on failure it gets the HSError.
 */
package com.tormerio.adcaffe.banner.ad;

import android.location.Location;

import com.tormerio.adcaffe.banner.BannerAdData;
import com.tormerio.adcaffe.common.AdTask;
import com.tormerio.commons.utils.HSError;

import java.util.List;

public class BannerAd extends AdTask {

    public interface Listener {
        void onAdLoaded(BannerAd ad, BannerAdData adData);

        void onError(BannerAd ad, HSError error);
    }

    /**
     * Each instance creates its own fetcher, so the setters below configure only this ad's
     * request.
     */
    public BannerAd() {
        super(new BannerAdFetcher());
    }

    @Override
    protected void onAdLoaded() {
        // The super call runs before the listener, so the listener is notified last.
        super.onAdLoaded();
        // The listener is optional; with none set, these callbacks do nothing beyond the super
        // call.
        if (listener != null) {
            listener.onAdLoaded(this, ((BannerAdFetcher) operation).getAd());
        }
    }

    @Override
    protected void onError(HSError error) {
        super.onError(error);
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * Listener
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Location
     */
    public void setLocation(Location location) {
        ((BannerAdFetcher) operation).setLocation(location);
    }

    /**
     * Placement ID
     */
    public void setPlacementId(String placementId) {
        ((BannerAdFetcher) operation).setPlacementId(placementId);
    }

    /**
     * Bids
     */
    public void setBids(List<Double> bids) {
        ((BannerAdFetcher) operation).setBids(bids);
    }
}
