package com.thirdparty.io.util;

/**
 * Stand-in for a third-party file utility library: deletes a file, or a folder with all it holds,
 * through Apache Commons IO.
 */
public class FileUtils {
    public static boolean delete(java.io.File file) {
        return org.apache.commons.io.FileUtils.deleteQuietly(file);
    }
}
