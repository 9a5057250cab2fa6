/*
 * Stateful decoder over the codePage50227 tables of CjkTableSet, shaped like EucJpDecoder: any
 * byte from 0x81 to 0xFE is held as a lead byte and joined with the next byte through decodeTable,
 * and other bytes go through decodeSingleByte. The omitBOM flag does the work of a flush: when
 * set, a dangling lead byte becomes '?' and reset clears the held state; when clear, the lead byte
 * waits for the next call. getCharCount runs getChars on a scratch array and then restores the
 * held lead byte.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.Encoder;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

class Iso2022CnDecoder extends Encoder {
    private CjkTableSet tableSet = CjkTableSet.codePage50227;
    byte leadByte;
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Counts with omitBOM false, so a trailing lead byte stays uncounted.
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean omitBOM) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > bytes.length - index)
            throw new ArgumentOutOfRangeException("count");
        // Counts by decoding into a scratch buffer of count chars; since it runs the real decoder,
        // the pending lead-byte state is saved and restored around it.
        byte savedLeadByte = leadByte;
        boolean savedHasLeadByte = hasLeadByte;
        try {
            return getChars(bytes, index, count, new char[count], 0, omitBOM);
        } finally {
            leadByte = savedLeadByte;
            hasLeadByte = savedHasLeadByte;
        }
    }


    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean omitBOM) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        // Start index kept so the return is the count written in this call.
        int startCharIndex = charIndex;
        while (byteCount-- > 0) {
            byte current = bytes[byteIndex++];
            if (hasLeadByte) {
                chars[charIndex++] = decodeDoubleByte(leadByte, current);
                hasLeadByte = false;
            } else if ((current & 0xff) > 0x80 && (current & 0xff) < 0xff) {
                // lead byte of a double-byte sequence; kept until the next byte arrives
                hasLeadByte = true;
                leadByte = current;
            } else {
                chars[charIndex++] = decodeSingleByte(current);
            }
        }
        // Only with omitBOM set is a pending lead byte emitted and cleared.
        if (omitBOM) {
            if (hasLeadByte)
                chars[charIndex++] = '?';
            reset();
        }
        return charIndex - startCharIndex;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    private char decodeSingleByte(byte current) {
        // Bytes below 0x80 decode to the same value; 0x80 gives U+20AC.
        if ((current & 0xff) < 0x80)
            return (char) (current & 0xff);
        if ((current & 0xff) == 0x80)
            return '\u20ac';
        if ((current & 0xff) == 0xff)
            return '\uf8f5';
        return '?';
    }

    private char decodeDoubleByte(byte leadByte, byte current) {
        // Index is lead << 8 | trail with both masked to 0-255: lead 0xB0 and trail 0xA1 read
        // entry 0xB0A1.
        return (char) tableSet.decodeTable[(leadByte & 0xff) << 8 | current & 0xff];
    }
}
