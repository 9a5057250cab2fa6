/*
 * Deflate-compresses TIFF rows strip by strip. On its first call, writeScanline builds a
 * PixelRowWriter, a DeflateBuffer over the caller's sink and a DeflateBlockSink that counts rows
 * per strip. Rows pass from the row writer into the DeflateBlockSink and from there into the
 * deflater's in-memory stream. At each strip boundary the DeflateBuffer writes the strip's
 * compressed bytes downstream as one row and starts a fresh stream while rows remain.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.lib.imaging.port.internal.deflate.DeflateStream;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.imaging.port.system.io.MemoryStream;

public class DeflateRowWriter extends TiffRowWriter {

    private final boolean useHeader;

    private DeflateBlockSink sink;

    private int blockRows;
    private int blockSize;
    private int rowBytes;


    private PixelRowWriter scanlineWriter;

    /**
     * Deflate level 6 is used unless changed; the field has no setter.
     */
    private int compressionLevel = 6;

    public DeflateRowWriter(TiffDirectory directory, int rowBytes, int bufferSize, boolean useHeader) {
        super(directory, rowBytes, bufferSize);
        this.useHeader = useHeader;
    }

    public void setBlockRows(int blockRows) {
        this.blockRows = blockRows;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        // Built once, using only the first call's sink.
        if (scanlineWriter == null) {
            int numRows = rowsPerStrip();
            scanlineWriter = createWriter(directory(), rowBytes(), rowCount(), numRows);
            DeflateBuffer deflateBuffer = new DeflateBuffer(numRows, sink, compressionLevel, useHeader);
            deflateBuffer.start();
            this.sink = new DeflateBlockSink(deflateBuffer, rowCount(), rowsPerStrip());
        }
        scanlineWriter.write(pixels, this.sink);
    }


    /**
     * Holds one deflate stream over a memory buffer per strip; start has to run before writeRow.
     */
    private static class DeflateBuffer {
        private final int rowSize;
        private final BlockSink sink;
        private final int level;
        private final boolean useHeader;
        private MemoryStream buffer;
        private DeflateStream deflater;

        public DeflateBuffer(int rowSize, final BlockSink sink, int level, boolean useHeader) {
            this.rowSize = rowSize;
            this.sink = sink;
            this.level = level;
            this.useHeader = useHeader;
        }

        public void start() {
            buffer = new MemoryStream();
            deflater = new DeflateStream(buffer, level, useHeader, false);
        }

        /**
         * The buffer is read only after flush and dispose. Its bytes go downstream as a single
         * row, and skipRows then reports the strip's row count.
         */
        public void finish(final int rows) {
            deflater.flush();
            deflater.dispose();
            byte[] bytes = buffer.toArray();
            sink.writeRow(bytes, bytes.length);
            sink.skipRows(rows);
        }

        public void writeRow(final byte[] bytes, final int len) {
            deflater.write(bytes, 0, len);
        }
    }

    /**
     * Counts rows into strips of blockRows. When the count reaches zero the strip is finished, and
     * a new stream is started while rows remain.
     */
    private static class DeflateBlockSink implements BlockSink {

        private final DeflateBuffer buffer;
        private final int blockRows;
        private int remainingRows;
        private int rowsInBlock;

        public DeflateBlockSink(DeflateBuffer buffer, int remainingRows, int blockRows) {
            this.blockRows = blockRows;
            this.buffer = buffer;
            this.remainingRows = remainingRows;
            this.rowsInBlock = MathHelper.min(blockRows, remainingRows);
        }

        @Override
        public void flush() {
            // flush closes out a whole strip at once.
            skipRows(blockRows);
        }

        @Override
        public void skipRows(final int rows) {
            rowsInBlock -= rows;
            if (rowsInBlock == 0) {
                // For 10 rows at 4 per strip the finished strips hold 4, 4 and 2 rows.
                int count = MathHelper.min(blockRows, remainingRows);
                buffer.finish(count);
                remainingRows -= count;
                if (remainingRows > 0) {
                    rowsInBlock = MathHelper.min(blockRows, remainingRows);
                    buffer.start();
                }
            }
        }

        @Override
        public void writeRow(final byte[] bytes, final int len) {
            buffer.writeRow(bytes, len);
        }
    }
}
