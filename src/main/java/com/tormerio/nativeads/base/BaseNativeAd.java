/*
 * Gives vendor native ads a shared lifecycle and view binding. After its ad data arrives, a
 * subclass calls preCacheOrGoLive, which either goes live at once or first copies media to local
 * files through PreCacheTask. Going live schedules the will-expire and expired messages on
 * stateHandler. Listener callbacks are posted to listenerHandler. registerViewWithChildren fills a
 * NativeAdContainerView from the subclass getters and leaves click wiring to the abstract bind
 * methods. destroy cancels the expiry messages and deletes the cached files on the factory
 * executor.
 */
package com.tormerio.nativeads.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.adreport.api.HSAdCaffeReportManager;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.api.HSNativeAd;
import com.tormerio.nativeads.base.api.HSNativeAdContainerView;
import com.tormerio.nativeads.base.api.HSNativeAdPrimaryView;
import com.tormerio.nativeads.base.api.NativeAdConfig;
import com.tormerio.nativeads.base.api.NativeAdListener;
import com.tormerio.nativeads.base.image.loader.AdLoaderManager;
import com.tormerio.nativeads.base.image.loader.ImageOptions;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for vendor native ads. State goes from BLANK to LIVING, directly or through PRE_CACHING,
 * then to WILL_EXPIRE and EXPIRED, driven by delayed messages on stateHandler. Listener callbacks
 * are posted to listenerHandler; only setNativeAdListener calls one directly.
 */
