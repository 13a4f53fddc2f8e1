/*
 * Plain JUnit tests, with no Android runtime, of ValueParser's lenient conversions and the input
 * it rejects, NetworkType lookup by index, NativeStyle parsing with its fallback, and the
 * impression-time key format.
 */
package com.ralraria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralraria.ad.task.ValueParser;

import org.junit.Test;

public class AdConfigValuesTest {

    @Test
    public void valueParserConvertsLeniently() {
        // null gives 0, a double is truncated (3.9 becomes 3), and true gives 1.
        assertEquals(0, ValueParser.toInt(null));
        assertEquals(12, ValueParser.toInt("12"));
        assertEquals(3, ValueParser.toInt(3.9));
        assertEquals(1, ValueParser.toInt(true));
        assertEquals(5L, ValueParser.toLong("5"));
        assertEquals(1.5f, ValueParser.toFloat("1.5"), 0f);
        assertEquals(1f, ValueParser.toFloat(Boolean.TRUE), 0f);
        // Leading spaces and case are ignored for text. "10" is true while "0.5", "-1" and
        // whitespace alone are false, and NaN counts as true.
        assertTrue(ValueParser.toBoolean(" yes"));
        assertTrue(ValueParser.toBoolean("True"));
        assertTrue(ValueParser.toBoolean("10"));
        assertFalse(ValueParser.toBoolean("0.5"));
        assertFalse(ValueParser.toBoolean("-1"));
        assertFalse(ValueParser.toBoolean("   "));
        assertTrue(ValueParser.toBoolean(Double.NaN));
        assertFalse(ValueParser.toBoolean(0));
    }

    @Test
    public void valueParserRejectsBadInput() {
        try {
            // A decimal string is rejected for int, although a double value is truncated.
            ValueParser.toInt("1.5");
            fail();
        } catch (NumberFormatException expected) {
        }
        try {
            // An unsupported type throws IllegalArgumentException instead of falling back to a
            // default.
            ValueParser.toBoolean(new Object());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ValueParser.toLong(new int[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void enumsAndKeys() {
        assertEquals(NetworkType.Mobile, NetworkType.valueAt(2));
        try {
            // An index past the last constant throws instead of returning null.
            NetworkType.valueAt(3);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Indices are zero-based (2 gives NativeStyle3) and names ignore case. Out-of-range,
        // negative and null input fall back to NativeStyle1, and so does 1.0, so a double is not
        // read as an index.
        assertEquals(NativeStyle.NativeStyle3, NativeStyle.parse(2));
        assertEquals(NativeStyle.NativeStyle3, NativeStyle.parse("2"));
        assertEquals(NativeStyle.NativeStyle2, NativeStyle.parse("nativestyle2"));
        assertEquals(NativeStyle.NativeStyle1, NativeStyle.parse(5));
        assertEquals(NativeStyle.NativeStyle1, NativeStyle.parse("-1"));
        assertEquals(NativeStyle.NativeStyle1, NativeStyle.parse(null));
        assertEquals(NativeStyle.NativeStyle1, NativeStyle.parse(1.0));
        assertEquals(2130968598, NativeStyle.NativeStyle2.getLayoutId());
        // The key is a fixed prefix followed by the ad type number.
        assertEquals("LastImpressionTime_AdType_3", ImpressionKeys.impressionTimeKey(3));
    }
}
