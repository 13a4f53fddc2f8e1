package com.tormerio.commons.utils;

/**
 * What a notification carries to its observers beside its name.
 */
public class HSMessage {
}
