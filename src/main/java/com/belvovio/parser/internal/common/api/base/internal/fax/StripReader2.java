/*
 * Reads a TIFF-style image's strips or tiles as a bit stream, one strip at a time. Strip byte
 * offsets and byte counts come from the options' cached arrays for tags 273 and 279 (StripOffsets
 * and StripByteCounts) or are passed in. An OffsetTable built from param, the strip count and
 * dataSize converts between strip indexes and offsets. seek or seekStrip must run first, since
 * they open a strip through openStrip and currentStrip starts null. readBits then gathers bytes
 * into the inherited bit buffer, pulling new chunks as data runs out, while getSource hands back
 * the next chunk directly.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.streams.OffsetTable;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffColorConverter;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.common.api.base.internal.io.RandomAccessStream;
import com.belvovio.parser.internal.callbacks.SourceProvider;
import com.belvovio.parser.internal.imaging.ColorDescriptor;

public class StripReader2 extends BitBuffer implements SourceProvider {
    private final OffsetTable table;
    private final int fillOrder;
    private final RandomAccessStream stream;
    private final long[] offsets;
    private final long[] counts;
    private StreamReader2 currentStrip;
    private int index;
    private byte[] data;
    private int dataLength;

    public StripReader2(RandomAccessStream stream, TiffOptions2 options, int param, int dataSize) {
        this(stream, options, param, options.getCachedLongArray(273), options.getCachedLongArray(279), dataSize);
    }

    public StripReader2(RandomAccessStream stream, TiffOptions2 options, int param, long[] offsets, long[] counts, int dataSize) {
        this.stream = stream;
        this.fillOrder = options.getFillOrder();
        this.offsets = offsets;
        this.counts = counts;
        this.table = new OffsetTable(param, this.offsets.length, dataSize);
    }

    public final int getIndex() {
        return index;
    }

    public final int getNextStrip() {
        // Uses the current strip's table offset to find the offset of the strip after it.
        int offset = table.getOffset(index);
        return getStripAfter(offset);
    }

    public final int getStripAfter(int offset) {
        // n is findIndex's result for the offset, or 0 for offsets of 0 or less, plus one, held to
        // at most getCount() - 1. With count 4, n 2 returns getOffset(2) and an n of 4 falls back
        // to getOffset(3).
        int n = 0;
        if (offset > 0) {
            n = table.findIndex(offset);
        }
        n++;
        if (n >= table.getCount()) {
            n--;
        }

        return table.getOffset(n);
    }

    public final int seek(int offset) {
        // Offsets of 0 or less open strip 0; the return value is the table offset of the strip
        // actually opened.
        if (offset > 0) {
            index = table.findIndex(offset);
        } else {
            index = 0;
        }

        openStrip();
        return table.getOffset(index);
    }

    public final int seekStrip(int index) {
        // Valid indexes are 0 to offsets.length - 1, checked against the offsets array rather than
        // the table.
        if (index < 0 || index >= offsets.length) {
            throw new ErrorCodeException(StringUtils.join(new String[]{
                    "The strip/tile index=",
                    IntFormatter.format(index),
                    " not included in the range from 0 to ",
                    IntFormatter.format(offsets.length - 1)}));
        }

        this.index = index;
        openStrip();
        return table.getOffset(this.index);
    }

    public final GlyphKey readBits(int bits, boolean zeroExtend) {
        String label = null;
        int width = 0;
        int height = 0;
        int code = 0;
        int freeCycles = 1;

        // Each pass puts one byte above the bits already held, so earlier bytes sit in the low
        // bits. For example, with 3 bits held, the next byte lands in bits 3 to 10.
        while (bitCount < bits) {
            if (byteIndex >= dataLength) {
                // When the chunk is used up, the next one is read. Its height goes to the result's
                // code field and its colorIndex to the height field.
                ColorDescriptor chunk = currentStrip.readChunk().read();
                height = chunk.height;
                code = chunk.colorIndex;

                if (chunk.height != 0) {
                    // If the stream ends with height 1 while some bits are held, those bits are
                    // returned as width, bitCount is set to the requested count, and the code
                    // field becomes 0.
                    if (chunk.height == 1 && bitCount != 0) {
                        bitCount = bits;
                        width = (int) this.bits;
                        height = 0;
                    }

                    label = chunk.name;
                    // freeCycles 0 skips the width step at the end, so label and width keep the
                    // values set here.
                    freeCycles = 0;
                    break;
                }

                data = chunk.data;
                dataLength = chunk.width;
                // New data is read from its first byte; dataLength comes from the chunk's width.
                byteIndex = 0;

                if (fillOrder == 1) {
                    TiffColorConverter.applyLookupTable(this.data, 0, this.dataLength);
                }
            }

            this.bits = (this.bits | ((data[byteIndex++] & 0xff) << (this.bitCount & 0x1f))) & 0xffffffffl;
            this.bitCount += 8;
        }

        // Bits are not consumed here; callers advance with consume. Without zeroExtend, width gets
        // every held bit, while zeroExtend keeps only the low bits. For example, held 0x1A5 with
        // bits 4 gives 0x5.
        if (freeCycles != 0) {
            width = (int) this.bits;
            if (zeroExtend) {
                width = (int) (width & ((1 << bits) - 1));
            }
        }

        GlyphKey glyphKey = new GlyphKey();
        glyphKey.label = label;
        glyphKey.width = width;
        glyphKey.code = height;
        glyphKey.height = code;

        return glyphKey;
    }

    @Override
    public final ColorDescriptor getSource() {
        ColorDescriptor chunk = currentStrip.readChunk().read();
        // A chunk with height 0 becomes the buffered data; any other chunk clears the buffer so
        // readBits will fetch again.
        if (chunk.height == 0) {
            data = chunk.data;
            dataLength = chunk.width;

            if (fillOrder == 2) {
                TiffColorConverter.applyLookupTable(chunk.data, 0, chunk.width);
            }
        } else {
            data = null;
            dataLength = 0;
        }

        return chunk;
    }

    private void openStrip() {
        // Offset and size are masked to unsigned 32 bits. The bit state and data are cleared so
        // that reading starts at the strip's first byte.
        long offset = offsets[index];
        long size = counts[index];
        currentStrip = new StreamReader2(stream, offset & 0xffffffffl, size & 0xffffffffl);
        reset();
        data = null;
        dataLength = 0;
    }
}
