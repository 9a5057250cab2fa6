/*
 * Decodes UTF-16 two bytes at a time in the byte order set at construction, writing a high
 * surrogate and the low surrogate after it as a pair and sending unpaired surrogates to the
 * fallback. A high surrogate with no unit after it is held on a non-flushing call. decodeFlush,
 * and so decode, only estimate the char count from byte totals; decodeInto does the decoding.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.lib.core.common.system.exceptions.ArgumentOutOfRangeException;

public class Utf16Decoder extends UnitDecoder {

    public Utf16Decoder(boolean bigEndian, DecoderFallback bufferFactory) {
        super(bigEndian, bufferFactory);
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // Half the bytes rounded up, plus one spare; e.g. 5 bytes give 2 + 1 + 1 = 4.
        return (int)((byteCount >> 1) + (byteCount & 1) + 1);
    }

    // only counts the chars, nothing is decoded
    @Override
    public int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Held bytes count too; e.g. 1 held and 4 new give 5 bytes, so 3 chars.
        int numBytes = byteCount + pendingBytes.size();
        if (numBytes % 2 == 0) {
            return numBytes / 2;
        }
        return (numBytes / 2 + 1);
    }

    @Override
    protected boolean hasFullUnit(DecodeState state) {
        // At least two bytes before byteEnd; e.g. byteIndex 4 is true with byteEnd 6, false with
        // byteEnd 5.
        return state.byteIndex < state.byteEnd - 1;
    }

    @Override
    protected int[] readUnitBytes(DecodeState state) {
        int b0 = state.bytes[state.byteIndex++] & 0xff;
        int b1 = state.bytes[state.byteIndex++] & 0xff;
        return new int[] { b0, b1 };
    }

    @Override
    protected int assembleUnit(int[] unit) {
        int b0 = unit[0];
        int b1 = unit[1];
        // Little-endian reads 0x41 0x00 as 0x0041; big-endian reads them as 0x4100.
        return (char)(this.bigEndian
            ? ((b0 << 8) | b1)
            : ((b1 << 8) | b0));
    }

    @Override
    protected void emitUnit(DecodeState state, int unit) {
        char charValue = (char)unit;
        if (AlphabetHelper.isSurrogate(charValue)) {
            emitSurrogatePair(state, charValue);
        } else {
            emitChar(state, charValue);
        }
    }

    protected void emitChar(DecodeState state, char charValue) {
        appendChar(state, charValue);
    }

    private void emitSurrogatePair(DecodeState state, char firstChar) {
        char highSurrogateChar = firstChar;
        // The unit was already read, so its two bytes sit just behind byteIndex.
        byte[] prevBytes = new byte[] {
            state.bytes[state.byteIndex - 2],
            state.bytes[state.byteIndex - 1]
        };
        int prevIndex = state.byteIndex - 2;

        // A low surrogate with no high before it is unpaired, and its two bytes go to the
        // fallback.
        if (!Character.isHighSurrogate(highSurrogateChar)) {
            emitFallback(state, prevBytes, prevIndex);
            return;
        }

        if (!hasFullUnit(state)) {
            emitPendingBytes(state, prevBytes, prevIndex);
            return;
        }

        // Peeks at the next unit without moving byteIndex; if it is not a low surrogate, only the
        // high's bytes go to the fallback and that unit is decoded on its own next.
        char lowSurrogateChar = joinBytes(state.bytes[state.byteIndex] & 0xff, state.bytes[state.byteIndex + 1] & 0xff);
        if (!Character.isLowSurrogate(lowSurrogateChar)) {
            emitFallback(state, prevBytes, prevIndex);
            return;
        }

        state.chars[state.charIndex++] = highSurrogateChar;
        state.chars[state.charIndex++] = lowSurrogateChar;
        // Steps over the low surrogate's two bytes, which were only peeked.
        state.byteIndex += 2;
    }

    /**
     * Held high-surrogate bytes go in before any odd trailing byte, which the next decodeUnit
     * passes to consumeAll, so their order is kept.
     */
    private void emitPendingBytes(DecodeState state, byte[] prevBytes, int prevIndex) {
        if (state.flush) {
            emitFallback(state, prevBytes, prevIndex);
        } else {
            pendingBytes.add(prevBytes[0]);
            pendingBytes.add(prevBytes[1]);
        }
    }

    private char joinBytes(int b0, int b1) {
        return (char)(this.bigEndian
            ? ((b0 << 8) | b1)
            : ((b1 << 8) | b0));
    }
}
