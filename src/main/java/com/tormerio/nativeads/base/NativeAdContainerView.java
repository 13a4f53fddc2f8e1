package com.tormerio.nativeads.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;

/**
 * The library's container: it knows the ad registered on it, and shows its layout either as its
 * own child or, for AdMob ads, inside the SDK's ad view.
 */
public class NativeAdContainerView extends HSNativeAdContainerView {

    private BaseNativeAd2 nativeAd;

    public NativeAdContainerView(Context context, View containerView) {
        super(context, containerView);
    }

    public BaseNativeAd2 getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(BaseNativeAd2 nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void attachNativeAd(Context context) {
        show(null);
    }

    public void bindAppInstallAd(NativeAppInstallAd ad, Context context) {
        bind(ad, context);
    }

    public void bindContentAd(NativeContentAd ad, Context context) {
        bind(ad, context);
    }

    private void bind(NativeAd ad, Context context) {
        NativeAdView adView = new NativeAdView(context);
        show(adView);
        adView.setNativeAd(ad);
    }

    /**
     * Makes the layout this container's only content, wrapped in the SDK's view when one is given.
     */
    private void show(ViewGroup adView) {
        removeAllViews();
        View content = getContainerView();
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (adView != null) {
            adView.addView(content);
        }
        addView(adView != null ? adView : content);
    }
}
