package com.tormerio.adcaffe.common;

import com.tormerio.commons.utils.HSError;

/**
 * The work of one AdTask. It tells its task the outcome once; after cancel it tells nothing.
 */
public abstract class AdOperation {

    AdTask task;
    protected boolean ended;

    protected abstract void onStart();

    protected void cancel() {
        ended = true;
    }

    protected void notifySuccess() {
        if (!ended) {
            ended = true;
            task.onAdLoaded();
        }
    }

    protected void notifyFailure(HSError error) {
        if (!ended) {
            ended = true;
            task.onError(error);
        }
    }
}
