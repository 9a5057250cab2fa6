/*
 * Static helpers that treat a Java byte as an unsigned value from 0 to 255. Comparison, equality
 * and widening all mask with 0xFF, so negative signed bytes rank above positive ones. Parsing and
 * formatting are handed straight to ByteParser and NumberFormatter, with the invariant culture
 * filled in when no provider is given. The try-parse path wraps the throwing parse and reports
 * through a one-element array instead of an exception.
 */
package com.belvovio.parser.internal.primitives;

import com.belvovio.parser.internal.core.ported.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.ported.runtime.internal.culture.InvariantCulture;
import com.belvovio.parser.internal.core.ported.runtime.internal.numbers.ByteParser;
import com.belvovio.parser.internal.core.ported.runtime.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.core.ported.runtime.internal.util.InternalMarker;

@InternalMarker
public final class ByteHelper {
    /**
     * Bounds of the unsigned range that the masked values in this class always fall in.
     */
    public static final int MinValue = 0;
    public static final int MaxValue = 255;

    public static int compare(byte this_, byte value) {
        // Masking makes the order unsigned: (byte)0x80 is -128 signed but 128 here, so
        // compare((byte)0x80, (byte)1) returns 1. The result is always -1, 0 or 1, never a
        // difference.
        return ((((this_) & 0xFF) < ((value) & 0xFF)) ? -1 : (((this_) & 0xFF) > ((value) & 0xFF)) ? 1 : 0);
    }

    public static int compareToObject(byte this_, Object value) {
        // A null argument ranks below every byte, so the result is 1 rather than an exception.
        if (value == null)
            return 1;

        // The exact-class test accepts only a boxed Byte; a Short or Integer of equal value still
        // throws.
        if (Byte.class != value.getClass())
            throw new ArgumentException("Object must be of type Byte");

        byte v = Base64.unboxByte(value);

        return (((this_) & 0xFF) < ((v) & 0xFF)) ? -1 : (((this_) & 0xFF) > ((v) & 0xFF)) ? 1 : 0;
    }

    public static boolean equalBytes(byte this_, byte other) {
        return (((this_) & 0xFF) == ((other) & 0xFF));
    }

    public static boolean equalsObject(byte this_, Object value) {
        // Unlike compareToObject, a null or non-Byte argument yields false instead of throwing.
        if (value == null || value.getClass() != Byte.class)
            return false;

        return ((Base64.unboxByte(value)) & 0xFF) == (((this_) & 0xFF));
    }

    public static int toInt(byte this_) {
        // Widens without sign extension, so (byte)0xFF gives 255, not -1.
        return (((this_) & 0xFF));
    }

    public static int getSize() {
        return 6;
    }

    public static byte parseByte(String s) {
        return ByteParser.parse(s);
    }

    public static byte parseByteWithNumberStyle(String s, int style) {
        return ByteParser.parse(s, style);
    }

    public static byte parseByteWithProvider(String s, FormatProvider provider) {
        return ByteParser.parse(s, provider);
    }

    public static byte parseByteWithStyleAndProvider(String s, int style, FormatProvider provider) {
        return ByteParser.parse(s, style, provider);
    }

    public static String formatByte(byte this_) {
        // A null format string with the invariant culture, so output does not depend on the
        // current locale.
        return NumberFormatter.format(null, this_, InvariantCulture.get());
    }

    public static String formatByteWithProvider(byte this_, FormatProvider provider) {
        return NumberFormatter.format(null, this_, provider);
    }

    public static String formatByteWithFormat(byte this_, String format) {
        return NumberFormatter.format(format, this_, InvariantCulture.get());
    }

    public static String formatByteWithFormatAndProvider(byte this_, String format, FormatProvider provider) {
        return NumberFormatter.format(format, this_, provider);
    }

    /**
     * result acts as an output slot and needs at least one element. Any exception from the parse,
     * not only a format error, is turned into false with the slot reset to 0.
     */
    public static boolean tryParseByteWithStyle(String s, int style, FormatProvider provider, byte[] result) {
        try {
            result[0] = parseByteWithStyleAndProvider(s, style, provider);
            return true;
        }
        catch (Exception e) {
        
            // method returns default(byte) for out/ref parameter
            result[0] = 0;
            return false;
        }

    }

    public static boolean tryParseByte(String s, byte[] result) {
        // Passes a fixed style mask built from the three lowest bits, which equals 7, together
        // with the invariant culture.
        return tryParseByteWithStyle(s, (1 | 1 << 1 | 1 << 2), InvariantCulture.get(), result);
    }
}
