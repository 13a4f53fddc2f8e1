package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the MoPub SDK: makes the view of a native ad from the binder's layout, and tracks
 * its impression and clicks.
 */
public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
        if (nativeAd != null) {
            nativeAd.track(view);
        }
        return view;
    }
}
