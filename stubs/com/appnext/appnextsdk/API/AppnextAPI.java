package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;

import standin.AdSource;

/**
 * Stand-in for the Appnext SDK: loads ads from the shared stand-in ad source (network "appnext");
 * with nothing there it tells the error "No Ads". Impressions and clicks are counted on the ad.
 * After finish() it tells nothing.
 */
public class AppnextAPI {

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    private AppnextAdListener listener;
    private boolean finished;

    public AppnextAPI(Context context, String placementId) {
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        AdSource.load("appnext", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (finished || listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError("No Ads");
                    return;
                }
                ArrayList<AppnextAd> ads = new ArrayList<>();
                ads.add(new AppnextAd(ad));
                listener.onAdsLoaded(ads);
            }
        });
    }

    public void adImpression(AppnextAd ad) {
        ad.ad.impressions++;
    }

    public void adClicked(AppnextAd ad) {
        ad.ad.clicks++;
    }

    public void finish() {
        finished = true;
    }
}
