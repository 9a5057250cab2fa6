/*
 * Decodes UTF-7. Bytes outside a base64 run map straight to chars; '+' opens a run whose 6-bit
 * digits are packed into 16-bit chars, and a byte that is not a base64 digit closes it. The run
 * state lives in fields, so a run can span calls: flush does not close it, only reset or a closing
 * byte. No bytes are held in pendingBytes.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallback;

public class Utf7Decoder extends AbstractDecoder {
    private byte[] alphabet;
    private byte[] decodeTable;
    /**
     * Only the low bitCount bits still matter, so bits shifted past the top of the int are not
     * needed.
     */
    private int bitBuffer = 0;
    /**
     * -1 outside a run, otherwise the number of buffered bits not yet emitted.
     */
    private int bitCount = -1;
    /**
     * True between '+' and the first base64 digit, so only "+-" yields '+'.
     */
    private boolean pendingPlus = false;

    public Utf7Decoder(DecoderFallback bufferFactory) {
        super(bufferFactory);
        initTables();
    }

    @Override
    public int getCharCount(int byteCount) {
        // At most one char per byte, and one slot for empty input.
        return byteCount == 0 ? 1 : byteCount;
    }

    @Override
    public void reset() {
        super.reset();
        bitBuffer = 0;
        bitCount = -1;
        pendingPlus = false;
    }

    @Override
    protected void decodeUnit(DecodeState state) {
        byte b = state.bytes[state.byteIndex++];
        if (bitCount >= 0) {
            decodeShiftedByte(state, b);
        } else {
            // '+' starts a base64 run
            if (b == '+') {
                bitCount = 0;
                pendingPlus = true;
                return;
            }
            emitDirectByte(state, b);
        }
    }

    private void emitDirectByte(DecodeState state, byte b) {
        // 0x00..0x7E pass through; 0x7F and above go to the fallback as a single byte.
        if ((b & 0xff) < 127) {
            state.appendChar((char)b);
        } else {
            emitFallback(state, new byte[] { b }, state.byteIndex - 1);
        }
    }

    private void emitChar(DecodeState state, int v) {
        if (v >= 0) {
            state.appendChar((char)v);
        }
    }

    private void decodeShiftedByte(DecodeState state, byte b) {
        if ((b & 0xff) < 128 && decodeTable[b & 0xff] >= 0) {
            pendingPlus = false;
            // b is below 128 here, so indexing with the signed byte gives the same slot as b &
            // 0xff.
            bitBuffer = (bitBuffer << 6) | decodeTable[b];
            bitCount += 6;
            // e.g. "+AGE-": A, G and E add 0, 6 and 4, leaving bitBuffer 0x184 and bitCount 18, so
            // (0x184 >> 2) & 0xFFFF emits 0x61 'a' and 2 bits remain.
            if (bitCount >= 16) {
                emitChar(state, (bitBuffer >> (bitCount - 16)) & 0xffff);
                bitCount -= 16;
            }
        } else {
            // Bits left in the buffer are dropped when the run ends.
            bitCount = -1;
            if ((b & 0xff) == '-') {
                // "+-" stands for a literal '+'
                if (pendingPlus) {
                    emitChar(state, '+');
                }
            } else {
                // The byte that closed the run is decoded as a direct byte.
                emitDirectByte(state, b);
            }
        }
    }

    /**
     * decodeTable maps each ASCII byte to its 6-bit value, or to -1 when it is not a base64 digit.
     */
    private void initTables() {
        alphabet = new byte[64];
        String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < 64; i++) {
            alphabet[i] = (byte)s.charAt(i);
        }
        decodeTable = new byte[128];
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte)i;
        }
    }
}
