package com.tormerio.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

/**
 * Log output of the framework and the ad libraries. Debug lines are written only while the app is
 * built debuggable; plain log lines and errors always are.
 */
public class HSLogger {

    private static final String TAG = "HSLog";

    /**
     * True when the application is built debuggable.
     */
    public static boolean isDebugging() {
        Context context = HSApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String message) {
        if (isDebugging()) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        log(TAG, message);
    }

    /**
     * Shows the message as a toast on the main thread, for debug builds.
     */
    public static void showDebugMessage(final String message) {
        debug(TAG, message);
        if (isDebugging()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HSApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
