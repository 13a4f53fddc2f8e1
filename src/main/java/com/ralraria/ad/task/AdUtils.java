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
     * thread, which would wait forever. It returns at once when the handler's looper has quit,
     * and early, with the thread's interrupt flag set, when the thread is interrupted.
     */
    public static void postAndWait(Handler handler, final Runnable runnable) {
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        // The lock is held while posting, so notify cannot happen before wait.
        synchronized (lock) {
            try {
                if (!handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (runnable != null) {
                            runnable.run();
                        }

                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                        }
                    }
                })) {
                    return;
                }

                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
