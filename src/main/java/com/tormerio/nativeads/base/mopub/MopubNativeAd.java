/*
 * Adapts a MoPub static native ad to BaseNativeAd. loadAd checks the throttler, discards any
 * previous MoPubNative, ad and view, queues message 102, and issues a request with a renderer
 * built from the shared view binder. The network listener removes that message and either reports
 * a mapped error code or keeps the ad, links its click event to notifyClicked and calls
 * preCacheOrGoLive. registerView later renders the loaded ad into adView through AdapterHelper and
 * adds it to the container, and container clicks are forwarded to adView. The getters unwrap the
 * stored NativeAd to a StaticNativeAd and return null when there is none.
 */
package com.tormerio.nativeads.base.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormerio.common.log.HSLog;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.NativeAdOptions;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.ResourceIds;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.List;

public class MopubNativeAd extends BaseNativeAd {
    /**
     * Passed to each MoPubNative that loadAd creates.
     */
    private String placementId;
    /**
     * Replaced on each load; the previous instance is destroyed first.
     */
    private MoPubNative mopubNative;
    /**
     * Holds whatever onNativeLoad received, even a non-static ad; getStaticNativeAd filters it for
     * the getters.
     */
    private NativeAd staticNativeAd;
    /**
     * Built by registerView and cleared at the start of each load.
     */
    private View adView;

    public MopubNativeAd(Context context, String placementId, long liveTime, float cpm, String location, RequestThrottler requestThrottler, NativeAdConfig adConfig) {
        super(context, liveTime, cpm, location, requestThrottler, adConfig);
        this.placementId = placementId;
    }

    // maps a MoPub error code to the numeric error code reported on load failure
    private int toErrorCode(NativeErrorCode errorCode) {
        int hsErrorCode;
        // For example, NETWORK_TIMEOUT and CONNECTION_ERROR give 2, NETWORK_NO_FILL and
        // EMPTY_AD_RESPONSE give 3, and IMAGE_DOWNLOAD_FAILURE gives 6, the same code as the
        // adapter and renderer configuration errors.
        switch (errorCode) {
            case UNSPECIFIED:
                hsErrorCode = 1;
                break;

            case NETWORK_INVALID_STATE:
            case NETWORK_INVALID_REQUEST:
            case UNEXPECTED_RESPONSE_CODE:
            case SERVER_ERROR_RESPONSE_CODE:
            case INVALID_RESPONSE:
                hsErrorCode = 5;
                break;

            case EMPTY_AD_RESPONSE:
            case NETWORK_NO_FILL:
                hsErrorCode = 3;
                break;

            case CONNECTION_ERROR:
            case NETWORK_TIMEOUT:
                hsErrorCode = 2;
                break;

            case IMAGE_DOWNLOAD_FAILURE:
                hsErrorCode = 6;
                break;

            case NATIVE_ADAPTER_NOT_FOUND:
            case NATIVE_ADAPTER_CONFIGURATION_ERROR:
            case NATIVE_RENDERER_CONFIGURATION_ERROR:
                hsErrorCode = 6;
                break;

            case INVALID_REQUEST_URL:
                hsErrorCode = 7;
                break;

            default:
                // should not come here;
                hsErrorCode = 1;
                break;
        }
        return hsErrorCode;
    }

    private StaticNativeAd getStaticNativeAd(NativeAd nativeAd) {
        // Returns null for a null ad or when the wrapped base ad is not a StaticNativeAd, so each
        // getter needs only one null check.
        if (nativeAd == null) {
            return null;
        }
        final com.mopub.nativeads.BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        return baseNativeAd instanceof StaticNativeAd ? (StaticNativeAd) baseNativeAd : null;
    }

