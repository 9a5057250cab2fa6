package com.belvovio.parser.internal.c.a.s.internal.tiffstrips;

import com.belvovio.parser.internal.c.a.s.internal.compression.LzwEncoder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.sinks.SegmentControl;
import com.belvovio.parser.internal.c.a.s.internal.sinks.StripOutput;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Despite the name, compresses packed rows with an LzwEncoder and cuts the output into strips; the
 * level, predictor, rows and samples setters are stored but not read here.
 */
public class DeflateStripDecoder extends RasterPacker {

    /**
     * The compression level.
     */
    private int compressionLevel;

    /**
     * The columns.
     */
    private int columns;

    /**
     * The decoder.
     */
    private PixelWriter decoder;

    /**
     * The predictor mode.
     */
    private int predictorMode;

    /**
     * The rows.
     */
    private int rows;

    /**
     * The samples per pixel.
     */
    private int samplesPerPixel;

    /**
     * The segmenter.
     */
    private DeflateSegmenter segmenter;

    /**
     * Initializes a new instance of the @{see DeflateStripDecoder} class.
     *
     * @param directory The directory.
     * @param segment   The segment.
     * @param segments  The segments.
     */
    public DeflateStripDecoder(ImageDirectory directory, int segment, int segments) {
        super(directory, segment, segments);

    }

    /**
     * Sets the compression level.
     *
     * @param value The value.
     */
    public final void setCompressionLevel(int value) {
        this.compressionLevel = value;
    }

    /**
     * Sets the columns.
     *
     * @param value The value.
     */
    public final void setColumns(int value) {
        this.columns = value;
    }

    /**
     * Sets the predictor mode.
     *
     * @param value The value.
     */
    public final void setPredictorMode(int value) {
        this.predictorMode = value;
    }

    /**
     * Sets the rows.
     *
     * @param value The value.
     */
    public final void setRows(int value) {
        this.rows = value;
    }

    /**
     * Sets the samples per pixel.
     *
     * @param value The value.
     */
    public final void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, StripOutput output) {
        if (this.decoder == null) {
            this.decoder = RasterPacker.create(this.getDirectory(),
                    this.getWidth(), this.getHeight(), this.getRowsPerStrip());

            // columns is 0 unless setColumns was called before the first decode.
            LzwEncoder buffer = new LzwEncoder(output, columns);
            buffer.reset();

            this.segmenter = new DeflateSegmenter(buffer, this.getHeight(), this.getRowsPerStrip());
        }

        this.decoder.writePixels(samples, this.segmenter);
    }

    @Override
    public void decodeSamples(byte[] samples, Rectangle2 rect, StripOutput output, GraphicsState2 state) {
        // Initialize the decoder.
        if (this.decoder == null) {
            this.decoder = RasterPacker.create(this.getDirectory(),
                    this.getWidth(), this.getHeight(), this.getRowsPerStrip(), state);

            LzwEncoder buffer = new LzwEncoder(output, columns);
            buffer.reset();

            this.segmenter = new DeflateSegmenter(buffer, this.getHeight(), this.getRowsPerStrip());
        }

        this.decoder.writePixels(samples, this.segmenter);
    }

    /**
     * The DeflateSegmenter class.
     */
    private static class DeflateSegmenter implements SegmentControl, StripOutput {

        /**
         * The segment size limit.
         */
        private final int segmentLimit;

        /**
         * A buffer to store the segmented data.
         */
        private final LzwEncoder sink;

        /**
         * The segment size.
         */
        private int segmentSize;

        /**
         * The total length.
         */
        private final int totalLength;

        /**
         * The remaining bytes.
         */
        private int remainingBytes;

        /**
         * The segment left.
         */
        private int segmentLeft;

        /**
         * Initializes a new instance of the @{see DeflateSegmenter} class.
         *
         * @param buffer    A buffer to store the segmented data.
         * @param length    The total length.
         * @param stripSize The strip size.
         */
        public DeflateSegmenter(LzwEncoder buffer, int length, int stripSize) {
            this.segmentLimit = stripSize;
            this.sink = buffer;
            this.totalLength = length;
            this.startSegment();
        }

        /**
         * Flushes the buffered encoder.
         */
        @Override
        public final void flush() {
            // Flush counts one row, so a strip closes only when that row finishes it.
            this.endSegment(1);
        }

        /**
         * Starts the next segment.
         */
        @Override
        public final void startSegment() {
            this.segmentSize = this.segmentLimit;
            this.remainingBytes = this.totalLength;
            this.segmentLeft = this.segmentSize;

            this.sink.reset();
        }

        /**
         * Writes the segmented rows to the buffer.
         *
         * @param rows The segmented rows.
         */
        @Override
        public final void write(byte[] rows, int length) {
            this.sink.write(rows, length);
        }

        /**
         * Writes a segment to the buffer.
         *
         * @param rowsCount The segment row count.
         */
        @Override
        public final void endSegment(int rowsCount) {
            this.segmentLeft -= rowsCount;

            if (this.segmentLeft == 0) {
                this.sink.finish(MathHelper.min(this.segmentSize, this.remainingBytes));

                // Subtracts a whole segment even for a shorter last strip, so remainingBytes can
                // go negative and stops further resets.
                this.remainingBytes -= this.segmentSize;
                if (this.remainingBytes > 0) {
                    this.segmentLeft = MathHelper.min(this.segmentSize, this.remainingBytes);
                    this.sink.reset();
                }
            }
        }
    }
}
