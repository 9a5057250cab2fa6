/*
 * Reads the compressed bytes of one strip or tile at a time and serves them either as a bit stream
 * or as whole chunks. seekTo or selectTile picks the segment, and loadSegment opens a StripStream
 * over its offset and length and clears the bit state. One of those calls must therefore come
 * before readBits or readSegment. readBits buffers bytes, low bits first, and reports any
 * end-of-data status in a DecodeResult. The directory's fill-order value decides whether chunk
 * bytes are bit-reversed.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bits.BitReverser;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.TiffException;
import com.belvovio.parser.internal.imaging.io.DataReader;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.c.a.s.internal.streams.SegmentReader;
import com.belvovio.parser.internal.c.a.s.internal.strips.StripIndex;
import com.belvovio.parser.internal.c.a.s.internal.strips.StripStream;
import com.belvovio.parser.internal.c.a.s.internal.tiff.ImageDirectory;

public class TileDecoder extends BitBuffer implements SegmentReader {
    private final StripIndex codec;
    private final int mode;
    private final DataReader source;
    private final long[] offsets;
    private final long[] lengths;
    private StripStream segment;
    private int index;
    private byte[] buffer;
    private int bufferLength;

    public TileDecoder(DataReader source, ImageDirectory directory, int height, int rowsPerStrip) {
        this(source, directory, height, directory.getLongArray(273), directory.getLongArray(279), rowsPerStrip);
    }

    public TileDecoder(DataReader source, ImageDirectory directory, int height, long[] offsets, long[] lengths, int rowsPerStrip) {
        this.source = source;
        this.mode = directory.getFillOrder();
        this.offsets = offsets;
        this.lengths = lengths;
        // The strip count given to StripIndex is the length of the offsets array.
        this.codec = new StripIndex(height, offsets.length, rowsPerStrip);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int currentValue() {
        return this.valueAt(this.codec.getStartRow(this.index));
    }

    /**
     * Returns the start row of the strip after the one containing row; rows of 0 or less count as
     * strip 0. In the last strip the index is clamped, so that strip's own start row comes back.
     */
    public final int valueAt(int row) {
        int next = 0;
        if (row > 0) {
            next = this.codec.getStripIndex(row);
        }

        ++next;
        if (next >= this.codec.getStripCount()) {
            --next;
        }

        return this.codec.getStartRow(next);
    }

    public final int seekTo(int row) {
        // Rows beyond the image are not range-checked here; only selectTile validates its index.
        if (row > 0) {
            this.index = this.codec.getStripIndex(row);
        } else {
            this.index = 0;
        }

        this.loadSegment();
        return this.codec.getStartRow(this.index);
    }

    public final int selectTile(int index) {
        // An out-of-range index raises TiffException naming the valid range, for example 0 to 4
        // when there are five segments.
        if (index >= 0 && index < this.offsets.length) {
            this.index = index;
            this.loadSegment();
            return this.codec.getStartRow(this.index);
        } else {
            throw new TiffException(StringHelper.concat(new String[]{"The strip/tile index=", Int32.toString(index), " not included in the range from 0 to ", Int32.toString(this.offsets.length - 1)}));
        }
    }

    public final DecodeResult readBits(int bitsNeeded, boolean mask) {
        int value = 0;
        int status = 0;
        int length = 0;
        String text = null;
        boolean complete = true;

        // Bits are only appended here and never consumed, so the same bits come back on each call
        // until the caller uses dropBits.
        while (this.bitCount < bitsNeeded) {
            if (this.bytePos >= this.bufferLength) {
                RasterInfo chunk = this.segment.getSource().read();
                status = chunk.height;
                length = chunk.bitsPerPixel;
                // A non-zero status ends reading; only pending bits at the end of data are kept
                if (chunk.height != 0) {
                    // Status 1 with bits still pending forces bitCount to bitsNeeded and returns
                    // the raw pending bits, unmasked, with status 0, so the caller can decode the
                    // final partial code. Any other failure returns value 0 with the chunk's
                    // status, text and length.
                    if (chunk.height == 1 && this.bitCount != 0) {
                        this.bitCount = bitsNeeded;
                        value = (int) this.bits;
                        status = 0;
                    }

                    text = chunk.format;
                    complete = false;
                    break;
                }

                this.buffer = chunk.data;
                this.bufferLength = chunk.width;
                this.bytePos = 0;
                // Fill-order value 1 reverses the bits of every byte in each newly loaded chunk.
                if (this.mode == 1) {
                    BitReverser.reverse(this.buffer, 0, this.bufferLength);
                }
            }

            // Each new byte goes above the pending bits. Example: with 5 bits pending, the next
            // byte is shifted left 5 and ORed in, leaving 13 bits pending.
            this.bits = (this.bits | (this.buffer[this.bytePos++] & 255) << (this.bitCount & 31)) & 4294967295L;
            this.bitCount += 8;
        }

        if (complete) {
            value = (int) this.bits;
            if (mask) {
                // Keeps only the low bitsNeeded bits, for example 3 bits gives mask 7. Without the
                // mask, extra buffered bits above them come back too.
                value &= (1 << bitsNeeded) - 1;
            }
        }

        DecodeResult result = new DecodeResult();
        result.text = text;
        result.value = value;
        result.code = status;
        result.length = length;
        return result;
    }

    @Override
    public final RasterInfo readSegment() {
        RasterInfo chunk = this.segment.getSource().read();
        if (chunk.height == 0) {
            this.buffer = chunk.data;
            this.bufferLength = chunk.width;
            if (this.mode == 2) {
                BitReverser.reverse(chunk.data, 0, chunk.width);
            }
        } else {
            this.buffer = null;
            this.bufferLength = 0;
        }

        return chunk;
    }

    private void loadSegment() {
        long offset = this.offsets[this.index];
        long size = this.lengths[this.index];
        // Offset and size are masked to their low 32 bits before the stream is opened.
        this.segment = new StripStream(this.source, offset & 4294967295L, size & 4294967295L);
        // Pending bits and the byte position from the previous segment are discarded, so the next
        // readBits starts with the new segment's first chunk.
        this.reset();
        this.buffer = null;
        this.bufferLength = 0;
    }
}
