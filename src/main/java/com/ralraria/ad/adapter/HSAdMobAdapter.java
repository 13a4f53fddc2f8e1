/*
 * Builds its view through createAdView, which HSDFPAdapter and HSAdMobExpressAdapter override to
 * make their own AdView kinds, and turns the view's listener events into the base class's load,
 * fail and click reports. loadAd stores the view as bannerView right after starting the request,
 * so getBannerView returns it before onAdLoaded arrives.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Map;

/**
 * AdMob banners (AdX ones too), with id1 as the ad unit.
 */
public class HSAdMobAdapter extends HSAdAdapter {
    protected HSAdMobAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    protected AdView createAdView() {
        return new AdView(context);
    }

    @Override
    public void loadAd() {
        AdView adView = createAdView();
        adView.setAdUnitId((String) adItem.get("id1"));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                HSAdMobAdapter.this.adapterDidFinishLoading();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric code becomes the message: code 2 is logged as "<adType> failed:
                // error code 2".
                HSAdMobAdapter.this.adapterDidFail(new Exception("error code " + errorCode));
            }

            @Override
            public void onAdLeftApplication() {
                HSAdMobAdapter.this.adapterDidClickBannerAd();
            }
        });
        adView.loadAd(new AdRequest.Builder().a());
        bannerView = adView;
    }

    @Override
    public void unloadAd() {
        // Destroy runs while bannerView is still set; the base call then detaches the view and
        // nulls the field.
        if (bannerView != null) {
            ((AdView) bannerView).destroy();
        }
        super.unloadAd();
    }
}
