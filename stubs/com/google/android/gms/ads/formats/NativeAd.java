package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

import standin.AdSource;

/**
 * Stand-in for Google Mobile Ads: a native ad from the shared stand-in ad source. As the SDK names
 * them: b() title, c() images, d() body, e() icon, f() call to action.
 */
public abstract class NativeAd {

    public static class Image {
        private final Uri uri;

        Image(String url) {
            uri = url == null ? null : Uri.parse(url);
        }

        public Uri b() {
            return uri;
        }
    }

    final AdSource.Ad ad;
    final AdListener listener;

    NativeAd(AdSource.Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public CharSequence b() {
        return ad.title;
    }

    public List<Image> c() {
        return Collections.singletonList(new Image(ad.imageUrl));
    }

    public CharSequence d() {
        return ad.body;
    }

    public Image e() {
        return new Image(ad.iconUrl);
    }

    public CharSequence f() {
        return ad.callToAction;
    }
}
