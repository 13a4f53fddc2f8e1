/*
 * Wraps a Universal Image Loader configuration behind a builder that exposes only the task
 * executor, so every other setting keeps the library's default. The constructor is private, so
 * instances come only from the builder.
 */
package com.tormerio.nativeads.base.image.loader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.Executor;

/**
 * The image loader's set-up: Universal Image Loader's configuration, with the executor its loads
 * run on.
 */
public class AdLoaderConfig {

    /**
     * Package-private so that AdLoaderManager.init can hand it to the library.
     */
    final ImageLoaderConfiguration configuration;

    private AdLoaderConfig(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class AdLoaderConfigBuilder {
        private final ImageLoaderConfiguration.Builder builder;

        public AdLoaderConfigBuilder(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public AdLoaderConfigBuilder setExecutor(Executor executor) {
            builder.taskExecutor(executor);
            return this;
        }

        public AdLoaderConfig build() {
            return new AdLoaderConfig(builder.build());
        }
    }
}
