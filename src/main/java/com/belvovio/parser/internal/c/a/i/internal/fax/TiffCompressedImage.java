/*
 * Decodes TIFF strips whose data is compressed, leaving the decompression itself to subclasses
 * through initDecoder and decodeBytes. decode wraps the request in a TiffStripRenderer, and
 * RegionRunner calls its process method for each region. For each region the renderer first takes
 * rows the RowDecoder already holds. It then asks the subclass to decompress the current strip's
 * bytes into a scratch buffer and feeds them to the RowDecoder, building a new decoder at each
 * strip boundary. A corrupt strip throws, unless the load options set a fill mode, in which case
 * the renderer records a row and paints rows before it with the background colour.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.api.imaging.internal.bitio.StripRowReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.MemoryAllocator;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.Point2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RecordState;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.RegionRunner;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.Int32Formatter;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.MathHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.rows.RowDecoder;
import com.belvovio.parser.internal.core.api.imaging.internal.streams.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.ImageProgressListener;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.RegionHandler;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;
import com.belvovio.parser.internal.core.api.imaging.internal.tiff.TiffImage;
import com.belvovio.parser.internal.tiff2.TiffScanLineHelper;

abstract class TiffCompressedImage extends TiffImage {

    /**
     * Pixel-count ceiling per processed region, shared by every instance because it is static;
     * process compares against it only when it is positive, so 0 disables the check.
     */
    private static int maxAllocation = 0;
    /**
     * Passed only to the renderer, which reads the background colour and fill mode from it; when
     * it is null, any corrupt strip throws.
     */
    private final LoadOptions2 loadOptions;

    public static int getMaxAllocation() {
        return maxAllocation;
    }

    public static void setMaxAllocation(int value) {
        maxAllocation = value;
    }

    private int predictor;
    private boolean fillMissing;
    private int stripRows;
    private int stripCount;
    private int rowsPerStrip;

    public int getPredictor() {
        return predictor;
    }

    public void setPredictor(int value) {
        predictor = value;
    }

    public boolean isFillMissing() {
        return fillMissing;
    }

    public void setFillMissing(boolean value) {
        fillMissing = value;
    }

    public int getStripRows() {
        return stripRows;
    }

    public void setStripRows(int value) {
        stripRows = value;
    }

    public int getStripCount() {
        return stripCount;
    }

    public void setStripCount(int value) {
        stripCount = value;
    }

    public int getRowsPerStrip() {
        return rowsPerStrip;
    }

    public void setRowsPerStrip(int value) {
        rowsPerStrip = value;
    }

    public TiffCompressedImage(TiffOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height);
        this.loadOptions = loadOptions;
    }

    /**
     * Called by the renderer each time it starts a strip and before any decodeBytes call, so an
     * implementation can build its decompressor over the given reader; decodeBytes depends on that
     * state.
     */
    protected abstract void initDecoder(StripRowReader inputReader);

    @Override
    public void decode(DataStream stream, Rectangle2 region, ImageProgressListener sink) {
        TiffStripRenderer renderer = new TiffStripRenderer(this, stream, sink, region.toRectangle());
        RegionRunner.run(region.toRectangle(), renderer);
    }
    
    /**
     * Fills buffer with decompressed bytes of the current strip; the renderer reads count as the
     * number of bytes produced, flag as success and name as the error text.
     */
    protected abstract RecordState decodeBytes(byte[] buffer, int cnt);

    /**
     * The decoder and current-strip state persist across every region RegionRunner passes to
     * process, so decoding carries over from one region to the next.
     */
    private static class TiffStripRenderer implements RegionHandler {

        private final TiffCompressedImage owner;
        private final ImageProgressListener sink;
        private final StripRowReader stripDecoder;
        private final int sampleSize;
        /**
         * Copy of the whole requested rectangle taken at construction; each new RowDecoder is
         * created for this rectangle, not for the region passed to process.
         */
        private final Rectangle2 region = new Rectangle2();
        private final int stripBytes;
        /**
         * Line offset tables built once here and reused for every RowDecoder the renderer creates.
         */
        private final int[][] tables;
        private final LoadOptions2 options;
        /**
         * Rows before this one get the background colour instead of being decoded; it is 0 until a
         * corrupt strip is tolerated under a fill mode.
         */
        private int lastRow;
        private RowDecoder runDecoder;
        /**
         * Byte count of the current strip; once the RowDecoder has consumed exactly this many
         * bytes and is not at a row end, the next strip is started.
         */
        private int nextRowLimit;
        /**
         * Forces a fresh decoder on the next pass; set after background filling or a tolerated
         * failure.
         */
        private boolean needsReset;

        public TiffStripRenderer(TiffCompressedImage owner, DataStream stream, ImageProgressListener sink, Rectangle2 testRect) {
            testRect.copyTo(this.region);
            this.owner = owner;
            this.sink = sink;
            this.sampleSize = owner.getSampleSize();
            long[] offsets = owner.getOptions().getStripOffsets();
            int stLen = owner.getOptions().getTotalBitsPerSample();
            // Bytes per row rounded up to whole bytes; for example width 100 at 1 bit per sample
            // gives (100 + 7) / 8 = 13.
            this.stripBytes = (owner.getWidth() * stLen + 7) / 8;
            // sampleSize is also the row multiplier for the scratch buffer size and for
            // nextRowLimit.
            this.stripDecoder = new StripRowReader(stream.getBaseStream(), owner.getOptions(), owner.getHeight(), offsets.length, this.sampleSize);
            this.tables = TiffScanLineHelper.createLineOffsets(owner.getOptions());
            this.options = owner.loadOptions;
        }

        @Override
        public void process(Rectangle2 region) {
            int pixelCount = region.getWidth() * region.getHeight();
            // The limit is checked before allocation, so an oversized region fails without
            // reserving the array.
            if (TiffCompressedImage.maxAllocation > 0 && pixelCount > TiffCompressedImage.maxAllocation) {
                throw new OutOfMemoryException();
            }

            int[] pixels = ArrayAllocator.allocateInts(pixelCount);
            int pos = 0;
            // Scratch buffer for sampleSize rows of decompressed bytes; each decodeBytes request
            // is capped to its length.
            byte[] testData = MemoryAllocator.allocateBytes(this.stripBytes * this.sampleSize);

            try {
                while (pos < pixelCount) {
                    int initArrIdx = 0;
                    // pos counts pixels within this region, so the image row is pos / width + top.
                    int row = pos / region.getWidth() + region.getTop();
                    boolean endOfRow = false;
                    // rows before the last failed strip are filled with the background color
                    if (row < this.lastRow) {
                        // If the rows the decoder already holds complete the region, pos equals
                        // pixelCount and continue ends the loop.
                        if (this.runDecoder != null) {
                            // A one-element array carries pos in and out, because decodeRowsInto
                            // advances it past the last pixel written.
                            int[] point = {pos};
                            this.runDecoder.decodeRowsInto(pixels, point);
                            pos = point[0];
                            if (pos == pixelCount) {
                                continue;
                            }
                        }
                        int bgColor = this.options.getBackground();
                        // Fills from pos up to the first pixel of row rowStart(row), capped at the
                        // buffer end; with top 0, width 10, rowStart 8 and pos 30 it writes 50
                        // pixels.
                        int len = MathHelper.min((this.stripDecoder.rowStart(row) - region.getTop()) * region.getWidth() - pos, pixelCount - pos);
                        for (int i = 0; i < len; i++) {
                            pixels[pos++] = bgColor;
                        }
                        this.needsReset = true;
                        continue;
                    }


                    if (this.runDecoder != null) {
                        // How many bytes of the strip have been consumed, and whether the decoder
                        // sits at a row end, decide below whether a new strip must start.
                        initArrIdx = this.runDecoder.getBytesConsumed();
                        endOfRow = this.runDecoder.isRowEnd();
                    }

                    // On the first pass runDecoder is null, so initArrIdx and nextRowLimit are
                    // both 0 and this branch builds the first decoder.
                    if (this.needsReset || initArrIdx == this.nextRowLimit && !endOfRow) {
                        int rowOffset = this.stripDecoder.rowOffset(row);
                        // initDecoder must run before decodeBytes, because the subclass's
                        // decompressor only exists after this call.
                        this.owner.initDecoder(this.stripDecoder);
                        this.runDecoder = this.owner.createDecoder(this.owner.getOptions(), this.tables, this.region.toRectangle());
                        // For example height 20, sampleSize 8, rowOffset 16 and stripBytes 13 give
                        // min(4, 8) * 13 = 52 bytes.
                        this.nextRowLimit = MathHelper.min(this.owner.getHeight() - rowOffset, this.sampleSize) * this.stripBytes;
                        this.runDecoder.seekRow(rowOffset);
                        this.needsReset = false;
                    }

                    int[] point = {pos};
                    this.runDecoder.decodeRowsInto(pixels, point);
                    pos = point[0];
                    if (pos < pixelCount) {
                        // Requests only the strip's remaining bytes, capped by the buffer: 52
                        // bytes in the strip, 40 consumed and a 104-byte buffer give min(144, 52)
                        // - 40 = 12.
                        int testCnt = MathHelper.min(this.runDecoder.getBytesConsumed() + testData.length, nextRowLimit) - this.runDecoder.getBytesConsumed();
                        // result.count bytes are passed to the row decoder even when flag is
                        // false, so partially decoded data still reaches the pixels.
                        RecordState result = this.owner.decodeBytes(testData, testCnt).copy();
                        int idx2 = result.count;
                        point[0] = pos;
                        this.runDecoder.decodeStripInto(testData, idx2, pixels, point);
                        pos = point[0];
                        if (!result.flag) {
                            // Without load options, or with fill mode 0, a decode error aborts the
                            // region with the strip index and error text.
                            if (this.options == null || this.options.getFillMode() == 0) {
                                throw new InvalidOperationException(StringUtils.concat(
                                        new String[]{
                                                "TiffImageException: The strip ", Int32Formatter.format(this.stripDecoder.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", result.name
                                        }));
                            }

                            // The failing strip's start row becomes lastRow, and the next pass
                            // builds a new decoder.
                            this.lastRow = this.stripDecoder.rowStart(row);
                            this.needsReset = true;
                        }

                    }

                }
                // The region is delivered only once all its pixels are set, together with its size
                // and bottom-right corner.
                this.sink.onRowsReady(region.toRectangle(), pixels, region.getSize().copy(), new Point2(region.getRight(), region.getBottom()));
            } catch (OutOfMemoryError err) {
                // An OutOfMemoryError from allocation or decoding is rethrown as
                // OutOfMemoryException with the original as its cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", err);
            }
        }

    }
}
