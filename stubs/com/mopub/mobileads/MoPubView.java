package com.mopub.mobileads;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for the MoPub SDK: a banner view, loaded from the shared stand-in ad source (network
 * "mopub"); with nothing there it fails with NO_FILL.
 */
public class MoPubView extends Banner {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load("mopub");
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onBannerClicked(this);
        }
    }
}
