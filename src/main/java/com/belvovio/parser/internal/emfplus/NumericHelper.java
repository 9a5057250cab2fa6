/*
 * Static helpers for byte-order reversal, little-endian writing, round-up and alignment
 * arithmetic, stream copying and alignment, hex digits, text checks and size comparison. The
 * methods hold no state. Several build on one another: reverseInt and reverseShort reuse the wider
 * helpers, roundUpToMultiple uses divideRoundUp, and alignStream uses roundUpToMultiple.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.io.RecordStream;

public class NumericHelper
{
    /**
     * Reverses the four bytes of the int, so 0x11223344 becomes 0x44332211, by delegating to
     * reverseLong and keeping the low 32 bits.
     */
    public static int reverseInt(int value)
    {
        return (int)(reverseLong(value) & 0xFFFFFFFFL);
    }

    public static long reverseLong(long value)
    {
        // Only the low 32 bits take part; the upper half of the long is masked off and lost, so
        // the result always fits in 32 bits.
        return
                ((value & 0xFFFFFFFFL & 0x000000FFL) << 24) |
                        ((value & 0xFFFFFFFFL & 0x0000FF00L) << 8) |
                        ((value & 0xFFFFFFFFL & 0x00FF0000L) >> 8) |
                        ((value & 0xFFFFFFFFL & 0xFF000000L) >> 24);
    }

    public static short reverseShort(short value)
    {
        return (short)(reverseLowShort(value) & 0xFFFF);
    }

    /**
     * Swaps the two low bytes of the int, so 0x1234 becomes 0x3412; any bits above 16 are
     * discarded.
     */
    public static int reverseLowShort(int value)
    {
        return ((value & 0xFFFF & 0x00FF) << 8) |
                ((value & 0xFFFF & 0xFF00) >> 8);
    }

    /**
     * Writes the least significant byte first, so 0x11223344 fills data[offset] to data[offset+3]
     * with 0x44, 0x33, 0x22, 0x11; the array needs four bytes from offset.
     */
    public static void writeIntLittleEndian(int value, byte[] data, int offset)
    {
        for (int i = 0; i < 4; i++)
        {
            data[offset + i] = (byte)value;
            value >>= 8;
        }
    }

    public static boolean isOdd(long value)
    {
        return (value & 0x01) != 0;
    }

    /**
     * Ceiling division by adding one when there is a remainder, e.g. x=10, y=4 gives 2 remainder
     * 2, so 3; y of zero throws ArithmeticException.
     */
    public static int divideRoundUp(long x, int y)
    {
        long d = x / y;
        if (x % y != 0)
        {
            d++;
        }
        return (int)d;
    }

    /**
     * Rounds x up to the next multiple of y, e.g. 10 and 4 give 3 * 4 = 12; an exact multiple is
     * returned unchanged.
     */
    public static int roundUpToMultiple(long x, int y)
    {
        int d = divideRoundUp(x, y);
        return d * y;
    }

    /**
     * Pads the stream with length when the aligned position is past its end, so that the seek is
     * valid; e.g. position 13 with alignment 4 moves to 16.
     */
    public static void alignStream(RecordStream stream, int alignment) throws Exception
    {
        int position = roundUpToMultiple(stream.getPosition(), alignment);
        if (stream.getLength() < position)
        {
            stream.setLength(position);
        }
        stream.setPosition(position);
    }

    public static void copyStream(RecordStream srcStream, RecordStream dstStream) throws Exception
    {
        if (srcStream == null)
        {
            throw new IllegalArgumentException("srcStream");
        }
        if (dstStream == null)
        {
            throw new IllegalArgumentException("dstStream");
        }
        byte[] buffer = new byte[4096];
        int read;
        // Copies in 4096-byte chunks and stops when read returns 0, not when it returns a negative
        // count.
        while ((read = srcStream.read(buffer, 0, buffer.length)) != 0)
        {
            dstStream.write(buffer, 0, read);
        }
    }

    public static boolean isNotEmpty(String value)
    {
        return !com.belvovio.parser.internal.shape.geometry.model.StringHelper.isNullOrEmpty(value);
    }

    public static void checkNotEmpty(String value, String argumentName)
    {
        if (!isNotEmpty(value))
        {
            throw new IllegalArgumentException("The argument cannot be null or empty string.\\r\\nParameter name: \"" + argumentName);
        }
    }

    public static int roundToInt(double value)
    {
        return (int)com.belvovio.parser.internal.shape.geometry.model.MathUtil.round(value);
    }

    /**
     * Does no validation: any char above '9' and up to 'F' is read as uppercase, and anything
     * above that as lowercase, so 'c' gives 12; check with isHexDigit first.
     */
    public static int hexDigitValue(char digit)
    {
        if (digit <= '9') return digit - '0';
        if (digit <= 'F') return 10 + digit - 'A';
        return 10 + digit - 'a';
    }

    public static boolean isHexDigit(char value)
    {
        return
                ('0' <= value && value <= '9') ||
                        ('A' <= value && value <= 'F') ||
                        ('a' <= value && value <= 'f');
    }

    /**
     * Treats two sizes as equal when each dimension matches within precision, either as given or
     * with width and height swapped, so 100x50 equals 50x100.
     */
    public static boolean rectanglesEqual(
            com.belvovio.parser.internal.shape.geometry.model.SizeF2 first,
            com.belvovio.parser.internal.shape.geometry.model.SizeF2 second,
            double precision)
    {
        return
                (Math.abs(first.getWidth() - second.getWidth()) <= precision && Math.abs(first.getHeight() - second.getHeight()) <= precision) ||
                        (Math.abs(first.getWidth() - second.getHeight()) <= precision && Math.abs(first.getHeight() - second.getWidth()) <= precision);
    }

    public static boolean containsText(String value, String text, boolean ignoreCase)
    {
        // Case folding uses String.toUpperCase with the default locale on both strings; a null
        // value or text throws NullPointerException.
        if (ignoreCase)
        {
            value = value.toUpperCase();
            text = text.toUpperCase();
        }
        return value.indexOf(text) >= 0;
    }
}
