/*
 * Starts one AdOperation and receives its outcome. The operation calls onAdLoaded or onError at
 * most once, and never after cancel. Subclasses override these two, whose defaults only write a
 * debug line.
 */
package com.tormerio.adcaffe.common;

import com.tormerio.commons.utils.HSError;
import com.tormerio.commons.utils.HSLogger;

/**
 * Runs one AdOperation and hears its outcome.
 */
public class AdTask {

    protected final AdOperation operation;

    protected AdTask(AdOperation operation) {
        this.operation = operation;
        // Links the operation back so that its notify calls reach this task.
        operation.task = this;
    }

    public void start() {
        operation.onStart();
    }

    public void cancel() {
        operation.cancel();
    }

    protected void onAdLoaded() {
        HSLogger.debug("HSAdCaffe", getClass().getSimpleName() + " succeeded");
    }

    protected void onError(HSError error) {
        HSLogger.debug("HSAdCaffe", getClass().getSimpleName() + " failed: " + error);
    }
}
