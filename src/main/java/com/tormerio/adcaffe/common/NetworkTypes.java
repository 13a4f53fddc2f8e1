/*
 * The string values DeviceUtils.getNetworkType returns, one for each network kind it tells apart.
 */
package com.tormerio.adcaffe.common;

/**
 * The network kinds DeviceUtils.getNetworkType tells.
 */
public final class NetworkTypes {
    public static final String NONE = "none";
    public static final String MOBILE_2G = "2g";
    /**
     * Also the fallback for any mobile subtype not classed as 2G or LTE.
     */
    public static final String MOBILE_3G = "3g";
    public static final String MOBILE_4G = "4g";
    public static final String WIFI = "wifi";
}
