package com.tormerio.commons.config;

import android.content.Context;

import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.HSLogger;
import com.tormerio.commons.utils.HSMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings: a JSON object read from assets/config.json, whose top-level entries a
 * config.json saved in the app's files folder replaces. Paths are nested keys. Each load posts
 * "hs.commons.config.CONFIG_CHANGED".
 */
public class HSConfig {

    private static JSONObject config = new JSONObject();

    public static void init(Context context) {
        JSONObject loaded;
        try {
            loaded = new JSONObject(read(context.getAssets().open("config.json")));
            File saved = new File(context.getFilesDir(), "config.json");
            if (saved.exists()) {
                JSONObject newer = new JSONObject(read(new FileInputStream(saved)));
                for (Iterator<String> keys = newer.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    loaded.put(key, newer.get(key));
                }
            }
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
        try (InputStream stream = in) {
            return IOUtils.toString(stream, StandardCharsets.UTF_8);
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
     * The object at the path as a map, its arrays as lists, or null when there is none.
     */
    public static Map<String, Object> optMap(String... path) {
        Object value = opt(path);
        return value instanceof JSONObject ? toMap((JSONObject) value) : null;
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value;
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
