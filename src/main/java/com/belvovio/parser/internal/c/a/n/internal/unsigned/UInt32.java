/*
 * Static helpers that treat a long as an unsigned 32-bit value from 0 to 0xFFFFFFFF. The primitive
 * compare and equality methods, and toInt, first pass each long through checkRange. checkRange
 * throws OverflowException for anything outside that range, so callers must narrow values before
 * calling. Object operands are accepted as Long or Integer and converted by
 * ObjectConverter.toUInt32. Parsing goes to UInt32Parser and formatting to
 * NumberFormatter.formatUInt32, with the current format provider used when none is given.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.OverflowException;

public final class UInt32 {
    public static final long MaxValue = 0xFFFFFFFFL;
    public static final long MinValue = 0;

    /**
     * Range checks run before the comparison, so compare(-1, 0) throws OverflowException rather
     * than returning -1.
     */
    public static int compare(long x, long y) {
        checkRange(x);
        checkRange(y);
        if (x < y) return -1;
        else if (x > y) return 1;
        else return 0;
    }

    /**
     * Only v1 is range-checked here, and v2 is whatever ObjectConverter.toUInt32 returns. A null
     * v2 sorts below v1, and types other than Long or Integer throw ArgumentException.
     */
    public static int compare(long v1, Object v2) {
        checkRange(v1);
        if (v2 == null) return 1;
        if ((v2.getClass() == Long.class) || (v2.getClass() == Integer.class)) {
            long int2 = com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter.toUInt32(v2);
            if (v1 < int2) return -1;
            else if (v1 > int2) return 1;
            else return 0;
        } else {
            throw new ArgumentException("Object must be of type UInt32");
        }
    }

    public static boolean areEqual(long v1, long v2) {
        checkRange(v1);
        checkRange(v2);
        return v1 == v2;
    }

    public static boolean areEqual(long v1, Object v2) {
        checkRange(v1);
        // A null or an unsupported type gives false, but v1 is range-checked first, so an
        // out-of-range v1 throws even then.
        if ((v2 == null) || ((v2.getClass() != Long.class) && (v2.getClass() != Integer.class))) return false;
        long int2 = com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter.toUInt32(v2);
        return int2 == v1;
    }

    public static int toInt(long value) {
        checkRange(value);
        // intValue keeps the low 32 bits, so values above Integer.MAX_VALUE come back negative:
        // 0xFFFFFFFF gives -1 and 0x80000000 gives Integer.MIN_VALUE.
        return new Long(value).intValue();
    }

    public static int getMaxDigits() {
        // The largest value, 4294967295, has ten decimal digits.
        return 10;
    }

    /**
     * On success the parsed value goes into result[0]; on either caught exception type result is
     * left untouched and false is returned.
     */
    public static boolean tryParse(String str, int style, imageUrlCache provider, long[] result) {
        try {
            result[0] = parse(str, style, provider);
            return true;
        } catch (com.belvovio.parser.internal.compat.runtime.dotnet.system.exceptions.Exception e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
    }

    public static boolean tryParse(String str, long[] result) {
        return tryParse(str, 7, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent(), result);
    }

    public static long parse(String str) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.UInt32Parser.parse(str);
    }

    public static long parse(String str, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.UInt32Parser.parse(str, provider);
    }

    public static long parse(String str, int style) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.UInt32Parser.parse(str, style);
    }

    public static long parse(String str, int style, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.UInt32Parser.parse(str, style, provider);
    }

    public static String toString(long value) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt32(null, value, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent());
    }

    public static String toString(long value, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt32(null, value, provider);
    }

    public static String toString(long i, String str) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt32(str, i, com.belvovio.parser.internal.compat.runtime.dotnet.internal.globalization.FormatProviders.getCurrent());
    }

    public static String toString(long i, String str, imageUrlCache provider) {
        return com.belvovio.parser.internal.compat.runtime.dotnet.internal.numbers.NumberFormatter.formatUInt32(str, i, provider);
    }

    private static void checkRange(long value) {
        // Both bounds are inclusive: 0 and 0xFFFFFFFF pass, while -1 and 0x100000000 throw.
        if (value > 0xFFFFFFFFL || value < 0) throw new OverflowException();
    }
}
