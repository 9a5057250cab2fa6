/*
 * Encoding for code page number 51932 that hands each conversion to a new EucJpEncoder or
 * EucJpDecoder with true as the final argument, so a trailing lead byte turns into '・' and no
 * state is left for later calls. The public overloads check ranges before the handoff. The
 * array-returning getBytes and getChars fill a worst-case buffer and copy out the used length.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.encoding2.Decoder2;
import com.belvovio.parser.internal.encoding2.Encoder;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

public class EucJpEncoding extends CodePages {
    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // EucJpEncoder writes one or two bytes per char, so 3 chars need at most 6 and the 8
        // reserved here always suffice.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // One more char than bytes: 5 bytes give room for 6 chars.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("count");
        // The encoder's getByteCount encodes into its own scratch array, so this returns the exact
        // output length for the given chars.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("charCount");
        // For "ab" the buffer holds 6 bytes; if both chars encode to one byte each, len is 2 and
        // the result is a 2-byte array.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int len = getBytes(chars, index, count, bytes, 0);
        byte[] result = new byte[len];
        System.arraycopy(bytes, 0, result, 0, len);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // A new encoder per call; range checks for this overload happen in EucJpEncoder.getBytes.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("count");
        // The decoder decodes into a scratch array and, with flush true, counts a trailing lead
        // byte as one '・'.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (count < 0 || bytes.length < index + count)
            throw new ArgumentOutOfRangeException("byteCount");

        // Buffer of count + 1 chars, trimmed to the decoded length below; the decoder writes at
        // most one char per byte, counting the flush char for a dangling lead byte.
        char[] chars = new char[getMaxCharCount(count)];
        int len = getChars(bytes, index, count, chars, 0);
        char[] result = new char[len];
        System.arraycopy(chars, 0, result, 0, len);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // With flush true an unfinished pair at the end becomes '・' instead of waiting for more
        // input.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Decoder2 getEncoder() {
        return new EucJpEncoder();
    }

    @Override
    public Encoder getDecoder() {
        return new EucJpDecoder();
    }
}
