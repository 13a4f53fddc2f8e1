package com.ralraria.ad.inflate.xml;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceOpener {
    public static class UnknownSchemeException extends Exception {

    }

    /**
     * Only the two prefixes are recognised, and the match is case-sensitive. The caller owns the
     * returned stream and must close it.
     */
    public static InputStream openStream(Context context, String baseDir, String src) throws UnknownSchemeException, IOException {
        InputStream in;
        if (src.startsWith("file://")) {
            src = resolvePath(baseDir, src);
            in = new FileInputStream(src);
        } else if (src.startsWith("asset://")) {
            in = context.getAssets().open(src.substring("asset://".length()));
        } else {
            throw new UnknownSchemeException();
        }

        return in;
    }

    public static String resolvePath(String baseDir, String path) {
        // Strip the file scheme and resolve relative paths against baseDir.
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());

            // Only paths starting with "./" or "../" are treated as relative. A bare name such as
            // "img.png" is not prefixed.
            if ((path.startsWith("./") || path.startsWith("../")) && baseDir != null) {
                path = baseDir + "/" + path;
            }
        }

        return path;
    }
}
