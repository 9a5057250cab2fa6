/*
 * Shared decoding loop for compressed TIFF strips, with subclasses supplying the codec through
 * initDecoder and decodeStrip. decode passes a StripSink and the rectangle to Dispatcher; for each
 * region, process fills an int RGB array by taking pixels the current RowDecoder already holds,
 * refilling a byte buffer from the codec when it runs short, and starting a new strip when the
 * current one is used up or has failed. Strip position, the row decoder and failure state persist
 * in StripSink across process calls, and with a non-empty background, rows of a failed strip are
 * painted instead of aborting.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.codec.ccitt.BitReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DecoderException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageOptions;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RegionTask;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.rows.RowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffUtil;

abstract class StripDecoderBase extends TiffDecoderBase {
    /**
     * Shared by all instances; a positive value caps the pixels in one region, and zero or less
     * disables the check.
     */
    private static int maxPixels;
    private final Background background;
    private int rowsPerStrip;
    private boolean reversed;
    private int bitsPerSample;
    private int bytesPerRow;
    private int predictor;

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    public int getStripHeight() {
        return this.rowsPerStrip;
    }

    public void setStripHeight(int value) {
        this.rowsPerStrip = value;
    }

    public boolean getReversed() {
        return reversed;
    }

    public void setReversed(boolean value) {
        this.reversed = value;
    }

    public int getBitsPerSample() {
        return this.bitsPerSample;
    }

    public void setBitsPerSample(int value) {
        this.bitsPerSample = value;
    }

    public int getBytesPerRow() {
        return this.bytesPerRow;
    }

    public void setBytesPerRow(int value) {
        this.bytesPerRow = value;
    }

    public int getPredictor() {
        return this.predictor;
    }

    public void setPredictor(int value) {
        this.predictor = value;
    }

    public StripDecoderBase(ImageOptions imageOptions, int width, int height, Background background) {
        super(imageOptions, width, height);
        this.background = background;
    }

    @Override
    public void decode(DataStream stream, Rectangle2 rectangle, RenderingContext context) {
        StripSink strip = new StripSink(this, stream, context, rectangle.getRegion());
        Dispatcher.dispatch(rectangle.getRegion(), strip);
    }

    /**
     * Called each time a strip starts, after the shared reader has been positioned on it, so the
     * codec begins fresh for that strip.
     */
    protected abstract void initDecoder(BitReader reader);

    /**
     * Fills buffer with decoded bytes, being asked for bytesTaken of them, and reports the count
     * produced or a failure with a message.
     */
    protected abstract DecodeResult decodeStrip(byte[] buffer, int bytesTaken);

    private static class StripSink implements RegionTask {
        private final StripDecoderBase owner;
        private final Rectangle2 region = new Rectangle2();
        private final int rowsPerStrip;
        private final int bytesPerRow;
        private final Background background;
        private final RenderingContext consumer;
        /**
         * First row after a failed strip; rows below it are painted with the background. Stays 0
         * until a strip fails.
         */
        private int currentStrip;
        /**
         * One reader over the whole stream, handed to the codec so each strip is read through the
         * same object.
         */
        private final BitReader stripState;
        private RowDecoder stripDecoder;
        private final int[][] rowTables;
        /**
         * Byte count of the current strip's decoded rows; a row decoder position equal to it means
         * the strip is used up.
         */
        private int nextStripRow;
        /**
         * Set after a failure so the next pass seeks a new strip and rebuilds the codec and row
         * decoder.
         */
        private boolean needsNewStrip;

        public StripSink(StripDecoderBase owner, DataStream stream, RenderingContext consumer, Rectangle2 region) {
            region.copyTo(this.region);
            this.consumer = consumer;
            this.owner = owner;
            long[] stripOffsets = owner.getImage().getStripOffsets();

            this.rowsPerStrip = owner.getRowsPerStrip();
            int width = owner.getImage().getWidth();
            this.bytesPerRow = ((owner.getSamplesPerPixel() * width) + 7) / 8;

            this.stripState =
                    new BitReader(stream.getStream(), owner.getImage(), owner.getHeight(), stripOffsets.length,
                            this.rowsPerStrip);
            this.rowTables = TiffUtil.getRowTables(owner.getImage());
            this.background = owner.background;
        }

        @Override
        public void process(Rectangle2 region) {
            int pixelCount = region.getWidth() * region.getHeight();
            if (maxPixels > 0 && pixelCount > maxPixels) {
                throw new DecoderException();
            }

            int pixelsRead = 0;
            int[] rgb = ArrayUtil.newIntArray(pixelCount);
            int stripSize = this.bytesPerRow * this.rowsPerStrip;
            // The buffer holds a whole strip unless that size equals four bytes per region pixel,
            // then only one row: bytesPerRow 100 and rowsPerStrip 8 give 800 bytes, cut to 100
            // when the region has 200 pixels.
            byte[] stripData = ArrayAllocator
                    .allocateBytes((long) (stripSize != (pixelCount * 4) ? stripSize : this.bytesPerRow));

            try {
                while (pixelsRead < pixelCount) {
                    int strip = 0;
                    int currentRow = 0;
                    // Next row to fill, derived from how many pixels are done.
                    int row = region.getStartRow() + pixelsRead / region.getWidth();

                    // Reached only after a failed strip set currentStrip, which happens only with
                    // a non-empty background, so background is not null here. Pixels still held
                    // are taken first, then the rest of the failed strip is painted: with the next
                    // strip at row 48, startRow 40, width 10 and 30 pixels done, up to 50 pixels
                    // are filled.
                    if (row < this.currentStrip) {
                        if (this.stripDecoder != null) {
                            int[] pixelsReadRef = {pixelsRead};
                            stripDecoder.decodeInto(rgb, pixelsReadRef);
                            pixelsRead = pixelsReadRef[0];
                            if (pixelsRead == pixelCount) {
                                continue;
                            }
                        }

                        int color = this.background.getColor();

                        int length = MathHelper.min(
                                (stripState.lookupNext(row) - region.getStartRow()) * region.getWidth() - pixelsRead,
                                pixelCount - pixelsRead);
                        for (int i = 0; i < length; i++) {
                            rgb[pixelsRead++] = color;
                        }
                        this.needsNewStrip = true;
                        continue;
                    }

                    boolean complete = false;
                    if (this.stripDecoder != null) {
                        currentRow = this.stripDecoder.getCurrentRow();
                        complete = this.stripDecoder.isComplete();
                    }

                    // True on the first pass, since with no row decoder both positions are 0, and
                    // again whenever the current strip is used up or was abandoned.
                    if (this.needsNewStrip || currentRow == this.nextStripRow && !complete) {
                        strip = this.stripState.seek(row);
                        // The codec is rebuilt after the seek so it reads from the start of the
                        // new strip.
                        this.owner.initDecoder(stripState);

                        this.stripDecoder =
                                this.owner.createRowDecoder(this.owner.getImage(), this.rowTables, this.region.getRegion());
                        // Strip size in bytes, with the last strip shortened: height 100, seek
                        // result 96, rowsPerStrip 8 and bytesPerRow 50 give min(4, 8) * 50 = 200.
                        this.nextStripRow = MathHelper.min(this.owner.getHeight() - strip, this.rowsPerStrip) * this.bytesPerRow;
                        this.stripDecoder.seek(strip);
                        this.needsNewStrip = false;
                    }

                    int[] pixelsReadRef = {pixelsRead};
                    stripDecoder.decodeInto(rgb, pixelsReadRef);
                    pixelsRead = pixelsReadRef[0];
                    if (pixelsRead < pixelCount) {
                        // Bytes still needed from this strip, capped by the buffer: with 200 in
                        // the strip, 150 used and a 100-byte buffer, 50 are asked for.
                        int bytesTaken = MathHelper.min(stripDecoder.getCurrentRow() + stripData.length,
                                this.nextStripRow) - stripDecoder.getCurrentRow();
                        DecodeResult decodeResult = this.owner.decodeStrip(stripData, bytesTaken).get();
                        int bytesUsed = decodeResult.length;

                        pixelsReadRef[0] = pixelsRead;
                        // Bytes from a failed call are still consumed, so pixels decoded before
                        // the error are kept.
                        stripDecoder.decodeBytesInto(stripData, bytesUsed, rgb, pixelsReadRef);
                        pixelsRead = pixelsReadRef[0];

                        if (!decodeResult.success) {
                            // With a background, decoding jumps to the next strip and the rows up
                            // to it are painted on later passes; without one the region fails with
                            // the strip index.
                            if (this.background != null && this.background.getCount() != 0) {
                                this.currentStrip = this.stripState.lookupNext(row);
                                this.needsNewStrip = true;
                                continue;
                            }

                            throw new ArgumentException2(StringHelper.concat(new String[]{"TiffImageException: The strip ",
                                    IntParser.toString(this.stripState.getIndex()),
                                    " has corrupt data and cannot be decoded. Error: ", decodeResult.errorMessage}));
                        }
                    }
                }

                this.consumer.accept(region.getRegion(), rgb, region.getDimensions().getValue(),
                        new Dimensions2(region.getTop(), region.getEndRow()));
                return;
            } catch (OutOfMemoryError e) {
                throw new DecoderException("FrameworkException: Fatal error", e);
            }
        }
    }
}
