/*
 * Supplies the ADMOB vendor to HSNativeAdapter through getVendor and otherwise behaves exactly as
 * its parent class.
 */
package com.ralraria.ad.adapter;

import android.content.Context;

import com.tormerio.nativeads.base.api.HSNativeAd;

import java.util.Map;

public class HSAdmobNativeAdapter extends HSNativeAdapter {
    protected HSAdmobNativeAdapter(Map<String, Object> adItem, Context context) {
        super(adItem, context);
    }

    @Override
    protected HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.ADMOB;
    }
}
