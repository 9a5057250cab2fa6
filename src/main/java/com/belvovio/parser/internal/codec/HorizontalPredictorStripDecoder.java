/*
 * Compresses converted TIFF rows strip by strip. The first int-sample call builds a
 * TiffRowConverter and a StripRowSink over a StripEncoder, and every call then pushes its samples
 * through the converter into that sink. The sink counts the progress the converter reports through
 * setLevel. Each time a chunk is used up, it has the StripEncoder finish its PredictiveLzwEncoder,
 * write the whole buffered output to the writer and open a new buffer. The writer, converter and
 * sink are fixed at the first call and reused afterwards.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.compression.PredictiveLzwEncoder;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class HorizontalPredictorStripDecoder extends TiffPixelDecoder {

    private boolean initialized;
    private final boolean horizontal;
    private int stripOffset;
    private int stripHeight;
    private int rowIndex;
    private StripRowSink sink;
    private TiffRowConverter decoder;
    /**
     * Passed into the StripEncoder's rows slot, which hands it to every PredictiveLzwEncoder it
     * creates.
     */
    private int predictor = 6;

    public HorizontalPredictorStripDecoder(TiffOptions2 tiffOptions, int width, int height, boolean horizontal) {
        super(tiffOptions, width, height);
        this.horizontal = horizontal;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final int getStripHeight() {
        return this.stripHeight;
    }

    public final void setStripHeight(int stripHeight) {
        this.stripHeight = stripHeight;
    }

    public final int getStripOffset() {
        return this.stripOffset;
    }

    public final void setStripOffset(int stripOffset) {
        this.stripOffset = stripOffset;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 bounds, StatefulWriter writer) {
        // Setup happens once, and writers given to later calls are ignored because the
        // StripEncoder keeps the first one. The sink is given the image height as its total and
        // the maximum row length as its chunk size.
        if (this.decoder == null) {
            int maxRowLength = this.getMaxRowLength();
            final TiffOptions2 options = this.getOptions();
            int width = this.getWidth();
            int height = this.getHeight();
            this.decoder = createRowConverter(options, width, height, maxRowLength);
            StripEncoder stripEncoder = new StripEncoder(maxRowLength, writer, this.predictor, this.horizontal);
            stripEncoder.begin();
            this.sink = new StripRowSink(stripEncoder, this.getHeight(), maxRowLength);
        }

        // Samples are not checked for null here, unlike in FlatStripDecoder.
        this.decoder.writeSamples(samples, this.sink);
    }

    @Override
    public void decodeScanline(byte[] data, Rectangle2 bounds, StatefulWriter writer, ConversionSettings settings) {
        throw new NotImplementedException2();
    }

    private static class StripRowSink implements StatefulWriter, Resettable {

        private final StripEncoder encoder;
        private int runLength;
        private int bytesLeft;
        private int chunkLeft;
        private final int bytesPerRow;
        private final int totalBytes;

        public StripRowSink(StripEncoder encoder, int totalBytes, int bytesPerRow) {
            this.bytesPerRow = bytesPerRow;
            this.encoder = encoder;
            this.totalBytes = totalBytes;
            this.reset();
        }

        /**
         * Reports a full runLength, which ends the current chunk only when chunkLeft equals
         * runLength at that moment.
         */
        public final void finish() {
            this.setLevel(this.runLength);
        }

        /**
         * Only an exact zero ends a chunk. With runLength 4 and bytesLeft 10, three exact calls
         * flush 4, 4 and then 2, and the encoder is reopened only while bytes remain. A count that
         * jumps past zero never flushes.
         */
        public final void setLevel(int count) {
            this.chunkLeft -= count;
            if (this.chunkLeft == 0) {
                count = MathUtil.min(this.runLength, this.bytesLeft);
                this.encoder.finish(count);
                this.bytesLeft -= count;
                if (this.bytesLeft > 0) {
                    this.chunkLeft = MathUtil.min(this.runLength, this.bytesLeft);
                    this.encoder.begin();
                }
            }

        }

        public final void write(byte[] data, int length) {
            this.encoder.write(data, length);
        }

        public final void reset() {
            this.runLength = this.bytesPerRow;
            this.bytesLeft = this.totalBytes;
            this.chunkLeft = this.runLength;
            this.encoder.begin();
        }
    }

    private static class StripEncoder {

        private final int rowBytes;
        private final StatefulWriter out;
        private final int rows;
        private final boolean usePredictor;
        private ByteArrayStream buffer;
        private PredictiveLzwEncoder encoder;

        public StripEncoder(int rowBytes, StatefulWriter out, int rows, boolean usePredictor) {
            this.rowBytes = rowBytes;
            this.out = out;
            this.rows = rows;
            this.usePredictor = usePredictor;
        }

        public final void begin() {
            this.buffer = new ByteArrayStream();
            this.encoder = new PredictiveLzwEncoder(this.buffer, this.rows, this.usePredictor, false);
        }

        /**
         * The encoder is finished and closed before the buffer is read, so the bytes written out
         * are everything it emitted for this chunk. setLevel then passes the chunk's count on to
         * the writer.
         */
        public final void finish(int count) {
            this.encoder.finish();
            this.encoder.close();
            byte[] encoded = this.buffer.toByteArray();
            this.out.write(encoded, encoded.length);
            this.out.setLevel(count);
        }

        public final void write(byte[] data, int length) {
            this.encoder.write(data, 0, length);
        }
    }
}
