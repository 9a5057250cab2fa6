/*
 * Encoder over the codePage50227 encodeTable of CjkTableSet: each char is looked up on its own and
 * written as one or two bytes, so nothing carries between chars or calls. getByteCount encodes
 * into a scratch array of charCount * 2 + 2 bytes and returns how many were written, passing
 * omitBOM through as flush.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.Decoder2;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

class Iso2022CnEncoder extends Decoder2 {
    private CjkTableSet tableSet = CjkTableSet.codePage50227;

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean omitBOM) {
        return getBytes(chars, charIndex, charCount, new byte[charCount * 2 + 2], 0, omitBOM);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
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
        int startByteIndex = byteIndex;
        // Writes without checking room in bytes, so a buffer shorter than the encoded output ends
        // in an ArrayIndexOutOfBoundsException; up to two bytes per char can be written.
        for (int i = charIndex, end = charIndex + charCount; i < end; i++, charCount--) {
            for (byte b : encodeChar(chars[i]))
                bytes[byteIndex++] = b;
        }
        if (flush)
            reset();
        return byteIndex - startByteIndex;
    }

    // the table holds two bytes per char; a zero lead byte means a single-byte encoding
    private byte[] encodeChar(char c) {
        // Char 0x4E2D reads entries 0x9C5A and 0x9C5B.
        byte lead = tableSet.encodeTable[c * 2];
        byte current = tableSet.encodeTable[c * 2 + 1];

        return lead != 0 ? new byte[]{lead, current} : new byte[]{current};
    }
}
