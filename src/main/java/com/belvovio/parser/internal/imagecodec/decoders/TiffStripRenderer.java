/*
 * Decodes strip-organized TIFF data region by region into ARGB pixels and passes them to a pixel
 * sink. decodeTile builds a StripDecodeTask and gives it, with the region, to ImageWriter2. The
 * task's release method maps the requested rows to strips through a StripTable and reads the
 * needed bytes of each row, or whole runs of full-width rows, at the strip offsets. It then feeds
 * those bytes to a StripDecoder. Between calls the task keeps the last top row and the end of the
 * last failed strip, so a later call can flush pending decoder output and fill failed rows instead
 * of reading them. A static pixel limit, shared by all instances, caps each buffer.
 */
package com.belvovio.parser.internal.imagecodec.decoders;

import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageWriter2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.SegmentStream;
import com.belvovio.parser.internal.shared.imaging.engine.internal.decoders.RendererUtils;
import com.belvovio.parser.internal.shared.imaging.engine.internal.decoders.TiffRendererBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageReleasable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shared.imaging.engine.internal.strips.StripDecoder;
import com.belvovio.parser.internal.shared.imaging.engine.internal.strips.StripTable;
import com.belvovio.parser.internal.shared.imaging.engine.internal.streams.StreamContainer;

import java.awt.Color;

/**
 * The strip decoder.
 */
public class TiffStripRenderer extends TiffRendererBase {
    /**
     * Upper bound on pixels per release buffer, shared by all renderers; zero or a negative value
     * turns the check off. For example, with 1000000 a 2000 by 600 region throws
     * OutOfMemoryException2.
     */
    private static int maxStripPixels;
    /**
     * When its mode is nonzero, its fill color replaces white for unreadable strips, and read
     * errors are filled instead of thrown.
     */
    private final FrameData colorMap;

    /**
     * Initializes a new instance of the TiffStripRenderer class.
     *
     * @param options  The TIFF options.
     * @param width    The output width.
     * @param height   The output height.
     * @param colorMap The color map.
     */
    public TiffStripRenderer(TiffOptions2 options, int width, int height, FrameData colorMap) {
        super(options, width, height);
        this.colorMap = colorMap;
    }

    public static int getMaxStripPixels() {
        return maxStripPixels;
    }

    public static void setMaxStripPixels(int value) {
        maxStripPixels = value;
    }

    /**
     * Decodes the specified image region.
     *
     * @param stream    The source stream.
     * @param rect      The destination region.
     * @param writeLine The write line delegate.
     */
    @Override
    public void decodeTile(StreamContainer stream, Rectangle2 rect, IntPixelTransform writeLine) {
        // The task records this full region's left edge, so only calls that start at that column
        // begin a new decoder row.
        StripDecodeTask task = new StripDecodeTask(this, stream, writeLine, rect.copy());
        ImageWriter2.process(rect.copy(), task);
    }

    /**
     * Decodes the TIFF strip.
     */
    static class StripDecodeTask implements ImageReleasable {
        private final IntPixelTransform sink;
        private final StreamContainer stream;
        private final long[] stripOffsets;
        private final StripTable stripTable;
        /**
         * Bytes per stored image row, rounded up to whole bytes: 1 bit per pixel at width 10 gives
         * (10 + 7) / 8 = 2.
         */
        private final int bytesPerRow;
        private final StripDecoder decoder;
        private final FrameData colorMap;
        private int fillValue = Color.WHITE.getRGB();
        private final int bitsPerPixel;
        private final int regionLeft;
        /**
         * Index of the byte holding a row's last bit: width 10 at 1 bit gives 9 / 8 = 1, and width
         * 100 at 24 bits gives 2399 / 8 = 299.
         */
        private final int maxByteIndex;
        /**
         * Top row of the previous release call; starts at 0.
         */
        private int lastRow;
        /**
         * First row after the last strip that failed to decode, so rows before it are filled
         * rather than read. It starts at 0, so no rows are skipped before an error.
         */
        private int stripEnd;


        /**
         * Initializes a new instance of the StripDecodeTask class.
         *
         * @param renderer  The strip renderer.
         * @param stream    The source stream.
         * @param writeLine The write line delegate.
         * @param rect      The destination rectangle.
         */

        public StripDecodeTask(TiffStripRenderer renderer, StreamContainer stream, IntPixelTransform writeLine, Rectangle2 rect) {
            this.regionLeft = rect.getLeft();
            this.sink = writeLine;
            this.stream = stream;
            this.stripOffsets = renderer.getOptions().getStripOffsets();
            this.stripTable = new StripTable(renderer.getRowsPerStrip(), this.stripOffsets.length, renderer.getImageHeight());
            int[][] bands = RendererUtils.getChannelBits(renderer.getOptions());
            this.decoder = renderer.createStripDecoder(renderer.getOptions(), bands, rect.copy());
            this.bitsPerPixel = renderer.getOptions().getBitsPerPixel();
            this.bytesPerRow = (this.bitsPerPixel * renderer.getImageWidth() + 7) / 8;
            this.colorMap = renderer.colorMap;
            this.maxByteIndex = (bitsPerPixel * renderer.getImageWidth() - 1) / 8;
            if ((this.colorMap != null ? this.colorMap.getMode() : 0) != 0) {
                this.fillValue = this.colorMap.getFillColor();
            }
        }

