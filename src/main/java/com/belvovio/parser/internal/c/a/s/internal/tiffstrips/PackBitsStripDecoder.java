package com.belvovio.parser.internal.c.a.s.internal.tiffstrips;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.sinks.SegmentControl;
import com.belvovio.parser.internal.c.a.s.internal.sinks.StripOutput;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Packs pixels into rows, PackBits-encodes each row, and cuts the encoded stream into strips of
 * rows-per-strip rows.
 */
public class PackBitsStripDecoder extends RasterPacker {
    /**
     * The PackBits strip decoder.
     */
    private PixelWriter stripDecoder;

    /**
     * The strip segmenter.
     */
    private StripSegmenter segmenter;

    /**
     * Initializes a new instance of the @{see PackBitsStripDecoder} class.
     *
     * @param directory The directory.
     * @param segment   The segment.
     * @param segments  The segments.
     */
    public PackBitsStripDecoder(ImageDirectory directory, int segment, int segments) {
        super(directory, segment, segments);
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, StripOutput output) {
        // Encoder, buffer and segmenter are built once from the first call's output; later outputs
        // are ignored.
        if (this.stripDecoder == null) {
            int rowsCount = this.getRowsPerStrip();
            this.stripDecoder = RasterPacker.create(this.getDirectory(), this.getWidth(), this.getHeight(), rowsCount);
            // Arguments are passed as (rows, bits per pixel, width), while the constructor
            // declares (rows, columns, bitDepth); since the row length is their product, the order
            // does not change the result.
            PackBitsBuffer buffer = new PackBitsBuffer(output, rowsCount, this.getDirectory().getBitsPerPixel(), this.getWidth());

            buffer.reset();
            this.segmenter = new StripSegmenter(buffer, this.getHeight(), rowsCount);
        }

        this.stripDecoder.writePixels(samples, this.segmenter);
    }

    @Override
    public void decodeSamples(byte[] samples, Rectangle2 rect, StripOutput output, GraphicsState2 state) {
        throw new NotImplementedException();
    }

    /**
     * Splits the encoded rows into strips.
     */
    private static class StripSegmenter implements SegmentControl, StripOutput {
        /**
         * The segment limit.
         */
        private final int segmentLimit;

        /**
         * The total length.
         */
        private final int totalLength;

        /**
         * The remaining bytes of the buffer.
         */
        private int remainingBytes;

        /**
         * The segment left.
         */
        private int segmentLeft;

        /**
         * The target buffer.
         */
        private final PackBitsBuffer sink;

        private int segmentSize;

        /**
         * Initializes a new instance of the StripSegmenter class.
         *
         * @param buffer       A buffer to store the segmented data.
         * @param length       The total length.
         * @param segmentLimit The segment limit.
         */
        public StripSegmenter(PackBitsBuffer buffer, int length, int segmentLimit) {
            this.segmentLimit = segmentLimit;
            this.sink = buffer;
            this.totalLength = length;
            this.startSegment();
        }

        /**
         * Flushes the buffered encoder.
         */
        @Override
        public final void flush() {
            // Closes the current segment with a full segment's worth of rows, which reaches zero
            // only if no rows have been counted yet.
            this.endSegment(this.segmentSize);
        }

        /**
         * Starts the next segment.
         */
        @Override
        public final void startSegment() {
            this.segmentSize = this.segmentLimit;

            // The remaining count is reset to the full total at every segment start, not carried
            // over from earlier segments.
            this.remainingBytes = totalLength;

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
            sink.encodeRows(rows, length);
        }

        /**
         * Writes a segment to the buffer.
         *
         * @param rowsCount The segment row count.
         */
        @Override
        public final void endSegment(int rowsCount) {
            // A strip is emitted only when the count lands exactly on zero; overshooting past zero
            // never emits it.
            this.segmentLeft -= rowsCount;

            if (this.segmentLeft == 0) {
                // The last strip is shortened to what remains, e.g. 10 rows total with 4 per strip
                // gives strips of 4, 4 and 2.
                int length = MathHelper.min(this.segmentSize, this.remainingBytes);

                this.sink.writeStrip(length);
                this.remainingBytes -= length;

                if (this.remainingBytes > 0) {
                    this.segmentLeft = MathHelper.min(this.segmentSize, this.remainingBytes);
                    this.sink.reset();
                }
            }
        }
    }

