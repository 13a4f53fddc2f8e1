package com.tormerio.nativeads.base;

import com.tormerio.app.framework.HSApplication;

import java.io.File;

/**
 * What the native ads library keeps at run time: the folder pre-cached media are saved in.
 */
public class NativeAdsRuntime {

    private static final NativeAdsRuntime instance = new NativeAdsRuntime();

    public static NativeAdsRuntime getInstance() {
        return instance;
    }

    public File getMediaCacheDir() {
        File dir = new File(HSApplication.getContext().getCacheDir(), "NativeAdsMedia");
        dir.mkdirs();
        return dir;
    }
}
