/*
 * Lists ad sources. Some are paired with an HSAdAdapter subclass and an int weight; the rest carry
 * a null adapter and the default weight of 4. parse turns a name, a numeric string or an Integer
 * into a constant: names match case-insensitively, and numbers are read as ordinals through a
 * cached values array. Anything it cannot map gives null. Ordinals follow declaration order, so
 * inserting or reordering constants changes what numeric input parses to.
 */
package com.ralraria.ad;

import com.ralraria.ad.adapter.HSAdAdapter;
import com.ralraria.ad.adapter.HSAdCaffeAdapter;
import com.ralraria.ad.adapter.HSAdMobAdapter;
import com.ralraria.ad.adapter.HSAdMobExpressAdapter;
import com.ralraria.ad.adapter.HSAdXNativeAdapter;
import com.ralraria.ad.adapter.HSAdmobNativeAdapter;
import com.ralraria.ad.adapter.HSAmazonAdapter;
import com.ralraria.ad.adapter.HSAppNexusMopubAdapter;
import com.ralraria.ad.adapter.HSApplovinNativeAdapter;
import com.ralraria.ad.adapter.HSAppnextNativeAdapter;
import com.ralraria.ad.adapter.HSAvocarrotNativeAdapter;
import com.ralraria.ad.adapter.HSDFPAdapter;
import com.ralraria.ad.adapter.HSFacebookAdapter;
import com.ralraria.ad.adapter.HSFacebookNativeAdapter;
import com.ralraria.ad.adapter.HSInneractiveAdapter;
import com.ralraria.ad.adapter.HSMillennialAdapter;
import com.ralraria.ad.adapter.HSMopubAdapter;
import com.ralraria.ad.adapter.HSMopubNativeAdapter;
import com.ralraria.ad.adapter.HSSmaatoAdapter;

public enum AdNetwork {

    /**
     * Constants given only null keep weight 4, and getAdapterClass returns null for them.
     */
    None(null),
    Internal(null),
    Apple(null),
    Google(null),
    AdMob(HSAdMobAdapter.class, 9),
    InMobi(null),
    AdMobExpress(HSAdMobExpressAdapter.class, 9),
    JumpTap(null),
    MdotM(null),
    Millennial(HSMillennialAdapter.class, 16),
    MoPub(HSMopubAdapter.class, 9),
    Amazon(HSAmazonAdapter.class, 4),
    Flurry(null),
    DFP(HSDFPAdapter.class, 9),
    RevMob(null),
    TapIt(null),
    Greystripe(null),
    MOcean(null),
    Madvertise(null),
    Inneractive(HSInneractiveAdapter.class, 8),
    /**
     * Nexage reuses the Millennial adapter and AdX reuses the AdMob adapter, so an adapter class
     * does not identify a single constant.
     */
    Nexage(HSMillennialAdapter.class, 16),
    Facebook(HSFacebookAdapter.class, 15),
    MobFox(null),
    Smaato(HSSmaatoAdapter.class, 9),
    UC(null),
    AdX(HSAdMobAdapter.class, 9),
    FacebookNative(HSFacebookNativeAdapter.class, 15),
    AdmobNative(HSAdmobNativeAdapter.class, 9),
    AdXNative(HSAdXNativeAdapter.class, 9),
    HSAdCaffe(HSAdCaffeAdapter.class, 9),
    MoPubNative(HSMopubNativeAdapter.class, 9),
    AppnextNative(HSAppnextNativeAdapter.class, 9),
    ApplovinNative(HSApplovinNativeAdapter.class,9),
    AppNexusMopub(HSAppNexusMopubAdapter.class,9),
    AvocarrotNative(HSAvocarrotNativeAdapter.class, 9);

    /**
     * The field initializer runs before the constructor body, so the two-argument constructor
     * overrides this default and the one-argument constructor keeps it.
     */
    private int weight = 4;
    private Class<? extends HSAdAdapter> adapterClass;
    /**
     * Enum static fields are filled only after every constant is built, so constructors must not
     * read this array; valueAt indexes it without a bounds check.
     */
    static private AdNetwork[] allValues = AdNetwork.values();

    static private AdNetwork valueAt(final int ordinal) {
        return allValues[ordinal];
    }

    AdNetwork(final Class<? extends HSAdAdapter> adapterClass) {
        this.adapterClass = adapterClass;
    }

    AdNetwork(final Class<? extends HSAdAdapter> adapterClass, final int weight) {
        this.adapterClass = adapterClass;
        this.weight = weight;
    }

    /**
     * Name matches win over numbers: "mopub" gives MoPub, and "10" or Integer 10 also gives MoPub,
     * because 10 is its ordinal.
     */
    public static AdNetwork parse(final Object sourceObject) {

        if (sourceObject == null) {
            return null;
        } else if (sourceObject instanceof String) {
            String sourceString = (String) sourceObject;
            for (AdNetwork network : AdNetwork.values()) {
                if (sourceString.equalsIgnoreCase(network.name())) {
                    return network;
                }
            }
            // Unparsable text or an ordinal outside 0..34 ends in a caught exception and null, as
            // does any type other than String or Integer.
            try {
                int ordinal = Integer.parseInt(sourceString);
                return valueAt(ordinal);
            } catch (Exception e) {
                return null;
            }
        } else if (sourceObject instanceof Integer) {
            Integer sourceInt = (Integer) sourceObject;
            try {
                return valueAt(sourceInt);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }

    }

    public Class<? extends HSAdAdapter> getAdapterClass() {
        return adapterClass;
    }

    public int getWeight() {
        return this.weight;
    }
}
