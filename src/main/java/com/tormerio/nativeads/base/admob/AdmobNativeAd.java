/*
 * Wraps an AdMob native ad behind BaseNativeAd. The constructor builds one AdLoader whose
 * listeners store an app-install or content result and set adType. loadAd starts a request, gated
 * by the RequestThrottler and guarded by a 60-second timeout message. The getters read text and
 * image URLs from whichever ad object adType selects. registerView fills the text, icon and media
 * views of a NativeAdContainerView, links the container to this ad, binds the loaded ad object and
 * reports a SHOW event. The load callbacks and loadAd share state, adType and the timeout message,
 * and each callback clears that pending message before it changes state.
 */
package com.tormerio.nativeads.base.admob;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.tormerio.adreport.api.HSAdCaffeReportManager;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.BaseNativeAd;
import com.tormerio.nativeads.base.NativeAdContainerView;
import com.tormerio.nativeads.base.RequestThrottler;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdPrimaryView;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Admob native ad.
 */
public class AdmobNativeAd extends BaseNativeAd {

    private static final String TAG = "HSLog.AdmobNativeAd";

    /**
     * This is the "what" of the message that loadAd posts to stateHandler. Every load callback
     * removes it, so it stays queued only while no result has arrived.
     */
    private static final int REQUEST_TIMEOUT = 102;

    /**
     * 60000 ms, i.e. 60 seconds from loadAd until REQUEST_TIMEOUT is delivered.
     */
    private static final long REQUEST_TIME_OUT_DURATION = 60000L;

    /**
     * Built once in the constructor and reused by every loadAd call, so all requests share the
     * listeners set up there.
     */
    private AdLoader adLoader;

    /**
     * Only one of these two is read at a time. The getters and registerView pick the field that
     * matches adType, so an ad of the other type left from an earlier load is ignored.
     */
    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;

    /**
     * Passed to the ad request builder in debug mode.
     */
    private String adUnitId;


    /**
     * id1 goes to the AdLoader builder; id2 is only kept as adUnitId for debug requests. The load
     * callbacks call adConfig.getOptions(), which NativeAdConfig never leaves null.
     */
    public AdmobNativeAd(Context context, String id1, String id2, long liveTime,
            float cpm, String location, RequestThrottler requestThrottler,
            NativeAdConfig adConfig) {

        super(context, liveTime, cpm, location,
                requestThrottler, adConfig);

        adUnitId = id2;

        // Fully qualified because this package's own NativeAdOptions, which holds autoplay and
        // mute, has the same simple name.
        com.google.android.gms.ads.formats.NativeAdOptions opts =
                new com.google.android.gms.ads.formats.NativeAdOptions.Builder().
                a(true).
                b(false).
                a(2).
                a();

        // Create AdLoader
        AdLoader.Builder builder = new AdLoader.Builder(context, id1)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        HSLogger.debug(TAG, "onAppInstallAdLoaded()");
                        // Removing the timeout first keeps a late REQUEST_TIMEOUT from being
                        // handled on top of this result.
                        stateHandler.removeMessages(REQUEST_TIMEOUT);
                        // A null ad counts as a failure with code 1 and leaves the ad BLANK.
                        // Otherwise adType is set before preCacheOrGoLive, so later getters read
                        // appInstallAd.
                        if (ad == null) {
                            state = HSNativeAd.AdState.BLANK;
                            notifyLoadFailed(1, "Unknown, Request Success, But The appInstallAd is Null!, Return!");
                        } else {
                            appInstallAd = ad;
                            adType = AdContentType.APP;
                            NativeAdOptions op = adConfig.getOptions();

                            preCacheOrGoLive(op.autoplay, op.mute);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        HSLogger.debug(TAG, "onContentAdLoaded()");
                        stateHandler.removeMessages(REQUEST_TIMEOUT);
                        // Same flow as the app-install callback, but it fills contentAd and sets
                        // adType to CONTENT.
                        if (ad == null) {
                            state = HSNativeAd.AdState.BLANK;
                            notifyLoadFailed(1, "Unknown, Request Success, But The contentAd is Null, Return!");
                        } else {
                            contentAd = ad;
                            adType = AdContentType.CONTENT;

                            NativeAdOptions op = adConfig.getOptions();
                            preCacheOrGoLive(op.autoplay, op.mute);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        HSLogger.debug(TAG, "onAdClosed()");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        HSLogger.debug(TAG, "onAdFailedToLoad(), " + "Admob Native Ad Request Failed! error code = " + i);
                        // A failure also cancels the timeout and resets the state to BLANK. The
                        // raw AdMob code becomes the message text, while toHsErrorCode maps the
                        // numeric code; for example, 0 is reported as 6.
                        stateHandler.removeMessages(REQUEST_TIMEOUT);
                        state = HSNativeAd.AdState.BLANK;
                        notifyLoadFailed(toHsErrorCode(i), Integer.valueOf(i).toString());
                    }

                    @Override
                    public void onAdLeftApplication() {
                        HSLogger.debug(TAG, "onAdLeftApplication(), The Ad Is Clicked.");
                        // Leaving the application is the one place in this class that calls
                        // notifyClicked.
                        notifyClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        HSLogger.debug(TAG, "onAdOpened()");
                    }
                })
                .withNativeAdOptions(opts);

