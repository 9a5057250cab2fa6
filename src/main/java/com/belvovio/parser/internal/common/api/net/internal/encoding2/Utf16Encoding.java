/*
 * Encodes chars to UTF-16 bytes and decodes them back in one byte order, fixed at construction by
 * bigEndian. That flag also picks the code page and the names reported to callers. Byte counts are
 * computed here at two bytes per char. Each conversion is passed to a new encoders or decoders
 * Utf16Encoding/Utf16Decoding object built with the byte order and the current fallback. getString
 * sizes its char buffer with getCharCount and then fills it through decodeBytes, and writePreamble
 * only decides what getPreamble returns.
 */
package com.belvovio.parser.internal.common.api.net.internal.encoding2;

import com.belvovio.parser.internal.c.a.n.internal.encoding.UnicodeEncodingBase;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.api.net.system.exceptions.ArgumentOutOfRangeException;

public class Utf16Encoding extends UnicodeEncodingBase {
    /**
     * Code page for little-endian instances; when bigEndian is set the super constructor gets
     * bigEndianCodePage instead.
     */
    static final int unicodeCodePage = 1200;
    static final int bigEndianCodePage = 1201;
    private boolean bigEndian;
    private boolean writePreamble;

    public Utf16Encoding() {
        // Defaults to little-endian with a byte-order mark; the two assignments below store the
        // same values the chained constructor already set.
        this(false, true);

        bigEndian = false;
        writePreamble = true;
    }

    public Utf16Encoding(boolean bigEndian, boolean writePreamble) {
        // Invalid input is replaced rather than rejected unless the three-argument form asks
        // otherwise.
        this(bigEndian, writePreamble, false);
    }

    public Utf16Encoding(boolean bigEndian, boolean writePreamble, boolean throwOnInvalid) {
        super(bigEndian ? bigEndianCodePage : unicodeCodePage);

        // Only the decoder fallback is chosen here: an exception when throwOnInvalid is set,
        // otherwise U+FFFD for each invalid sequence; the encoder side is passed null.
        if (throwOnInvalid) {
            setFallbacks(null, new DecoderExceptionFallback());
        } else {
            setFallbacks(null, new DecoderReplacementFallback("\uFFFD"));
        }

        this.bigEndian = bigEndian;
        this.writePreamble = writePreamble;

        // The names and the mail/news flag depend on byte order, while both variants report
        // windowsCodePage 1200, the value of unicodeCodePage.
        if (bigEndian) {
            webName = "unicodeFFFE";
            settings = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            isMailNewsDisplay = false;
            headerName = "unicodeFFFE";
        } else {
            webName = "utf-16";
            settings = "Unicode";
            bodyName = "utf-16";
            isMailNewsDisplay = true;
            headerName = "utf-16";
        }

        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        // index may equal chars.length, which with count 0 describes an empty range at the end of
        // the array.
        if ((index < 0) || (index > chars.length))
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        if ((count < 0) || (count > chars.length - index))
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));

        // The array contents are never read, so the result depends only on count, e.g. count 5
        // gives 10 bytes.
        return getByteCountForChars(count);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null)
            throw new ArgumentNullException("s");

        return getByteCountForChars(s.length());
    }

    // Every char takes exactly two bytes in UTF-16.
    private int getByteCountForChars(int charCount) {
        // A surrogate pair is two chars and so counts as 4 bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Room for one extra char is added to two bytes per char, e.g. charCount 3 gives (3+1)<<1
        // = 8.
        return (charCount + 1) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");

        // Free space is measured on the caller's array before the swap below, so an empty array
        // still reports zero free bytes, and any non-empty input then fails the space check.
        int byteCount = bytes.length - byteIndex;
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return encodeChecked(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null)
            throw new ArgumentNullException("s");

        // The string is turned into a char array so it goes through the same checks and encoding
        // path as the array overload.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChecked(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        // Space is checked before anything is written, so a buffer that is too small throws before
        // this call writes any byte.
        int requiredByteCount = getByteCountForChars(charCount);
        if (byteCount < requiredByteCount) {
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
        }

        // A new encoder object is built on each call from the byte order and the current encoder
        // fallback; the method returns the computed count, not the delegate's result.
        new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf16Encoding(bigEndian, getEncoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
        return requiredByteCount;
    }

    @Override
    public Decoder2 createDecoder() {
        // Each call builds a new object from this instance's byte order and encoder fallback.
        return new Utf16Decoder(bigEndian, getEncoderFallback());
    }

    @Override
    public Encoder createEncoder() {
        return new Utf16Encoder(bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((index < 0) || (index > bytes.length))
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        if ((count < 0) || (count > bytes.length - index))
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));

        // Counting uses a fresh decoding object with the same byte order and decoder fallback that
        // decodeBytes uses.
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf16Decoding(bigEndian, getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Half the byte count rounded up, plus one, e.g. 5 bytes gives 2 + 1 + 1 = 4 chars.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // No argument checks are made here before the call is delegated.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // This return comes before getCharCount validates anything, so a null array with count 0
        // yields the empty string instead of throwing.
        if (count == 0) {
            return StringHelper.EMPTY;
        }

        // The buffer is sized exactly by a counting pass, and a second decoding pass then fills
        // it, so the input is decoded twice.
        int charCount = getCharCount(bytes, index, count);
        char[] chars = new char[charCount];

        decodeBytes(bytes, index, count, chars, 0);
        return StringHelper.fromChars(chars);
    }

    private int decodeBytes(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf16Decoding(bigEndian, getDecoderFallback()).getChars(bytes, index, count, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // A fresh array is returned on each call, FE FF for big-endian or FF FE for little-endian;
        // with no mark the result is an empty array.
        if (writePreamble) {
            if (bigEndian) {
                return new byte[]{(byte) 0xfe, (byte) 0xff};
            } else {
                return new byte[]{(byte) 0xff, (byte) 0xfe};
            }
        } else {
            return new byte[0];
        }
    }

    /**
     * Built by createEncoder around a decoding object that holds the byte order and the decoder
     * fallback.
     */
    private static final class Utf16Encoder extends com.belvovio.parser.internal.common.api.net.internal.decoders.EncoderBase {
        public Utf16Encoder(boolean bigEndian, DecoderFallback decoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.decoders.Utf16Decoding(bigEndian, decoderFallback));
        }
    }

    /**
     * Built by createDecoder around an encoding object that holds the byte order and the encoder
     * fallback.
     */
    private static class Utf16Decoder extends com.belvovio.parser.internal.common.api.net.internal.encoders.DecoderBase {
        private Utf16Decoder(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new com.belvovio.parser.internal.common.api.net.internal.encoders.Utf16Encoding(bigEndian, encoderFallback));
        }
    }
}
