package com.ralraria.ad.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Map;

/**
 * DoubleClick for Publishers banners, shown and loaded as AdMob banners are.
 */
public class HSDFPAdapter extends HSAdMobAdapter {
    protected HSDFPAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    protected AdView createAdView() {
        return new PublisherAdView(context);
    }
}
