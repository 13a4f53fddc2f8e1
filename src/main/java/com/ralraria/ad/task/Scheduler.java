/*
 * Runs an action once or repeatedly after a delay on a given Handler's thread. A java.util.Timer
 * thread fires and posts to the handler, and the cancelled flag is checked there. So cancel also
 * stops an action that was already posted but has not run yet.
 */
package com.ralraria.ad.task;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
    private Timer timer;
    private boolean repeating;
    private Handler handler;
    private boolean cancelled;
    private Runnable action;
    private long period;
    private long initialDelay;

    private void scheduleTimer(final int delay, final int period, final boolean repeat, final Handler currentHandler, final Runnable runnable) {
        this.period = period;
        this.initialDelay = delay;
        action = runnable;
        repeating = repeat;
        handler = currentHandler;
        cancelled = false;
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && action != null) {
                            action.run();

                            // A one-shot action cancels itself after running, which stops its
                            // Timer thread.
                            if (repeating == false) {
                                Scheduler.this.cancel();
                            }
                        }
                    }
                });
            }
        };

        if (repeating) {
            timer.schedule(timerTask, delay, period);
        } else {
            timer.schedule(timerTask, delay);
        }
    }

    public void cancel() {
        cancelled = true;

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        action = null;
    }

    public void scheduleOnce(Runnable action) {
        // The Handler is created on the calling thread, which therefore needs a Looper; the action
        // runs there with no delay.
        scheduleTimer(0, 0, false, new Handler(), action);
    }
}
