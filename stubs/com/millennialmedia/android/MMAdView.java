package com.millennialmedia.android;

import android.content.Context;

import standin.Banner;

/**
 * Stand-in for the Millennial Media SDK: a banner view, loaded from the shared stand-in ad source
 * (network "millennial"); with nothing there the listener hears "No fill".
 */
public class MMAdView extends Banner {

    public interface RequestListener {
        void requestCompleted(MMAdView view);

        void requestFailed(MMAdView view, String error);

        void onSingleTap(MMAdView view);
    }

    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void getAd() {
        load("millennial");
    }

    @Override
    protected void onBannerLoaded() {
        if (listener != null) {
            listener.requestCompleted(this);
        }
    }

    @Override
    protected void onBannerFailed() {
        if (listener != null) {
            listener.requestFailed(this, "No fill");
        }
    }

    @Override
    protected void onBannerClicked() {
        if (listener != null) {
            listener.onSingleTap(this);
        }
    }
}
