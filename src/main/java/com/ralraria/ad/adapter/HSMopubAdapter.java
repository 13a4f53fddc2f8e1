/*
 * Points a MoPubView at the id1 ad unit, maps its banner loaded, failed and clicked events onto
 * the base class's reports, starts loading and keeps the view as bannerView.
 * HSAppNexusMopubAdapter overrides nothing, so its banners load this same way.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

/**
 * MoPub banners, with id1 as the ad unit.
 */
public class HSMopubAdapter extends HSAdAdapter {
    protected HSMopubAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    public void loadAd() {
        MoPubView adView = new MoPubView(context);
        adView.setAdUnitId((String) adItem.get("id1"));
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                HSMopubAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // String.valueOf turns the error code into text, and into "null" for a null code.
                HSMopubAdapter.this.adapterDidFail(new Exception(String.valueOf(errorCode)));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                HSMopubAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.loadAd();
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        // The field is only ever a MoPubView here, so the cast holds.
        if (bannerView != null) {
            ((MoPubView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
