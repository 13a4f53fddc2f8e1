package com.mopub.nativeads;

import java.util.EnumSet;

/**
 * Stand-in for the MoPub SDK: what a request asks for. The stand-in source answers with whole ads.
 */
public class RequestParameters {

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        MAIN_IMAGE,
        CALL_TO_ACTION_TEXT,
        ICON_IMAGE
    }

    public static class Builder {
        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
