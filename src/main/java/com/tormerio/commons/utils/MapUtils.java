package com.tormerio.commons.utils;

import java.util.List;
import java.util.Map;

/**
 * Typed reads from the maps that settings and ad items are made of.
 */
public class MapUtils {

    /**
     * Follows the path through nested maps. A Boolean is returned as is and a String is read with
     * Boolean.parseBoolean; anything else, or a missing key, gives defaultValue.
     */
    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String[] path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return defaultValue;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    /**
     * The list under the key, or null when there is none.
     */
    public static List<?> getList(Map<String, ?> map, String key) {
        Object value = map.get(key);
        return value instanceof List ? (List<?>) value : null;
    }
}
