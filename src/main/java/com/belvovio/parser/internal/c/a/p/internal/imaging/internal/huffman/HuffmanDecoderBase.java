/*
 * Shared machinery for JPEG Huffman decoders: a bit buffer filled byte by byte from a
 * JpegInputStream with marker detection, plus symbol lookup, sign extension and restart handling.
 * Helpers take BitState and counts through one-element arrays so they can update the caller's
 * values in place. decodeSymbol first tries a table lookup on the next LOOKAHEAD_BITS bits, then
 * falls back to decodeCode, which grows the code one bit at a time against maxCode. Subclasses
 * implement decodeBlock and initScan and keep the DC predictions and the restart countdown in the
 * fields here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.huffman;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.BlockSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.ByteSourceReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.HuffmanTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.JpegInputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.Constants;

public abstract class HuffmanDecoderBase {
    /**
     * extendOffsets[n] is 1 - 2^n and extendThresholds[n] is 2^(n-1), with 0 for n = 0, for sizes
     * 0 to 15.
     */
    private static final int[] extendOffsets = new int[]
            {
                    0,
                    -1,
                    -3,
                    -7,
                    -15,
                    -31,
                    -63,
                    -127,
                    -255,
                    -511,
                    -1023,
                    -2047,
                    -4095,
                    -8191,
                    -16383,
                    -32767
            };
    private static final int[] extendThresholds = new int[]
            {
                    0,
                    1,
                    2,
                    4,
                    8,
                    16,
                    32,
                    64,
                    128,
                    256,
                    512,
                    1024,
                    2048,
                    4096,
                    8192,
                    16384
            };

    protected static final int MAX_BITS = 32;
    /**
     * Filling stops once 25 or more bits are held, which keeps the buffer at most 32 bits: for
     * example, 24 held plus one 8-bit byte makes 32, the width of an int.
     */
    protected static final int MIN_BITS = 25;

    protected final JpegInputStream reader;
    /**
     * Last DC value per frame component, indexed by component number rather than by scan position.
     */
    protected int[] predictions;
    protected ByteSourceReader scan;
    protected int restartsLeft;
    protected BitState bitState;
    /**
     * Set when fillBits meets a marker while a read needs more bits than remain; resetDecoder
     * clears it only when the reader holds no marker.
     */
    protected boolean endOfData;

    protected HuffmanDecoderBase(ByteSourceReader scan) {
        bitState = new BitState();
        endOfData = false;
        this.scan = scan;
        reader = scan.reader();
        predictions = new int[Constants.MAX_COMPONENTS];
    }

    public ByteSourceReader getScan() {
        return scan;
    }

    /**
     * On success value[0] is the decoded symbol; bitState[0] is updated in place.
     */
    public boolean decodeSymbol(HuffmanTable table, int[] value, BitState[] bitState) {
        int size = 0;
        boolean failedSizeDecode = false;
        // With fewer than LOOKAHEAD_BITS even after filling, a lookup could read past the buffered
        // bits, so decoding takes the bit-by-bit path from length 1.
        if (bitState[0].bitCount < Constants.LOOKAHEAD_BITS) {
            if (!fillBits(bitState, 0)) {
                value[0] = -1;
                return false;
            }
            if (bitState[0].bitCount < Constants.LOOKAHEAD_BITS) {
                size = 1;
                failedSizeDecode = true;
            }
        }
        if (!failedSizeDecode) {
            // Peeking on a copy leaves the state untouched, and bits are consumed only once the
            // lookup gives a nonzero code length.
            int lookup = peekBits(Constants.LOOKAHEAD_BITS, bitState[0].copy());
            if ((size = table.lookupSizes()[lookup]) != 0) {
                int[] arr1 = new int[]{bitState[0].bitCount};
                consumeBits(size, arr1);
                bitState[0].bitCount = arr1[0];
                value[0] = table.lookupValues()[lookup];
                return true;
            }
            // A size of zero means the code is longer than the lookahead, so the slow path starts
            // one bit further.
            size = Constants.LOOKAHEAD_BITS + 1;
        }
        value[0] = decodeCode(bitState, table, size);
        if (value[0] < 0) {
            return false;
        }
        return true;
    }

    /**
     * Reads count bits, then appends one bit at a time while the value is above maxCode for its
     * length. Returns -1 when bits cannot be had, and 0 for codes over 16 bits.
     */
    protected int decodeCode(BitState[] bitState, HuffmanTable table, int count) {
        int result = 0;
        int bitCount = count;

        if (!hasBits(bitCount, bitState)) {
            return -1;
        }

        result = takeBits(bitCount, bitState);

        while (result > table.maxCode()[bitCount]) {
            result = result << 1;
            if (!hasBits(1, bitState)) {
                return -1;
            }
            result = result | takeBits(1, bitState);
            bitCount++;
        }

        if (bitCount > 16)
            return 0;

        // valOffset maps a code of this length to its index in values, and the byte is read as
        // unsigned.
        int value = (int) ((table.values()[result + table.valOffset()[bitCount]])) & 0x00FF;
        return value;
    }

    public abstract boolean decodeBlock(BlockSet container);

    public abstract void initScan();

    protected static int unimplementedLookup(HuffmanTable table) {
        throw new NotImplementedException();
    }

    /**
     * Unless the reader already holds a marker, this reads bytes until at least MIN_BITS are
     * buffered; it always returns true.
     */
    protected boolean fillBits(BitState[] bitState, int count) {
        boolean markerFound = false;
        if (reader.markerState() == 0) {
            while (bitState[0].bitCount < MIN_BITS) {
                int temp = 0;
                // Читаем очередной байт из потока
                int[] rb = new int[]{temp};
                reader.readByte(rb);
                temp = rb[0];

                // 0xFF followed by 0x00 is a stuffed data byte 0xFF, and repeated 0xFF bytes are
                // skipped. Any other following byte is a marker, which is recorded and stops
                // filling.
                if (temp == 0xFF) {
                    do {
                        rb[0] = temp;
                        reader.readByte(rb);
                        temp = rb[0];
                    } while (temp == 0xFF);

                    if (temp != 0) {
                        reader.setMarker(temp);
                        markerFound = true;
                        break;
                    } else {
                        temp = 0xFF;
                    }
                }
                bitState[0].bits = (bitState[0].bits << 8) | temp;
                bitState[0].bitCount += 8;
            }
        } else {
            markerFound = true;
        }

        // At a marker with too few bits for the request, the buffer is padded with zero bits up to
        // MIN_BITS so the current symbol can still finish. Example: with 5 bits held and 9
        // requested, the bits shift left by 20 and bitCount becomes 25.
        if (markerFound && (count > bitState[0].bitCount)) {
            // Если конец данных - досчитываем символ
            if (!endOfData) {
                endOfData = true;
            }
            bitState[0].bits = bitState[0].bits << (MIN_BITS - bitState[0].bitCount);
            bitState[0].bitCount = MIN_BITS;
        }
        return true;
    }

    /**
     * Maps a raw value of the given bit size to a signed coefficient, where raw values below
     * 2^(size-1) are negative. Example: size 3 turns raw 2 into 2 - 7 = -5 and leaves raw 5 as 5;
     * the size must be 0 to 15.
     */
    protected static int extend(int number, int value) {
        return number < extendThresholds[value] ? number + extendOffsets[value] : number;
    }

    protected boolean hasBits(int count, BitState[] bitState) {
        return (bitState[0].bitCount >= count) || fillBits(bitState, count);
    }

    /**
     * Removes and returns the next count bits, highest unread first; callers ensure enough bits
     * are buffered, as hasBits does.
     */
    protected static int takeBits(int count, BitState[] bitState) {
        bitState[0].bitCount -= count;
        return (bitState[0].bits >> bitState[0].bitCount & ((1 << count) - 1));
    }

    /**
     * Returns the same bits takeBits would, without changing bitCount.
     */
    protected static int peekBits(int count, BitState bitState) {
        return (bitState.bits >> bitState.bitCount - count) & ((1 << count) - 1);
    }

    protected static void consumeBits(int count, int[] bitCount) {
        bitCount[0] -= count;
    }

    /**
     * Passes the number of whole bytes still buffered to reader.advance and drops every buffered
     * bit, including any partial byte.
     */
    protected void alignBuffer() {
        reader.advance(bitState.bitCount / 8);
        bitState.bitCount = 0;
    }

    /**
     * At a restart boundary the reader must be at a marker after realignment, or an exception is
     * thrown; predictions restart from 0 and the countdown reloads.
     */
    protected void resetDecoder() {
        alignBuffer();
        if (!reader.atMarker()) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");
        }

        for (int i = 0; i < predictions.length; i++) {
            predictions[i] = 0;
        }

        restartsLeft = scan.restartInterval();

        if (reader.markerState() == 0) {
            endOfData = false;
        }
    }
}
