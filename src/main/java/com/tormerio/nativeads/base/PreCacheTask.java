/*
 * Downloads up to three media URLs on whichever thread calls run, writes each body to its own
 * temporary file, then posts a single callback to the handler. Results reach the callback only
 * after every download has been tried.
 */
package com.tormerio.nativeads.base;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tormerio.commons.connection.HSHttpConnection;
import com.tormerio.commons.utils.HSLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an ad's icon, image and video into the runtime's media folder, each file named after the
 * prefix. Empty URLs are skipped. The callback hears, through the handler, whether every download
 * succeeded and the saved files' file: URIs.
 */
public class PreCacheTask implements Runnable {

    public interface PreCacheCallback {
        void onMediaDownloadFinished(boolean success, String iconFileUri, String imageFileUri, String videoFileUri);
    }

    /**
     * The order is icon, image, video; indices 0 to 2 match the callback's three URI arguments.
     */
    private final String[] urls;
    private final NativeAdsRuntime runtime;
    private final String filePrefix;
    private final Handler handler;
    private final PreCacheCallback callback;

    public PreCacheTask(String iconUrl, String imageUrl, String videoUrl, NativeAdsRuntime runtime,
                        String filePrefix, Handler handler, PreCacheCallback callback) {
        this.urls = new String[]{iconUrl, imageUrl, videoUrl};
        this.runtime = runtime;
        this.filePrefix = filePrefix;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Slots for empty URLs stay null, so the callback receives null for them.
        final String[] fileUris = new String[urls.length];
        boolean succeeded = true;
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                fileUris[i] = save(urls[i]);
                // One failed save makes success false for the whole batch, though files saved by
                // other slots keep their URIs; if every URL is empty, success stays true.
                succeeded &= fileUris[i] != null;
            }
        }
        // Copied into a final local so the posted runnable can capture it.
        final boolean success = succeeded;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMediaDownloadFinished(success, fileUris[0], fileUris[1], fileUris[2]);
            }
        });
    }

    private String save(String url) {
        HSHttpConnection connection = new HSHttpConnection(url);
        connection.connect();
        // A failed connection returns null, which run counts as a failure.
        if (!connection.isSucceeded()) {
            return null;
        }
        try {
            // createTempFile adds a unique part to each name, so files with the same prefix do not
            // overwrite each other.
            File file = File.createTempFile(filePrefix + "-", ".media", runtime.getMediaCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(connection.getBody());
            }
            // Returns a file: URI string, the form that destroy in the ad later turns back into a
            // File.
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            HSLogger.error("HSLog.PreCacheTask", "saving " + url + " failed: " + e);
            return null;
        }
    }
}
