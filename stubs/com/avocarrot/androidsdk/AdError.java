package com.avocarrot.androidsdk;

/**
 * Stand-in for the Avocarrot SDK: why a load failed.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
