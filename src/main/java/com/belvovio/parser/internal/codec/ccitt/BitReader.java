/*
 * Reads chunked data as a bit stream, selected by a position in a code table, and fills the
 * accumulator least significant bit first. seek finds the table index for a position. It then
 * opens a ChunkReader over the offset and length stored for that index and clears all bit state.
 * readValue then pulls bytes, fetching further chunks as the current one runs out. seek must come
 * first, because the reader field is only assigned there; nextChunk hands over whole chunks
 * instead of bits, and mode 1 runs TiffUtil.process on chunks fetched by readValue while mode 2
 * runs it on chunks fetched by nextChunk.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.bitio.RowSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ChunkReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ChunkResult;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.options.Options;
import com.belvovio.parser.internal.c.a.p.internal.tables.CodeTable;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffUtil;

public class BitReader extends BitBuffer implements RowSource {

    private final CodeTable table;
    private final int mode;
    private final long[] codeValues;
    private final long[] codeLengths;
    private final Stream input;
    private ChunkReader reader;
    private int index;
    private byte[] buffer;
    private int bufferLength;

    public BitReader(Stream stream, Options options, int rows, int rowsPerChunk, int chunks) {
        this.input = stream;
        this.mode = options.getMode();
        this.table = new CodeTable(rows, rowsPerChunk, chunks);
        this.codeValues = options.getCodeValues();
        this.codeLengths = options.getCodeLengths();
    }

    public int getIndex() {
        return this.index;
    }

    public int nextIndex() {
        return lookupNext(this.table.valueAt(this.index));
    }

    /**
     * Returns the table value one entry past the given position, or past index 0 when position is
     * zero or less, clamped to the last entry: with three entries and position at index 2, next
     * becomes 3, is pulled back to 2, and the same value comes back.
     */
    public int lookupNext(int position) {
        int next = 0;
        if (position > 0) {
            next = this.table.indexOf(position);
        }
        next++;
        if (next >= this.table.getCount()) {
            next--;
        }
        return this.table.valueAt(next);
    }

    public int seek(int position) {
        if (position > 0) {
            this.index = this.table.indexOf(position);
        } else {
            this.index = 0;
        }
        openChunk();
        return this.table.valueAt(this.index);
    }

    public ReadResult readValue(int count, boolean masked) {
        int value = 0;
        int status = 0;
        String text = null;
        boolean hasValue = true;
        // Each pass appends one byte above the bits already held, shifted by bitCount & 31, and
        // keeps the accumulator to 32 bits, so the first byte lands in bits 0-7 and the second in
        // bits 8-15.
        while (this.bitCount < count) {
            if (this.bytePos >= this.bufferLength) {
                ChunkResult chunk = this.reader.readChunk().getResult();
                status = chunk.status;
                if (chunk.status != 0) {
                    // Status 1 with bits still pending: hand back what is buffered
                    if (chunk.status == 1 && this.bitCount != 0) {
                        // Claims count bits so the caller can proceed; the value is the whole
                        // accumulator, unmasked, and status is reported as 0.
                        this.bitCount = count;
                        value = (int) (this.bitBuffer & 4294967295L);
                        status = 0;
                    }
                    text = chunk.text;
                    // Outside that case value stays 0, and the chunk's status and text go back to
                    // the caller.
                    hasValue = false;
                    break;
                } else {
                    this.buffer = chunk.data;
                    this.bufferLength = chunk.length;
                    this.bytePos = 0;
                    if (this.mode == 1) {
                        TiffUtil.process(this.buffer, 0, this.bufferLength);
                    }
                }
            }
            this.bitBuffer = ((this.bitBuffer & 4294967295L) | (((this.buffer[this.bytePos] & 255 & 4294967295L) << (this.bitCount & 31)) & 4294967295L)) & 4294967295L;
            this.bytePos++;
            this.bitCount += 8;
        }
        if (hasValue) {
            value = (int) (this.bitBuffer & 4294967295L);
            if (masked) {
                value &= (1 << count) - 1;
            }
        }
        ReadResult readResult = new ReadResult();
        readResult.text = text;
        readResult.value = value;
        readResult.status = status;
        return readResult;
    }

    @Override
    public ChunkResult nextChunk() {
        ChunkResult chunk = this.reader.readChunk().getResult();
        if (chunk.status == 0) {
            this.buffer = chunk.data;
            this.bufferLength = chunk.length;
            if (this.mode == 2) {
                TiffUtil.process(chunk.data, 0, chunk.length);
            }
        } else {
            this.buffer = null;
            this.bufferLength = 0;
        }
        return chunk;
    }

    private void openChunk() {
        long offset = this.codeValues[this.index];
        long length = this.codeLengths[this.index];
        // Offsets and lengths are taken as unsigned 32-bit values.
        this.reader = new ChunkReader(this.input, offset & 4294967295L, length & 4294967295L);
        reset();
        this.buffer = null;
        this.bufferLength = 0;
    }
}
