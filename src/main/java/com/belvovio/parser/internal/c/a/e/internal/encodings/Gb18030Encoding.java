/*
 * Converts between chars and GB18030 bytes under code page 54936. The one-shot counting and
 * conversion methods each build a new char encoder or byte decoder with the current fallback and
 * drop it afterwards, while getEncoder and getDecoder wrap the same two classes in delegating
 * adapters for callers that keep an instance. ASCII becomes one byte, chars the lookup table gives
 * a code above 0x80 for become two bytes, and the rest become four bytes derived from a linear
 * index. Decoding reverses this, sending four-byte indices either to tables or to fixed arithmetic
 * offsets.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.encoding.decoders.AbstractDecoder;
import com.belvovio.parser.internal.encoding.decoders.DecodeState;
import com.belvovio.parser.internal.encoding.decoders.DelegatingDecoder;
import com.belvovio.parser.internal.codec2.AbstractUnicodeEncoder;
import com.belvovio.parser.internal.codec2.DelegatingEncoder;
import com.belvovio.parser.internal.codec2.EncodingContext;
import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.ported.dotnet.core.internal.text.DecoderFallback;
import com.belvovio.parser.internal.encoding.Encoder;
import com.belvovio.parser.internal.encoding.EncoderFallback;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.ported.dotnet.core.system.exceptions.ArgumentOutOfRangeException;

public class Gb18030Encoding extends TextEncoding {
    public Gb18030Encoding() {
        super(54936);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Counts bytes by running the encoder over the chars with no destination array.
        return new Gb18030CharEncoder(getEncoderFallback()).encode(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return new Gb18030CharEncoder(getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Gb18030ByteDecoder(getDecoderFallback()).decode(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // The flushing variant suits this call because the decoder is discarded afterwards, so no
        // partial sequence can be kept for later input.
        return new Gb18030ByteDecoder(getDecoderFallback()).decodeIntoFlushed(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Encoder getEncoder() {
        return new Gb18030EncoderAdapter(getEncoderFallback());
    }

    @Override
    public Decoder getDecoder() {
        return new Gb18030DecoderAdapter(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        // Returns the encoder's worst-case estimate rather than encoding anything.
        return new Gb18030CharEncoder(getEncoderFallback()).getByteCount(charCount);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        return new Gb18030ByteDecoder(getDecoderFallback()).getCharCount(byteCount);
    }

    private static class Gb18030CharEncoder extends AbstractUnicodeEncoder {
        protected Gb18030CharEncoder(EncoderFallback fallback) {
            super(fallback);
        }

        @Override
        protected int getByteCount(int charCount) {
            // One extra char is allowed for, the total is scaled by the fallback's max output when
            // above 1, and then multiplied by 4, the longest sequence per char; for 10 chars with
            // a fallback max of 3 this gives 11 * 3 * 4 = 132. Working in long lets the
            // Integer.MAX_VALUE check catch overflow.
            long result = charCount + 1L;
            if (fallback.getMaxCharCount() > 1) result *= fallback.getMaxCharCount();
            result *= 4;

            if (result > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("charCount", "ArgumentOutOfRange_GetByteCountOverflow");
            }
            return (int) result;
        }

        @Override
        protected void writeSurrogatePair(EncodingContext context, char high, char low) {
            // Supplementary code points map to the linear four-byte index shifted by 123464
            int code = Character.toCodePoint(high, low) + 123464;
            // For U+10000 the index is 65536 + 123464 = 189000, which writeFourByte turns into
            // 0x90 0x30 0x81 0x30, the decoder's first supplementary index.
            writeFourByte(context, code);
        }

        @Override
        protected void encodeUnit(EncodingContext context, char character) {
            // Plain ASCII passes through unchanged as one byte.
            if (character >= 0x00000000 && character <= 0x0000007f) {
                writeAsciiByte(context, character);

            } else if (character > 0x0000a4c6 && character < 0x0000e000) {
                // Chars 0xA4C7 to 0xD7FF skip the table and use index = char - 21827, so 0xA4C7
                // (42183) becomes 20356, which the decoder maps back by adding 21827.
                if (character >= 0x0000a4c7 && character <= 0x0000d7ff) {
                    writeFourByte(context, character - 21827);
                }

            } else {

                // Every other char gets a 16-bit code from the two-level table.
                int code = lookupCode(character);
                // The fallback is written in place of any bytes for the 0xFFFD code.
                if (code == 0x0000fffd) {
                    // The index has already moved past this char, so charIndex - 1 points back at
                    // it.
                    encodeWithFallback(context, character, context.charIndex - 1);
                    return;
                }
                int high = (code & 0x0000ff00) >> 8;
                int low = (code & 0x000000ff);

                // A high byte above 0x80 means the code is the two bytes themselves; otherwise it
                // is a compact four-byte index, (high - 0x20) * 256 + low, so code 0x2105 gives
                // 261.
                if (high > 0x00000080) {
                    writeDoubleByte(context, high, low);
                } else {
                    int index = ((high - (byte) 0x20) * 256) + low;
                    // The offsets 33469 and 37801 match the starts of the decoder's table-mapped
                    // ranges for 0xE000 to 0xF8FF and 0xF900 upward.
                    if (character >= 0x0000e000 && character < 0x0000f900) {
                        index += 33469;
                    } else if (character >= 0x0000f900) {
                        index += 37801;
                    }
                    writeFourByte(context, index);
                }
            }
        }

        @Override
        protected void writeCodeUnit(EncodingContext context, int codeUnit) {
            // A surrogate code unit is written as a four-byte index equal to its own value,
            // bypassing the table; any other unit goes through encodeUnit.
            if (AlphabetHelper.isSurrogate((char) codeUnit)) {
                writeFourByte(context, (char) codeUnit);
            } else {
                encodeUnit(context, (char) codeUnit);
            }
        }

        private void writeAsciiByte(EncodingContext context, char c) {
            context.writeByte((byte) c);
        }

        private void writeDoubleByte(EncodingContext context, int lead, int trail) {
            context.writeByte((byte) lead);
            context.writeByte((byte) trail);
        }

        private void writeFourByte(EncodingContext context, int index) {
            // Splits the index into mixed-radix digits of sizes 10, 126 and 10 offset by 0x30,
            // 0x81 and 0x30, leaving the remaining quotient plus 0x81 as the first byte, then
            // writes them most significant first. For 189000: v1 = 0x30, 18900 % 126 = 0 gives v2
            // = 0x81, 150 % 10 gives v3 = 0x30, and 15 gives v4 = 0x90.
            byte v1 = (byte) ((index % 10) + (byte) 0x30);
            index /= 10;
            byte v2 = (byte) ((index % 126) + (byte) 0x81);
            index /= 126;
            byte v3 = (byte) ((index % 10) + (byte) 0x30);
            index /= 10;
            byte v4 = (byte) (index + (byte) 0x81);

            context.writeByte(v4);
            context.writeByte(v3);
            context.writeByte(v2);
            context.writeByte(v1);
        }

        private int lookupCode(char c) {
            // The char's high byte selects a pageIndex entry that is shifted left by 8; bits above
            // 12 pick the pageData string and the low 12 bits plus the char's low byte give the
            // offset, so entry 0x13 means string 1, offset 0x300 + low byte.
            short[] t0 = Gb18030EncodeTables.pageIndex;
            String[] t1 = Gb18030EncodeTables.pageData;
            int ix = ((c & 0x0000ff00) >> 8);
            ix = t0[ix] << 8;
            return t1[ix >> 12].charAt((ix & 0x00000fff) + (c & 0x000000ff));
        }
    }

    /**
     * Wraps a new byte decoder so a caller can keep one decoder across calls.
     */
    private static class Gb18030DecoderAdapter extends DelegatingDecoder {
        protected Gb18030DecoderAdapter(DecoderFallback fallback) {
            super(new Gb18030ByteDecoder(fallback));
        }
    }

    /**
     * Wraps a new char encoder for callers that keep an encoder across calls.
     */
    private static class Gb18030EncoderAdapter extends DelegatingEncoder {
        protected Gb18030EncoderAdapter(EncoderFallback fallback) {
            super(new Gb18030CharEncoder(fallback));
        }
    }

    private static class Gb18030ByteDecoder extends AbstractDecoder {
        protected Gb18030ByteDecoder(DecoderFallback fallback) {
            super(fallback);
        }

        @Override
        public int getCharCount(int byteCount) {
            // Negative counts are rejected before the estimate is built.
            if (byteCount < 0) {
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_NeedNonNegNum");
            }
            // Adds 3 and scales by bufferFactory's max char count when it is above 1, in long to
            // catch overflow, so 10 bytes with a max of 1 gives 13.
            long result = byteCount + 3L;
            if (bufferFactory.getMaxCharCount() > 1) result *= bufferFactory.getMaxCharCount();
            if (result > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("byteCount", "ArgumentOutOfRange_GetCharCountOverflow");
            }
            return (int) result;
        }

        @Override
        protected void decodeUnit(DecodeState state) {
            // Reads the byte as unsigned and consumes it before classifying it.
            int lead = state.bytes[state.byteIndex++] & 0xff;

            // Bytes below 0x80 map straight to the same char value.
            if (isSingleByte(lead)) {
                writeChar(state, lead);

            } else if (isLeadByte(lead)) {
                // When the lead is the last byte, the index is rewound onto it so consumeAll
                // receives the whole incomplete sequence.
                if (!state.hasMoreBytes()) {
                    state.byteIndex--;
                    consumeAll(state);
                    return;
                }

                int b1 = state.bytes[state.byteIndex] & 0xff;
                // A second byte in 0x40 to 0x7E or 0x80 to 0xFE completes a two-byte sequence.
                if (isTrailByte(b1)) {
                    state.byteIndex++;
                    decodeDoubleByte(state, lead, b1);
                } else if (isDigitByte(b1)) {
                    state.byteIndex++;
                    // A digit second byte starts a four-byte sequence; without two more bytes the
                    // index is rewound by 2 onto the lead, so consumeAll gets all the bytes read
                    // so far.
                    if (!state.canRead(2)) {
                        state.byteIndex -= 2;
                        consumeAll(state);
                        return;
                    }

                    int b2 = state.bytes[state.byteIndex] & 0xff;
                    int b3 = state.bytes[state.byteIndex + 1] & 0xff;

                    // The third byte must be 0x81 to 0xFE and the fourth a digit.
                    if (isLeadByte(b2) && isDigitByte(b3)) {
                        state.byteIndex += 2;
                        decodeFourByte(state, lead, b1, b2, b3);
                    } else {
                        // Rewinding to the digit byte leaves it to be decoded as its own unit, and
                        // byteIndex - 1 is then the lead's position for the fallback.
                        state.byteIndex--;
                        emitFallback(state, new byte[]{(byte) lead}, state.byteIndex - 1);
                    }
                } else {
                    // The second byte was not consumed, so only the lead goes to the fallback and
                    // the next byte is decoded afresh.
                    emitFallback(state, new byte[]{(byte) lead}, state.byteIndex - 1);
                }

            } else {
                // Bytes 0x80 and 0xFF cannot start any sequence.
                emitFallback(state, new byte[]{(byte) lead}, state.byteIndex - 1);
            }
        }

        private boolean isSingleByte(int i) {
            // The mask is zero only for 0x00 to 0x7F.
            return (i & 0x0000ff80) == 0;
        }

        private boolean isLeadByte(int i) {
            return i >= 0x81 && i <= 0xfe;
        }

        private boolean isTrailByte(int i) {
            return (i >= 0x40 && i <= 0x7e) || (i >= 0x80 && i <= 0xfe);
        }

        private boolean isDigitByte(int i) {
            return i >= 0x30 && i <= 0x39;
        }

        private void writeChar(DecodeState state, int i) {
            state.appendChar((char) i);
        }

        private void decodeDoubleByte(DecodeState state, int lead, int trail) {
            int lowerBound = 0x40;
            int upperBound = 0xfe;
            // On failure both bytes go to the fallback, starting at the lead's position.
            if (lead < 0 || lead > Gb18030DecodeTables.twoByteIndex.length || trail < lowerBound || trail > upperBound) {
                emitFallback(state, new byte[]{(byte) lead, (byte) trail}, state.byteIndex - 2);
            } else {
                // Each row holds 191 entries for trails 0x40 to 0xFE; the low nibble of the lead's
                // entry picks the row and the high nibble picks the twoByteChars string, so entry
                // 0x23 reads string 2 at 3 * 191 + (trail - 0x40).
                int index = (Gb18030DecodeTables.twoByteIndex[lead] & 0x0f) * (upperBound - lowerBound + 1) + (trail - lowerBound);
                state.appendChar(Gb18030DecodeTables.twoByteChars[Gb18030DecodeTables.twoByteIndex[lead] >> 4].charAt(index));
            }
        }

        private void decodeFourByte(DecodeState state, int v1, int v2, int v3, int v4) {

            // Linear index of the four-byte sequence
            int index = ((((v1 - 0x81) * 10 + (v2 - 0x30)) * 126 + v3 - 0x81) * 10 + v4 - 0x30);

            // For 0x81 0x30 0x81 0x30 the index is 0, which goes to the table, and for 0x90 0x30
            // 0x81 0x30 it is 189000, the first supplementary index. The branches are tested in
            // order, so 33549 goes to the table branch before the offset range.
            if (index <= 19042) {
                decodeFourByteMapped(state, v1, v2, v3, v4, index);

            } else if (index > 19042 && index <= 33468) {
                index += 21827;
                state.appendChar((char) index);

            } else if (index >= 33469 && index <= 33549) {
                decodeFourByteMapped(state, v1, v2, v3, v4, index);

            } else if (index >= 33549 && index <= 37800) {
                // Indices 33550 to 37800 map by offset to 0xE865 to 0xF8FF.
                index += 25943;
                state.appendChar((char) index);

            } else if (index >= 37801 && index <= 39417) {
                decodeFourByteMapped(state, v1, v2, v3, v4, index);

            } else if (index >= 189000 && index < 1237576) {
                if (index >= 1237576) {
                    emitFallback(state, new byte[]{(byte) v1, (byte) v2, (byte) v3, (byte) v4}, state.byteIndex - 4);
                    return;
                }

                // Subtracting 123464 gives the code point, which is split into a surrogate pair:
                // 189000 gives 65536, then 0xD800 and 0xDC00, and the last accepted index,
                // 1237575, gives 0x10FFFF.
                int sIndex = index - 123464;
                state.appendChar((char) (0xd800 + (sIndex - 65536) / 1024));
                state.appendChar((char) (0xdc00 + (sIndex - 65536) % 1024));

            } else {
                // Indices in the gaps between the handled ranges send all four bytes to the
                // fallback, starting at the lead.
                emitFallback(state, new byte[]{(byte) v1, (byte) v2, (byte) v3, (byte) v4}, state.byteIndex - 4);
            }
        }

        private void decodeFourByteMapped(DecodeState state, int v1, int v2, int v3, int v4, int index) {
            // Splits the index into a high byte that selects a fourByteIndex entry and a low byte
            // that is the column in a 256-wide row.
            int v3v4 = ((index >> 8) & 0x000000ff);
            int v5v6 = (index & 0x000000ff);
            if (v3v4 < 0 || v3v4 > Gb18030DecodeTables.fourByteIndex.length || v5v6 < 0x00 || v5v6 > 0xff) {
                emitFallback(state, new byte[]{(byte) v1, (byte) v2, (byte) v3, (byte) v4}, state.byteIndex - 4);
            } else {
                // The entry's low nibble picks the row and its high nibble picks the fourByteChars
                // string, mirroring the two-byte table layout.
                index = (Gb18030DecodeTables.fourByteIndex[v3v4] & 0x0000000f) * (0xff + 1) + (v5v6 - (byte) 0x00);
                state.appendChar(Gb18030DecodeTables.fourByteChars[Gb18030DecodeTables.fourByteIndex[v3v4] >> 4].charAt(index));
            }
        }
    }
}
