/*
 * Builds a string key per ad type; for example, type 3 gives LastImpressionTime_AdType_3.
 */
package com.ralraria.ad;

public final class ImpressionKeys {

    public static final String impressionTimeKey(int adType) {
        return "LastImpressionTime_AdType_" + adType;
    }
}
