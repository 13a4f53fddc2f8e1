package com.tormerio.nativeads.base.api;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public abstract class HSNativeAd {

    abstract public void registerView(Context context, HSNativeAdContainerView adContainerView);

    abstract public void registerViewWithChildren(Context context, HSNativeAdContainerView adContainerView, List<View> views);

    /**
     * Set listener.
     *
     * @param listener the listener
     */
    abstract public void setListener(NativeAdListener listener);

    /**
     * Gets icon file uri.
     *
     * @return the icon file uri
     */
    abstract public String getIconFileUri();

    /**
     * Destroy.
     */
    abstract public void destroy();


    /**
     * Load ad.
     */
    public abstract boolean loadAd();


    /**
     * Gets vendor.
     *
     * @return the vendor
     */
    abstract public AdVendor getVendor();

    /**
     * Gets body.
     *
     * @return the body
     */
    abstract public String getBody();

    /**
     * Gets title.
     *
     * @return the title
     */
    abstract public String getTitle();

    /**
     * Gets subtitle.
     *
     * @return the subtitle
     */
    abstract public String getSubtitle();

    /**
     * Gets icon url.
     *
     * @return the icon url
     */
    abstract public String getIconUrl();

    /**
     * Gets image url.
     *
     * @return the image url
     */
    abstract public String getImageUrl();

    /**
     * Gets store.
     *
     * @return the store
     */
    abstract public String getStore();

    /**
     * Gets call to action.
     *
     * @return the call to action
     */
    abstract public String getCallToAction();

    /**
     * AdmobNativeAd enters AD_REQUESTING when a request starts and returns to BLANK on any failure
     * or null ad.
     */
    public enum AdState {
        BLANK,
        AD_REQUESTING,
        PRE_CACHING,
        LIVING,
        WILL_EXPIRE,
        EXPIRED
    }

    /**
     * AdmobNativeAd getters return "" unless the type is APP or CONTENT.
     */
    public enum AdContentType {
        UNKNOWN,
        APP,
        CONTENT
    }

    public enum AdVendor {
        UNKNOWN                 (-1),
        FACEBOOK                (0),
        ADMOB                   (1),
        PUBNATIVE               (2),
        LEADBOLT                (3),
        APPLOVIN                (4),
        STARTAPP                (5),
        MOPUB                   (6),
        APPNEXT                 (7),
        ADX						(8),
        AVOCARROT				(9);

        /**
         * Keyed by constant name, with UNKNOWN excluded. It is filled in the static block because
         * enum constants are built before static initializers run.
         */
        private static final HashMap<String, AdVendor> vendorsByName = new HashMap<>();
        /**
         * vendorCode is not the ordinal: UNKNOWN has ordinal 0 but code -1, and every other code
         * is its ordinal minus one.
         */
        private int vendorCode;

        static {
            AdVendor[] vendors = values();
            for (AdVendor vendor : vendors) {
                if (AdVendor.UNKNOWN != vendor) {
                    vendorsByName.put(vendor.toString(), vendor);
                }
            }
        }

        AdVendor(int code) {
            vendorCode = code;
        }

    }
}
