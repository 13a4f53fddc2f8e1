package com.tormerio.common.log;

import com.tormerio.commons.utils.HSLogger;

/**
 * Short names for HSLogger's debug and info lines.
 */
public class HSLog {

    public static void debug(String tag, String message) {
        HSLogger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        HSLogger.log(tag, message);
    }
}