        adLoader = builder.a();
    }

    /**
     * Maps an AdMob error code to the native ad error code.
     */
    private int toHsErrorCode(int i) {
        // Codes 0 and 1 shift to 6 and 7, and codes 2 and 3 pass through unchanged. Any other
        // value, such as 5 or -1, falls back to 1, the same code used for a null ad.
        switch (i) {
            case 0:
                return 6;
            case 1:
                return 7;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }
    }


    /**
     * Checks whether the AdMob loader class is available at runtime.
     *
     * @return whether the class com.google.android.gms.ads.b exists
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isSdkAvailable() {
        // Class.forName also initializes the class when it is found. A missing class is reported
        // as false instead of propagating the exception.
        try {
            Class.forName("com.google.android.gms.ads.b");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }


    @Override
    public void registerView(Context context, HSNativeAdContainerView hsNativeAdContainerView) {
        // A null container is ignored before the analytics event is logged or SHOW is reported.
        if (hsNativeAdContainerView == null) {
            HSLogger.debug(TAG, "registerView(), hsNativeAdContainerView is null, Return Null!");
            return;
        }

        Analytics.logEventValues("AdNative_RegisterView", "Vendor", getVendor().name());

        // The cast needs the concrete NativeAdContainerView; any other HSNativeAdContainerView
        // implementation throws ClassCastException. An ad already registered on the container is
        // unregistered first, so one container serves one ad at a time.
        NativeAdContainerView nativeAdView = (NativeAdContainerView) hsNativeAdContainerView;
        if (nativeAdView.getNativeAd() != null) {
            nativeAdView.getNativeAd().unregisterView(nativeAdView);
        }

        // Each optional view is made clickable. When it is a TextView it gets the matching
        // getter's text, and the subtitle is always an empty string in this class.
        View adTitleView = nativeAdView.getAdTitleView();
        if (adTitleView != null) {
            adTitleView.setClickable(true);
            if (adTitleView instanceof TextView) {
                ((TextView) adTitleView).setText(getTitle());
            }
        }

        View adSubTitleView = nativeAdView.getAdSubTitleView();
        if (adSubTitleView != null) {
            adSubTitleView.setClickable(true);
            if (adSubTitleView instanceof TextView) {
                ((TextView) adSubTitleView).setText(getSubtitle());
            }
        }


        View adBodyView = nativeAdView.getAdBodyView();
        if (adBodyView != null) {
            adBodyView.setClickable(true);
            if (adBodyView instanceof TextView) {
                ((TextView) adBodyView).setText(getBody());
            }
        }

        View adActionView = nativeAdView.getAdActionView();
        if (adActionView != null) {
            adActionView.setClickable(true);
            if (adActionView instanceof Button) {
                ((Button) adActionView).setText(getCallToAction());
            } else if (adActionView instanceof TextView) {
                ((TextView) adActionView).setText(getCallToAction());
            }
        }

        ViewGroup adChoiceView = nativeAdView.getAdChoiceView();
        if (adChoiceView != null) {
            // The ad-choices slot is cleared here and is left out of the clickable children
            // collected below.
            clearContainer(context, adChoiceView);
        }

        ImageView adIconView = nativeAdView.getAdIconView();
        if (adIconView != null) {
            adIconView.setClickable(true);
            displayIcon(adIconView);
        }

        HSNativeAdPrimaryView adPrimaryView = nativeAdView.getAdPrimaryView();
        if (adPrimaryView != null) {
            adPrimaryView.setClickable(true);
            displayMedia(context, adPrimaryView);
        }


        // Links the container to this ad, so the next registerView on it can unregister this one.
        nativeAdView.setNativeAd(this);
        // While adType is still UNKNOWN, for example before any load has succeeded, no ad object
        // is bound, and the texts set above are all empty strings.
        if (adType == AdContentType.APP) {
            nativeAdView.bindAppInstallAd(appInstallAd, context);
        } else if (adType == AdContentType.CONTENT) {
            nativeAdView.bindContentAd(contentAd, context);
        }

        View containerView = nativeAdView.getContainerView();
        if (containerView != null) {
            // The container itself becomes non-clickable. Only its direct children, minus the
            // ad-choices view, are collected, so nested descendants are not listed one by one.
            nativeAdView.getContainerView().setClickable(false);
            if (containerView instanceof ViewGroup) {
                List<View> clickables = new ArrayList<>();
                ViewGroup vg = (ViewGroup) containerView;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    if (child != adChoiceView) {
                        clickables.add(child);
                    }
                }
                bindContainerWithViews(containerView, clickables);
            } else {
                bindContainer(containerView);
            }
        }

        // NoClassDefFoundError is swallowed so that report classes missing at runtime do not break
        // view registration.
        try {
            super.reportAdEvent(HSAdCaffeReportManager.AdEvent.SHOW);
        } catch (NoClassDefFoundError ignore) {
        }
    }

    @Override
    protected void bindContainer(View container) {

    }

    @Override
    protected void bindContainerWithViews(View container, List<View> views) {

    }

    @Override
    protected void unbindContainer(View view) {

    }


    @Override
    public boolean loadAd() {
        // Returns false without touching state when the throttler refuses. Otherwise the timeout
        // is armed before the request starts, so whichever callback comes back finds the message
        // already queued and can remove it.
        HSLogger.debug(TAG, "loadAd(), controller.canLoadAdNow() = " + requestThrottler.isRequestAllowed());
        if (!requestThrottler.isRequestAllowed()) {
            return false;
        }
        state = HSNativeAd.AdState.AD_REQUESTING;
        stateHandler.sendEmptyMessageDelayed(REQUEST_TIMEOUT, REQUEST_TIME_OUT_DURATION);
        HSLogger.debug(TAG, "loadAd(), handler.sendEmptyMessageDelayed(REQUEST_TIMEOUT, " + REQUEST_TIME_OUT_DURATION + " milliSec");

        AdRequest.Builder builder = new AdRequest.Builder();
        // In debug mode, pass the configured id to the request builder
        if (HSLogger.isDebugging() && !TextUtils.isEmpty(adUnitId)) {
            builder.b(adUnitId);
        }

        adLoader.loadAd(builder.a());

        // The request is recorded only after it has been issued, so a refused call never counts
        // against the throttler.
        requestThrottler.recordRequest();

        return true;
    }

    @Override
    public AdVendor getVendor() {
        // A vendor set on the throttler takes precedence; a null throttler or a null vendor falls
        // back to ADMOB.
        return requestThrottler != null && (requestThrottler.getVendor() != null) ?
                requestThrottler.getVendor() : AdVendor.ADMOB;
    }

    @Override
    public String getBody() {
        // Reads the field that adType selects. A mismatch or a null field yields an empty string.
        if (adType == AdContentType.APP && appInstallAd != null) {
            return String.valueOf(appInstallAd.d());
        } else if (adType == AdContentType.CONTENT && contentAd != null) {
            return String.valueOf(contentAd.d());
        }

        return "";
    }

    @Override
    public String getTitle() {
        if (adType == AdContentType.APP && appInstallAd != null) {
            return String.valueOf(appInstallAd.b());
        } else if (adType == AdContentType.CONTENT && contentAd != null) {
            return String.valueOf(contentAd.b());
        }

        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }


    @Override
    public String getIconUrl() {
        // A missing ad, a null image or a null Uri each give an empty string rather than null.
        NativeAd.Image image = null;

        if (adType == AdContentType.APP && appInstallAd != null) {
            image = appInstallAd.e();
        } else if (adType == AdContentType.CONTENT && contentAd != null) {
            image = contentAd.e();
        }

        if (image == null) {
            return "";
        } else {
            Uri uri = image.b();
            return uri == null ? "" : uri.toString();
        }
    }

    @Override
    public String getImageUrl() {
        List<NativeAd.Image> imageList = null;

        if (adType == AdContentType.APP && appInstallAd != null) {
            imageList = appInstallAd.c();
        } else if (adType == AdContentType.CONTENT && contentAd != null) {
            imageList = contentAd.c();
        }

        if (imageList == null || imageList.isEmpty()) {
            return "";
        } else {
            // Returns the first image that has a Uri. For a list of [null, image with null Uri,
            // image with Uri X] the result is X; if no image has a Uri, the result is an empty
            // string.
            for (NativeAd.Image image : imageList) {
                if (image == null) {
                    continue;
                }

                Uri uri = image.b();
                if (uri != null) {
                    return uri.toString();
                }
            }

            return "";
        }
    }


    @Override
    public String getStore() {
        return "";
    }


    @Override
    public String getCallToAction() {
        if (adType == AdContentType.APP && appInstallAd != null) {
            return String.valueOf(appInstallAd.f());
        } else if (adType == AdContentType.CONTENT && contentAd != null) {
            return String.valueOf(contentAd.f());
        }

        return "";
    }
}
