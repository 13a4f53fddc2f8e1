/*
 * Sets the id1 ad space on a Smaato BannerView, wires its receive, failure and landing-page events
 * to the base class's reports, starts the load and keeps the view as bannerView. The outcome of
 * the load arrives only through that listener, which reaches the AdCallback that create set.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.smaato.soma.BannerView;

import java.util.Map;

/**
 * Smaato banners, with id1 as the ad space; opening the landing page counts as a click.
 */
public class HSSmaatoAdapter extends HSAdAdapter {
    protected HSSmaatoAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        BannerView adView = new BannerView(context);
        adView.setAdSpaceId((String) adItem.get("id1"));
        adView.setAdListener(new BannerView.AdListener() {
            @Override
            public void onReceiveAd(BannerView view) {
                HSSmaatoAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onFailedToReceiveAd(BannerView view, String error) {
                HSSmaatoAdapter.this.adapterDidFail(new Exception(error));
            }

            @Override
            public void onWillOpenLandingPage(BannerView view) {
                HSSmaatoAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.asyncLoadNewBanner();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        // Destroying comes first, while the field still holds the view; the base unloadAd then
        // detaches it and sets the field to null.
        if (bannerView != null) {
            ((BannerView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
