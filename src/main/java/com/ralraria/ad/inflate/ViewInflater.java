/*
 * Builds a View from an XML layout, read either from a file or from any stream. It positions a
 * pull parser on the root element and hands it to BaseViewInflater together with a base directory.
 * Parse, I/O and inflation failures are not thrown to the caller: each is logged only when
 * HSLogger reports debugging, and the method returns null, so callers must check for null.
 */
package com.ralraria.ad.inflate;

import android.content.Context;
import android.util.Xml;
import android.view.View;

import com.ralraria.ad.inflate.xml.InflateException;
import com.ralraria.ad.view.inflater.BaseViewInflater;
import com.tormerio.commons.utils.HSLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewInflater {
    public static View inflate(Context context, File xmlFile) {
        // Try-with-resources closes the file once inflation returns or fails. The file's parent
        // directory becomes the base directory, which is null when the File has no parent part.
        try (InputStream in = new FileInputStream(xmlFile)) {
            return inflate(context, xmlFile.getParent(), in);
        } catch (IOException e) {
            if (HSLogger.isDebugging()) {
                HSLogger.log("HSViewInflater", e.toString());
            }
            return null;
        }
    }


    public static View inflate(Context context, String baseDir, InputStream inputStream) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);
            // Skips whitespace and the prolog so BaseViewInflater receives the parser on the root
            // START_TAG. If the first content is not a tag, this throws XmlPullParserException and
            // the method returns null.
            parser.nextTag();
            return BaseViewInflater.inflate(context, baseDir, parser);
        } catch (XmlPullParserException | IOException | InflateException e) {
            if (HSLogger.isDebugging()) {
                HSLogger.log("HSViewInflater", e.toString());
            }
            return null;
        }
    }
}
