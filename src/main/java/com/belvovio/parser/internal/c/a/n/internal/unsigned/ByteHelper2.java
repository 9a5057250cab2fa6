/*
 * Static helpers for signed Java bytes: ordering, equality and hashing, plus parsing and
 * formatting that go through ByteParser and NumberFormatter. When no provider is given, the
 * current format info is used. tryParse turns any parse failure into a false return with a zeroed
 * result slot.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.internal.globalization.FormatProviders;
import com.belvovio.parser.internal.core.compat.net.internal.numerics.ByteParser;
import com.belvovio.parser.internal.core.compat.net.internal.numerics.NumberFormatter;
import com.belvovio.parser.internal.core.compat.net.system.exceptions.ArgumentException;

public final class ByteHelper2 {
    public static final byte MIN_VALUE = -128;
    public static final byte MAX_VALUE = 127;

    public static int compareTo(byte a, byte b) {
        // Returns the plain difference, from -255 to 255, so callers should read only its sign;
        // for example compareTo(3, -2) gives 5.
        return a - b;
    }

    public static int compareToObject(byte a, Object obj) {
        if (obj == null) {
            return 1;
        }

        // Needs an exact class match, so a boxed Integer or Short with the same value is rejected
        // with ArgumentException, while a null argument sorts below every byte.
        if (obj.getClass() != Byte.class) {
            throw new ArgumentException("Object must be of type System.SByte");
        }

        return a - ObjectConverter.toByte(obj);
    }

    public static boolean equalsByte(byte a, byte b) {
        return a == b;
    }

    public static boolean equalsObject(byte a, Object obj) {
        // Unlike compareToObject, a wrong type yields false instead of throwing.
        if (obj == null || obj.getClass() != Byte.class) {
            return false;
        }

        return ObjectConverter.toByte(obj) == a;
    }

    public static int hashOf(byte v) {
        // Mixes the value with itself shifted left by eight bits; for v = 1 this gives 1 ^ 256 =
        // 257, and negative values are sign-extended before the shift.
        return (v ^ (v << 8));
    }

    public static int getTypeCode() {
        return 5;
    }

    public static byte parse(String s) {
        return ByteParser.parse(s);
    }

    public static byte parseWithBase(String s, int base) {
        return ByteParser.parse(s, base);
    }

    public static byte parseWithProvider(String s, FormatProvider provider) {
        return ByteParser.parse(s, provider);
    }

    public static byte parseWithBaseAndProvider(String s, int base, FormatProvider provider) {
        return ByteParser.parse(s, base, provider);
    }

    public static String toString(byte value) {
        return NumberFormatter.format(null, value, FormatProviders.getCurrentInfo());
    }

    public static String toStringWithProvider(byte value, FormatProvider provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String toStringWithFormat(byte value, String fmt) {
        return NumberFormatter.format(fmt, value, FormatProviders.getCurrentInfo());
    }

    public static String toStringWithFormatAndProvider(byte value, String fmt, FormatProvider provider) {
        return NumberFormatter.format(fmt, value, provider);
    }

    public static boolean tryParse(String s, int base, FormatProvider provider, byte[] result) {
        try {
            // result is a one-element out parameter and must have at least one element, since both
            // this write and the zeroing write in the catch block use index 0.
            result[0] = parseWithBaseAndProvider(s, base, provider);

            return true;
        } catch (Exception e) {
            result[0] = 0;

            return false;
        }
    }

    public static boolean tryParseDefault(String s, byte[] result) {
        // Forwards the fixed base argument 7 unchanged together with the current format info.
        return tryParse(s, 7, FormatProviders.getCurrentInfo(), result);
    }
}
