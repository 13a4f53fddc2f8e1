/*
 * Mirrors the library's four loading callbacks, with its failure reason replaced by this package's
 * wrapper. AdLoaderManager.displayImage forwards each event to it.
 */
package com.tormerio.nativeads.base.image.loader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.tormerio.nativeads.base.image.loader.model.FailReason;

/**
 * Hears how one image load goes, on the main thread.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
