/*
 * Picks the FACEBOOK vendor through getVendor and leaves all other work to the inherited
 * HSNativeAdapter code.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.tormerio.nativeads.base.api.HSNativeAd;

import java.util.Map;

public class HSFacebookNativeAdapter extends HSNativeAdapter {
    protected HSFacebookNativeAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    protected HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.FACEBOOK;
    }
}
