package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.System.Text.UTF32Encoding;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;

/// <summary>
/// Tries to detect the file or stream charset (encoding).
/// </summary>
final class CharsetDecoder2 {
    private final int preambleLength;
    private final Charset defaultAnsiCharset;
    private final List<Encoding> encodings;

    /**
     * List order decides matching priority in matchPreamble. The UTF-32 little-endian preamble
     * begins with the UTF-16 little-endian one, so UTF-32 must stay ahead of Unicode.
     */
    public CharsetDecoder2(Charset defaultAnsiCharset) {
        // At least 5 bytes are always read, because looksLikeUtf7 inspects buf[0] to buf[4].
        int minPreambleLength = 5; // minimum preamble length

        if (defaultAnsiCharset == null)
            throw new IllegalArgumentException("defaultAnsiCharset");

        this.defaultAnsiCharset = defaultAnsiCharset;

        // pre-create common encodings
        encodings = new List<>();
        encodings.addItem(Encoding.getUTF32());
        encodings.addItem(new UTF32Encoding(true, true));
        encodings.addItem(Encoding.getBigEndianUnicode());
        encodings.addItem(Encoding.getUnicode());
        encodings.addItem(Encoding.getUTF8());

        // The longest preamble wins over the minimum. With UTF-32 at 4 bytes and UTF-8 at 3, the
        // result stays 5.
        int preambleLength = minPreambleLength;
        Iterator<Encoding> iterator = encodings.iterator();
        try {
            while (iterator.hasNext()) {
                int length = iterator.next().getPreamble().length;
                if (length > preambleLength)
                    preambleLength = length;
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        this.preambleLength = preambleLength;
    }

    /// <summary>
    /// Gets the ANSI charset that will be used if ANSI symbols (bytes) are detected in a given stream.
    /// </summary>
    public final Charset getDefaultAnsiCharset() {
        return defaultAnsiCharset;
    }

    /// <summary>
    /// Detects the charset that is used for the specified stream (by its preamble and, if requested, by its content).
    /// </summary>
    public final Charset detectCharset(InputStream stream, boolean detectByContent) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        Stream s = Stream.fromJava(stream);
        // Empty input is rejected before any detection. Otherwise enc stays null when no check
        // matches.
        if (s.getLength() == 0)
            throw new UnsupportedOperationException("Stream can't be empty.");

        Encoding enc = detectByPreamble(s);
        // Content is inspected only when no preamble matched, so a preamble always takes
        // precedence.
        if (enc == null && detectByContent)
            enc = detectByContent(s);

        // return requested encoding
        return Encoding.toJava(enc);
    }

    private static boolean matchesPreamble(byte[] pre1, int[] pre2, int len) {
        // A len of 0 makes every comparison succeed, so an encoding with an empty preamble would
        // match any stream.
        if (pre1.length < len || pre2.length < len)
            return false;

        for (int i = 0; i < len; i++) {
            // type code 6: unsigned byte
            if (Operators.castToInt32(Byte.valueOf(pre1[i]), 6) != pre2[i])
                return false;
        }

        return true;
    }

    /// <summary>
    /// Whether the stream looks like Little-endian/Big-endian UTF-32 content.
    /// </summary>
    private static boolean looksLikeUtf32(Stream stream, boolean littleEndian) {
        stream.seek(0, 0);

        // Checks up to 64 bytes in 4-byte units. Code points go up to 0x10FFFF, so the top byte is
        // 0 and the next is at most 0x10. For example, "A" in little-endian is 41 00 00 00.
        int checkLength = 64;
        int byteValueMax = 0x10;
        int checkStep = 4;
        int length = (int)msMath.min(checkLength, stream.getLength());

        for (int i = 0; i < length; i += checkStep) {
            if (littleEndian) {
                // skip the first 2 bytes
                stream.readByte();
                stream.readByte();

                // i+2 is at most 0x10, i+3 is always 0
                if (stream.readByte() > byteValueMax || stream.readByte() != 0)
                    return false;
            } else {
                // i+0 is always 0, i+1 is at most 0x10
                if (stream.readByte() != 0 || stream.readByte() > byteValueMax)
                    return false;

                // skip the last 2 bytes
                stream.readByte();
                stream.readByte();
            }
        }

        return true;
    }

    /// <summary>
    /// Whether the stream looks like Big-endian/Little-endian UTF-16 content.
    /// </summary>
    private static boolean looksLikeUtf16(Stream stream, boolean bigEndian) {
        stream.seek(0, 0);

        int checkLength = 1024;
        int[] counts = new int[2];
        // Counts a space byte paired with a zero: "20 00" counts as little-endian, "00 20" as
        // big-endian.
        int length = (int)msMath.min(checkLength, stream.getLength());
        int[] buf = new int[2];
        for (int i = 0; i < length; i++) {
            buf[0] = stream.readByte();
            buf[1] = stream.readByte();
            countSpacePairs(buf, counts);
        }

        // Exactly one of the two counts must be nonzero. Big-endian needs reflected pairs and no
        // forward ones, and little-endian the reverse, so text with no spaces never qualifies.
        boolean isBigEndian = (bigEndian && findPositiveIndex(counts) == 0 && findZeroIndex(counts) == 1);
        boolean isLittleEndian = !bigEndian && findPositiveIndex(counts) == 1 && findZeroIndex(counts) == 0;
        return isBigEndian || isLittleEndian;
    }

    /// <summary>
    /// Returns index of the only 0 element presented in the given array or -1 if more than 1 zeroes were found.
    /// </summary>
    private static int findZeroIndex(int[] array) {
        int index = -1;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == 0) {
                if (index != -1)
                    return -1;

                index = i;
            }
        }

