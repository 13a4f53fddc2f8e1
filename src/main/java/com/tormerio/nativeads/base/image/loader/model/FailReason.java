/*
 * Wraps the library's failure reason so that callers outside the loader do not depend on the
 * library's type.
 */
package com.tormerio.nativeads.base.image.loader.model;

/**
 * Why an image load failed: Universal Image Loader's reason.
 */
public class FailReason {

    private final com.nostra13.universalimageloader.core.assist.FailReason reason;

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // Gives the type, followed by ": " and the cause when one is present, for example
        // "IO_ERROR: java.io.IOException". With no cause it gives the type alone.
        return reason.getType() + (reason.getCause() == null ? "" : ": " + reason.getCause());
    }
}
