/*
 * Exposes code page 51932 as a whole-buffer encoding. Each conversion method checks its range and
 * then hands off to a new EucJpEncoder or EucJpDecoder with completed or flush set to true.
 * Because a fresh coder is made per call, no state carries from one call to the next, and a
 * trailing lead byte is flushed as a char. The array-returning getBytes and getChars allocate the
 * worst case from getMaxByteCount or getMaxCharCount, convert into it and copy out only the used
 * part.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoding.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;

/// Encoding for code page 51932 (EUC-JP).
///
public class EucJpEncoding extends EncodingHelper {
    /// Initializes a new instance of the <see cref="EucJpEncoding"/> class
    ///
    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // Two bytes per char plus two spare, e.g. 3 chars give 8.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // One char per byte plus one spare slot, e.g. 4 bytes give 5; the array-returning getChars
        // sizes its buffer from this.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("index");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException("count");
        }
        // Counts with a new encoder and completed set, so the count covers one whole,
        // self-contained conversion.
        return getEncoder().getByteCount(chars, charIndex, charCount, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException("charCount");
        }
        // Example: count 3 gives an 8-byte buffer, and if the encoder writes 5 bytes a 5-byte copy
        // is returned.
        byte[] result = new byte[getMaxByteCount(count)];
        int bytes = getBytes(chars, index, count, result, 0);
        byte[] trimmed = new byte[bytes];
        System.arraycopy(result, 0, trimmed, 0, bytes);
        return trimmed;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Writes into the caller's array, which needs room from byteIndex; getMaxByteCount gives a
        // size that is large enough.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("index");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentException("count");
        }
        // A new decoder with flush set counts a trailing lead byte as one char, the same as
        // getChars produces for that input.
        return getDecoder().getCharCount(bytes, byteIndex, byteCount, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || bytes.length < byteIndex) {
            throw new ArgumentException("byteIndex");
        }
        if (byteCount < 0 || bytes.length < byteIndex + byteCount) {
            throw new ArgumentException("byteCount");
        }
        // Example: byteCount 4 gives a 5-char buffer, and only the chars the decoder reports are
        // copied out.
        char[] result = new char[getMaxCharCount(byteCount)];
        int chars = getChars(bytes, byteIndex, byteCount, result, 0);
        char[] trimmed = new char[chars];
        System.arraycopy(result, 0, trimmed, 0, chars);
        return trimmed;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Range checks for this overload happen inside the decoder's getChars.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public EncoderBase getEncoder() {
        // A new instance on each call, so a caller that streams across several buffers must keep
        // one encoder and reuse it.
        return new EucJpEncoder();
    }

    @Override
    public ByteWriter getDecoder() {
        // Also new per call; the lead-byte state lives in that decoder only.
        return new EucJpDecoder();
    }
}
