/*
 * Three network kinds; valueAt throws for ordinals outside 0..2 instead of returning a fallback.
 */
package com.ralraria.ad;

public enum NetworkType {

    All,
    Wifi,
    Mobile;

    static private NetworkType[] allValues = NetworkType.values();

    public static NetworkType valueAt(final int ordinal) {
        return allValues[ordinal];
    }
}
