/*
 * Converts between chars and UTF-16 bytes in the byte order chosen at construction. Byte counts
 * come straight from the char count at two bytes per char, while getBytes validates its arguments,
 * checks that the destination has room, and only then has a new UnicodeEncoderImpl write the
 * bytes. Decoding and char counting go to a new UnicodeDecoderImpl on each call. The
 * three-argument constructor chooses the code page, the names and the invalid-input fallback from
 * its flags, and writeBom decides whether getPreamble returns a byte order mark.
 */
package com.belvovio.parser.internal.compat.dotnet.runtime.internal.text;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.decoders.DecoderAdapter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.decoders.UnicodeDecoderImpl;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.encoders.EncoderAdapter;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.encoders.UnicodeEncoderImpl;
import com.belvovio.parser.internal.compat.dotnet.runtime.internal.encodings.EncodingBase;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.SerializableAttribute;

/**
 * Represents a UTF-16 encoding of Unicode characters.
 */
public
@SerializableAttribute
class UnicodeEncoding extends EncodingBase {
    /**
     * The three-argument constructor passes one of these two to the base class according to
     * bigEndian.
     */
    static final int unicodeCodePage = 1200;
    static final int bigEndianCodePage = 1201;
    private boolean bigEndian;
    /**
     * Read only by getPreamble.
     */
    private boolean writeBom;

    public UnicodeEncoding() {
        this(false, true);
        bigEndian = false;
        writeBom = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean writeBom) {
        this(bigEndian, writeBom, false);
    }

    public UnicodeEncoding(boolean bigEndian, boolean writeBom, boolean throwOnInvalid) {
        super(bigEndian ? bigEndianCodePage : unicodeCodePage);

        if (throwOnInvalid) {
            // throwOnInvalid decides whether the second fallback given to setFallbacks throws or
            // substitutes U+FFFD; the first argument is null either way.
            setFallbacks(null, new DecoderExceptionFallback());
        } else {
            setFallbacks(null, new DecoderReplacementFallback("\ufffd"));
        }

        this.bigEndian = bigEndian;
        this.writeBom = writeBom;

        if (bigEndian) {
            bodyName = "unicodeFFFE";
            settings = "Unicode (Big-Endian)";
            headerName = "unicodeFFFE";
            isBrowserSave = false;
            webName = "unicodeFFFE";
        } else {
            bodyName = "utf-16";
            settings = "Unicode";
            headerName = "utf-16";
            isBrowserSave = true;
            webName = "utf-16";
        }

        textLayout = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("index", localize("ArgRange_Array"));
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("count", localize("ArgRange_Array"));
        }

        // The size depends only on the count, never on the char values: 3 chars give 6 bytes.
        return charsToByteCount(charCount);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        return charsToByteCount(s.length());
    }

    private int charsToByteCount(int charCount) {
        // No overflow check is made: counts above 1073741823 wrap to a negative result.
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Leaves room for one extra char, so 5 gives 12; the long sum cannot overflow, but the int
        // cast keeps results exact only up to charCount 1073741822.
        return (int) (((long) charCount + 1) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }

        // Free space from byteIndex to the end of the array, which encodeInto compares with the
        // size it needs.
        int byteCount = bytes.length - byteIndex;

        // With an empty array, byteIndex must be 0 and byteCount is 0, so only charCount 0 passes
        // encodeInto's check, and the impl receives a one-element array instead of the empty one.
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return encodeInto(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        // Goes through the char-array overload so the same range checks apply.
        char[] chars = StringUtils.toCharArray(s);
        return getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    private int encodeInto(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount) {
        int outputSize = charsToByteCount(charCount);

        // All output must fit before anything is written: 3 chars need 6 bytes, so 5 free bytes
        // throw.
        if (byteCount < outputSize) {
            throw new ArgumentException(localize("Arg_InsufficientSpace"));
        }

        UnicodeEncoderImpl instance = new UnicodeEncoderImpl(bigEndian, getDecoderFallback());
        // The impl's return value is ignored, and the caller gets the size computed above.
        instance.getBytes(chars, charIndex, charCount, bytes, byteIndex);

        return outputSize;
    }

    @Override
    public Decoder getDecoder() {
        return new UnicodeDecoder(bigEndian, getDecoderFallback());
    }

    @Override
    public Encoder getEncoder() {
        return new UnicodeEncoder(bigEndian, getEncoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("index", localize("ArgRange_Array"));
        }

        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("count", localize("ArgRange_Array"));
        }

        UnicodeDecoderImpl instance = new UnicodeDecoderImpl(bigEndian, getEncoderFallback());
        return instance.getCharCount(bytes, byteIndex, byteCount);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Half the bytes rounded up, plus one: 5 gives 2 + 1 + 1 = 4, and 0 gives 1.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Unlike getCharCount, this method runs no argument checks before delegating.
        return decodeInto(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int byteIndex, int byteCount) {
        // This test comes before any validation, so a zero count returns an empty string even when
        // bytes is null.
        if (byteCount == 0) {
            return StringUtils.EMPTY;
        }

        // getCharCount validates the range and sizes the array exactly, so decoding starts at
        // index 0.
        int charCount = getCharCount(bytes, byteIndex, byteCount);
        char[] chars = new char[charCount];
        decodeInto(bytes, byteIndex, byteCount, chars, 0);

        return StringUtils.fromCharArray(chars);
    }

    private int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        UnicodeDecoderImpl instance = new UnicodeDecoderImpl(bigEndian, getEncoderFallback());
        return instance.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // Each call builds a new array: FE FF for big-endian, FF FE otherwise, and an empty array
        // when no byte order mark is wanted.
        if (writeBom) {
            if (bigEndian) {
                return new byte[] {(byte) 0xfe, (byte) 0xff};
            }

            return new byte[] {(byte) 0xff, (byte) 0xfe};
        }

        return new byte[0];
    }

    /**
     * Returned by getDecoder: an EncoderAdapter around a UnicodeEncoderImpl with this byte order
     * and the decoder fallback.
     */
    private static class UnicodeDecoder extends EncoderAdapter {
        private UnicodeDecoder(boolean bigEndian, DecoderFallback decoderFallback) {
            super(new UnicodeEncoderImpl(bigEndian, decoderFallback));
        }
    }

    /**
     * Returned by getEncoder: a DecoderAdapter around a UnicodeDecoderImpl with this byte order
     * and the encoder fallback.
     */
    private static final class UnicodeEncoder extends DecoderAdapter {
        public UnicodeEncoder(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new UnicodeDecoderImpl(bigEndian, encoderFallback));
        }
    }
}