        return index;
    }

    /// <summary>
    /// Returns index of the only positive element presented in the given array or -1 if more than 1 positive elements were found.
    /// </summary>
    private static int findPositiveIndex(int[] array) {
        int index = -1;

        for (int i = 0; i < array.length; i++) {
            if (array[i] > 0) {
                if (index != -1)
                    return -1;

                index = i;
            }
        }

        return index;
    }

    private static void countSpacePairs(int[] buf, int[] counts) {
        int space = 32;

        if (buf[0] == space && buf[1] == 0)
            counts[1]++;

        if (buf[0] == 0 && buf[1] == space)
            counts[0]++;
    }

    /// <summary>
    /// Whether the stream looks like UTF-8 content.
    /// </summary>
    private static boolean looksLikeUtf8(Stream stream) {
        stream.seek(0, 0);

        int byteCheckLength = 1024;
        int min2ByteValue = 0x80;
        int max2ByteValue = 0xBF;
        int length = (int)msMath.min(byteCheckLength, stream.getLength());
        // Each step reads a lead byte plus the continuation bytes it implies, and advances i by
        // the same amount. Example: E2 82 AC gives count 2, and both following bytes lie in 0x80
        // to 0xBF.
        int i = 0;
        while (i < length) {
            int count = classifyUtf8Lead(stream.readByte());
            if (count == -1)
                return false;

            for (int j = 0; j < count; j++) {
                int b = stream.readByte();
                if (b < min2ByteValue || b > max2ByteValue)
                    return false;
            }

            i += count + 1;
        }

        return true;
    }

    /**
     * Returns how many continuation bytes follow a lead byte (0 to 3), or -1 for negative values
     * and bytes above 0xF4.
     */
    private static int classifyUtf8Lead(int maskedByte) {
        int US_ASCII_MAX = 0x7F;
        int UTF8_2_MAX = 0xDF;
        int UTF8_3_MAX = 0xEF;
        int UTF8_4_MAX = 0xF4;
        int UTF8_AS_ASCII = 0;
        int UTF8_TWO_BYTE = 1;
        int UTF8_THREE_BYTE = 2;
        int UTF8_FOUR_BYTE = 3;
        if (maskedByte >= 0 && maskedByte <= UTF8_4_MAX) {
            if (maskedByte <= US_ASCII_MAX)
                return UTF8_AS_ASCII;
            if (maskedByte <= UTF8_2_MAX)
                return UTF8_TWO_BYTE;
            if (maskedByte <= UTF8_3_MAX)
                return UTF8_THREE_BYTE;
            return UTF8_FOUR_BYTE;
        }

        return -1;
    }

    /// <summary>
    /// Whether the stream looks like ANSI (consists of bytes with value != 0).
    /// </summary>
    private static boolean looksLikeAnsi(Stream stream) {
        stream.seek(0, 0);

        int checkLength = 1024;
        int length = (int)msMath.min(checkLength, stream.getLength());
        // One zero byte within the first 1024 is enough to reject.
        for (int i = 0; i < length; i++) {
            if (stream.readByte() == 0)
                return false;
        }

        return true;
    }

    private static boolean looksLikeUtf7(int[] buf) {
        // Compares the first five preamble bytes, which the minimum preamble length of 5
        // guarantees are present.
        boolean begins = buf[0] == 0x2b && buf[1] == 0x2f && buf[2] == 0x76;
        boolean digitOrSlash = buf[3] == 0x38 || buf[3] == 0x39 || buf[3] == 0x2f;
        boolean eightThenDash = buf[3] == 0x38 && buf[4] == 0x2d;
        return begins && (digitOrSlash || eightThenDash);
    }

    private Encoding matchPreamble(int[] preamble) {
        Iterator<Encoding> iterator = encodings.iterator();
        try {
            while (iterator.hasNext()) {
                Encoding e = iterator.next();
                byte[] epreamble = e.getPreamble();
                // Compares only as many bytes as the encoding's own preamble. A shorter preamble
                // can therefore match the start of a longer one, and the first match in list order
                // wins.
                if (matchesPreamble(epreamble, preamble, epreamble.length))
                    return e;
            }

            return null;
        } finally {
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    private Encoding detectByPreamble(Stream stream) {
        // The preamble is always read from byte 0, whatever the caller's position.
        stream.seek(0, 0);

        int[] preamble = new int[this.preambleLength];

        // read potential preamble
        for (int i = 0; i < preamble.length; i++)
            preamble[i] = stream.readByte();

        // try to match detected preamble to known preambles
        Encoding enc = matchPreamble(preamble);
        if (enc != null) {
            return enc;
        }

        // check for UTF-7
        if (looksLikeUtf7(preamble))
            return Encoding.getUTF7();

        return null;
    }

    /**
     * Each check seeks to 0 itself, so the order sets priority, not position. UTF-32 comes before
     * UTF-16, and UTF-8 before ANSI because pure ASCII passes both. ANSI goes last since any zero
     * byte rejects it.
     */
    private Encoding detectByContent(Stream stream) {
        Encoding enc;

        // check for UTF-32
        if (looksLikeUtf32(stream, true))
            enc = Encoding.getUTF32();
        else if (looksLikeUtf32(stream, false))
            enc = new UTF32Encoding(true, true);
        else if (looksLikeUtf16(stream, false))
            enc = Encoding.getUnicode();
        else if (looksLikeUtf16(stream, true))
            enc = Encoding.getBigEndianUnicode();
        else if (looksLikeUtf8(stream))
            enc = Encoding.getUTF8();
        else if (looksLikeAnsi(stream))
            enc = Encoding.fromJava(getDefaultAnsiCharset());
        else enc = null;

        // return requested encoding
        return enc;
    }
}
