/*
 * Base for single-byte code pages: a subclass supplies encodeChar and decodeByte, and this class
 * wraps them in argument checks and one-for-one loops, so each count it returns equals the char or
 * byte count passed in. supportsForm decodes all 256 byte values once per code page and keeps the
 * result in static bit arrays. Every instance and subclass shares those arrays, so the first check
 * for a code page number serves all later calls.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.ported.runtime.net.internal.text.ReplacementFallback;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;
import java.text.Normalizer;

public abstract class ByteCharEncoding extends CodePages {
    /**
     * One bit per code page number: 8192 bytes give 65536 bits. Static and allocated lazily by
     * supportsForm, so a bit set for a code page holds for every instance using that number.
     */
    static byte[] mappedBits;
    static byte[] checkedBits;
    /**
     * Bytes 0 through 255 in order, so decoding it yields the char for every byte value of the
     * code page.
     */
    static byte[] identityMap;
    public ByteCharEncoding(int codepage) {
        super(codepage);
    }

    @Override
    public boolean supportsForm(int flag) {
        // Only flag 1 is checked; any other flag is reported unsupported without touching the
        // caches.
        if (flag != 1)
            return false;
        if (mappedBits == null)
            mappedBits = new byte[8192];
        if (checkedBits == null)
            checkedBits = new byte[8192];
        if (identityMap == null) {
            identityMap = new byte[0x100];
            synchronized (identityMap) {
                for (int i = 0; i < 0x100; ++i)
                    identityMap[i] = (byte) i;
            }
        }
        // One bit per code page caches whether this code page has been checked already
        byte mask = (byte) (1 << getCodePage() % 8);
        // Worked example for code page 1252: index 1252 / 8 = 156, bit 1252 % 8 = 4, mask 0x10.
        // For a remainder of 7 the mask is (byte) 0x80, which is negative but still tests and sets
        // the right bit.
        if ((checkedBits[getCodePage() / 8] & mask) == 0) {
            // The check runs on a deep clone so that setting the fallback below leaves this
            // instance's own fallback unchanged.
            CodePages enc = (CodePages) deepClone();
            enc.setFallback(new ReplacementFallback(""));
            String s = enc.getString(identityMap);
            if (!Normalizer.isNormalized(s, Normalizer.Form.NFC))
                mappedBits[getCodePage() / 8] |= mask;
            // Marked as checked whether or not the mapped bit was set, so the decode and NFC test
            // run once per code page number.
            checkedBits[getCodePage() / 8] |= mask;
        }
        // Support means the mapped bit for this code page is still clear; the bit is set above
        // when the decoded chars are not already in NFC, the form flag 1 stands for.
        return (mappedBits[getCodePage() / 8] & mask) == 0;
    }

    @Override
    public boolean isSingleByte() {
        return true;
    }

    /**
     * One byte per char. After the range checks count never exceeds chars.length - index, so the
     * min returns count; for chars of length 10, index 3 and count 5 it returns 5.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("charCount");
        return Math.min(chars.length - index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        // The target must hold one byte per char: bytes of length 8 with byteIndex 5 leave room
        // for 3, so a charCount of 4 throws here before any byte is written.
        if (bytes.length - byteIndex < charCount)
            throw new ArgumentException("byteIndex");
        // Counts down from charCount while both indexes advance, so the chars are encoded in order
        // through the abstract encodeChar.
        for (int i = charCount; i-- > 0; )
            bytes[byteIndex++] = encodeChar(chars[charIndex++]);
        return charCount;
    }

    protected abstract byte encodeChar(char charsChar);

    /**
     * Decoding is one char per byte, so the count is byteCount itself once the range is valid.
     */
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("count");
        return byteCount;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        // Same room check as getBytes, at one char per byte.
        if (chars.length - charIndex < byteCount)
            throw new ArgumentException("charIndex");
        for (int i = byteCount; i-- > 0; )
            chars[charIndex++] = decodeByte(bytes[byteIndex++]);
        return byteCount;
    }

    protected abstract char decodeByte(byte bytesByte);

    /**
     * Allows one byte more than the one-per-char rate: 10 chars give 11.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        return byteCount;
    }
}
