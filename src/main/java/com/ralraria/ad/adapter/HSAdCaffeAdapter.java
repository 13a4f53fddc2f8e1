/*
 * Adapts a streamed banner view to the shared adapter base class. loadAd builds the banner and
 * routes its loaded, failed and clicked callbacks to the base class's notifications. It then
 * applies the placement id from "id1", the location and any bid floors, starts the load and keeps
 * the view in bannerView. getCPM reads the price back from that view, and unloadAd detaches the
 * listener and destroys it.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.tormerio.commons.utils.HSError;
import com.tormerio.adcaffe.api.HSAdCaffeBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HSAdCaffeAdapter extends HSAdAdapter {
    /**
     * Private copy of the floors; it only reaches the banner if set before loadAd runs.
     */
    private List<Double> bidFloors;
    protected HSAdCaffeAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public float getCPM() {
        if (bannerView != null){
            float cpm = (float) ((HSAdCaffeBannerView) bannerView).getCPM();
            // A negative price from the banner is treated as unknown, so the base class value is
            // used instead.
            if (cpm < 0) return super.getCPM();
            return cpm;
        }
        return super.getCPM();
    }

    @Override
    public void loadAd() {
        HSAdCaffeBannerView adView = new HSAdCaffeBannerView(context);
        adView.setBannerListener(new HSAdCaffeBannerView.BannerListener() {
            @Override
            public void onBannerLoaded(HSAdCaffeBannerView adView) {
                HSAdCaffeAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onBannerFailed(HSAdCaffeBannerView adView, HSError err) {
                HSAdCaffeAdapter.this.adapterDidFail(new Exception(err.toString()));
            }

            @Override
            public void onBannerClicked(HSAdCaffeBannerView adView) {
                HSAdCaffeAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.setPlacementID((String)adItem.get("id1"));
        if (location != null) {
            adView.setLocation(location);
        }
        if (bidFloors != null){
            adView.setBidFloors(bidFloors);
        }

        adView.load();

        // Stored after load() is started; getCPM and unloadAd both act on whatever view is held
        // here.
        bannerView = adView;
    }

    public void setBidFloors(List<Double> bidFloors) {
        // Copying keeps later edits to the caller's list from reaching the next load; passing null
        // clears the floors.
        this.bidFloors = bidFloors == null ? null : new ArrayList<>(bidFloors);
    }

    @Override
    public void unloadAd() {
        if (bannerView != null){
            ((HSAdCaffeBannerView)bannerView).setBannerListener(null);
            ((HSAdCaffeBannerView)bannerView).destroy();
        }
    }
}
