/*
 * PackBits-compresses TIFF rows strip by strip. The first writeScanline call builds a
 * PixelRowWriter, a PackBitsEncoder over the caller's sink and a PackBitsSink that counts rows per
 * strip. Row bytes pass from the PixelRowWriter through PackBitsSink.writeRow into the encoder,
 * which packs them into its strip buffer. When a strip's rows are counted, the buffer is written
 * downstream as one row and a fresh buffer is allocated while rows remain.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class PackBitsRowWriter extends TiffRowWriter {

    private PackBitsSink sink;

    private PixelRowWriter scanlineWriter;

    public PackBitsRowWriter(TiffDirectory directory, int rowBytes, int bufferSize) {
        super(directory, rowBytes, bufferSize);
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        if (scanlineWriter == null) {
            int numRows = rowsPerStrip();
            scanlineWriter = createWriter(directory(), rowBytes(), rowCount(), numRows);
            // Bits per pixel and the row size are multiplied inside the encoder to get the
            // unpacked row length in bytes.
            PackBitsEncoder packBitsEncoder = new PackBitsEncoder(sink, numRows, directory().bitsPerPixel(), rowBytes());
            packBitsEncoder.start();
            this.sink = new PackBitsSink(packBitsEncoder, rowCount(), numRows);
        }
        scanlineWriter.write(pixels, this.sink);
    }

    private static class PackBitsEncoder {
        private final BlockSink sink;
        private final int rowBytes;
        private final int bufferSize;
        private byte[] buffer;
        private int bufferPos;

        public PackBitsEncoder(final BlockSink sink, int numRows, int scanlineSize, int bitsPerSample) {
            this.sink = sink;
            // Row length is the product of the two arguments in bits, rounded up to bytes.
            int scanline = (scanlineSize * bitsPerSample + 7) / 8;
            // Each row gets one extra header byte per started 128 bytes, and the total is
            // multiplied by the rows per strip. A 300-byte row takes 303 bytes.
            bufferSize = (scanline + (scanline + 127) / 128) * numRows;
            rowBytes = scanline;
        }

        public void start() {
            buffer = new byte[bufferSize];
            bufferPos = 0;
        }

        public void flushBlock(int rows) {
            sink.writeRow(buffer, bufferPos);
            sink.skipRows(rows);
        }

        /**
         * The do-while packs at least one row before checking, so len must be a positive multiple
         * of the row size. With a 300-byte row, len 600 packs two rows, while len 450 packs one
         * and throws on the remaining 150.
         */
        public void encode(final byte[] bytes, int len) {
            int count = len;
            int inPos = 0;

            do {
                bufferPos = packBits(bytes, inPos, rowBytes, buffer, bufferPos);
                inPos += rowBytes;
                count -= rowBytes;
            }
            while (count >= rowBytes);

            if (count != 0)
                throw new InflateDataException("The strip has corrupt data and cannot be decoded.");
        }

        private static int packBits(final byte[] bytes,
                                    int offset,
                                    int len,
                                    byte[] output,
                                    int outputOffset) {

            int inp = offset;
            // limit is the index of the row's last byte, and limit2 is the index just before it.
            int limit = inp + len - 1;
            int limit2 = limit - 1;
            while (inp <= limit) {
                // get a run length
                byte currentByte = bytes[inp];
                int repeats = 1;
                // Counts up to 127 equal adjacent bytes.
                while (repeats < 127 && inp < limit && (bytes[inp] & 0xff) == (bytes[inp + 1] & 0xff)) {
                    ++repeats;
                    ++inp;
                }
                if (repeats > 1) {
                    ++inp;
                    // A repeat run is stored as the negated count minus one, then the byte; three
                    // copies of a byte give −2 followed by the byte.
                    output[outputOffset++] = (byte)(-(repeats - 1) & 0xff);
                    output[outputOffset++] = currentByte;
                }

                // get a literal run length
                int literalRuns = 0;
                // lenPos reserves the header slot, and the bytes are written after it.
                int lenPos = outputOffset;
                // A literal run continues while the current byte differs from the next byte or
                // from the byte after that. Only three equal bytes in a row end it, so pairs stay
                // inside literals. A literal run holds at most 128 bytes.
                while (literalRuns < 128 && (inp < limit && (bytes[inp] & 0xff) != (bytes[inp + 1] & 0xff)
                        || inp < limit2 && (bytes[inp] & 0xff) != (bytes[inp + 2] & 0xff))) {
                    ++literalRuns;
                    ++outputOffset;
                    output[outputOffset] = bytes[inp++];
                }
                if (literalRuns > 0) {
                    // The literal header is the count minus one, so 0 means one byte.
                    output[lenPos] = (byte)(literalRuns - 1 & 0xff);
                    ++outputOffset;
                }

                // a single last byte will be encoded as a literal run
                if (inp == limit) {
                    if (literalRuns > 0 && literalRuns < 128) {
                        // included it in the previous literalRun.
                        output[lenPos]++;
                        output[outputOffset++] = bytes[inp++];
                    } else {
                        // add a literalRun of one.
                        output[outputOffset++] = 0;
                        output[outputOffset++] = bytes[inp++];
                    }
                }
            }

            return outputOffset;
        }
    }

    /**
     * Counts rows into strips of blockRows. It flushes the encoder's buffer at each strip end and
     * reallocates it while rows remain.
     */
    private static class PackBitsSink implements BlockSink {

        private final PackBitsEncoder encoder;
        private final int blockRows;
        private int remainingRows;
        private int rowsInBlock;

        public PackBitsSink(PackBitsEncoder encoder, int remainingRows, int blockRows) {
            this.encoder = encoder;
            this.blockRows = blockRows;
            this.remainingRows = remainingRows;
            this.rowsInBlock = MathHelper.min(blockRows, remainingRows);
        }

        @Override
        public void flush() {
            // flush ends the current strip at once.
            skipRows(blockRows);
        }

        @Override
        public void skipRows(final int rows) {
            rowsInBlock -= rows;
            if (rowsInBlock == 0) {
                // For 10 rows at 4 per strip the flushed strips hold 4, 4 and 2 rows.
                int count = MathHelper.min(blockRows, remainingRows);
                encoder.flushBlock(count);
                remainingRows -= count;
                if (remainingRows > 0) {
                    rowsInBlock = MathHelper.min(blockRows, remainingRows);
                    encoder.start();
                }
            }
        }

        @Override
        public void writeRow(final byte[] bytes, final int len) {
            encoder.encode(bytes, len);
        }
    }
}
