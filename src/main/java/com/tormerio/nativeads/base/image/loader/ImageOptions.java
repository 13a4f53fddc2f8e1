/*
 * Wraps Universal Image Loader's display options behind a builder that exposes only the memory and
 * disk caching flags; any flag left unset keeps the library's default.
 */
package com.tormerio.nativeads.base.image.loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How an image is loaded and cached: Universal Image Loader's display options.
 */
public class ImageOptions {

    /**
     * Package-private so that AdLoaderManager can pass it to the library.
     */
    final DisplayImageOptions options;

    private ImageOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static class ImageOptionsBuilder {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public ImageOptionsBuilder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public ImageOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(builder.build());
        }
    }
}
