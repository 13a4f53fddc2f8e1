package com.tormerio.commons.config;

import android.content.Context;

import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.commons.utils.HSMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings: a JSON object read from assets/config.json, or from config.json in the app's
 * files folder when a newer copy was saved there. Paths are nested keys. Each load posts
 * "hs.commons.config.CONFIG_CHANGED".
 */
public class HSConfig {

    private static JSONObject config = new JSONObject();

    public static void init(Context context) {
        JSONObject loaded;
        try {
            File saved = new File(context.getFilesDir(), "config.json");
            loaded = new JSONObject(read(saved.exists() ? new FileInputStream(saved) : context.getAssets().open("config.json")));
        } catch (IOException | JSONException e) {
            HSLogger.error("HSConfig", "config.json not read: " + e);
            loaded = new JSONObject();
        }
        synchronized (HSConfig.class) {
            config = loaded;
        }
        NotificationCenter.sendNotification("hs.commons.config.CONFIG_CHANGED", new HSMessage());
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The value at the path, or null when a key on the way is missing or not an object.
     */
    private static synchronized Object opt(String... path) {
        Object value = config;
        for (String key : path) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).opt(key);
        }
        return value;
    }

    public static String optString(String defaultValue, String... path) {
        Object value = opt(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * A number or numeric string at the path as an int, else defaultValue.
     */
    public static int optInteger(int defaultValue, String... path) {
        Object value = opt(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt((String) value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