        /**
         * Decodes the specified rectangle from the strips.
         *
         * @param rectangle2 The rectangle.
         */
        public void release(Rectangle2 rectangle2) {
            final int width = rectangle2.getWidth();
            final int left = rectangle2.getLeft();
            final int height = rectangle2.getHeight();
            final int right = rectangle2.getRight();
            final int top = rectangle2.getTop();
            final int bottom = rectangle2.getBottom();

            final int px = width * height;
            if ((TiffStripRenderer.maxStripPixels > 0) && (px > TiffStripRenderer.maxStripPixels)) throw new OutOfMemoryException2();

            int pi = 0;
            final int[] argb = IntArrays.allocate(px);
            // When this call starts on the same top row as the previous one, or at row 0 on the
            // first call, the decoder first flushes the pixels it still holds, and pi counts them.
            if (this.lastRow == top) {
                int[] ai = new int[]{0};
                this.decoder.flush(argb, ai);
                pi = ai[0];
            }
            if (pi < px) {
                // l0 and l1 are the first and last bytes, within a row, that cover the region's
                // remaining pixels. For example, 8 bits with left 10, right 20 and pi 0 give l0
                // 10, l1 159 / 8 = 19 and len 10; 1 bit with left 3 and right 13 gives l0 0, l1 1
                // and len 2.
                final int l0 = (this.bitsPerPixel * (left + pi)) / 8;
                final int l1 = (this.bitsPerPixel * right - 1) / 8;
                final int len = (l1 - l0 + 1);
                int strip = 0;
                // The strip holding top is looked up once; after that the loop advances strip by
                // strip.
                if (top > 0) strip = this.stripTable.getStripIndex(top);
                for (int row = top; (pi < px) && (row < bottom); ) {
                    // The strip index advances on every strip boundary.
                    if (row == this.stripTable.getFirstRow(strip + 1)) strip++;
                    // Rows inside a strip that failed earlier are filled up to the strip end, and
                    // row is recomputed from how many pixels the buffer now holds.
                    if (row < this.stripEnd) {
                        int[] ai = new int[]{pi};
                        this.fillPixels(argb, top, width, ai);
                        pi = ai[0];
                        row = (pi / width) + top;
                        continue;
                    }
                    // Only the call that starts at the full region's left edge begins a decoder
                    // row; calls for columns further right continue the same row.
                    if (left == this.regionLeft) this.decoder.beginRow(left, row);
                    // The strip offset is read as an unsigned 32-bit value, and then whole rows
                    // into the strip and the region's first byte are added. For example, offset
                    // 1000, strip first row 32, row 40, 300 bytes per row and l0 30 give 1000 +
                    // 2400 + 30 = 3430.
                    final long filePos = ((this.stripOffsets[strip] & 0xffffffffL) + ((row - this.stripTable.getFirstRow(strip)) * this.bytesPerRow)) + l0;
                    int nr = 1;
                    // When the region spans the full row bytes, all rows left in the strip, up to
                    // the rows left in the region, are read in one segment instead of one row at a
                    // time.
                    if ((l0 == 0) && (l1 == this.maxByteIndex)) {
                        //native full width load
                        nr = MathUtil.min(this.stripTable.getFirstRow(strip + 1) - row, bottom - row);
                    }
                    // Buffer index just past the nr rows being read; for example, top 32, row 40,
                    // nr 8 and width 100 give (48 - 32) * 100 = 1600.
                    final long stop = ((row + nr - top) * width);
                    // The segment covers len bytes per row for nr rows. In a full-width read len
                    // equals bytesPerRow, so those rows sit back to back in the file and one
                    // segment holds them all.
                    SegmentStream chunk = new SegmentStream(this.stream.getInnerStream(), filePos, len * nr);
                    do {
                        DataChunk reader = chunk.getReader().read();
                        // Without a color map in a nonzero mode, a read error ends decoding.
                        // Otherwise the rest of the strip is marked failed through stripEnd and
                        // filled, and the loop moves past these rows.
                        if (reader.errorCode != 0) {
                            if ((this.colorMap == null) || (this.colorMap.getMode() == 0))
                                throw new InvalidOperationException2(StringUtils.concat(new String[]{"TiffImageException: Failed to decode the image strip ", IntFormatter.format(strip), ". Details: ", reader.message}));
                            this.stripEnd = this.stripTable.getFirstRow(strip + 1);
                            int[] ai = new int[]{pi};
                            this.fillPixels(argb, top, width, ai);
                            pi = ai[0];
                            break;
                        }
                        int[] ai = new int[]{pi};
                        // The decoder writes pixels from pi onward and reports the new index;
                        // reading repeats until the nr rows are complete.
                        this.decoder.decode(reader.data, reader.length, argb, ai);
                        pi = ai[0];
                    } while (pi < stop);
                    row += nr;
                }
            }
            // Recorded so that the next call at the same top row flushes the decoder before
            // reading.
            this.lastRow = top;
            // The whole buffer goes to the sink, with the region's top-left corner and its
            // bottom-right corner as points.
            this.sink.transformPixels(rectangle2.copy(), argb, rectangle2.getLocation().copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
        }

        /**
         * Fills the pixels up to the end of the unreadable strip with the fill value.
         */
        private void fillPixels(int[] argb, int top, int width, int[] ai) {
            // count is the buffer index where the failed strip ends. fc is also capped by the
            // buffer size and is zero or less when pi is already past count. For example, top 10,
            // stripEnd 16, width 5 and pi 12 give count 30 and fill indices 12 to 29.
            int count = width * (this.stripEnd - top);
            int fc = MathUtil.min(argb.length - ai[0], count - ai[0]);
            for (int i = 0; i < fc; i++) argb[ai[0]++] = this.fillValue;
        }
    }
}
