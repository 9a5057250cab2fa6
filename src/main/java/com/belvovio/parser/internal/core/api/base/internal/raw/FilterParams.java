/*
 * Decodes TIFF pixel rows and writes them to a StatefulWriter as separately deflated strips at
 * level 6, with the zlib header chosen at construction. The first writeRows call builds the row
 * converter, a CompressingWriter bound to that call's output, and a BlockWriter that counts rows
 * per strip. Later calls reuse all three, so their output and settings arguments are ignored.
 * Bytes from the converter go through the BlockWriter into the current deflate stream. Once
 * setLevel calls add up to a strip's row count, the CompressingWriter writes that strip's
 * compressed bytes to the output, followed by its row count.
 */
package com.belvovio.parser.internal.core.api.base.internal.raw;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.codec.TiffPixelDecoder;
import com.belvovio.parser.internal.core.api.base.internal.compression.DeflateStream;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.core.api.base.internal.tiff.TiffOptions;
import com.belvovio.parser.internal.core.api.base.internal.util.MathUtils;

public class FilterParams extends TiffPixelDecoder
{
    private final boolean zlibHeader;
    private BlockWriter rowWriter;
    private int predictor;
    private boolean initialized;
    private int rowCount;
    private int columnCount;
    private TiffRowConverter rowConverter;
    private int compressionLevel = 6;

    public FilterParams(TiffOptions options, int width, int height, boolean zlibHeader)
    {
        super(options, width, height);
        this.zlibHeader = zlibHeader;
    }

    public final int getPredictor()
    {
        return predictor;
    }

    public final void setPredictor(int value)
    {
        this.predictor = value;
    }

    public final int getRowCount()
    {
        return rowCount;
    }

    public final void setRowCount(int value)
    {
        this.rowCount = value;
    }

    public final int getColumnCount()
    {
        return columnCount;
    }

    public final void setColumnCount(int value)
    {
        this.columnCount = value;
    }

    @Override
    public void writeRows(int[] decoded, Rectangle2 area, StatefulWriter output)
    {
        if (rowConverter == null)
        {
            int rowsPerStrip = getRowsPerStrip();
            rowConverter = TiffPixelDecoder.createRowConverter(getOptions(), getWidth(), getHeight(), rowsPerStrip);
            CompressingWriter compressingWriter = new CompressingWriter(rowsPerStrip, output, this.compressionLevel, this.zlibHeader);
            compressingWriter.start();
            rowWriter = new FilterParams.BlockWriter(compressingWriter, getHeight(), rowsPerStrip);
        }
        rowConverter.writeSamples(decoded, rowWriter);
    }

    @Override
    public void writeRows(byte[] decoded, Rectangle2 area, StatefulWriter output, ConversionSettings settings)
    {
        if (rowConverter == null)
        {
            int rowsPerStrip = getRowsPerStrip();
            rowConverter = createRowConverter(getOptions(), getWidth(), getHeight(), getRowsPerStrip(), settings);
            CompressingWriter compressingWriter = new CompressingWriter(rowsPerStrip, output, this.compressionLevel, this.zlibHeader);
            compressingWriter.start();
            rowWriter = new FilterParams.BlockWriter(compressingWriter, getHeight(), getRowsPerStrip());
        }
        rowConverter.writeSamples(decoded, rowWriter);
    }

    // Splits the rows into blocks and compresses every block separately.
    private static class BlockWriter implements StatefulWriter, Resettable
    {
        private final CompressingWriter compressor;

        /**
         * blockSize is the number of rows per strip, remaining counts rows not yet in a flushed
         * strip, and blockRemaining counts rows still due in the current strip.
         */
        private int blockSize;
        private int remaining;

        private int blockRemaining;

        private final int initialBlockSize;
        private final int initialRemaining;

        public BlockWriter(CompressingWriter compressor, int remaining, int blockSize)
        {
            this.initialBlockSize = blockSize;
            this.compressor = compressor;
            this.initialRemaining = remaining;
            reset();
        }

        @Override
        public final void finish()
        {
            // This subtracts a whole strip of rows, so it closes the current strip only while
            // blockRemaining still equals blockSize, which means a full-height strip with no rows
            // reported yet.
            setLevel(this.blockSize);
        }

        @Override
        public final void setLevel(int size)
        {
            // Only an exact zero ends a strip, so the reported sizes must add up to each strip's
            // row count; an overshoot leaves blockRemaining negative and that strip is never
            // flushed. For example, with height 10 and 4 rows per strip, strips of 4, 4 and 2 rows
            // are flushed while remaining drops from 10 to 6, 2 and 0, and no stream is started
            // after the last.
            this.blockRemaining -= size;
            if (this.blockRemaining == 0)
            {
                int n = MathUtils.min(blockSize, remaining);
                compressor.finishBlock(n);

                remaining -= n;
                if (remaining > 0)
                {
                    this.blockRemaining = MathUtils.min(blockSize, remaining);
                    compressor.start();
                }
            }
        }

        @Override
        public final void write(byte[] buffer, int count)
        {
            compressor.write(buffer, count);
        }

        @Override
        public final void reset()
        {
            // The counters go back to their constructed values and a new stream is started, which
            // drops any bytes buffered in the previous one.
            this.blockSize = this.initialBlockSize;
            this.remaining = this.initialRemaining;
            this.blockRemaining = MathUtils.min(this.blockSize, this.remaining);
            compressor.start();
        }
    }

    private static class CompressingWriter
    {
        private final int rowsPerStrip;
        private final StatefulWriter output;
        private final int compressionLevel;
        private final boolean zlibHeader;

        private ByteArrayStream byteStream;
        private DeflateStream deflater;

        public CompressingWriter(int rowsPerStrip, StatefulWriter output, int compressionLevel, boolean zlibHeader)
        {
            this.rowsPerStrip = rowsPerStrip;
            this.output = output;
            this.compressionLevel = compressionLevel;
            this.zlibHeader = zlibHeader;
        }

        public final void start()
        {
            // This must run before write or finishBlock, which use the stream it creates; each
            // call replaces both the buffer and the deflater.
            byteStream = new ByteArrayStream();
            deflater = new DeflateStream(byteStream, this.compressionLevel, this.zlibHeader, false);
        }

        public final void finishBlock(int size)
        {
            // Finishing before the buffer is read makes the deflater emit all pending compressed
            // bytes, so the copy holds the whole strip.
            this.deflater.finish();
            this.deflater.close();
            byte[] data = byteStream.toByteArray();
            output.write(data, data.length);
            // The strip's row count is passed downstream after its bytes, so the output sees the
            // data first and the count second.
            output.setLevel(size);
        }

        public final void write(byte[] buffer, int size)
        {
            this.deflater.write(buffer, 0, size);
        }
    }
}
