package com.ralraria.ad.adapter;

import android.content.Context;

import java.util.Map;

/**
 * AppNexus banners, which come through MoPub's banner view.
 */
public class HSAppNexusMopubAdapter extends HSMopubAdapter {
    protected HSAppNexusMopubAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }
}
