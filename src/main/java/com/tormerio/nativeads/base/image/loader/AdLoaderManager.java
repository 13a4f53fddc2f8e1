/*
 * A single shared instance forwards image requests to Universal Image Loader's global ImageLoader,
 * unwrapping this package's ImageOptions and AdLoaderConfig into the library's types. init must
 * run first so that the global loader has a configuration before any load or display call. The
 * listener variant adapts the library's callbacks to this package's listener type.
 */
package com.tormerio.nativeads.base.image.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormerio.nativeads.base.image.loader.listener.ImageLoadingListener;
import com.tormerio.nativeads.base.image.loader.model.FailReason;

/**
 * Loads the ads' images from http, https and file URIs: hands on to Universal Image Loader, which
 * init sets up.
 */
public class AdLoaderManager {

    private static final AdLoaderManager instance = new AdLoaderManager();

    public static AdLoaderManager getInstance() {
        return instance;
    }

    public void init(AdLoaderConfig config) {
        // Configures the library's global loader, which is shared by every caller in the process.
        ImageLoader.getInstance().init(config.configuration);
    }

    public Bitmap loadImageSync(String uri, ImageOptions options) {
        // Blocks the calling thread until the image has been loaded.
        return ImageLoader.getInstance().loadImageSync(uri, options.options);
    }

    public void displayImage(String uri, ImageView imageView, ImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }

    /**
     * Each callback dereferences listener, so it must not be null.
     */
    public void displayImage(String uri, ImageView imageView, ImageOptions options, final ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        listener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // The library's reason is wrapped so that listeners only see this
                        // package's type.
                        listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        listener.onLoadingCancelled(imageUri, view);
                    }
                });
    }
}
