/*
 * Wraps an AdLayout keyed by id1 and routes its loaded, failed and expanded events to the base
 * class's reports, which reach the AdCallback that create set. bannerView holds the layout from
 * the moment loading starts, so getBannerView returns it before onAdLoaded.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.amazon.device.ads.AdLayout;

import java.util.Map;

/**
 * Amazon banners, with id1 as the app key; an expanded ad counts as a click.
 */
public class HSAmazonAdapter extends HSAdAdapter {
    protected HSAmazonAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        AdLayout adView = new AdLayout(context, (String) adItem.get("id1"));
        adView.setListener(new AdLayout.AdListener() {
            @Override
            public void onAdLoaded(AdLayout view) {
                HSAmazonAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onAdFailedToLoad(AdLayout view, String error) {
                HSAmazonAdapter.this.adapterDidFail(new Exception(error));
            }

            @Override
            public void onAdExpanded(AdLayout view) {
                HSAmazonAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.loadAd();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        // Only loadAd sets bannerView, always to an AdLayout, so the cast holds; destroy comes
        // before the base class nulls the field.
        if (bannerView != null) {
            ((AdLayout) bannerView).destroy();
        }
        super.unloadAd();
    }
}
