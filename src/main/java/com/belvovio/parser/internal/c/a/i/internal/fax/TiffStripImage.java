/*
 * Decodes TIFF strips stored as plain rows of bytes, reading from the stream only the byte span
 * that each region needs. decode hands a StripRowRenderer to RegionRunner. Each process call maps
 * region rows to strips through a StripIndex, computes the file position of each needed byte span
 * and feeds those bytes to a RowDecoder that produces pixels. The renderer keeps the last region's
 * top row and a failed-strip boundary between calls. A failed read throws unless the load options
 * set a fill mode, in which case the rest of that strip is painted with the background colour.
 */
package com.belvovio.parser.internal.c.a.i.internal.fax;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ByteRegionReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.DataState;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.Point2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.RegionRunner;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.Int32Formatter;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.MathHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.rows.RowDecoder;
import com.belvovio.parser.internal.core.api.imaging.internal.rows.StripIndex;
import com.belvovio.parser.internal.core.api.imaging.internal.streams.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.ImageProgressListener;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.RegionHandler;
import com.belvovio.parser.internal.core.api.imaging.internal.tiffoptions.TiffOptions;
import com.belvovio.parser.internal.core.api.imaging.internal.tiff.TiffImage;
import com.belvovio.parser.internal.tiff2.TiffScanLineHelper;

import java.awt.Color;

public class TiffStripImage extends TiffImage {

    /**
     * Static pixel-count ceiling per region, shared by every instance; process checks it only when
     * it is positive.
     */
    private static int maxAllocation = 0;
    private final LoadOptions2 loadOptions;

    public static int getMaxAllocation() {
        return maxAllocation;
    }

    public static void setMaxAllocation(int value) {
        maxAllocation = value;
    }

