package com.facebook.ads;

import android.content.Context;

import standin.AdChoicesMark;

/**
 * Stand-in for Facebook Audience Network: the AdChoices mark of a native ad, a small
 * placeholder that sizes itself.
 */
public class AdChoicesView extends AdChoicesMark {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
