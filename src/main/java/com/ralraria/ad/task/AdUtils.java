package com.ralraria.ad.task;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

public final class AdUtils {
    /**
     * Cached on first use, so later configuration changes and other contexts have no effect.
     */
    private static Integer screenLayout;

    public static int getScreenLayout(Context context) {
        if (screenLayout == null) {
            screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        }

        return screenLayout;
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge sizes count as tablet.
        return getScreenLayout(context) > Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    /**
     * Blocks until the runnable has run on the handler. It must not be called on that handler's
     * thread, which would wait forever.
     */
    public static void postAndWait(Handler handler, final Runnable runnable) {
        final Object lock = new Object();
        // The lock is held while posting, so notify cannot happen before wait.
        synchronized (lock) {
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (runnable != null) {
                            runnable.run();
                        }

                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });

                lock.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
