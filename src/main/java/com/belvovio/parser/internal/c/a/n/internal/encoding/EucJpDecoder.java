/*
 * Stateful decoder for the codePage51932 tables of CjkTableSet. getChars walks the bytes one at a
 * time: a byte from 0xA1 to 0xFE, or 0x8E, is held in leadByte and hasLeadByte and joined with the
 * next byte through decodeTable, and any other byte goes through decodeSingleByte. The held lead
 * byte survives between calls when flush is false, so a pair split across two buffers still
 * decodes; with flush true a dangling lead yields '・' and reset clears it. getCharCount reuses
 * getChars on a scratch array and then puts the held state back.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.Encoder;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

class EucJpDecoder extends Encoder {
    private CjkTableSet tableSet = CjkTableSet.codePage51932;
    /**
     * The lead byte held between calls; meaningful only while hasLeadByte is true.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        // Counting without flush leaves a trailing lead byte uncounted, matching what getChars
        // without flush would write.
        return getCharCount(bytes, byteIndex, byteCount, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("count");
        // Decodes into a scratch buffer of byteCount chars; with flush set, a pending lead byte
        // adds one more, so the count itself can reach byteCount + 1. Since it runs the real
        // decoder, the pending lead-byte state is saved and restored around it.
        byte savedLeadByte = leadByte;
        boolean savedHasLeadByte = hasLeadByte;
        try {
            return getChars(bytes, byteIndex, byteCount, new char[byteCount], 0, flush);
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
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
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
        // Kept so the return value is the number of chars written by this call, not an absolute
        // index.
        int startCharIndex = charIndex;
        while (byteCount-- > 0) {
            byte current = bytes[byteIndex++];
            if (hasLeadByte) {
                // The pair is complete; decodeDoubleByte indexes decodeTable with the lead in the
                // high byte.
                chars[charIndex++] = decodeDoubleByte(leadByte, current);
                hasLeadByte = false;
            } else if ((current & 0xff) > 0xa0 && (current & 0xff) < 0xff || (current & 0xff) == 0x8e) {
                // lead byte of a double-byte sequence; kept until the next byte arrives
                hasLeadByte = true;
                leadByte = current;
            } else {
                chars[charIndex++] = decodeSingleByte(current);
            }
        }
        // Without flush a trailing lead byte stays pending and adds nothing to the returned count.
        if (flush) {
            if (hasLeadByte)
                chars[charIndex++] = '・';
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
        // Bytes 0x00 to 0x80 map to the char of the same value, so 0x41 gives 'A'.
        if ((current & 0xff) <= 0x80)
            return (char) (current & 0xff);
        if ((current & 0xff) == 0xa0)
            return '\uf8f0';
        if ((current & 0xff) == 0xff)
            return '\uf8f3';
        // Reached by 0x81 to 0x8D and 0x8F to 0x9F; 0x8E and 0xA1 to 0xFE never get here because
        // getChars takes them as lead bytes.
        return '・';
    }

    private char decodeDoubleByte(byte leadByte, byte current) {
        // The masks stop negative bytes from sign-extending: lead 0xA4 and trail 0xA2 give index
        // 0xA4A2, whose table entry is returned as the char.
        return (char) tableSet.decodeTable[(leadByte & 0xff) << 8 | current & 0xff];
    }
}
