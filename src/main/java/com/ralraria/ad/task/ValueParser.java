/*
 * Converts loosely typed config values to int, long, float or boolean: null gives 0 or false,
 * strings are parsed, numbers are converted, booleans map to 1 or 0, and any other type throws
 * IllegalArgumentException.
 */
package com.ralraria.ad.task;

public final class ValueParser {
    public static int toInt(Object object) {
        int ret = 0;

        if (object != null) {
            if (object instanceof String) {
                // Text that does not parse, such as "1.5" or " 7", throws NumberFormatException.
                ret = Integer.parseInt((String) object);
            } else if (object instanceof Number) {
                // Fractions are truncated toward zero, e.g. 3.9 becomes 3.
                ret = ((Number) object).intValue();
            } else if (object instanceof Boolean) {
                ret = ((Boolean) object).booleanValue() ? 1 : 0;
            } else {
                throw new IllegalArgumentException();
            }
        }

        return ret;
    }

    public static long toLong(Object object) {
        long ret = 0;

        if (object != null) {
            if (object instanceof String) {
                ret = Long.parseLong((String) object);
            } else if (object instanceof Number) {
                ret = ((Number) object).longValue();
            } else if (object instanceof Boolean) {
                ret = (Boolean) object ? 1 : 0;
            } else {
                throw new IllegalArgumentException();
            }
        }

        return ret;
    }

    public static float toFloat(Object object) {
        float ret = 0;

        if (object != null) {
            if (object instanceof String) {
                // Unlike toInt, surrounding whitespace is accepted here, since parseFloat trims
                // it.
                ret = Float.parseFloat((String) object);
            } else if (object instanceof Number) {
                ret = ((Number) object).floatValue();
            } else if (object instanceof Boolean) {
                ret = (Boolean) object ? 1 : 0;
            } else {
                throw new IllegalArgumentException();
            }
        }

        return ret;
    }

    public static boolean toBoolean(Object value) {
        boolean ret = false;

        if (value != null) {
            if (value instanceof String) {
                String string = ((String) value).trim();
                if (string.length() != 0) {
                    // Only the first character counts: "true", "Yes" and "42" give true, while
                    // "0", "no", "-1" and "false" give false.
                    char firstLetter = string.charAt(0);
                    ret = (firstLetter == 't' || firstLetter == 'T' || firstLetter == 'Y' || firstLetter == 'y' || (firstLetter >= '1' && firstLetter <= '9'));
                }
            } else if (value instanceof Boolean) {
                ret = ((Boolean) value).booleanValue();
            } else if (value instanceof Number) {
                double doubleValue = ((Number) value).doubleValue();
                // Any non-zero number is true, e.g. 0.5; NaN also counts as true.
                ret = (doubleValue != 0);
            } else {
                throw new IllegalArgumentException();
            }
        }

        return ret;
    }
}
