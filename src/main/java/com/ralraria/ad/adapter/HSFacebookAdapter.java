/*
 * Builds a Facebook AdView from the id1 placement, starts its load and keeps it as bannerView at
 * once, so the view exists before any callback. The listener's loaded, error and clicked events
 * become the base class's reports, which log failures and forward to the AdCallback when one is
 * set.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import java.util.Map;

/**
 * Facebook Audience Network banners, with id1 as the placement.
 */
public class HSFacebookAdapter extends HSAdAdapter {
    protected HSFacebookAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        AdView adView = new AdView(context, (String) adItem.get("id1"));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                HSFacebookAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Only the AdError's message text is kept; it becomes what adapterDidFail logs.
                HSFacebookAdapter.this.adapterDidFail(new Exception(error.getErrorMessage()));
            }

            @Override
            public void onAdClicked(Ad ad) {
                HSFacebookAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.loadAd();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        if (bannerView != null) {
            ((AdView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
