package com.tormerio.app.framework;

import android.app.Application;
import android.content.Context;

import com.tormerio.commons.config.HSConfig;

/**
 * The application class: it keeps the application context for the libraries and loads the
 * settings at start.
 */
public class HSApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        HSConfig.init(this);
    }
}
