/*
 * Creates an InneractiveAdView for the id1 app id, hooks its banner listener to the base class's
 * load, failure and click reports, then starts the load and stores the view in bannerView.
 * unloadAd destroys the network view first, and the base class then removes it from its parent and
 * clears the field.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.inneractive.api.ads.sdk.InneractiveAdView;

import java.util.Map;

/**
 * Inneractive banners, with id1 as the app id.
 */
public class HSInneractiveAdapter extends HSAdAdapter {
    protected HSInneractiveAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        InneractiveAdView adView = new InneractiveAdView(context, (String) adItem.get("id1"));
        adView.setBannerAdListener(new InneractiveAdView.InneractiveBannerAdListener() {
            @Override
            public void onInneractiveBannerLoaded(InneractiveAdView view) {
                HSInneractiveAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onInneractiveBannerFailed(InneractiveAdView view, String error) {
                // The SDK's error string becomes the exception message that adapterDidFail logs
                // with the ad type.
                HSInneractiveAdapter.this.adapterDidFail(new Exception(error));
            }

            @Override
            public void onInneractiveBannerClicked(InneractiveAdView view) {
                HSInneractiveAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.loadAd();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        if (bannerView != null) {
            ((InneractiveAdView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
