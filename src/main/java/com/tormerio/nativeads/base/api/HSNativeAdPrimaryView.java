/*
 * Shows the main media of a native ad in a FrameLayout, using one of three lazily created children
 * that are reused across calls: a Facebook MediaView, an ImageView loaded through AdLoaderManager,
 * or a VideoView. fillNormalImageView tries a local file URI first and falls back to a remote URL.
 * fillVideoView lays that image down and plays the video over it. When playback completes, it
 * hides the video and requests an impression URL through the factory's executor. Before a child is
 * attached, any parent it still has is emptied.
 */
package com.tormerio.nativeads.base.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.tormerio.commons.connection.HSHttpConnection;
import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.nativeads.base.DefaultNativeAdFactory;
import com.tormerio.nativeads.base.facebook.FacebookNativeAd;
import com.tormerio.nativeads.base.image.loader.AdLoaderManager;
import com.tormerio.nativeads.base.image.loader.ImageOptions;
import com.tormerio.nativeads.base.image.loader.listener.ImageLoadingListener;
import com.tormerio.nativeads.base.image.loader.model.FailReason;

/**
 * The type Hs native ad primary view.
 */
public class HSNativeAdPrimaryView extends FrameLayout {

    private static final String TAG = "HSLog.NativeAdPrimaryView";

    /**
     * Normal native ad use it to show the imageLoadCallback.
     */
    @SuppressWarnings("WeakerAccess")
    public interface ImageLoadCallback {

        /**
         * Callback when success.
         */
        public void onLoadComplete();

        /**
         * Callback when failed
         */
        public void onLoadFailed();

        /**
         *  Callback when cancelled.
         */
        public void  onLoadCancelled();
    }



    /**
     * Shared by every instance: images are cached in memory but not on disk.
     */
    private static ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().
            cacheInMemory(true).
            cacheOnDisk(false).
            build();

    /**
     * Contain a imageview for normal native ad.
     */
    private ImageView normalImageView;
    /**
     * For facebook ad to show primary media.
     */
    private MediaView facebookMediaView;
    /**
     * Shows primary video.
     */
    private VideoView videoView;

    /**
     * Applied to normalImageView when it is created and again whenever setImageViewScaleType is
     * called.
     */
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;



    public HSNativeAdPrimaryView(Context context) {
        super(context);
    }

    public HSNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSNativeAdPrimaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void fillFacebookMediaView(Context context, String imageUrl, com.facebook.ads.NativeAd facebookNativeAd){
        HSLogger.debug(TAG, "fillFacebookMediaView(), uri = " + imageUrl);

        // This view is cleared even when the SDK check fails, so with no Facebook SDK outside
        // debug builds the view is left empty.
        removeAllViews();
        if (FacebookNativeAd.isSdkAvailable()) {
            if (facebookMediaView == null) {
                facebookMediaView = new MediaView(context);
            }
            // The reused MediaView may still sit in another parent. removeAllViews empties that
            // whole parent, not just this child, before the view is added here.
            ViewParent parent = facebookMediaView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            addView(facebookMediaView);
            // The native ad is handed to the MediaView only after the MediaView is attached.
            facebookMediaView.setNativeAd(facebookNativeAd);
        } else {
            if (HSLogger.isDebugging()) {
                throw new RuntimeException("Facebook sdk is not found");
            }
        }
    }

    public void fillNormalImageView(Context context, final String imageFileUri, final String imageUrl, final ImageLoadCallback callback){
        HSLogger.debug(TAG, "fillNormalImageView(), imageFileUri = " + imageFileUri + "  | imageUrl = " + imageUrl);
        // With both sources empty the method returns before removeAllViews, so the previous
        // content stays and the callback is never called.
        if (TextUtils.isEmpty(imageFileUri) && TextUtils.isEmpty(imageUrl)) {
            HSLogger.debug(TAG, "fillNormalImageView(), Both imageFileUri and imageUrl are null or empty! Return!");
            return;
        }
        removeAllViews();
        if (normalImageView == null) {
            normalImageView = new ImageView(context);
            normalImageView.setScaleType(imageScaleType);
        }
        ViewParent parent = normalImageView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }
        // The image view is created once and kept across calls; it is only re-added, filling this
        // frame in both directions.
        addView(normalImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Used for the URL load, whether as the fallback or as the only attempt. It only forwards
        // the outcome to callback, which may be null.
        final ImageLoadingListener fallbackListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(callback!=null){
                    callback.onLoadComplete();
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if(callback!=null){
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if(callback!=null){
                    callback.onLoadCancelled();
                }
            }
        };

        // The file URI is tried first. If it fails, a second load starts from imageUrl, and
        // callback hears nothing until that second load ends. For example, if the file fails and
        // the URL loads, callback gets a single onLoadComplete.
        if (!TextUtils.isEmpty(imageFileUri)) {
            AdLoaderManager.getInstance().displayImage(imageFileUri, normalImageView, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    HSLogger.debug(TAG, "fillNormalImageView().onLoadingStarted(), normalImageDisplay imageUri = " + imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    HSLogger.debug(TAG, "fillNormalImageView().onLoadingFailed(), normalImageDisplay imageUri = " + imageUri + " | failReason = " + failReason);
                    AdLoaderManager.getInstance().displayImage(imageUrl, normalImageView, imageOptions, fallbackListener);
                    HSLogger.debug(TAG, "fillNormalImageView().onLoadingFailed(), use imageUrl to Display Secondly!");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    HSLogger.debug(TAG, "fillNormalImageView().onLoadingComplete(), normalImageDisplay imageUri = " + imageUri);
                    if(callback!=null){
                        callback.onLoadComplete();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    HSLogger.debug(TAG, "fillNormalImageView().onLoadingCancelled(), normalImageDisplay imageUri = " + imageUri);
                    if(callback!=null){
                        callback.onLoadCancelled();
                    }
                }
            });
        } else {
            // With no file URI, imageUrl is loaded directly through the fallback listener.
            AdLoaderManager.getInstance().displayImage(imageUrl, normalImageView, imageOptions, fallbackListener);
        }
    }

