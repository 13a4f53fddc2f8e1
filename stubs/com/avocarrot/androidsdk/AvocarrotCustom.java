package com.avocarrot.androidsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.avocarrot.androidsdk.ui.AdChoicesView;

import java.util.Collections;

import standin.AdSource;

/**
 * Stand-in for the Avocarrot SDK: loads a native ad from the shared stand-in ad source (network
 * "avocarrot"); with nothing there it tells the error "No fill". bindView counts an impression,
 * handleClick a click, which the listener hears.
 */
public class AvocarrotCustom {
    private AvocarrotCustomListener listener;

    public AvocarrotCustom(Context context, String placementId, String appKey) {
    }

    public void setSandbox(boolean sandbox) {
    }

    public void setLogger(boolean enabled, String level) {
    }

    public void setListener(AvocarrotCustomListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSource.load("avocarrot", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onAdError(new AdError("No fill"));
                } else {
                    listener.onAdLoaded(Collections.singletonList(new CustomModel(ad)));
                }
            }
        });
    }

    public void bindView(CustomModel model, ViewGroup container, AdChoicesView choicesView) {
        model.ad.impressions++;
    }

    public void handleClick(CustomModel model) {
        model.ad.clicks++;
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
