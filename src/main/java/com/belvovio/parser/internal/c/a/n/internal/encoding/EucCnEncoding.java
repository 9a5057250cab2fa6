/*
 * Encoding for code page number 51936 in which every conversion, counting or converting, is handed
 * to a new EucCnEncoder or EucCnDecoder made for that call, with true as the last argument. The
 * public overloads check ranges first. The array-returning getBytes and getChars fill a buffer
 * sized by getMaxByteCount or getMaxCharCount, then copy only the used part into an exactly sized
 * result.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.encoding2.Decoder2;
import com.belvovio.parser.internal.encoding2.Encoder;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

public class EucCnEncoding extends CodePages {
    public EucCnEncoding() {
        super(51936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Two bytes per char plus two: 3 chars give 8. getBytes(char[], int, int) sizes its
        // scratch buffer with this.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // One more char than bytes: 5 bytes give 6. getChars(byte[], int, int) sizes its scratch
        // buffer with this.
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
        // getEncoder builds a new object typed Decoder2 on each call, so the count starts from a
        // fresh object.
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
        // Worst-case buffer; for count 2 it holds 6 bytes, and the used length len decides how
        // much is copied into result.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int len = getBytes(chars, index, count, bytes, 0);
        byte[] result = new byte[len];
        System.arraycopy(bytes, 0, result, 0, len);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // No argument checks in this overload; they are left to the encoder object, which is new
        // on each call.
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
        // getDecoder builds a new object typed Encoder; true is passed as the last argument.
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

        // Worst-case buffer of count + 1 chars, trimmed to the decoded length below.
        char[] chars = new char[getMaxCharCount(count)];
        int len = getChars(bytes, index, count, chars, 0);
        char[] result = new char[len];
        System.arraycopy(chars, 0, result, 0, len);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // A new object per call, as getDecoder builds one each time.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Decoder2 getEncoder() {
        // A new instance on each call; a caller that needs state kept across calls has to hold on
        // to the returned object.
        return new EucCnEncoder();
    }

    @Override
    public Encoder getDecoder() {
        return new EucCnDecoder();
    }
}
