/*
 * Decodes bytes into chars, one byte or a lead-and-trail pair per char, and keeps a pending lead
 * byte between calls so a pair split across two buffers still decodes. getChars sends 0xA1-0xFE
 * and 0x8E into the lead-byte state and joins each with the next byte through the shared lookup
 * table; every other byte goes through decodeSingle. getCharCount runs the same loop on a scratch
 * array and then puts the state back. A flushed getChars and reset both clear the pending state.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoding.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;

class EucJpDecoder extends ByteWriter {

    private CodePageTables tables = CodePageTables.JIS_TABLES;

    /**
     * Holds the lead byte while pendingLead is true and is ignored otherwise, which is why reset
     * does not clear it.
     */
    byte leadByte;
    boolean pendingLead = false;

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount) {
        return getCharCount(bytes, byteIndex, byteCount, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("index");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentException("count");
        }
        // Runs a full decode into a scratch array of byteCount chars, which is enough because
        // every byte yields at most one char. The pending lead-byte state is saved and restored
        // around it, so counting does not change the decoder.
        boolean savedPendingLead = pendingLead;
        byte savedLeadByte = leadByte;
        try {
            return getChars(bytes, byteIndex, byteCount, new char[byteCount], 0, flush);
        } finally {
            pendingLead = savedPendingLead;
            leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex");
        }

        int originalCharIndex = charIndex;
        // Only the start of chars is checked, so the caller must leave room from charIndex.
        // Example: bytes {0x41, 0xA4} return 1 char and leave 0xA4 pending. A following call with
        // {0xA2} then returns 1 char from table entry 0xA4A2.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            if (pendingLead) {
                // The trail byte is not range-checked: whatever byte follows a lead is joined with
                // it.
                chars[charIndex++] = decodeDouble(leadByte, b);
                pendingLead = false;
                continue;
            }
            // 0xA1-0xFE or SS2 (0x8E) starts a two-byte sequence
            if ((b & 0xFF) > 0xA0 && (b & 0xFF) < 0xFF || (b & 0xFF) == 0x8e) {
                pendingLead = true;
                leadByte = b;
                continue;
            }
            chars[charIndex++] = decodeSingle(b);
        }
        if (flush) {
            if (pendingLead) {
                // A lead byte left without a trail at flush time still produces one char, the
                // fallback 0x30FB.
                chars[charIndex++] = 0x30FB;
            }
            reset();
        }
        return charIndex - originalCharIndex;
    }

    @Override
    public void reset() {
        // Only the pending flag is cleared here; every flushed getChars ends with this call.
        super.reset();
        pendingLead = false;
    }

    private char decodeSingle(byte b) {
        // Bytes 0x00-0x80 map to the same code point, and 0xA0 and 0xFF get fixed chars. The rest
        // that can reach here (0x81-0x8D, 0x8F-0x9F) become 0x30FB.
        if ((b & 0xFF) <= 0x80) {
            return (char) (b & 0xFF);
        }
        if ((b & 0xFF) == 0xA0) {
            return 0xF8F0;
        }
        if ((b & 0xFF) == 0xFF) {
            return 0xF8F3;
        }
        return 0x30FB;
    }

    private char decodeDouble(byte b1, byte b2) {
        // Masks both bytes to 0-255 and joins them as (b1 << 8) | b2, e.g. 0xA4 and 0xA2 give
        // index 0xA4A2 (42146).
        return (char) tables.decodeTable[((b1 & 0xFF) << 8) | (b2 & 0xFF)];
    }
}
