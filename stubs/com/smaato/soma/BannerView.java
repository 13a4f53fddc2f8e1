package com.smaato.soma;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for the Smaato SDK: a banner view, loaded from the shared stand-in ad source
 * (network "smaato"); with nothing there the listener hears "No fill".
 */
public class BannerView extends Banner {

    public interface AdListener {
        void onReceiveAd(BannerView view);

        void onFailedToReceiveAd(BannerView view, String error);

        void onWillOpenLandingPage(BannerView view);
    }

    private AdListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdSpaceId(String adSpaceId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void asyncLoadNewBanner() {
        load("smaato");
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, "No fill");
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onWillOpenLandingPage(this);
        }
    }
}
