/*
 * Converts pixel rows to TIFF sample rows and writes them through a bit-level stream writer, one
 * strip at a time. The first writeScanline call builds three pieces: a PixelRowWriter from
 * createWriter, a BitStreamWriter over the caller's sink, and a BitWriterSink that counts rows per
 * strip. Every call, including the first, feeds its pixels through the row writer into that
 * BitWriterSink. The BitWriterSink passes bytes on to the bit writer and calls finish and then
 * begin at each strip boundary.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.lib.imaging.port.internal.deflate.BitStreamWriter;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class BitRowWriter extends TiffRowWriter {

    private BitWriterSink sink;
    private int rowBytes;
    /**
     * This value reaches the BitStreamWriter only when the first writeScanline call creates it, so
     * setBitOrder has to be called before that to take effect.
     */
    private int bitOrder;
    private int blockRows;
    private int columns;
    private int stride;

    private PixelRowWriter scanlineWriter;

    public BitRowWriter(TiffDirectory directory, int rowBytes, int bufferSize) {
        super(directory, rowBytes, bufferSize);
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public void setBitOrder(int bitOrder) {
        this.bitOrder = bitOrder;
    }

    public void setBlockRows(int blockRows) {
        this.blockRows = blockRows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        // Only the first call's sink argument is used, because the writers are built once; the
        // sink passed to later calls is ignored.
        if (scanlineWriter == null) {
            scanlineWriter = createWriter(directory(), rowBytes(), rowCount(), rowsPerStrip());
            BitStreamWriter bitWriter = new BitStreamWriter(sink, bitOrder);
            bitWriter.begin();
            this.sink = new BitWriterSink(bitWriter, rowCount(), rowsPerStrip());
        }
        scanlineWriter.write(pixels, this.sink);
    }


    /**
     * Groups incoming rows into strips of blockRows rows. Each strip is closed with writer.finish,
     * and the next is opened with writer.begin while rows remain.
     */
    private static class BitWriterSink implements BlockSink {

        private final BitStreamWriter writer;
        private final int blockRows;
        private int remainingRows;
        private int rowsInBlock;

        public BitWriterSink(final BitStreamWriter writer, int remainingRows, int blockRows) {
            this.writer = writer;
            this.blockRows = blockRows;
            this.remainingRows = remainingRows;
            this.rowsInBlock = MathHelper.min(blockRows, remainingRows);
        }

        @Override
        public void flush() {
            // flush counts exactly one row toward the current strip.
            skipRows(1);
        }

        @Override
        public void skipRows(final int rows) {
            rowsInBlock -= rows;
            if (rowsInBlock == 0) {
                // finish gets the row count of the closing strip, capped by the rows left. For 10
                // rows at 4 per strip the counts are 4, 4 and 2, and remainingRows goes 10, 6, 2,
                // then -2, which stops further begins.
                writer.finish(MathHelper.min(blockRows, remainingRows));
                remainingRows -= blockRows;
                if (remainingRows > 0) {
                    rowsInBlock = MathHelper.min(blockRows, remainingRows);
                    writer.begin();
                }
            }
        }

        @Override
        public void writeRow(byte[] bytes, int len) {
            writer.write(bytes, len);
        }
    }
}