    /**
     * The PackBitsBuffer class.
     */
    private static class PackBitsBuffer {
        /**
         * The buffer.
         */
        private byte[] buffer;

        /**
         * The buffer position.
         */
        private int bufferPos;

        /**
         * The row bytes.
         */
        private final int rowBytes;

        /**
         * The strip bytes.
         */
        private final int stripBytes;

        /**
         * The output.
         */
        private final StripOutput output;

        /**
         * Initializes a new instance of the @{see PackBitsBuffer} class.
         *
         * @param output   The output.
         * @param rows     The rows.
         * @param columns  The columns.
         * @param bitDepth The bit depth.
         */
        public PackBitsBuffer(StripOutput output, int rows, int columns, int bitDepth) {
            this.output = output;
            // Rounds bits up to whole bytes, e.g. 10 columns at 1 bit gives 2 bytes.
            int rowLength = (columns * bitDepth + 8 - 1) / 8;
            // Worst-case PackBits output: one count byte per started 128-byte literal block, e.g.
            // 200 bytes need 202.
            int overHead = (rowLength + ((rowLength + 127) / 128));
            this.stripBytes = overHead * rows;
            this.rowBytes = rowLength;
        }

        /**
         * Encodes a PackBits segment.
         *
         * @param input  The source bytes.
         * @param start  The start position in the source.
         * @param count  The number of bytes to encode.
         * @param output The target buffer.
         * @param p      The position in the target buffer.
         * @return The new position in the target buffer.
         */
        private static int encodeRow(byte[] input, int start, int count, byte[] output, int p) {
            // Rows shorter than 2 bytes make end less than penult and rely on the final
            // single-byte branch.
            int end = start + count - 1;
            int penult = end - 1;
            int counter, p2, b;

            for (int i = start; i <= end; ) {
                counter = 1;
                b = input[i];

                // count a run of equal bytes
                while (counter < 127 && i < end && (input[i] == input[i + 1])) {
                    i++;
                    counter++;
                }

                if (counter > 1) {
                    // A run of n equal bytes is stored as 1-n, e.g. 5 equal bytes give -4.
                    output[p++] = (byte) (-(counter - 1) & 0xff);
                    output[p++] = (byte) b;
                    i++;
                }

                counter = 0; //literal run count
                p2 = p; //hold the count position

                // A byte stays literal while it differs from the next byte or the one after, so a
                // pair of equal bytes does not start a repeat run.
                while (counter < 128 && ((i < end && (input[i] & 0xff) != (input[i + 1] & 0xff)) || (i < penult && (input[i] & 0xff) != (input[i + 2] & 0xff)))) {
                    counter++;
                    // The pre-increment leaves p at the slot reserved for the count, so the
                    // literals go after it.
                    output[++p] = (byte) input[i++];
                }

                if (counter > 0) {
                    output[p2] = (byte) ((counter - 1) & 0xff);
                    p++; //leave space for count
                }

                // The last byte of the row is never handled by the loops above; it is appended to
                // an open literal block or written as its own one-byte block.
                if (i == end) {
                    if (counter > 0 && counter < 128) { //just append it to existing run
                        output[p2]++;
                        output[p++] = (byte) input[i++];
                    } else {
                        output[p++] = 0; //counter
                        output[p++] = (byte) input[i++];
                    }
                }
            }

            return p;
        }

        /**
         * Resets the buffer.
         */
        public final void reset() {
            // A fresh array is allocated per strip, so bytes already handed to the output are
            // never overwritten.
            this.buffer = new byte[this.stripBytes];

            // Set the counter to zero.
            this.bufferPos = 0;
        }

        /**
         * Writes the strip content to the output.
         *
         * @param bytesCount The bytes count.
         */
        public final void writeStrip(int bytesCount) {
            this.output.write(this.buffer, this.bufferPos);
            this.output.endSegment(bytesCount);
        }

        public final void encodeRows(byte[] input, int length) {
            int rowsLeft = length;
            int pos = 0;
            // Always encodes at least one row; length must be a whole multiple of the row size,
            // otherwise the check below throws.
            do {
                this.bufferPos = encodeRow(input, pos, this.rowBytes, this.buffer, this.bufferPos);
                pos += this.rowBytes;
                rowsLeft -= this.rowBytes;
            } while (rowsLeft >= this.rowBytes);

            if (rowsLeft != 0)
                throw new TiffException("The strip has corrupt data and cannot be decoded.");
        }
    }
}
