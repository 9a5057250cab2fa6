/*
 * LZW-compresses image rows through a row table that RowTableCodec.createRowTable builds from the
 * options, size and k. On the first encode call an LzwOutputStream is opened on the sink with
 * clearCode and its first chunk started. The row table writes bytes through LzwChunkSink, which
 * forwards them and, driven by consume, ends the current chunk every k rows and starts the next
 * while rows remain.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.LzwOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.output.ByteSink;

public class LzwEncoder extends RowTableCodec {
    private LzwChunkSink sink;
    private int codeLength;
    private int clearCode;
    private boolean earlyChange;
    private int minCodeLength;
    private int maxCodeLength;
    private int tableSize;
    private RowTableCodec.RowTable codeTable;

    public LzwEncoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    public int getCodeLength() {
        return this.codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public int getClearCode() {
        return this.clearCode;
    }

    public void setClearCode(int clearCode) {
        this.clearCode = clearCode;
    }

    public boolean isEarlyChange() {
        return this.earlyChange;
    }

    public void setEarlyChange(boolean earlyChange) {
        this.earlyChange = earlyChange;
    }

    public int getMinCodeLength() {
        return this.minCodeLength;
    }

    public void setMinCodeLength(int minCodeLength) {
        this.minCodeLength = minCodeLength;
    }

    public int getMaxCodeLength() {
        return this.maxCodeLength;
    }

    public void setMaxCodeLength(int maxCodeLength) {
        this.maxCodeLength = maxCodeLength;
    }

    public int getTableSize() {
        return this.tableSize;
    }

    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

    @Override
    public void encode(int[] pixels, Rectangle2 boundaris, ByteSink sink) {
        // Set up once; later calls reuse the stream built on the first sink.
        if (this.codeTable == null) {
            this.codeTable = createRowTable(this.getOptions(), this.getWidth(), this.getHeight(), this.getK());
            LzwOutputStream lzwos = new LzwOutputStream(sink, this.clearCode);
            lzwos.startChunk();
            // pendingLines starts at the image height and chunkSize is k.
            this.sink = new LzwChunkSink(lzwos, this.getHeight(), this.getK());
        }
        this.codeTable.encode(pixels, this.sink);
    }

    private static class LzwChunkSink
            implements ByteSink {
        private final LzwOutputStream outputStream;
        private final int chunkSize;
        /**
         * Rows not yet closed into a chunk; may go negative after the last chunk.
         */
        private int pendingLines;
        /**
         * Rows left before the current chunk ends.
         */
        private int remainingLength;

        public LzwChunkSink(LzwOutputStream outputStream, int pendingLines, int chunkSize) {
            this.chunkSize = chunkSize;
            this.outputStream = outputStream;
            this.pendingLines = pendingLines;
            this.remainingLength = MathUtils.min(chunkSize, pendingLines);
        }

        @Override
        public void startChunk() {
            // Each startChunk call counts as one row of the current chunk.
            this.consume(1);
        }

        @Override
        public void consume(int pixelCount) {
            this.remainingLength -= pixelCount;
            // Only an exact zero ends a chunk; e.g. height 10, k 4 ends chunks of 4, 4 and 2 rows,
            // after which pendingLines is -2 and no chunk is started.
            if (this.remainingLength == 0) {
                this.outputStream.endChunk(MathUtils.min(this.chunkSize, this.pendingLines));
                this.pendingLines -= this.chunkSize;
                if (this.pendingLines > 0) {
                    this.remainingLength = MathUtils.min(this.chunkSize, this.pendingLines);
                    this.outputStream.startChunk();
                }
            }
        }

        @Override
        public void writeBytes(byte[] byteArray, int bitCount) {
            // Bytes and bit count go to the LZW stream unchanged.
            this.outputStream.write(byteArray, bitCount);
        }
    }
}
