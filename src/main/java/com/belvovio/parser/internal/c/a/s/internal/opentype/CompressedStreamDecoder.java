/*
 * Decodes a bit-packed block in two layers. First, symbols from StateMachine readers rebuild bytes
 * into a window that starts with a fixed 7 KB table. Then, when the leading bit is set, each
 * rebuilt byte also passes through a run-length step before it reaches the output. decode reads
 * the header, builds the readers and resets the state, and then decodeBody runs the symbol loop.
 * The three readers and the header all draw from one BitReader, and the DecoderState field carries
 * run-length progress from byte to byte, so decodeBody relies on decode having set both up first.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.InMemoryStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/// <summary>
/// Decompress data by incremental table construction.
/// </summary>
class CompressedStreamDecoder {
    /**
     * Run-length progress: mode is the escape byte, value is the pending repeat count, and count
     * is the step (0 idle, 1 after an escape, 2 after a non-zero repeat count, and any other
     * number means the next byte becomes the escape).
     */
    private static class DecoderState extends ObservableBase {
        public byte mode;
        public byte value;
        public byte count;

        public void copyTo(DecoderState w) {
            w.mode = mode;
            w.value = value;
            w.count = count;
        }

        public DecoderState copy() {
            DecoderState w;

            w = new DecoderState();
            copyTo(w);
            return w;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(DecoderState w) {
            return w.mode == mode &&
                    w.value == value &&
                    w.count == count;
        }

        /**
         * A null argument is never equal; otherwise any DecoderState whose three fields match is
         * equal.
         */
        @Override
        public boolean equals(Object obj) {
            DecoderState w;

            if (ObjectUtils.isSameReference((DecoderState) null, obj))
                return false;
            if (ObjectUtils.isSameReference(this, obj))
                return true;
            if (!(obj instanceof DecoderState))
                return false;
            w = (DecoderState) obj;
            return sameAs(w);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * The argument must be a DecoderState, or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object o) {
            copyTo((DecoderState) o);
        }
    }

    /**
     * Number of window bytes decoded after the preset table; it is also the initial capacity of
     * the output stream.
     */
    private int blockSize;
    private StateMachine lengthStream;
    private StateMachine distanceStream;
    private StateMachine literalStream;
    private SymbolHeader header;
    private DecoderState state = new DecoderState();

    /// <summary>
    /// Decode the specified Data.
    /// </summary>
    /// <param name="data">The data buffer to decode.</param>
    /// <returns>The decoded data</returns>
    public final byte[] decode(byte[] data) {
        BitReader bitReader;
        boolean compressed;

        bitReader = new BitReader(data);
        compressed = bitReader.readBit();
        // A count of 100 matches none of the steps 0, 1 or 2 in processByte, so the first byte
        // given to it becomes the escape byte.
        state = new DecoderState();
        state.count = 100;
        lengthStream = new StateMachine(bitReader, 8);
        distanceStream = new StateMachine(bitReader, 8);
        // The 24-bit block size comes from the same BitReader after the flag bit, and SymbolHeader
        // derives the literal symbol width and the three copy symbols from it.
        blockSize = bitReader.readBits(24);
        header = new SymbolHeader(blockSize);
        literalStream = new StateMachine(bitReader, header.symbolBits);
        return decodeBody(compressed);
    }

    /// <summary>
    /// Decode data body.
    /// </summary>
    /// <param name="compressed">if set to <c>true</c> the data is compressed.</param>
    /// <returns>Decompressed data.</returns>
    private byte[] decodeBody(boolean compressed) {
        byte[] buffer;
        int position;
        int length;
        short symbol;
        byte value;

        // The window holds the 7168-byte preset table followed by room for exactly blockSize
        // decoded bytes, so the loop ends once blockSize bytes have been placed.
        buffer = buildInitialTable(blockSize + 7 * 1024);
        InMemoryStream decompressed = new InMemoryStream(blockSize);
        try {
            DecoderState[] state2 = new DecoderState[1];
            for (position = 7 * 1024; position < buffer.length; ) {
                symbol = literalStream.nextValue();
                // Symbols below 256 are literal byte values.
                if (symbol < 256) {
                    value = (byte) symbol;
                    buffer[position++] = value;
                    if (compressed) {
                        // processByte gets the state through a one-element array that points at
                        // state itself, and copyTo then writes those fields back into state.
                        state2[0] = state;
                        processByte(state2, value, decompressed);
                        state2[0].copyTo(state);
                    } else
                        decompressed.writeByte(value);
                } else if (symbol == header.copy2Symbol) {
                    // The three copy symbols repeat the byte 2, 4 or 6 places back; near the start
                    // these reads fall inside the preset table.
                    value = buffer[position - 2];
                    buffer[position++] = value;
                    if (compressed) {
                        state2[0] = state;
                        processByte(state2, value, decompressed);
                        state2[0].copyTo(state);
                    } else
                        decompressed.writeByte(value);
                } else if (symbol == header.copy4Symbol) {
                    value = buffer[position - 4];
                    buffer[position++] = value;
                    if (compressed) {
                        state2[0] = state;
                        processByte(state2, value, decompressed);
                        state2[0].copyTo(state);
                    } else
                        decompressed.writeByte(value);
                } else if (symbol == header.copy6Symbol) {
                    value = buffer[position - 6];
                    buffer[position++] = value;
                    if (compressed) {
                        state2[0] = state;
                        processByte(state2, value, decompressed);
                        state2[0].copyTo(state);
                    } else
                        decompressed.writeByte(value);
                } else {
                    int[] outParam = {0};
                    int distance;

                    // Any other symbol is a back reference: readDistance starts the distance from
                    // the symbol and reports how many length digits follow, then readLength reads
                    // those digits.
                    distance = readDistance(symbol, outParam);
                    length = readLength(outParam[0]);
                    if (length >= 512)
                        distance++;
                    // Example: position 8000, length 6 and distance 5 give start 7990, so bytes
                    // 7990 to 7994 go to 8000 to 8004. Since length is at least 1, the source
                    // range ends before position, and no copied byte is one written by the same
                    // copy.
                    long start = (long) position - length - distance + 1;
                    if (length < 1 || start < 0)
                        throw new FontOperationException("Invalid back reference in compressed data.");
                    int p = (int) start;
                    // The copy stops early at the window end, so a reference never places more
                    // than blockSize bytes in total.
                    for (int i = 0; i < distance && position < buffer.length; i++) {
                        value = buffer[p + i];
                        buffer[position++] = value;
                        if (compressed) {
                            state2[0] = state;
                            processByte(state2, value, decompressed);
                            state2[0].copyTo(state);
                        } else
                            decompressed.writeByte(value);
                    }
                }
            }
            decompressed.close();
            return decompressed.toArray();
        } finally {
            if (decompressed != null) {
                decompressed.dispose();
            }
        }
    }

    /// <summary>
    /// Decompress byte.
    /// </summary>
    /// <param name="state">The state to preserve.</param>
    /// <param name="value">The byte value to decompress.</param>
    /// <param name="decompressed">Result of the decompression.</param>
    private static void processByte(DecoderState[] state, byte value, InMemoryStream decompressed) {
        // Example with escape 0x90: input 0x90, 0x03, 0x41 writes 0x41 three times; 0x90, 0x00
        // writes a single 0x90; any other byte seen while idle is written as it is.
        if (ObjectCasts.toInt32(state[0].count, 6) == ObjectCasts.toInt32((byte) 0, 6)) {
            if (ObjectCasts.toInt32(value, 6) == ObjectCasts.toInt32(state[0].mode, 6))
                state[0].count = 1;
            else
                decompressed.writeByte(value);
        } else if (ObjectCasts.toInt32(state[0].count, 6) == ObjectCasts.toInt32((byte) 1, 6)) {
            state[0].value = value;
            if (ObjectCasts.toInt32(value, 6) == 0) {
                decompressed.writeByte(state[0].mode);
                state[0].count = 0;
            } else
                state[0].count = 2;
        } else if (ObjectCasts.toInt32(state[0].count, 6) == ObjectCasts.toInt32((byte) 2, 6)) {
            // The repeat count stored at step 1 sets how many times the current byte is written.
            for (int i = ObjectCasts.toInt32(state[0].value, 6); i > 0; i--)
                decompressed.writeByte(value);
            state[0].count = 0;
        } else {
            // Any count outside 0 to 2 takes this byte as the new escape byte.
            state[0].mode = value;
            state[0].count = 0;
        }
    }

    /// <summary>
    /// Build initial data table.
    /// </summary>
    /// <param name="size">The table size.</param>
    /// <returns>The table.</returns>
    private static byte[] buildInitialTable(int size) {
        byte[] table;
        int i;
        int j;
        int p;

        table = new byte[size];
        p = 0;
        // The first 6144 bytes are every pair (i, j) with i below 32 and j below 96.
        for (i = 0; i < 32; i++)
            for (j = 0; j < 96; j++) {
                table[p++] = (byte) i;
                table[p++] = (byte) j;
            }
        // The last 1024 bytes are four copies of each value from 0 to 255, so both loop limits are
        // reached together at exactly 7168 bytes.
        for (i = 0; p < 7 * 1024 && i < 256; i++) {
            table[p++] = (byte) i;
            table[p++] = (byte) i;
            table[p++] = (byte) i;
            table[p++] = (byte) i;
        }
        return table;
    }

    /// <summary>
    /// Reads the length.
    /// </summary>
    /// <param name="value">The known bits.</param>
    /// <returns>The calculated length: number of duplicating units.</returns>
    private int readLength(int value) {
        int shift;
        int length;

        // Each digit adds three bits, so digits are base 8 with the first one most significant;
        // for example, digits 2 and 5 give 21, which is returned as 22, and no digits give 1.
        shift = 3;
        length = 0;
        for (int i = value; i > 0; i--) {
            int digit = lengthStream.nextValue();
            length <<= shift;
            length |= digit;
        }
        length++;
        return length;
    }

    /// <summary>
    /// Reads the distance.
    /// </summary>
    /// <param name="value">The input value, was read before.</param>
    /// <param name="outParamBit">Receives the number of length digits to read.</param>
    /// <returns>The length of distance: number of units to go back.</returns>
    private int readDistance(short value, int[] outParamBit) {
        int shift2;
        boolean stop2;
        boolean input2;
        int distance;
        int bits;

        // a cleared bit 2 ends the sequence
        int bits1 = 4;

        outParamBit[0] = 0;
        // Only the first round takes its bits from the symbol; later rounds read distanceStream.
        input2 = value >= 0;
        shift2 = 2;
        distance = 0;
        // Example: symbol 275 gives value 19, three length digits and starting bits 3; bit 2 is
        // clear, so the distance is 3, returned as 5. Starting bits 6 instead continue: distance
        // 2, and a next value of 1 gives (2 << 2) | 1 = 9, returned as 11.
        do {
            if (input2) {
                value -= 256;
                input2 = false;
                outParamBit[0] = 1 + value / 8;
                bits = value % 8;
            } else
                bits = distanceStream.nextValue();
            stop2 = (bits & bits1) == 0;
            shift2 = 2;
            distance <<= shift2;
            distance |= (bits & (~bits1));
        } while (!stop2);
        distance += 2;
        return distance;
    }
}
