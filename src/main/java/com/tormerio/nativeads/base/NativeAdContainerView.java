package com.tormerio.nativeads.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;

/**
 * The library's container: it knows the ad registered on it, and shows its layout either as its
 * own child or, for AdMob ads, inside the SDK's ad view.
 */
public class NativeAdContainerView extends HSNativeAdContainerView {

    private BaseNativeAd nativeAd;

    public NativeAdContainerView(Context context, View containerView) {
        super(context, containerView);
    }

    public BaseNativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(BaseNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void attachNativeAd(Context context) {
        show(null);
    }

    public void bindAppInstallAd(NativeAppInstallAd ad, Context context) {
        NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
        adView.setHeadlineView(getAdTitleView());
        adView.setBodyView(getAdBodyView());
        adView.setCallToActionView(getAdActionView());
        adView.setIconView(getAdIconView());
        adView.setImageView(getAdPrimaryView());
        bind(adView, ad);
    }

    public void bindContentAd(NativeContentAd ad, Context context) {
        NativeContentAdView adView = new NativeContentAdView(context);
        adView.setHeadlineView(getAdTitleView());
        adView.setBodyView(getAdBodyView());
        adView.setCallToActionView(getAdActionView());
        adView.setLogoView(getAdIconView());
        adView.setImageView(getAdPrimaryView());
        bind(adView, ad);
    }

    /** Shows the layout in the SDK's view, which has been told the asset views it watches. */
    private void bind(NativeAdView adView, NativeAd ad) {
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
