/*
 * The application subclass stores the application context in a static field for the libraries,
 * loads HSConfig and watches activity lifecycles. The first activity start in the process starts
 * Analytics and posts hs.app.session.SESSION_START. Later starts do nothing, because no callback
 * resets the flag.
 */
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.HSMessage;

/**
 * The application class: it keeps the application context for the libraries and loads the
 * settings at start. When its first activity starts, a session starts: analytics tracking begins
 * and "hs.app.session.SESSION_START" is posted.
 */
public class HSApplication extends Application {

    /**
     * Null until onCreate runs. HSLogger.isDebugging checks for that, while other readers use the
     * value directly.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before HSConfig.init, so code run from init, such as its config-changed observers,
        // can already read getContext.
        context = this;
        HSConfig.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Held by this one callbacks object for the life of the process, so a session starts
            // only once.
            private boolean sessionStarted;

            @Override
            public void onActivityStarted(Activity activity) {
                if (!sessionStarted) {
                    sessionStarted = true;
                    // Tracking starts before the notification is posted, so observers of
                    // SESSION_START can already log events.
                    Analytics.start();
                    NotificationCenter.sendNotification("hs.app.session.SESSION_START", new HSMessage());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