    public TiffStripImage(TiffOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height);
        this.loadOptions = loadOptions;
    }

    @Override
    public void decode(DataStream stream, Rectangle2 region, ImageProgressListener sink) {

        StripRowRenderer renderer = new StripRowRenderer(this, stream, sink, region.toRectangle());
        RegionRunner.run(region.toRectangle(), renderer);
    }

    static class StripRowRenderer implements RegionHandler {

        private final DataStream source;
        private final long[] stripOffsets;
        private final ImageProgressListener sink;
        private final StripIndex rowRuns;
        private final RowDecoder lookupDecoder;
        private final int bitsPerSample;
        private final int bytesPerRow;
        /**
         * Index of the last byte in a row that holds pixel data; for 1 bit per sample and width
         * 100 it is (100 - 1) / 8 = 12.
         */
        private final int lastByte;
        /**
         * Left edge of the rectangle given at construction; process resets the decoder's row only
         * for regions that start at this column.
         */
        private final int regionStart;
        private final LoadOptions2 options;
        /**
         * White unless the load options set a non-zero fill mode, in which case their background
         * colour is used.
         */
        private int background;
        /**
         * Top row of the previously processed region; 0 before the first call.
         */
        private int previousRow;
        /**
         * Start row of the strip after the last failed one; rows before it are filled with
         * background instead of being read, and it stays 0 until a failure.
         */
        private int nextStrip;

        public StripRowRenderer(TiffStripImage owner, DataStream stream, ImageProgressListener sink, Rectangle2 region) {
            this.background = Color.WHITE.getRGB();
            this.regionStart = region.getLeft();
            this.source = stream;
            this.sink = sink;
            this.stripOffsets = owner.getOptions().getStripOffsets();
            this.rowRuns = new StripIndex(owner.getHeight(), this.stripOffsets.length, owner.getSampleSize());
            int[][] lineOffsets = TiffScanLineHelper.createLineOffsets(owner.getOptions());
            this.lookupDecoder = owner.createDecoder(owner.getOptions(), lineOffsets, region.toRectangle());
            this.bitsPerSample = owner.getOptions().getTotalBitsPerSample();
            this.bytesPerRow = (this.bitsPerSample * owner.getWidth() + 7) / 8;
            this.options = owner.loadOptions;
            this.lastByte = (this.bitsPerSample * owner.getWidth() - 1) / 8;
            if (this.options != null && this.options.getFillMode() != 0) {
                this.background = this.options.getBackground();
            }
        }

        @Override
        public void process(Rectangle2 region) {
            int width = region.getWidth();
            int left = region.getLeft();
            int h = region.getHeight();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int pixelBlockSize = width * h;
            if (TiffStripImage.maxAllocation > 0 && pixelBlockSize > TiffStripImage.maxAllocation) {
                throw new OutOfMemoryException();
            }

            int pos = 0;
            int[] pixels = ArrayAllocator.allocateInts(pixelBlockSize);

            // rows already decoded for the previous region are taken from the decoder first
            if (this.previousRow == top) {
                int[] point = {0};
                this.lookupDecoder.decodeRowsInto(pixels, point);
                pos = point[0];
            }
            if (pos < pixelBlockSize) {
                // Byte span of one row needed here: with 1 bit per sample, left 8, right 24 and
                // pos 0, minCnt is 1, maxCnt is (24 - 1) / 8 = 2 and readCnt is 2.
                int minCnt = this.bitsPerSample * (left + pos) / 8;
                int maxCnt = (this.bitsPerSample * right - 1) / 8;
                int readCnt = maxCnt - minCnt + 1;
                int strip = 0;
                // Row 0 lies in strip 0, so the lookup is done only for later rows.
                if (top > 0) {
                    strip = this.rowRuns.findStripIndex(top);
                }

                int localPos = top;
                while (pos < pixelBlockSize && localPos < bottom) {
                    // Moves to the next strip when the row reaches its start.
                    if (localPos == this.rowRuns.getStripStart(strip + 1)) {
                        ++strip;
                    }

                    // These rows belong to a strip that already failed under a fill mode, so they
                    // are filled, and localPos is recomputed from the new pos.
                    if (localPos < this.nextStrip) {

                        int[] point = {pos};
                        this.fillBackground(pixels, top, width, point);
                        pos = point[0];
                        localPos = pos / width + top;
                        continue;
                    }

                    // Only regions that start at the constructor's left edge move the decoder to
                    // the new row.
                    if (left == this.regionStart) {
                        this.lookupDecoder.resetRow(left, localPos);
                    }

                    // The strip offset is masked to an unsigned 32-bit value and then advanced by
                    // whole rows into the strip and by minCnt into the row; offset 1000, row 3 of
                    // the strip, bytesPerRow 13 and minCnt 1 give 1000 + 39 + 1 = 1040.
                    long stripPos = (this.stripOffsets[strip] & 0x0ffffffffL) + (localPos - this.rowRuns.getStripStart(strip)) * this.bytesPerRow + minCnt;
                    int remaining = 1;
                    // When the region spans the full row width, the needed rows are contiguous, so
                    // everything up to the strip end or the region bottom is read in one go;
                    // otherwise one row at a time.
                    if (minCnt == 0 && maxCnt == this.lastByte) {
                        remaining = MathHelper.min(this.rowRuns.getStripStart(strip + 1) - localPos, bottom - localPos);
                    }

                    // Pixel index just past the last row of this batch, which ends the read loop.
                    long endPos = (localPos + remaining - top) * width;
                    ByteRegionReader rowReader = new ByteRegionReader(this.source.getBaseStream(), stripPos, remaining * readCnt);

                    while (true) {
                        // The reader delivers data in pieces, and each successful piece is decoded
                        // until pos reaches endPos.
                        DataState rent = rowReader.read().copy();
                        if (rent.length == 0) {
                            int[] point = {pos};
                            this.lookupDecoder.decodeStripInto(rent.data, rent.offset, pixels, point);
                            pos = point[0];
                            if (pos >= endPos) {
                                break;
                            }
                            continue;
                        } else if (this.options != null && this.options.getFillMode() != 0) {
                            this.nextStrip = this.rowRuns.getStripStart(strip + 1);
                            int[] point = {pos};
                            this.fillBackground(pixels, top, width, point);
                            pos = point[0];
                            break;
                        }

                        throw new InvalidOperationException(StringUtils.concat(new String[]{"TiffImageException: Failed to decode the image strip ", Int32Formatter.format(strip), ". Details: ", rent.label}));
                    }
                    // localPos advances by the rows attempted, whether they were decoded or
                    // filled.
                    localPos += remaining;
                }

            }
            // Remembered so that a following region with the same top takes the decoder's leftover
            // rows first.
            this.previousRow = top;

            this.sink.onRowsReady(region.toRectangle(), pixels, region.getSize().copy(), new Point2(region.getRight(), region.getBottom()));
        }

        /**
         * Writes background from ptrPos up to the first pixel of row nextStrip, capped at the
         * buffer end, and advances ptrPos; with width 10, top 4, nextStrip 6 and ptrPos 5 it
         * writes 15 pixels, and a non-positive count writes nothing.
         */
        private void fillBackground(int[] buffer, int top, int width, int[] ptrPos) {
            int nextPtr = width * (this.nextStrip - top);
            int cnt = MathHelper.min(buffer.length - ptrPos[0], nextPtr - ptrPos[0]);
            for (int i = 0; i < cnt; i++) {
                buffer[ptrPos[0]++] = this.background;
            }
        }
    }
}
