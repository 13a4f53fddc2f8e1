/*
 * The ad that loadAd's answer stores is what the getters and registerViewForInteraction read, so a
 * load comes first; before then the getters give null.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdSource;

/**
 * Stand-in for Facebook Audience Network: a native ad loaded from the shared stand-in ad source
 * (network "facebook"); with nothing there the load fails with code 1001, no fill. Registered
 * views count an impression, and a click on one counts a click and tells the listener.
 */
public class NativeAd implements Ad {

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private AdListener listener;
    private AdSource.Ad ad;
    private final List<View> registered = new ArrayList<>();

    /**
     * The placement id is ignored in this stub, unlike Audience Network, which requests ads for
     * the given placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSource.load("facebook", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad answer) {
                ad = answer;
                if (listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onError(NativeAd.this, new AdError(1001, "No fill"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        ad.impressions++;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.clicks++;
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
            registered.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public String getAdTitle() {
        return ad == null ? null : ad.title;
    }

    public String getAdSubtitle() {
        return ad == null ? null : ad.subtitle;
    }

    public String getAdBody() {
        return ad == null ? null : ad.body;
    }

    public String getAdCallToAction() {
        return ad == null ? null : ad.callToAction;
    }

    public Image getAdIcon() {
        return ad == null ? null : new Image(ad.iconUrl);
    }

    public Image getAdCoverImage() {
        return ad == null ? null : new Image(ad.imageUrl);
    }
}