public abstract class BaseNativeAd extends HSNativeAd {
    /**
     * Memory-only cache settings shared by every ad instance and used for both the synchronous and
     * asynchronous icon loads in displayIcon.
     */
    protected static ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().cacheInMemory(
            true).cacheOnDisk(false).build();
    /**
     * Starts as UNKNOWN; within this class it is only read by toString.
     */
    protected AdContentType adType = AdContentType.UNKNOWN;
    protected float cpm;
    /**
     * Local file URIs filled only when pre-caching succeeds, otherwise they stay null. destroy
     * parses them with URI.create and deletes the files they name, so they must be file URIs.
     */
    protected String iconFileUri;
    protected String imageFileUri;
    protected String videoFileUri;
    protected RequestThrottler requestThrottler;
    /**
     * Written by the stateHandler messages and by the pre-cache and go-live paths; isExpired reads
     * it.
     */
    protected AdState state;
    /**
     * Epoch milliseconds at construction, only printed by toString.
     */
    protected long createTime;
    /**
     * Milliseconds from going LIVING to EXPIRED; WILL_EXPIRE is scheduled 100000 ms earlier. Below
     * 100000 that delay is negative, which Handler treats as zero, so WILL_EXPIRE is sent at once.
     */
    protected long liveTime;
    protected String location;
    protected Context context;
    protected NativeAdConfig adConfig;
    protected NativeAdListener listener;
    /**
     * Stays null until a listener is set, and every notify method skips posting when it is null,
     * so events raised before setNativeAdListener are lost.
     */
    protected Handler listenerHandler;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the ad, so
     * construction needs a thread with a Looper and all state messages run there.
     */
    protected Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // 100 marks expiry, 101 the warning before it, 102 a request timeout and 103 the
            // pre-cache deadline set in preCacheAndNotify.
            switch (msg.what) {
                // live time is over
                case 100: {
                    state = AdState.EXPIRED;
                    notifyExpired();
                    break;
                }
                // live time is almost over
                case 101: {
                    state = AdState.WILL_EXPIRE;
                    notifyWillExpire();
                    break;
                }
                // request timed out
                case 102: {
                    // A timeout returns the ad to BLANK and reports failure code 8 to the
                    // listener.
                    state = AdState.BLANK;
                    notifyLoadFailed(8, "Request NativeAd Time Out!");
                    break;
                }
                // pre-caching took too long, go live without the cached media
                case 103: {
                    // The deadline passed before the media download finished, so the ad goes live
                    // with its file URIs unset and displays from remote URLs. With liveTime
                    // 3600000 it expires 3600000 ms from now and warns at 3500000 ms.
                    state = AdState.LIVING;
                    stateHandler.sendEmptyMessageDelayed(100, BaseNativeAd.this.liveTime);
                    stateHandler.sendEmptyMessageDelayed(101, BaseNativeAd.this.liveTime - 100000L);
                    notifyLoadSucceed();
                    break;
                }
            }
        }
    };

    /**
     * Passed to fillNormalImageView in displayMedia so the primary view's image load result is
     * logged to analytics; a cancelled load is not reported.
     */
    protected HSNativeAdPrimaryView.ImageLoadCallback mediaListener = new HSNativeAdPrimaryView.ImageLoadCallback() {

        @Override
        public void onLoadComplete() {
            reportDownloadResult("Success");
        }

        @Override
        public void onLoadFailed() {
            reportDownloadResult("Failure");
        }

        @Override
        public void onLoadCancelled() {

        }
    };

    /**
     * The ad starts BLANK with no listener, so nothing is delivered until setNativeAdListener
     * stores one.
     */
    public BaseNativeAd(Context context,
                        long liveTime,
                        float cpm,
                        String location,
                        RequestThrottler requestThrottler,
                        NativeAdConfig adConfig) {

        this.context = context;
        this.liveTime = liveTime;
        this.cpm = cpm;
        this.location = location;
        this.requestThrottler = requestThrottler;
        this.adConfig = adConfig;
        this.createTime = System.currentTimeMillis();
        this.state = AdState.BLANK;
    }

    /**
     * Logs the media download outcome as a simple event and as a detailed event keyed by vendor
     * and result, and shows it on screen only in debug builds.
     */
    private void reportDownloadResult(String result) {
        Analytics.logEventValues("ADNative_ImageDownload", getVendor().toString(), result);
        Analytics.logEventDetailed("libNativeAdsBase", "ADNative", "ADNative_ImageDownload",
                getVendor().toString() + "_" + result, null, null, null);
        if (HSLogger.isDebugging()) {
            HSLogger.showDebugMessage("ADNative_ImageDownload" + "{" + getVendor().toString() + ":" + result + "}");
        }
    }


    /**
     * The listener is read when the posted runnable runs, not when it is posted, so clearing it in
     * between suppresses the callback.
     */
    private void notifyWillExpire() {
        HSLogger.debug("HSLog.NativeAd", "onNativeAdWillExpire(), adVendor = " + getVendor());
        if (listenerHandler != null) {
            listenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdWillExpire(BaseNativeAd.this);
                    }
                }
            });
        }
    }

    /**
     * After delivering expiry it drops both listener and handler, so later notifications reach no
     * one; a listener set afterwards gets onNativeAdExpired immediately from setNativeAdListener.
     */
    private void notifyExpired() {
        HSLogger.debug("HSLog.NativeAd", "onNativeAdExpired(), adVendor = " + getVendor());
        if (listenerHandler != null) {
            listenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdExpired(BaseNativeAd.this);
                        listener = null;
                        listenerHandler = null;
                    }
                }
            });

        }
    }

    /**
     * Used by the timeout message and open to subclasses for vendor load errors; the reason code
     * and message go to the listener unchanged.
     */
    protected void notifyLoadFailed(final int reason, final String errorMessage) {
        HSLogger.debug("HSLog.NativeAd", "onNativeAdLoadFailed(), adVendor = " + getVendor() +
                " reason = " + reason + ", error message = " + errorMessage);
        if (listenerHandler != null) {
            listenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdLoadFailed(BaseNativeAd.this, reason, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Empties and hides the given view group, so the ad-choice slot shows nothing left over from a
     * previously bound ad.
     */
    protected void clearContainer(Context context, ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getIconFileUri() {
        return iconFileUri;
    }

    @Override
    public void registerView(Context context, HSNativeAdContainerView viewContainer) {
        registerViewWithChildren(context, viewContainer, null);
    }


    /**
     * Casts to NativeAdContainerView, so any other HSNativeAdContainerView implementation fails
     * with ClassCastException. A null container returns before anything is logged or bound.
     */
    @Override
    public void registerViewWithChildren(Context context, HSNativeAdContainerView viewContainer, List<View> clickableViews) {
        HSLogger.debug("HSLog.NativeAd", "registerView()");
        if (viewContainer == null) {
            HSLogger.debug("HSLog.NativeAd", "registerView(), hsNativeAdContainerView is null, Return Null!");
            return;
        }
        Analytics.logEventValues("AdNative_RegisterView", "Vendor", getVendor().name());
        NativeAdContainerView adContainerView = (NativeAdContainerView) viewContainer;
        // if already registered, unregister previous ad
        if (adContainerView.getNativeAd() != null) {
            adContainerView.getNativeAd().unregisterView(adContainerView);
        }

        // Each text child is made non-clickable and filled only when it is a TextView. Clicks are
        // left to what bindContainer or bindContainerWithViews wires up.
        View adTitleView = adContainerView.getAdTitleView();
        if (adTitleView != null) {
            adTitleView.setClickable(false);
            if (adTitleView instanceof TextView) {
                ((TextView) adTitleView).setText(getTitle());
            }
        }
        View adSubTitleView = adContainerView.getAdSubTitleView();
        if (adSubTitleView != null) {
            adSubTitleView.setClickable(false);
            if (adSubTitleView instanceof TextView) {
                ((TextView) adSubTitleView).setText(getSubtitle());
            }
        }
        View adBodyView = adContainerView.getAdBodyView();
        if (adBodyView != null) {
            adBodyView.setClickable(false);
            if (adBodyView instanceof TextView) {
                ((TextView) adBodyView).setText(getBody());
            }
        }
        // Button extends TextView, so both branches set the same call-to-action text through
        // setText.
        View adActionView = adContainerView.getAdActionView();
        if (adActionView != null) {
            adActionView.setClickable(false);
            if (adActionView instanceof Button) {
                ((Button) adActionView).setText(getCallToAction());
            } else if (adActionView instanceof TextView) {
                ((TextView) adActionView).setText(getCallToAction());
            }
        }
        ViewGroup adChoiceView = adContainerView.getAdChoiceView();
        if (adChoiceView != null) {
            clearContainer(context, adChoiceView);
        }
        // The icon and primary views also lose their own click handling before their images are
        // loaded.
        ImageView adIconView = adContainerView.getAdIconView();
        if (adIconView != null) {
            adIconView.setClickable(false);
            displayIcon(adIconView);
        }
        HSNativeAdPrimaryView adPrimaryView = adContainerView.getAdPrimaryView();
        if (adPrimaryView != null) {
            adPrimaryView.setClickable(false);
            displayMedia(context, adPrimaryView);
        }

        // Recording this ad on the container lets the next registration find it and unregister it
        // first.
        adContainerView.setNativeAd(this);
        adContainerView.attachNativeAd(context);
        View containerView = adContainerView.getContainerView();
        if (containerView != null) {
            containerView.setClickable(false);
            // A null list selects bindContainer; any non-null list, even an empty one, goes to
            // bindContainerWithViews.
            if (clickableViews != null) {
                bindContainerWithViews(containerView, clickableViews);
            } else {
                bindContainer(containerView);
            }
        }

        // NoClassDefFoundError is swallowed so that view registration still completes when the ad
        // report classes are absent at runtime.
        try {
            reportAdEvent(HSAdCaffeReportManager.AdEvent.SHOW);
        } catch (NoClassDefFoundError e) {
            // ignore
        }
    }

    protected abstract void bindContainer(View containerView);

    protected abstract void bindContainerWithViews(View containerView, List<View> clickableViews);

    /**
     * Hands the primary view both the local image file URI, which is null unless pre-caching
     * succeeded, and the remote image URL, plus mediaListener for the result.
     */
    protected void displayMedia(Context context, HSNativeAdPrimaryView mediaBox) {
        HSLogger.debug("HSLog.NativeAd", "handleAdMediaDisplay()");
        mediaBox.fillNormalImageView(context, (getImageFileUri()), getImageUrl(), mediaListener);
    }

    /**
     * Clears any earlier drawable first, so a reused view never shows an old icon. With an empty
     * icon URL the view stays blank, even if a cached file exists. The cached file is decoded
     * synchronously on the calling thread. A null bitmap falls back to loading the remote URL
     * asynchronously.
     */
    protected void displayIcon(ImageView icon) {
        HSLogger.debug("HSLog.NativeAd", "handleAdIconDisplay()");
        icon.setImageDrawable(null);
        if (!TextUtils.isEmpty(getIconUrl())) {
            if (!TextUtils.isEmpty(getIconFileUri())) {
                HSLogger.debug("HSLog.NativeAd", "handleAdIconDisplay(), getIconFileUri() = " + getIconFileUri());
                Bitmap bitmap = AdLoaderManager.getInstance().loadImageSync(getIconFileUri(), imageOptions);
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                    return;
                }
            }
            if (!TextUtils.isEmpty(getIconUrl())) {
                AdLoaderManager.getInstance().displayImage(getIconUrl(), icon, imageOptions);
            }
        }
    }

    /**
     * Only ADMOB, ADX and FACEBOOK ads are reported; other vendors send nothing. A JSONException
     * while building the data is printed and the event is still sent with whatever fields were
     * added.
     */
    protected void reportAdEvent(HSAdCaffeReportManager.AdEvent event) {
        if (getVendor() == AdVendor.ADMOB || getVendor() == AdVendor.ADX || getVendor() == AdVendor.FACEBOOK) {
            JSONObject data = new JSONObject();
            try {
                data.put("title", getTitle());
                data.put("icon", getIconUrl());
                data.put("action", getCallToAction());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                HSAdCaffeReportManager.getInstance().reportAdEvent(getVendor().name(), event, data);
            } catch (NoClassDefFoundError e) {
                // ignore
            }
        }
    }

    /**
     * A null container does nothing; otherwise its container view, possibly null, goes to the
     * subclass unbindContainer.
     */
    public void unregisterView(NativeAdContainerView viewContainer) {
        if (viewContainer != null) {
            View containerView = viewContainer.getContainerView();
            unbindContainer(containerView);
        }
    }

    protected abstract void unbindContainer(View containerView);

    /**
     * Passing no handler makes setNativeAdListener post callbacks on the main looper.
     */
    @Override
    public void setListener(NativeAdListener listener) {
        setNativeAdListener(listener, null);
    }

    /**
     * A null listener detaches both fields. An already expired ad calls onNativeAdExpired
     * synchronously on the caller's thread and does not keep the listener. Otherwise the given
     * handler is used, or a main-looper handler if none is given.
     */
    public void setNativeAdListener(NativeAdListener listener, Handler listenerHandler) {
        HSLogger.debug("HSLog.NativeAd", "setNativeAdListener(), listener = " + listener + ", handler = " + listenerHandler);
        if (listener == null) {
            this.listener = null;
            this.listenerHandler = null;
        } else {
            HSLogger.debug("HSLog.NativeAd", "setNativeAdListener(), is expired = " + isExpired());
            if (isExpired()) {
                listener.onNativeAdExpired(this);
            } else {
                this.listener = listener;
                this.listenerHandler = listenerHandler == null ? new Handler(Looper.getMainLooper()) : listenerHandler;
            }
        }
    }

    public void setIconFileUri(String iconFileUri) {
        this.iconFileUri = iconFileUri;
    }

    /**
     * Sets PRE_CACHING and arms a 60000 ms deadline (message 103) before queuing the download on
     * the factory executor. The callback then receives the stored file URIs.
     */
    protected void preCacheAndNotify(String iconUri, String imageUri, String videoUri) throws NativeAdException {
        HSLogger.debug("HSLog.NativeAd", "preCacheAndNotify(), adVendor = " + getVendor());
        state = AdState.PRE_CACHING;
        stateHandler.sendEmptyMessageDelayed(103, 60000L);
        DefaultNativeAdFactory.getInstance().getExecutor().execute(
                new PreCacheTask(iconUri, imageUri, videoUri,
                        NativeAdsRuntime.getInstance(), location, stateHandler,
                        new PreCacheTask.PreCacheCallback() {
                            @Override
                            public void onMediaDownloadFinished(final boolean success, final String ico, final String img, final String ad) {
                                HSLogger.debug("HSLog.NativeAd", "preCacheAndNotify().onMediaDownloadFinished(), success = " + success + ", icon file uri = " + ico
                                        + ", image file uri = " + img + ", video file uri = " + ad);
                                // Cancels the deadline, then starts the same live-time schedule as
                                // the no-cache path. Past the deadline the ad already went live
                                // without the cached files, so a late result is dropped.
                                stateHandler.removeMessages(103);
                                if (state != AdState.PRE_CACHING) {
                                    return;
                                }

                                // On failure the file URIs keep their prior values and the ad
                                // still goes live using remote URLs.
                                if (success) {
                                    setIconFileUri(ico);
                                    setImageFileUri(img);
                                    setVideoFileUri(ad);
                                }

                                // Same schedule as the direct go-live path: with liveTime 600000,
                                // WILL_EXPIRE arrives at 500000 ms and EXPIRED at 600000 ms.
                                state = AdState.LIVING;
                                stateHandler.sendEmptyMessageDelayed(100, liveTime);
                                stateHandler.sendEmptyMessageDelayed(101, liveTime - 100000L);
                                notifyLoadSucceed();
                            }
                        }));
    }

    /**
     * With neither flag set the ad goes live at once. Otherwise unwanted media get empty strings:
     * cacheIcon selects the icon URL, and cacheAd selects both the image URL and the getStore()
     * value.
     */
    protected void preCacheOrGoLive(boolean cacheIcon, boolean cacheAd) {
        if (!cacheIcon && !cacheAd) {
            state = AdState.LIVING;
            stateHandler.sendEmptyMessageDelayed(100, liveTime);
            stateHandler.sendEmptyMessageDelayed(101, liveTime - 100000L);
            notifyLoadSucceed();
        } else {
            try {
                String ia = cacheIcon ? getIconUrl() : "";
                String ma = cacheAd ? getImageUrl() : "";
                String md = cacheAd ? getStore() : "";
                preCacheAndNotify(ia, ma, md);
            } catch (BaseNativeAd.NativeAdException e) {
                e.printStackTrace();
                state = AdState.LIVING;
                stateHandler.sendEmptyMessageDelayed(100, liveTime);
                stateHandler.sendEmptyMessageDelayed(101, liveTime - 100000L);
                notifyLoadSucceed();
            }
        }
    }

    /**
     * Only EXPIRED counts; an ad in WILL_EXPIRE is still reported as not expired.
     */
    public boolean isExpired() {
        return state == AdState.EXPIRED;
    }

    public void setImageFileUri(String imageFileUri) {
        this.imageFileUri = imageFileUri;
    }

    public String getImageFileUri() {
        return imageFileUri;
    }

    public void setVideoFileUri(String videoFileUri) {
        this.videoFileUri = videoFileUri;
    }

    public String getVideoFileUri() {
        return videoFileUri;
    }

    /**
     * Drops the listener and the two expiry messages. A pending 102 or 103 still changes state,
     * but with listener null its posted notification reaches no one.
     */
    @Override
    public void destroy() {
        listener = null;
        stateHandler.removeMessages(101);
        stateHandler.removeMessages(100);
        DefaultNativeAdFactory.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Each cached file is deleted on the executor, off the caller's thread. The isFile
                // check skips paths that are directories or do not exist.
                String iconFileUri = getIconFileUri();
                if (!TextUtils.isEmpty(iconFileUri)) {
                    File iconFile = new File(URI.create(iconFileUri));
                    if (iconFile.isFile() && iconFile.exists()) {
                        iconFile.delete();
                    }
                }

                String imageFileUri = getImageFileUri();
                if (!TextUtils.isEmpty(imageFileUri)) {
                    File imageFile = new File(URI.create(imageFileUri));
                    if (imageFile.isFile() && imageFile.exists()) {
                        imageFile.delete();
                    }
                }

                String videoFileUri = getVideoFileUri();
                if (!TextUtils.isEmpty(videoFileUri)) {
                    File videoFile = new File(URI.create(videoFileUri));
                    if (videoFile.isFile() && videoFile.exists()) {
                        videoFile.delete();
                    }
                }
            }
        });
    }

    /**
     * Called on every go-live path, whether or not media were cached; delivery needs both
     * listenerHandler and listener set.
     */
    protected void notifyLoadSucceed() {
        HSLogger.debug("HSLog.NativeAd", "onNativeAdLoadSucceed(), adVendor = " + getVendor());
        if (listenerHandler != null) {
            listenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdLoadSucceed(BaseNativeAd.this);
                    }
                }
            });
        }
    }

    /**
     * The click analytics event is always logged, but the listener callback and the CLICK report
     * happen only when listenerHandler is set.
     */
    protected void notifyClicked() {
        HSLogger.debug("HSLog.NativeAd", "onNativeAdClicked(), adVendor = " + getVendor());
        Analytics.logEventValues("ADNative_Clicked", "Vendor", getVendor().name());
        if (listenerHandler != null) {
            listenerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNativeAdClicked(BaseNativeAd.this);
                    }
                }
            });
            // As in registration, a missing report class is ignored so the click callback already
            // posted is unaffected.
            try {
                reportAdEvent(HSAdCaffeReportManager.AdEvent.CLICK);
            } catch (NoClassDefFoundError e) {
                // ignore
            }

        }
    }

    /**
     * Prints createTime as raw epoch milliseconds and liveTime as milliseconds; the video file URI
     * and cpm are not included.
     */
    @Override
    public String toString() {
        return "Native ad:\n" +
                "-----------------------------------------------\n" +
                " vendor = " + getVendor() + "\n" +
                " ad type = " + adType + "\n" +
                " state = " + state + "\n" +
                " create date = " + createTime + "\n" +
                " live time = " + liveTime + "\n" +
                " title = " + getTitle() + "\n" +
                " subtitle = " + getSubtitle() + "\n" +
                " body = " + getBody() + "\n" +
                " image url = " + getImageUrl() + "\n" +
                " image file uri = " + getImageFileUri() + "\n" +
                " icon url = " + getIconUrl() + "\n" +
                " icon file uri = " + getIconFileUri() + "\n" +
                " call to action = " + getCallToAction() + "\n" +
                "-----------------------------------------------\n";
    }

    /**
     * Declared by preCacheAndNotify and caught by preCacheOrGoLive, which then goes live without
     * cached media.
     */
    public static class NativeAdException extends Exception {
        public NativeAdException(String e) {
            super(e);
        }
    }
}
