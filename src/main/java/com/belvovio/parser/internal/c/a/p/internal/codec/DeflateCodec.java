/*
 * Deflate-compresses a frame strip by strip. On the first encode call, a StripEncoder from
 * StripCodec turns pixels into bytes and writes them into a DeflateSink. The sink forwards those
 * bytes to the current DeflateStream, which compresses them into a memory buffer. When the sink
 * counts a strip's rows as done, the stream's compressed bytes and row count go to the real
 * output, and a fresh stream is opened if image rows remain.
 */
package com.belvovio.parser.internal.c.a.p.internal.codec;

import com.belvovio.parser.internal.c.a.p.internal.deflate.DeflateOutput;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.CodecOptions;
import com.belvovio.parser.internal.c.a.p.internal.output.StripOutput;

/// <summary>
/// Defines Deflate Codec.
/// </summary>
public class DeflateCodec extends StripCodec {
    /**
     * Handed to DeflateStream as its noWrap argument.
     */
    private final boolean predictor;
    private DeflateCodec.DeflateSink sink;
    /**
     * Like stripOffset and stripCount, it is only stored and returned by accessors; encode does
     * not read it.
     */
    private int stripSize;
    private boolean initialized;
    private int stripOffset;
    private int stripCount;
    private StripCodec.StripEncoder writer;
    /**
     * Compression level given to every strip's DeflateOutput; nothing shown changes it from 6.
     */
    private int level = 6;

    /**
     * Creates a new instance of DeflateCodec
     *
     * @param options
     *            The codec settings.
     * @param frameWidth
     *            Width of the frame.
     * @param frameHeight
     *            Height of the frame.
     * @param predictor
     *            May use compression predictor.
     */
    public DeflateCodec(CodecOptions options, int frameWidth, int frameHeight, boolean predictor) {
        super(options, frameWidth, frameHeight);
        this.predictor = predictor;
    }

    public int getStripSize() {
        return stripSize;
    }

    public void setStripSize(int stripSize) {
        this.stripSize = stripSize;
    }

    public int getStripOffset() {
        return stripOffset;
    }

    /**
     * @param stripOffset
     *            Offset of strip
     */
    public void setStripOffset(int stripOffset) {
        this.stripOffset = stripOffset;
    }

    public int getStripCount() {
        return stripCount;
    }

    /**
     * @param count
     *            Count of strip
     */
    public void setStripCount(int count) {
        stripCount = count;
    }

    /**
     * Encodes the macro-block to bytes.
     */
    @Override
    public void encode(int[] px, Rectangle2 frameRect, StripOutput output) {
        // The pipeline is built once on the first call and reused afterwards, so the output passed
        // to later calls is not read.
        if (writer == null) {
            int rowsPerStrip = getRowsPerStrip();
            writer = StripCodec.createEncoder(getOptions(), getWidth(), getHeight(), rowsPerStrip);

            // Arguments land in fields named rowBytes and noWrap: rowsPerStrip and predictor
            // respectively.
            DeflateCodec.DeflateStream encoder = new DeflateCodec.DeflateStream(rowsPerStrip, output, level, predictor);
            // The first strip's stream is opened here; DeflateSink opens each later one.
            encoder.open();

            // The sink gets the image height and the rows per strip, so it can tell when each
            // strip is done.
            sink = new DeflateCodec.DeflateSink(encoder, getHeight(), getRowsPerStrip());
        }

        writer.encode(px, sink);
    }

    private static class DeflateStream {
        private final int rowBytes;
        private final StripOutput output;
        private final int level;
        private final boolean noWrap;
        private MemoryStream2 buffer;
        private DeflateOutput deflate;

        public DeflateStream(int rowBytes, StripOutput output, int level, boolean noWrap) {
            this.rowBytes = rowBytes;
            this.output = output;
            this.level = level;
            this.noWrap = noWrap;
        }

        /*
         * Starts a new compressed strip.
         */
        public void open() {
            // Each strip gets a fresh buffer and DeflateOutput, so every strip is compressed on
            // its own.
            buffer = new MemoryStream2();
            deflate = new DeflateOutput(buffer, level, noWrap, false);
        }

        /*
         * Finishes the strip and passes the compressed bytes on.
         */
        public void finish(int rows) {
            // The buffer is read only after the deflate output is flushed and disposed; then the
            // strip's bytes and its row count go to the real output.
            deflate.flush();
            deflate.dispose();
            byte[] data = buffer.toArray();
            output.writeData(data, data.length);
            output.endRows(rows);
        }

        public void write(byte[] data, int length) {
            deflate.write(data, 0, length);
        }
    }

    private static class DeflateSink implements StripOutput {
        private final DeflateCodec.DeflateStream encoder;
        private final int rowBytes;
        private int bytesLeft;
        private int rowsLeft;

        /**
         * bytesLeft receives the image height and rowBytes the rows per strip, so both count rows
         * rather than bytes.
         */
        public DeflateSink(DeflateCodec.DeflateStream encoder, int bytesLeft, int rowBytes) {
            this.rowBytes = rowBytes;
            this.encoder = encoder;
            this.bytesLeft = bytesLeft;
            this.rowsLeft = rowBytes;
        }

        @Override
        public void endRows() {
            endRows(rowBytes);
        }

        @Override
        public void endRows(int rows) {
            rowsLeft -= rows;

            // the strip is complete
            if (rowsLeft == 0) {
                // Example: height 10 and 4 rows per strip finish strips of 4 and 4, then rowsLeft
                // becomes min(4, 2) = 2; after that strip bytesLeft is 0 and no stream is opened.
                // A strip closes only when rowsLeft lands exactly on 0.
                int chunk = MathHelper.min(rowBytes, bytesLeft);
                encoder.finish(chunk);
                bytesLeft -= chunk;

                if (bytesLeft > 0) {
                    rowsLeft = MathHelper.min(rowBytes, bytesLeft);
                    encoder.open();
                }
            }
        }

        @Override
        public void writeData(byte[] buffer, int length) {
            // Bytes go to the current strip's stream; endRows decides when that stream is
            // finished.
            encoder.write(buffer, length);
        }
    }
}
