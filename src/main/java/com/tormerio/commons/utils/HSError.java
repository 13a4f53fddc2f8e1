package com.tormerio.commons.utils;

/**
 * An error code within a domain, such as the ad-caffe errors or a connection's.
 */
public class HSError {

    private final int code;
    private final String domain;

    public HSError(int code, String domain) {
        this.code = code;
        this.domain = domain;
    }

    public String getMessage() {
        return domain + " error " + code;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
