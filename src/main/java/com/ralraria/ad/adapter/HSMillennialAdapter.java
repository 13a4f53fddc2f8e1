/*
 * Sets the id1 placement on an MMAdView, routes its request completed, failed and single-tap
 * events to the base class's reports, and starts the request with getAd. The view goes into
 * bannerView as soon as the request starts; unloadAd destroys it before the base class detaches
 * and clears it.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.millennialmedia.android.MMAdView;

import java.util.Map;

/**
 * Millennial Media banners (Nexage ones too), with id1 as the placement.
 */
public class HSMillennialAdapter extends HSAdAdapter {
    protected HSMillennialAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        MMAdView adView = new MMAdView(context);
        adView.setApid((String) adItem.get("id1"));
        adView.setListener(new MMAdView.RequestListener() {
            @Override
            public void requestCompleted(MMAdView view) {
                HSMillennialAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void requestFailed(MMAdView view, String error) {
                HSMillennialAdapter.this.adapterDidFail(new Exception(error));
            }

            @Override
            public void onSingleTap(MMAdView view) {
                // A single tap on the banner is what counts as a click for this network.
                HSMillennialAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.getAd();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        if (bannerView != null) {
            ((MMAdView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