    /**
     * Probes for MoPubNative by name and returns false when the MoPub SDK is not on the classpath.
     */
    public static boolean isSdkAvailable() {
        try {
            Class.forName("com.mopub.nativeads.MoPubNative");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * The same binder is used for the renderer in loadAd and for building adView in
     * registerView, so the layout and privacy icon id agree.
     */
    private ViewBinder createViewBinder() {
        // Only the layout and the privacy icon id are set on this binder; no title, text or image
        // view ids are bound.
        return new ViewBinder.Builder(ResourceIds.Layout.mopub_container_view)
                .privacyInformationIconImageId(ResourceIds.Id.privacy_infomation_icon_image)
                .build();
    }

    @Override
    protected void clearContainer(Context context, ViewGroup containerView) {
        // moves the privacy information icon of the ad view into the container
        if (containerView != null && adView != null) {
            // Existing children are removed and the container is made visible before the icon is
            // moved in.
            containerView.removeAllViews();
            containerView.setVisibility(View.VISIBLE);
            ImageView privacyIconView = (ImageView) adView.findViewById(ResourceIds.Id.privacy_infomation_icon_image);
            // The icon is detached from its parent inside adView first, because an Android view
            // that still has a parent cannot be added to another ViewGroup.
            ViewGroup parent = (ViewGroup) privacyIconView.getParent();
            parent.removeView(privacyIconView);
            containerView.addView(privacyIconView);
        }
    }

    @Override
    public void registerView(Context context, HSNativeAdContainerView containerView) {
        if (containerView != null) {
            // Renders staticNativeAd into a new view using the same binder as the renderer
            // registered in loadAd.
            final AdapterHelper adapterHelper = new AdapterHelper(context, 0, 2);
            adView = adapterHelper.getAdView(null, containerView, staticNativeAd, createViewBinder());
        }

        // adView is already set when the superclass registration runs, and it is added only
        // afterwards at index 0, so it is drawn beneath the container's other children.
        super.registerView(context, containerView);

        if (containerView != null && adView != null) {
            containerView.addView(adView, 0);
        }
    }

    @Override
    protected void bindContainer(View containerView) {
        // The whole container gets one click listener; it reads adView at click time, so a view
        // built later by registerView is still picked up.
        containerView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Container clicks are forwarded to adView so MoPub's own click handling runs.
                // Until registerView builds adView, clicks do nothing.
                if (adView != null) {
                    adView.performClick();
                }
            }
        });
    }

    @Override
    protected void bindContainerWithViews(View containerView, List<View> clickableViews) {
        // the whole container view is bound, clickableViews are ignored
        bindContainer(containerView);
    }

    @Override
    protected void unbindContainer(View containerView) {
    }

    @Override
    public boolean loadAd() {
        // A refused request returns false and leaves the previous ad, view and MoPubNative
        // untouched.
        HSLog.debug("HSLog.MopubNativeAd", "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        if (!requestThrottler.isRequestAllowed()) {
            return false;
        }

        state = HSNativeAd.AdState.AD_REQUESTING;

        // The previous view, MoPubNative and ad are dropped before the new request, so getters
        // return null and container clicks do nothing until a new ad is rendered.
        adView = null;
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
        }
        staticNativeAd = null;
        // Queues message 102 with a 60000 ms delay; both network listener callbacks remove it.
        stateHandler.sendEmptyMessageDelayed(102, 60000L);

        mopubNative = new MoPubNative(context, placementId,
                new MoPubNative.MoPubNativeNetworkListener() {

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        HSLog.info("HSLog.MopubNativeAd", "nativeAd load fail : " + errorCode);
                        stateHandler.removeMessages(102);

                        state = HSNativeAd.AdState.BLANK;
                        // The MoPub code is translated by toErrorCode, and its enum name becomes
                        // the message.
                        notifyLoadFailed(toErrorCode(errorCode), errorCode.toString());
                    }

                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        stateHandler.removeMessages(102);
                        // The ad is stored before the type check, so a non-static ad stays in the
                        // field but every getter still returns null for it.
                        staticNativeAd = nativeAd;

                        // A null or non-static ad is reported as code 1 (unknown), not as no fill.
                        if (nativeAd == null || !(nativeAd.getBaseNativeAd() instanceof StaticNativeAd)) {
                            state = HSNativeAd.AdState.BLANK;
                            HSLog.info("HSLog.MopubNativeAd", "expected StaticNativeAd but is not");
                            notifyLoadFailed(1, "Unknown, expected StaticNativeAd but is not");
                            return;
                        }

                        HSLog.info("HSLog.MopubNativeAd", "nativeAd load success");

                        // Clicks that MoPub reports on the ad reach notifyClicked; impressions are
                        // not forwarded.
                        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                            }

                            @Override
                            public void onClick(View view) {
                                notifyClicked();
                            }
                        });
                        NativeAdOptions options = adConfig.getOptions();
                        preCacheOrGoLive(options.mute, options.autoplay);
                    }
                });

        // Requests title, text, main image, call to action and icon, the assets that the getters
        // read.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE
        );
        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();

        // The renderer uses the same binder as registerView, so the layout it expects matches the
        // view built there.
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(createViewBinder());
        mopubNative.registerAdRenderer(moPubStaticNativeAdRenderer);

        // The request goes out only after the listener and renderer are in place, and the
        // throttler records it after that.
        mopubNative.makeRequest(requestParameters);
        requestThrottler.recordRequest();
        return true;
    }

    @Override
    public HSNativeAd.AdVendor getVendor() {
        return HSNativeAd.AdVendor.MOPUB;
    }

    @Override
    public String getBody() {
        // Body and store are always null; the ad's text is returned by getSubtitle instead.
        return null;
    }

    @Override
    public String getTitle() {
        StaticNativeAd staticNativeAd = getStaticNativeAd(this.staticNativeAd);
        return staticNativeAd == null ? null : staticNativeAd.getTitle();
    }

    @Override
    public String getSubtitle() {
        StaticNativeAd staticNativeAd = getStaticNativeAd(this.staticNativeAd);
        return staticNativeAd == null ? null : staticNativeAd.getText();
    }

    @Override
    public String getIconUrl() {
        StaticNativeAd staticNativeAd = getStaticNativeAd(this.staticNativeAd);
        return staticNativeAd == null ? null : staticNativeAd.getIconImageUrl();
    }

    @Override
    public String getImageUrl() {
        StaticNativeAd staticNativeAd = getStaticNativeAd(this.staticNativeAd);
        return staticNativeAd == null ? null : staticNativeAd.getMainImageUrl();
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public String getCallToAction() {
        StaticNativeAd staticNativeAd = getStaticNativeAd(this.staticNativeAd);
        return staticNativeAd == null ? null : staticNativeAd.getCallToAction();
    }
}
