/*
 * Decodes UTF-8 one sequence per decodeUnit: the lead byte sets the length, each continuation byte
 * is checked, and the payload bits are combined with sign-extended shifts and XOR masks. Overlong
 * forms, surrogates and values above U+10FFFF send the bytes read so far to the fallback, and a
 * bad continuation byte is read again as a new unit. A sequence cut off at byteEnd is rewound to
 * its lead and passed to consumeAll.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallback;
import com.belvovio.parser.internal.lib.core.common.system.exceptions.ArgumentOutOfRangeException;

public class Utf8Decoder extends AbstractDecoder {
    public Utf8Decoder(DecoderFallback bufferFactory) {
        super(bufferFactory);
    }

    @Override
    public int getCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // At most one char per byte, plus a spare.
        return byteCount + 1;
    }

    @Override
    protected void decodeUnit(DecodeState state) {
        // b stays a signed byte, so the lead tests and the shifts below see bytes 0x80 and above
        // as negative.
        byte b = state.bytes[state.byteIndex++];
        if (isAscii(b)) {
            emitOneByte(state, b);
        } else if (isTwoByteLead(b)) {
            decodeTwoByte(state, b);
        } else if (isThreeByteLead(b)) {
            decodeThreeByte(state, b);
        } else if (isFourByteLead(b)) {
            decodeFourByte(state, b);
        } else {
            // A stray continuation byte, 0xC0, 0xC1 or 0xF5..0xFF goes alone to the fallback.
            emitTail(state, 1);
        }
    }

    private void emitOneByte(DecodeState state, int b) {
        appendChar(state, (char)b);
    }

    private void decodeTwoByte(DecodeState state, int b0) {
        if (state.byteIndex <= state.byteEnd - 1) {
            byte b1 = state.bytes[state.byteIndex];
            if ((b1 & 0xc0) != 0x80) {
                // Only the lead is rejected; b1 is decoded next as its own unit.
                emitTail(state, 1);
            } else {
                // e.g. C3 A9: (0xFFFFFFC3 << 6) ^ 0xFFFFFFA9 is 0x0F69, and ^ 0x0F80 gives 0x00E9
                // 'é'; the XOR cancels both the sign bits and the marker bits.
                appendChar(state, (char)((b0 << 6) ^ b1 ^ 0x0f80));
                state.byteIndex++;
            }
        } else {
            // Rewinds to the lead so consumeAll holds the whole partial sequence or sends it to
            // the fallback.
            state.byteIndex--;
            consumeAll(state);
        }
    }

    private void decodeThreeByte(DecodeState state, int b0) {
        if (state.byteIndex <= state.byteEnd - 1) {
            byte b1 = state.bytes[state.byteIndex];
            if ((b1 & 0xc0) != 0x80) {
                emitTail(state, 1);
                return;
            }
            // Lead 0xE0 with b1 in 0x80..0x9F is an overlong form; both bytes go to the fallback.
            if (b0 == 0xffffffe0 && ((b1 & 0xe0) == 0x80)) {
                state.byteIndex++;
                emitTail(state, 2);
                return;
            }
            state.byteIndex++;
            if (state.byteIndex <= state.byteEnd - 1) {
                byte b2 = state.bytes[state.byteIndex];
                if ((b2 & 0xc0) != 0x80) {
                    emitTail(state, 2);
                } else {
                    // e.g. E2 82 AC: the two shifts give 0x0001C080, b2 with the mask gives
                    // 0x0001E02C, and their XOR is 0x20AC '€'.
                    char charValue = (char)((b0 << 12) ^ (b1 << 6) ^ (b2 ^ 0xfffe1f80));
                    // A surrogate result sends lead and b1 to the fallback; b2 is read next, where
                    // it takes the lone-byte branch.
                    if (isValidChar(charValue)) {
                        emitTail(state, 2);
                    } else {
                        appendChar(state, charValue);
                        state.byteIndex++;
                    }
                }
            } else {
                state.byteIndex -= 2;
                consumeAll(state);
            }
        } else {
            state.byteIndex--;
            consumeAll(state);
        }
    }

    private void decodeFourByte(DecodeState state, int b0) {
        if (state.byteIndex <= state.byteEnd - 1) {
            byte b1 = state.bytes[state.byteIndex];
            if ((b1 & 0xc0) != 0x80) {
                emitTail(state, 1);
                return;
            }
            // Bits 4..8 of b01 are the plane, bits 16..20 of the value; e.g. F0 9F gives 0x010,
            // plane 1.
            int b01 = (b0 << 6) | (b1 & 0x3f);
            // Plane 0 would be overlong, and anything above 0x100 (plane 16) exceeds U+10FFFF;
            // e.g. F4 90 gives 0x110.
            if (((b01 & 0x1f0) < 0x10) || ((b01 & 0x1f0) > 0x100)) {
                state.byteIndex++;
                emitTail(state, 2);
                return;
            }
            state.byteIndex++;
            if (state.byteIndex <= state.byteEnd - 1) {
                byte b2 = state.bytes[state.byteIndex];
                if ((b2 & 0xc0) != 0x80) {
                    emitTail(state, 2);
                    return;
                }
                state.byteIndex++;
                if (state.byteIndex <= state.byteEnd - 1) {
                    byte b3 = state.bytes[state.byteIndex];
                    if ((b3 & 0xc0) != 0x80) {
                        emitTail(state, 3);
                    } else {
                        // e.g. F0 9F 98 80 yields 0x1F600, written as 0xD83D 0xDE00.
                        int uChar = (b0 << 18) ^ (b1 << 12) ^ (b2 << 6) ^ (b3 ^ 0x381f80);
                        appendChar(state, highSurrogateOf(uChar));
                        appendChar(state, lowSurrogateOf(uChar));
                        state.byteIndex++;
                    }
                } else {
                    // Rewinds over the lead and two continuation bytes so consumeAll takes the
                    // whole partial sequence.
                    state.byteIndex -= 3;
                    consumeAll(state);
                }
            } else {
                state.byteIndex -= 2;
                consumeAll(state);
            }
        } else {
            state.byteIndex--;
            consumeAll(state);
        }
    }

    private boolean isAscii(int b) {
        return b >= 0;
    }

    // lead bytes arrive sign-extended, so their high bits shift down to -2
    private boolean isTwoByteLead(int b) {
        // The mask test excludes 0xC0 and 0xC1, whose values would fit in one byte.
        return (b >> 5) == -2 && (b & 0b11110) != 0;
    }

    private boolean isThreeByteLead(int b) {
        // Matches 0xE0..0xEF.
        return (b >> 4) == -2;
    }

    private boolean isFourByteLead(int b) {
        // Matches 0xF0..0xF4; higher leads would exceed U+10FFFF.
        return (b >> 3) == -2 && (b & 0b1111) <= 4;
    }
}
