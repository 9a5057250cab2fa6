/*
 * Encodes chars using a two-slot lookup table. A char with a two-byte entry is written after an
 * ESC $ ) C designator and an SO byte; a single-byte char is written after an SI byte when leaving
 * two-byte mode. singleByteMode and escapeNeeded carry the mode across calls until a completed
 * call or reset. getByteCount runs getBytes into a scratch buffer and then restores both flags, so
 * counting leaves the encoder unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoding.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;

class Iso2022KrEncoder extends EncoderBase {

    /**
     * True at start and after each SI, false after SO.
     */
    private boolean singleByteMode = true;
    /**
     * True until the designator is written in the current run. A completed call or reset sets it
     * again, so the next run repeats the designator.
     */
    private boolean escapeNeeded = true;

    private CodePageTables tables = CodePageTables.KSC_TABLES;

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean completed) {
        boolean savedSingleByteMode = singleByteMode;
        boolean savedEscapeNeeded = escapeNeeded;
        try {
            // The scratch size matches Iso2022KrEncoding.getMaxByteCount. Each char needs at most
            // three bytes (SO or SI plus up to two), and the designator and a final SI need five
            // more, so charCount * 3 + 8 always fits.
            return getBytes(chars, charIndex, charCount, new byte[charCount * 3 + 8], 0, completed);
        } finally {
            singleByteMode = savedSingleByteMode;
            escapeNeeded = savedEscapeNeeded;
        }
    }

    @Override
    public int getBytes(
            char[] chars,
            int charIndex,
            int charCount,
            byte[] bytes,
            int byteIndex,
            boolean completed) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex");
        }

        int endCharIndex = charIndex + charCount;
        int originalByteIndex = byteIndex;
        // Only byteIndex is checked, so bytes must have room. Example with completed set: a
        // single-byte char, then a two-byte char, then a single-byte char. These write 1, then 4 +
        // 1 + 2, then 1 + 1 bytes, for 10 in all.
        for (int i = charIndex; i < endCharIndex; i++, charCount--) {
            byte[] encoding = encodeChar(chars[i]);
            if (encoding.length == 2) {
                if (singleByteMode) {
                    if (escapeNeeded) {
                        // ESC $ ) C designator, written once
                        bytes[byteIndex++] = 0x1B;
                        bytes[byteIndex++] = 0x24;
                        bytes[byteIndex++] = 0x29;
                        bytes[byteIndex++] = 0x43;
                        escapeNeeded = false;
                    }
                    // SO: switch to two-byte mode
                    bytes[byteIndex++] = 0x0E;
                    singleByteMode = false;
                }
                bytes[byteIndex++] = encoding[0];
                bytes[byteIndex++] = encoding[1];
            } else {
                if (!singleByteMode) {
                    // SI: back to single-byte mode
                    bytes[byteIndex++] = 0x0F;
                    singleByteMode = true;
                }
                bytes[byteIndex++] = encoding[0];
            }
        }
        if (completed) {
            escapeNeeded = true;
            // Completing while in two-byte mode adds a final SI, so the output always ends in
            // single-byte mode.
            if (!singleByteMode) {
                bytes[byteIndex++] = 0x0F;
                singleByteMode = true;
            }
        }
        return byteIndex - originalByteIndex;
    }

    @Override
    public void reset() {
        super.reset();
        escapeNeeded = true;
        singleByteMode = true;
    }

    private byte[] encodeChar(char ch) {
        // Each char owns two table slots, at ch * 2 and ch * 2 + 1.
        byte b1 = tables.encodeTable[ch * 2];
        byte b2 = tables.encodeTable[ch * 2 + 1];
        // A zero first byte marks a single-byte mapping, so only the second byte is returned.
        return b1 != 0 ? new byte[] { b1, b2 } : new byte[] { b2 };
    }
}
