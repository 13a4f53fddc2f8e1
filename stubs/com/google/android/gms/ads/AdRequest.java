package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: an ad request; b() marks a test device, which the stand-in
 * loader does not tell apart, a() builds.
 */
public class AdRequest {

    public static class Builder {
        public Builder b(String testDevice) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
