package com.tormerio.nativeads.base.api;

import android.content.Context;
import android.view.View;

import com.tormerio.nativeads.base.DefaultNativeAdFactory;

public abstract class HSNativeAdFactory {

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized HSNativeAdFactory getInstance() {
        // Always returns DefaultNativeAdFactory's instance, while holding the HSNativeAdFactory
        // class lock.
        return DefaultNativeAdFactory.getInstance();
    }

    /**
     * Create container view hs native ad container view.
     *
     * @param context        the context
     * @param layoutResource the layout resource
     * @return the hs native ad container view
     */
    abstract public HSNativeAdContainerView createContainerView(Context context, View layoutResource);

    /**
     * Create native ad hs native ad.
     */
    public abstract HSNativeAd createNativeAd(Context context, HSNativeAd.AdVendor adVendor, float cpm, String location, NativeAdOptions nativeAdOptions, String... allId) throws HSNativeAdException;

    /**
     * The type Ad config exception.
     */
    static public class HSNativeAdException extends Exception {
        /**
         * Instantiates a new Ad config exception.
         *
         * @param s the s
         */
        public HSNativeAdException(String s) {
            super(s);
        }
    }
}
