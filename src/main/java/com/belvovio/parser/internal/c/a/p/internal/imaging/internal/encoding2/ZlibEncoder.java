/*
 * Deflate-compresses image rows in chunks of k rows. A row table from createRowTable writes bytes
 * through ZlibChunkSink into a ZlibChunkWriter, which gathers one chunk in a memory stream through
 * a DeflateOutputStream. When a chunk's row count runs out, the writer flushes and disposes the
 * deflate stream, copies the buffered bytes to the real sink, reports the chunk's rows with
 * consume and is reopened for the next chunk. All of this is set up on the first encode call.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compression.DeflateOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.output.ByteSink;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;

public class ZlibEncoder extends RowTableCodec {
    private final boolean flushEachRow;
    private ZlibChunkSink sink;
    private int bytesPending;
    private boolean started;
    private int bitCount;
    private int rowCount;
    private RowTableCodec.RowTable encoder;
    /**
     * Passed to the chunk writer, where it becomes the windowBits value given to
     * DeflateOutputStream.
     */
    private int compressionLevel = 6;

    public ZlibEncoder(TiffOptions2 options, int width, int height, boolean flushEachRow) {
        super(options, width, height);
        this.flushEachRow = flushEachRow;
    }

    public int getBytesPending() {
        return this.bytesPending;
    }

    public void setBytesPending(int bytesPending) {
        this.bytesPending = bytesPending;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public void encode(int[] pixels, Rectangle2 rectangle2, ByteSink sink) {
        if (this.encoder == null) {
            int k = this.getK();
            this.encoder = RowTableCodec.createRowTable(this.getOptions(), this.getWidth(), this.getHeight(), k);
            // Arguments become rowBytes = k, windowBits = compressionLevel and raw = flushEachRow.
            ZlibChunkWriter writer = new ZlibChunkWriter(k, sink, this.compressionLevel, this.flushEachRow);
            writer.open();
            this.sink = new ZlibChunkSink(writer, this.getHeight(), this.getK());
        }
        this.encoder.encode(pixels, this.sink);
    }

    private static class ZlibChunkWriter {
        private final int rowBytes;
        private final ByteSink sink;
        private final int windowBits;
        private final boolean raw;
        private MemoryStream2 o;
        private DeflateOutputStream dos;

        public ZlibChunkWriter(int rowBytes2, ByteSink sink, int windowBits, boolean raw) {
            this.rowBytes = rowBytes2;
            this.sink = sink;
            this.windowBits = windowBits;
            this.raw = raw;
        }

        /**
         * open must precede write and close; close disposes the stream, so each new chunk needs
         * another open.
         */
        public void open() {
            this.o = new MemoryStream2();
            this.dos = new DeflateOutputStream(this.o, this.windowBits, this.raw, false);
        }

        public void close(int len) {
            this.dos.flush();
            this.dos.dispose();
            byte[] buf = this.o.getBuffer();
            // Only getLength() bytes of the buffer are written.
            this.sink.writeBytes(buf, (int) this.o.getLength());
            // The chunk's row count is reported after its bytes.
            this.sink.consume(len);
        }

        public void write(byte[] data, int len) {
            this.dos.write(data, 0, len);
        }
    }

    private static class ZlibChunkSink
            implements ByteSink {
        private final ZlibChunkWriter outputStream;
        private final int chunkSize;
        private int pendingLines;
        private int remainingLength;

        public ZlibChunkSink(ZlibChunkWriter outputStream, int pendingLines, int chunkSize) {
            this.chunkSize = chunkSize;
            this.outputStream = outputStream;
            this.pendingLines = pendingLines;
            this.remainingLength = chunkSize;
        }

        @Override
        public void startChunk() {
            // Subtracts the whole chunk size, so a call made while remainingLength equals
            // chunkSize closes the chunk at once.
            this.consume(this.chunkSize);
        }

        @Override
        public void consume(int pixelCount) {
            this.remainingLength -= pixelCount;
            if (this.remainingLength == 0) {
                // E.g. height 10 and k 4 close chunks of 4, 4 and 2 rows; pendingLines goes 6, 2,
                // 0, and no stream is reopened after the last.
                int curLength = MathUtils.min(this.chunkSize, this.pendingLines);
                this.outputStream.close(curLength);
                this.pendingLines -= curLength;
                if (this.pendingLines > 0) {
                    this.remainingLength = MathUtils.min(this.chunkSize, this.pendingLines);
                    this.outputStream.open();
                }
            }
        }

        @Override
        public void writeBytes(byte[] bytes, int count) {
            // Bytes go into the current chunk's deflate stream.
            this.outputStream.write(bytes, count);
        }
    }
}
