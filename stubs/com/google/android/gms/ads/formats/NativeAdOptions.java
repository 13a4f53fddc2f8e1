package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads: native ad options; the stand-in loader does not use them.
 */
public class NativeAdOptions {

    public static class Builder {
        public Builder a(boolean returnUrlsForImageAssets) {
            return this;
        }

        public Builder b(boolean requestMultipleImages) {
            return this;
        }

        public Builder a(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