    public void fillVideoView(Context context, final String videoUri, String imageFileUri, String imageUrl, final String impressionUrl) {
        HSLogger.debug(TAG, "fillVideoView(), videoUri = " + videoUri);

        // The image is laid down first as a poster. FrameLayout draws later children on top, so
        // the video added below covers the image until completion hides the video.
        fillNormalImageView(context, imageFileUri, imageUrl, null);


        if (videoView == null) {
            videoView = new VideoView(context);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Replaced on every call, so only the latest impressionUrl is sent. On completion the
        // video is set GONE, uncovering the image, and the URL is requested through the factory's
        // executor.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                HSLogger.debug(TAG, "fillVideoView().onCompletion(), Video Play Completion.");
                videoView.setVisibility(GONE);
                DefaultNativeAdFactory.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                HSLogger.debug(TAG, "fillVideoView().onCompletion().run()");
                                HSHttpConnection hsHttpConnection = new HSHttpConnection(impressionUrl);
                                hsHttpConnection.setConnectionFinishedListener(new HSHttpConnection.OnConnectionFinishedListener() {
                                    @Override
                                    public void onConnectionFinished(HSHttpConnection hsHttpConnection) {
                                        HSLogger.debug(TAG, "fillVideoView().run().onConnectionFinished()");
                                        // Outcomes are only logged: a 200 response is logged as
                                        // success, and nothing is retried.
                                        if (hsHttpConnection == null) {
                                            HSLogger.debug(TAG, "fillVideoView().run().onConnectionFinished(), hsHttpConnection == null");
                                        } else {
                                            HSLogger.debug(TAG, "fillVideoView().run().onConnectionFinished(), hsHttpConnection.getResponseCode() = " + hsHttpConnection.getResponseCode());
                                            if (hsHttpConnection.getResponseCode() == 200) {
                                                HSLogger.debug(TAG, "fillVideoView().run().onConnectionFinished(), Send Impression Url Success!");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onConnectionFailed(HSHttpConnection hsHttpConnection, HSError hsError) {
                                        HSLogger.debug(TAG, "fillVideoView().run().onConnectionFailed()");
                                        if (hsError == null) {
                                            HSLogger.debug(TAG, "fillVideoView().run().onConnectionFailed(), hsError == null");
                                        } else {
                                            HSLogger.debug(TAG, "fillVideoView().run().onConnectionFailed(), hsError.getMessage() = " + hsError.getMessage());
                                        }
                                    }
                                });
                                hsHttpConnection.connect();
                            }
                        }
                );
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                HSLogger.debug(TAG, "fillVideoView().onError(), Video Play Error, what = " + what);
                // Returning false leaves the error unhandled, so VideoView goes on with its
                // default error handling.
                return false;
            }
        });

        // If fillNormalImageView returned early, the video may still be a child of this view. In
        // that case this view's removeAllViews runs, clearing every child.
        ViewParent parent = videoView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeAllViews();
        }

        addView(videoView);
        // Playback starts at once on every call; no autoplay or mute option is read here.
        videoView.setVideoPath(videoUri);
        videoView.start();
    }

    /**
     * Creates the image view lazily with the current scale type but does not add it to this frame;
     * only fillNormalImageView attaches it.
     */
    public ImageView getNormalImageView(){
        if (normalImageView == null) {
            normalImageView = new ImageView(getContext());
            normalImageView.setScaleType(imageScaleType);
        }
        return normalImageView;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Clickability is passed on only to the image view; the Facebook and video children keep
        // their own setting.
        super.setClickable(clickable);
        if (normalImageView != null) {
            normalImageView.setClickable(clickable);
        }
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        // Stored for image views created later, and applied at once to an existing one.
        imageScaleType = scaleType;
        if (normalImageView != null) {
            normalImageView.setScaleType(imageScaleType);
        }
    }
}
