package com.ralraria.ad.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Map;

/**
 * AdMob express native ads, shown and loaded as AdMob banners are.
 */
public class HSAdMobExpressAdapter extends HSAdMobAdapter {
    protected HSAdMobExpressAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    protected AdView createAdView() {
        return new NativeExpressAdView(context);
    }
}
