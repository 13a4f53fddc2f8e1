/*
 * The ad unit ID, native options and request are ignored here, though the real SDK uses them; with
 * both listeners set, an app-install ad always comes back.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import standin.AdSource;

/**
 * Stand-in for Google Mobile Ads: loads native ads from the shared stand-in ad source (network
 * "admob"), as an app-install ad when a listener for those was given, else as a content ad. With
 * nothing there it fails with code 3, no fill.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        AdSource.load("admob", new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad ad) {
                if (ad == null) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(3);
                    }
                } else if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(ad, builder.adListener));
                } else if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new NativeContentAd(ad, builder.adListener));
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
