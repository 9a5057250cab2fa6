/*
 * Compresses pixel data with deflate, one strip at a time. The first decodeIntSamples call builds
 * a raster writer from the options, a ZlibEncoder over the caller's sink and a StripWriter that
 * counts rows. The raster writer turns each pixel chunk into bytes and feeds them to the
 * StripWriter, which forwards them into the current deflate stream. When a strip's rows are all
 * finished, its compressed bytes go to the sink with that strip's row count, and a new deflate
 * stream starts for the next strip.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DateStringValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.deflate.DeflateOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceScope;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.FileBackedStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamwrappers.ResettableSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamwrappers.StreamWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.core.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.fileformats.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class PngDeflateEncoder extends TiffPixelLoader {
    /**
     * Passed on as the filter flag of DeflateOutputStream.
     */
    private final boolean predictive;
    private StripWriter rowWriter;
    private int rowWidth;
    private int rowHeight;
    private int channels;
    private RasterWriterBase encoder;
    private static final int COMPRESSION_LEVEL = 6;

    public PngDeflateEncoder(JpegEncoder jpegEncoder, int width, int height, boolean predictive) {
        super(jpegEncoder, width, height);
        this.predictive = predictive;
    }

    public int getRowWidth() {
        return this.rowWidth;
    }

    public void setRowWidth(int rowWidth) {
        this.rowWidth = rowWidth;
    }

    public int getRowHeight() {
        return this.rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getChannels() {
        return this.channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    protected void freeNativeResources() {
        // The raster writer is released first, then the strip writer, which releases its
        // ZlibEncoder.
        if (this.encoder != null) {
            this.encoder.dispose();
            this.encoder = null;
        }
        if (this.rowWriter != null) {
            this.rowWriter.dispose();
            this.rowWriter = null;
        }
        super.freeNativeResources();
    }

    @Override
    public void decodeByteSamples(byte[] data, Rectangle2 area, RowSink rowSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException();
    }

    @Override
    public void decodeIntSamples(int[] pixels, Rectangle2 area, RowSink rowSink) {
        if (this.encoder == null) {
            // Built once on the first call; the sink passed then receives every strip, and later
            // calls only add pixels.
            int rowsPerStrip = getRowsPerStrip();
            this.encoder = createWriter(getOptions(), getWidth(), getHeight(), rowsPerStrip, getMemoryManager());
            ZlibEncoder zlibEncoder = new ZlibEncoder(rowSink, COMPRESSION_LEVEL, this.predictive, getMemoryManager());
            zlibEncoder.initialize();
            this.rowWriter = new StripWriter(zlibEncoder, getHeight(), rowsPerStrip);
        }
        this.encoder.processInts(pixels, this.rowWriter);
    }

    /**
     * Deflates bytes into a buffer stream and, once a strip ends, replays the compressed bytes to
     * the sink. initialize must run before writeData or finish, and each new strip needs a fresh
     * initialize after finish.
     */
    private static class ZlibEncoder implements Disposable {
        private final RowSink sink;
        /**
         * Holds the memory manager, which is consulted only to choose the buffer kind in
         * initialize.
         */
        private final MemoryManager colorOptions;
        private final int compressionLevel;
        private final boolean filterEnabled;
        private DwgOutputStream chain;
        private DeflateOutputStream deflater;
        private ResourceScope resources;

        public ZlibEncoder(RowSink sink, int compressionLevel, boolean filterEnabled, MemoryManager memoryManager) {
            this.sink = sink;
            this.compressionLevel = compressionLevel;
            this.filterEnabled = filterEnabled;
            this.colorOptions = memoryManager;
        }

        /**
         * Follows getInnerStream through the StreamWrapper layers to the innermost stream, which
         * the deflater writes to and finish reads back.
         */
        private DataStream unwrapSource() {
            DataStream stream = this.chain.getStream();
            while (stream instanceof StreamWrapper) {
                stream = ((StreamWrapper) stream).getInnerStream();
            }
            return stream;
        }

        public void initialize() {
            // Buffers in a temporary file when memory is limited, otherwise in memory
            this.chain = new DwgOutputStream(this.colorOptions.hasMemoryLimit() ? new FileBackedStream(FileNameUtils.getTempFileName()) : new MemoryStream2(), true);
            this.resources = new ResourceScope(this.chain);
            this.deflater = new DeflateOutputStream(unwrapSource(), this.compressionLevel, this.filterEnabled, false);
        }

        public void finish(int rows) {
            // The deflate stream is flushed and disposed before the buffer is read, so that all
            // compressed bytes are present.
            this.deflater.flush();
            this.deflater.dispose();
            DataStream unwrapSource = unwrapSource();
            if (unwrapSource instanceof MemoryStream2) {
                // Memory-buffered data is sent to the sink in one call.
                byte[] array = ((MemoryStream2) unwrapSource).toArray();
                this.sink.processBuffer(array, array.length);
            } else {
                // File-backed data is read back and passed on in chunks
                String str = null;
                if (unwrapSource instanceof FileStream2) {
                    str = ((FileStream2) unwrapSource).getFileName();
                } else if (unwrapSource instanceof FileBackedStream) {
                    str = ((FileBackedStream) unwrapSource).getPath();
                }
                if (str != null) {
                    DataStream input = DateStringValidator.openRead(str);
                    try {
                        // Reading continues until read returns 0 or less.
                        byte[] buffer = new byte[87040];
                        while (true) {
                            int read = input.read(buffer, 0, buffer.length);
                            if (read <= 0) {
                                break;
                            }
                            this.sink.processBuffer(buffer, read);
                        }
                    } finally {
                        input.dispose();
                    }
                }
            }
            // The row count goes to the sink even when the buffer is neither kind and no bytes
            // were sent.
            this.sink.finishRows(rows);
        }

        public void writeData(byte[] data, int count) {
            this.deflater.write(data, 0, count);
        }

        @Override
        public final void dispose() {
            // Releases the scope that owns the stream chain built by initialize.
            this.resources.release();
        }
    }

    /**
     * Counts finished rows between the raster writer and ZlibEncoder, and closes and restarts the
     * deflate stream at each strip boundary.
     */
    private static class StripWriter implements ResettableSink, RowSink, Disposable {
        private final ZlibEncoder encoder;
        private final int totalRows;
        /**
         * Holds the rows-per-strip value given to the constructor.
         */
        private final int rowBytes;
        private int rowSize;
        private int rowsRemaining;
        /**
         * Rows left in the current strip.
         */
        private int bytesInRow;

        public StripWriter(ZlibEncoder zlibEncoder, int totalRows, int rowsPerStrip) {
            this.rowBytes = rowsPerStrip;
            this.encoder = zlibEncoder;
            this.totalRows = totalRows;
            reset();
        }

        @Override
        public void finishRow() {
            finishRows(1);
        }

        @Override
        public void finishRows(int count) {
            // Example: with 10 rows and 4 rows per strip, strips of 4, 4 and 2 rows are flushed.
            // The count must land exactly on zero, because the check does not catch an overshoot.
            this.bytesInRow -= count;
            // A finished strip is flushed and the next one started
            if (this.bytesInRow == 0) {
                int stripRows = MathUtils.min(this.rowSize, this.rowsRemaining);
                this.encoder.finish(stripRows);
                this.rowsRemaining -= stripRows;
                if (this.rowsRemaining > 0) {
                    this.bytesInRow = MathUtils.min(this.rowSize, this.rowsRemaining);
                    // The previous scope is released before initialize replaces the chain.
                    this.encoder.dispose();
                    this.encoder.initialize();
                }
            }
        }

        @Override
        public void processBuffer(byte[] data, int count) {
            this.encoder.writeData(data, count);
        }

        @Override
        public void reset() {
            // Restarts the count at the first strip and opens a new deflate stream.
            this.rowSize = this.rowBytes;
            this.rowsRemaining = this.totalRows;
            this.bytesInRow = MathUtils.min(this.rowSize, this.rowsRemaining);
            this.encoder.initialize();
        }

        @Override
        public final void dispose() {
            // Releasing the strip writer releases its ZlibEncoder's stream chain.
            this.encoder.dispose();
        }
    }
}
