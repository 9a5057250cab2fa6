/*
 * Decodes UTF-32 four bytes at a time in the byte order set at construction. Values up to 0xFFFF
 * become one char and supplementary values a surrogate pair; surrogate code points, values above
 * U+10FFFF and negative values send their four bytes to the fallback.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallback;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.lib.core.common.system.exceptions.ArgumentOutOfRangeException;

public class Utf32Decoder extends UnitDecoder {

    public Utf32Decoder(boolean bigEndian, DecoderFallback bufferFactory) {
        super(bigEndian, bufferFactory);
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // Half the byte count plus two; e.g. 8 bytes give 6 slots, more than the 4 chars two
        // supplementary values need.
        return (int)((byteCount / 2) + 2);
    }

    @Override
    protected boolean hasFullUnit(DecodeState state) {
        // At least four bytes before byteEnd.
        return state.byteIndex < state.byteEnd - 3;
    }

    @Override
    protected int[] readUnitBytes(DecodeState state) {
        int b0 = state.bytes[state.byteIndex++] & 0xff;
        int b1 = state.bytes[state.byteIndex++] & 0xff;
        int b2 = state.bytes[state.byteIndex++] & 0xff;
        int b3 = state.bytes[state.byteIndex++] & 0xff;
        return new int[] { b0, b1, b2, b3 };
    }

    @Override
    protected int assembleUnit(int[] unit) {
        int b0 = unit[0];
        int b1 = unit[1];
        int b2 = unit[2];
        int b3 = unit[3];
        // Little-endian 00 F6 01 00 gives 0x0001F600; a top byte of 0x80 or more gives a negative
        // int, which emitUnit sends to the fallback.
        return this.bigEndian
            ? ((b0 << 24) | (b1 << 16) | (b2 << 8) | b3)
            : ((b3 << 24) | (b2 << 16) | (b1 << 8) | b0);
    }

    @Override
    protected void emitUnit(DecodeState state, int unit) {
        if (isBasicPlane(unit)) {
            // A lone surrogate value cannot stand as a char, so its four bytes, just behind
            // byteIndex, go to the fallback.
            if (AlphabetHelper.isSurrogate((char)unit)) {
                byte[] prevBytes = new byte[] {
                    state.bytes[state.byteIndex - 4],
                    state.bytes[state.byteIndex - 3],
                    state.bytes[state.byteIndex - 2],
                    state.bytes[state.byteIndex - 1]
                };
                emitFallback(state, prevBytes, state.byteIndex - 4);
            } else {
                appendChar(state, (char)unit);
            }
        } else if (Character.isSupplementaryCodePoint(unit)) {
            appendChar(state, highSurrogateOf(unit));
            appendChar(state, lowSurrogateOf(unit));
        } else {
            byte[] prevBytes = new byte[] {
                state.bytes[state.byteIndex - 4],
                state.bytes[state.byteIndex - 3],
                state.bytes[state.byteIndex - 2],
                state.bytes[state.byteIndex - 1]
            };
            emitFallback(state, prevBytes, state.byteIndex - 4);
        }
    }
}
