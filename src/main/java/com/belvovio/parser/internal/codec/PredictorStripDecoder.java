/*
 * Compresses converted TIFF rows with a GifLzwEncoder. Whichever decodeScanline overload runs
 * first builds the TiffRowConverter and a RowSink over the encoder, and both overloads then feed
 * that same sink. The byte-array overload also passes its ConversionSettings to the converter. The
 * sink counts progress through setLevel, and when a chunk is complete it flushes the encoder's
 * pending output and resets it for the next chunk.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.compression.GifLzwEncoder;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public class PredictorStripDecoder extends TiffPixelDecoder {

    private int stripWidth;
    private int stripHeight;
    private boolean compressed;
    private int rowOffset;
    private int rowCount;
    private int bytesPerRow;
    private RowSink rowSink;
    private TiffRowConverter decoder;

    public PredictorStripDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    public final int getStripWidth() {
        return this.stripWidth;
    }

    public final void setStripWidth(int stripWidth) {
        this.stripWidth = stripWidth;
    }

    public final int getStripHeight() {
        return this.stripHeight;
    }

    public final void setStripHeight(int stripHeight) {
        this.stripHeight = stripHeight;
    }

    public final boolean getCompressed() {
        return this.compressed;
    }

    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public final int getRowOffset() {
        return this.rowOffset;
    }

    public final void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public final int getBytesPerRow() {
        return this.bytesPerRow;
    }

    public final void setBytesPerRow(int bytesPerRow) {
        this.bytesPerRow = bytesPerRow;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 bounds, StatefulWriter writer) {
        if (this.decoder == null) {
            final TiffOptions2 options = this.getOptions();
            int width = this.getWidth();
            int height = this.getHeight();
            int maxRowLength = this.getMaxRowLength();
            this.decoder = createRowConverter(options, width, height, maxRowLength);
            // stripHeight is read only here, at first use, so it must be set before the first
            // decode. A later change does not reach the encoder.
            GifLzwEncoder lzwEncoder = new GifLzwEncoder(writer, this.stripHeight);
            lzwEncoder.reset();
            this.rowSink = new RowSink(lzwEncoder, this.getHeight(), this.getMaxRowLength());
        }

        this.decoder.writeSamples(samples, this.rowSink);
    }

    @Override
    public void decodeScanline(byte[] data, Rectangle2 bounds, StatefulWriter writer, ConversionSettings settings) {
        // Same one-time setup as the int overload, except that the converter also receives the
        // settings. A converter already built by the other overload is reused as it is, without
        // them.
        if (this.decoder == null) {
            final TiffOptions2 options = this.getOptions();
            int width = this.getWidth();
            int height = this.getHeight();
            int maxRowLength = this.getMaxRowLength();
            this.decoder = createRowConverter(options, width, height, maxRowLength, settings);
            GifLzwEncoder lzwEncoder = new GifLzwEncoder(writer, this.stripHeight);
            lzwEncoder.reset();
            this.rowSink = new RowSink(lzwEncoder, this.getHeight(), this.getMaxRowLength());
        }

        this.decoder.writeSamples(data, this.rowSink);
    }

    private static class RowSink implements StatefulWriter, Resettable {
        private final GifLzwEncoder encoder;
        private int runLength;
        private int bytesLeft;
        private int chunkLeft;
        private final int bytesPerRow;
        private final int totalBytes;

        /**
         * Both callers pass the image height as totalBytes and the maximum row length as
         * bytesPerRow.
         */
        public RowSink(GifLzwEncoder encoder, int totalBytes, int bytesPerRow) {
            this.bytesPerRow = bytesPerRow;
            this.encoder = encoder;
            this.totalBytes = totalBytes;
            this.reset();
        }

        /**
         * Reports a single unit, so it ends the chunk only when exactly one unit of it is still
         * outstanding.
         */
        public final void finish() {
            this.setLevel(1);
        }

        /**
         * Unlike the other strip sinks, bytesLeft drops by a whole runLength even for a short
         * final chunk. With runLength 4 and bytesLeft 6 the chunks flush 4 and then 2, leaving
         * bytesLeft at -2, and no reset follows.
         */
        public final void setLevel(int count) {
            this.chunkLeft -= count;
            if (this.chunkLeft == 0) {
                this.encoder.flushPending(MathUtil.min(this.runLength, this.bytesLeft));
                this.bytesLeft -= this.runLength;
                if (this.bytesLeft > 0) {
                    this.chunkLeft = MathUtil.min(this.runLength, this.bytesLeft);
                    this.encoder.reset();
                }
            }

        }

        public final void write(byte[] data, int length) {
            this.encoder.encode(data, length);
        }

        /**
         * Restores the counters to one full chunk of bytesPerRow out of totalBytes and resets the
         * encoder.
         */
        public final void reset() {
            this.runLength = this.bytesPerRow;
            this.bytesLeft = this.totalBytes;
            this.chunkLeft = this.runLength;
            this.encoder.reset();
        }
    }
}
