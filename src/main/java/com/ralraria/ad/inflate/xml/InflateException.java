/*
 * Checked exception for layout and animation XML that cannot be inflated, with static factories
 * that give a uniform message for each kind of bad attribute.
 */
package com.ralraria.ad.inflate.xml;

public class InflateException extends Exception {
    public InflateException(String msg) {
        super(msg);
    }

    /**
     * For example, unknownAttribute("alpha", "foo") gives "Unknown attribute of alpha : foo".
     */
    public static InflateException unknownAttribute(String tagName, String attr) {
        return new InflateException(String.format("Unknown attribute of %s : %s", tagName, attr));
    }

    public static InflateException invalidAttribute(String tagName, String key, String value) {
        return new InflateException(String.format("Invalid attribute of %s (%s : %s)", tagName, key, value));
    }

    /**
     * The reason comes first as a parameter but last in the message. For example, ("Bad float
     * number format", "alpha", "fromAlpha", "x") gives "Invalid attribute of alpha (fromAlpha : x)
     * : Bad float number format".
     */
    public static InflateException invalidAttributeWithReason(String reason, String tagName, String key, String value) {
        return new InflateException(String.format("Invalid attribute of %s (%s : %s) : %s",
                tagName, key, value, reason));
    }

    /**
     * The number-format and file-path factories below only fix the reason text and delegate to
     * invalidAttributeWithReason.
     */
    public static InflateException badLongFormat(String tagName, String key, String value) {
        return invalidAttributeWithReason("Bad long number format", tagName, key, value);
    }

    public static InflateException badIntegerFormat(String tagName, String key, String value) {
        return invalidAttributeWithReason("Bad integer number format", tagName, key, value);
    }

    public static InflateException badFloatFormat(String tagName, String key, String value) {
        return invalidAttributeWithReason("Bad float number format", tagName, key, value);
    }

    public static InflateException badFilePathFormat(String tagName, String key, String value) {
        return invalidAttributeWithReason("Bad file path format", tagName, key, value);
    }
}
