package com.tormerio.adcaffe.api;

/**
 * Error codes of the ad-caffe library, in its DOMAIN.
 */
public final class AdCaffeErrors {
    public static final String DOMAIN = "AdCaffe";
    public static final int INVALID_AD_ID = 1;
    public static final int INVALID_PLACEMENT_ID = 2;
    public static final int INVALID_RESPONSE = 3;
}
