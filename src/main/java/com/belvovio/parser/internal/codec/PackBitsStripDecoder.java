/*
 * Compresses converted TIFF rows with PackBits. The first int-sample call builds a
 * TiffRowConverter and a PackBitsRowSink over a PackBitsEncoder, and every call feeds its samples
 * through the converter into that sink. The encoder packs each incoming block row by row into one
 * preallocated buffer. The sink counts progress through setLevel, and each time a chunk is
 * complete it makes the encoder write that buffer and its level to the writer, then start a fresh
 * buffer. The writer and sizes come from the first call, and the byte-array overload throws.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class PackBitsStripDecoder extends TiffPixelDecoder {

    private PackBitsRowSink rowSink;

    private TiffRowConverter decoder;

    public PackBitsStripDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 bounds, StatefulWriter writer) {
        if (this.decoder == null) {
            int maxRowLength = this.getMaxRowLength();
            final TiffOptions2 options = this.getOptions();
            int width = this.getWidth();
            int height = this.getHeight();
            this.decoder = createRowConverter(options, width, height, maxRowLength);
            // Its rowCount parameter receives the maximum row length, so the buffer is sized for
            // that many packed rows.
            PackBitsEncoder packBitsEncoder = new PackBitsEncoder(writer, maxRowLength, this.getOptions().getBitsPerPixel(), this.getWidth());
            packBitsEncoder.begin();
            this.rowSink = new PackBitsRowSink(packBitsEncoder, this.getHeight(), maxRowLength);
        }

        this.decoder.writeSamples(samples, this.rowSink);
    }

    @Override
    public void decodeScanline(byte[] data, Rectangle2 bounds, StatefulWriter writer, ConversionSettings settings) {
        throw new NotImplementedException2();
    }

    private static class PackBitsRowSink implements StatefulWriter, Resettable {

        private final PackBitsEncoder encoder;
        private int runLength;
        private int bytesLeft;
        private int chunkLeft;
        private final int bytesPerRow;
        private final int totalBytes;

        public PackBitsRowSink(PackBitsEncoder encoder, int totalBytes, int bytesPerRow) {
            this.encoder = encoder;
            this.totalBytes = totalBytes;
            this.bytesPerRow = bytesPerRow;
            this.reset();
        }

        public final void finish() {
            this.setLevel(this.runLength);
        }

        /**
         * Uses the same chunk counting as the other strip sinks. Only an exact zero flushes, the
         * flushed count is min(runLength, bytesLeft), and a new buffer is begun only while bytes
         * remain.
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

    private static class PackBitsEncoder {

        private final StatefulWriter target;
        private final int rowBytes;
        private final int totalBytes;
        private byte[] buffer;
        private int position;

        public PackBitsEncoder(StatefulWriter target, int rowCount, int bitsPerPixel, int width) {
            this.target = target;
            // With 24 bits per pixel and width 100 this is (2400 + 7) / 8 = 300 bytes, so the
            // bound below becomes (300 + 3) times rowCount.
            int bytesInRow = (bitsPerPixel * width + 7) / 8;
            // worst case: one extra count byte for every 128 bytes of a row
            this.totalBytes = (bytesInRow + (bytesInRow + 127) / 128) * rowCount;
            this.rowBytes = bytesInRow;
        }

        public final void begin() {
            // Each begin drops the previous buffer, so finish must already have written it out.
            this.buffer = new byte[this.totalBytes];
            this.position = 0;
        }

        public final void finish(int count) {
            this.target.write(this.buffer, this.position);
            this.target.setLevel(count);
        }

        /**
         * Length must be a whole number of rows. 600 bytes at 300 per row packs two rows and
         * returns, while 650 packs two rows and then throws for the 50 left over. The do-while
         * packs one row before it tests, and position keeps growing across calls until begin
         * resets it.
         */
        public final void write(byte[] data, int length) {
            int offset = 0;

            do {
                this.position = encodePackBitsRow(data, offset, this.rowBytes, this.buffer, this.position);
                offset += this.rowBytes;
                length -= this.rowBytes;
            } while (length >= this.rowBytes);

            if (length != 0) {
                throw new ErrorCodeException("The strip has corrupt data and cannot be decoded.");
            }
        }

        // Runs are written as a negative count and the repeated byte, literals as count - 1 and the bytes.
        private static int encodePackBitsRow(byte[] source, int offset, int length, byte[] destination, int position) {
            // Example: A A A B C packs to 254 A 1 B C. The run of three gives header -2, B starts
            // a literal, and the lone final C is appended to that literal, raising its header from
            // 0 to 1.
            int last = offset + length - 1;
            int secondLast = last - 1;

            while (offset <= last) {
                int runCount = 1;
                byte runValue = source[offset];

                while (runCount < 127 && offset < last && source[offset] == source[offset + 1]) {
                    ++runCount;
                    ++offset;
                }

                if (runCount > 1) {
                    ++offset;
                    destination[position++] = (byte) (-(runCount - 1) & 255);
                    destination[position++] = runValue;
                }

                int literalCount = 0;
                int countIndex = position;

                // Literals continue until three equal bytes start a run, with a shorter look-ahead
                // at the row's end. The count slot at countIndex is skipped for now and filled in
                // after the loop.
                while (literalCount < 128 && (
                        offset < last && (source[offset] & 255) != (source[offset + 1] & 255) ||
                                offset < secondLast && (source[offset] & 255) != (source[offset + 2] & 255))) {
                    ++literalCount;
                    ++position;
                    destination[position] = source[offset++];
                }

                if (literalCount > 0) {
                    destination[countIndex] = (byte) (literalCount - 1 & 255);
                    ++position;
                }

                // The last byte is never taken into a run. It joins an open literal group that
                // still has room, or else becomes its own one-byte literal with header 0.
                if (offset == last) {
                    if (literalCount > 0 && literalCount < 128) {
                        destination[countIndex]++;
                        destination[position++] = source[offset++];
                    } else {
                        destination[position++] = 0;
                        destination[position++] = source[offset++];
                    }
                }
            }

            return position;
        }
    }
}
