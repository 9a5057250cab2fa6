/*
 * Decodes TIFF strips whose rows sit in the file as raw bytes at fixed offsets, reading only the
 * bytes a region needs. decode passes a FrameSink and the requested rectangle to Dispatcher; each
 * process call builds an int RGB array, turns raw bytes into pixels through the RowDecoder, and
 * hands the array to the RenderingContext. FrameSink keeps state between calls: previousRow lets
 * pixels the predictor already holds be used first, and limitRow marks rows of an unreadable strip
 * that are painted with a fill color instead of being read again.
 */
package com.belvovio.parser.internal.c.a.p.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.BufferedDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dimensions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ReadResult;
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
import com.belvovio.parser.internal.c.a.p.internal.rows.StripIndex;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDecoderBase;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffUtil;

import java.awt.Color;

public class ColorStripDecoder extends TiffDecoderBase {

    /**
     * Shared by all instances; a positive value caps the pixels one process call may allocate,
     * while zero or less turns the check off.
     */
    private static int maxPixels;
    private final Background background;

    public static int getMaxPixels() {
        return maxPixels;
    }

    public static void setMaxPixels(int value) {
        maxPixels = value;
    }

    public ColorStripDecoder(ImageOptions imageOptions, int width, int height, Background background) {
        super(imageOptions, width, height);
        this.background = background;
    }

    @Override
    public void decode(DataStream stream, Rectangle2 rectangle, RenderingContext context) {
        FrameSink strip = new FrameSink(this, stream, context, rectangle.getRegion());
        Dispatcher.dispatch(rectangle.getRegion(), strip);
    }

    static class FrameSink implements RegionTask {
        private final DataStream stream;
        private final long[] stripOffsets;
        private final RenderingContext context;
        private final StripIndex stripIndex;
        private final int rowBytes;
        private final RowDecoder predictor;
        private final Background background;
        /**
         * Color written over rows that cannot be read; white unless the background has a nonzero
         * count, in which case its color is used.
         */
        private int fillRgb = Color.WHITE.getRGB();
        private final int left;
        private final int lastByte;
        private final int samplesPerPixel;
        private int previousRow;
        private int limitRow;

        public FrameSink(ColorStripDecoder decoder, DataStream stream, RenderingContext consumer, Rectangle2 region) {
            this.left = region.getLeft();
            this.context = consumer;
            this.stream = stream;
            this.stripOffsets = decoder.getImage().getStripOffsets();
            // Maps row numbers to strip indices from the image height, strip count and rows per
            // strip.
            this.stripIndex = new StripIndex(decoder.getHeight(), this.stripOffsets.length, decoder.getRowsPerStrip());
            int[][] rowTables = TiffUtil.getRowTables(decoder.getImage());
            this.predictor = decoder.createRowDecoder(decoder.getImage(), rowTables, region.getRegion());
            int width = decoder.getImage().getWidth();
            // Bytes in one stored row, rounded up: width 10 with samplesPerPixel 12 gives (120 +
            // 7) / 8 = 15.
            this.rowBytes = ((width * decoder.getSamplesPerPixel()) + 7) / 8;
            this.background = decoder.background;
            // Index of the last byte holding pixel data in a row; for the same width 10 and
            // samplesPerPixel 12 it is 119 / 8 = 14.
            this.lastByte = ((width * decoder.getSamplesPerPixel()) - 1) / 8;
            this.samplesPerPixel = decoder.getSamplesPerPixel();

            if (this.background != null && this.background.getCount() != 0) {
                fillRgb = this.background.getColor();
            }
        }

        @Override
        public void process(Rectangle2 region) {
            int regionWidth = region.getWidth();
            int regionLeft = region.getLeft();
            int regionHeight = region.getHeight();
            int startRow = region.getStartRow();
            int endRow = region.getEndRow();

            int pixelCount = regionWidth * regionHeight;
            if (maxPixels > 0 && pixelCount > maxPixels) {
                throw new DecoderException();
            }

            int pixelsRead = 0;
            int[] rgb = ArrayUtil.newIntArray(pixelCount);
            // When this region starts at the same row as the previous call, pixels the predictor
            // still holds are taken first.
            if (previousRow == startRow) {
                int[] pixelsReadRef = {0};
                predictor.decodeInto(rgb, pixelsReadRef);
                pixelsRead = pixelsReadRef[0];
            }
            if (pixelsRead < pixelCount) {
                // Byte span of the region inside one row, counted from where reading resumes; with
                // samplesPerPixel 24, regionLeft 10, width 5 and nothing read yet, byteLeft is 240
                // / 8 = 30, byteRight is 359 / 8 = 44, and 15 bytes are read per row.
                int byteLeft = samplesPerPixel * (regionLeft + pixelsRead) / 8;
                int byteRight = (samplesPerPixel * (regionLeft + regionWidth) - 1) / 8;
                int fragmentLength = byteRight - byteLeft + 1;

                int strip = 0;
                // Strip 0 is already right for row 0, so the lookup runs only when the region
                // starts lower down.
                if (startRow > 0) {
                    strip = stripIndex.find(startRow);
                }

                int row = startRow;
                while (pixelsRead < pixelCount && row < endRow) {
                    // Moves to the next strip once the row reaches that strip's first row, so the
                    // offset below is measured from the right strip start.
                    if (row == stripIndex.getStripStart(strip + 1)) {
                        strip++;
                    }

                    // Rows before limitRow belong to a strip that failed earlier; they are painted
                    // with the fill color and the row is recomputed from the new pixel count, so
                    // no read is attempted.
                    if (row < limitRow) {
                        int[] pixelsReadRef = {pixelsRead};
                        fillBackground(rgb, startRow, regionWidth, pixelsReadRef);
                        pixelsRead = pixelsReadRef[0];
                        row = startRow + pixelsRead / regionWidth;
                        continue;
                    }

                    // The predictor is prepared per row only when the region's left edge equals
                    // the left edge captured at construction.
                    if (regionLeft == left) {
                        predictor.prepareRow(regionLeft, row);
                    }
                    // The stored offset is read as unsigned 32 bits, then advanced by whole rows
                    // inside the strip and by the byte where the fragment starts.
                    long offset = (stripOffsets[strip] & 0xffffffffL) + rowBytes * (row - stripIndex.getStripStart(strip))
                            + byteLeft;

                    int stripHeight = 1;
                    // When the region covers whole rows, the rest of the strip is contiguous and
                    // is read in one request bounded by the strip end and endRow; otherwise rows
                    // are read one at a time.
                    if (byteLeft == 0 && byteRight == lastByte) {
                        stripHeight = MathHelper.min(stripIndex.getStripStart(strip + 1) - row, endRow - row);
                    }

                    // Pixel index that ends these rows, where the chunk loop stops: startRow 32,
                    // row 32, stripHeight 8 and width 10 give 80.
                    long regionEndRow = (row + stripHeight - startRow) * regionWidth;
                    {
                        BufferedDataReader reader =
                                new BufferedDataReader(stream.getStream(), offset, fragmentLength * stripHeight);
                        while (true) {
                            ReadResult chunk = reader.getReader().read();
                            // A read error aborts the region unless a background with a nonzero
                            // count is set; then every row up to the next strip start is painted,
                            // and limitRow keeps that strip from being read again in later loops
                            // or calls.
                            if (chunk.errorCode != 0) {
                                if (this.background == null || background.getCount() == 0) {
                                    throw new ArgumentException2(
                                            StringHelper.concat(new String[]{"TiffImageException: Failed to decode the image strip ",
                                                    IntParser.toString(strip), ". Details: ", chunk.errorMessage}));
                                }

                                limitRow = stripIndex.getStripStart(strip + 1);
                                int[] pixelsReadRef = {pixelsRead};
                                fillBackground(rgb, startRow, regionWidth, pixelsReadRef);
                                pixelsRead = pixelsReadRef[0];
                                break;
                            }

                            int[] pixelsReadRef = {pixelsRead};
                            predictor.decodeBytesInto(chunk.data, chunk.length, rgb, pixelsReadRef);
                            pixelsRead = pixelsReadRef[0];
                            if (pixelsRead >= regionEndRow) {
                                break;
                            }
                        }
                    }

                    row += stripHeight;
                }
            }

            // Remembered so the next call can tell whether it starts from the same row.
            previousRow = startRow;
            context.accept(region.getRegion(), rgb, region.getDimensions().getValue(),
                    new Dimensions2(region.getTop(), region.getEndRow()));
        }

        /**
         * Fills from the current pixel up to the end of the rows before limitRow, capped by the
         * array length: limitRow 40, startRow 32 and width 10 stop at index 80. A start already
         * past that point gives a negative length and writes nothing.
         */
        private void fillBackground(int[] rgb, int startRow, int regionWidth, int[] pixelsRead) {
            int regionBottom = limitRow - startRow;
            int regionRight = regionWidth * regionBottom;

            int length = MathHelper.min(rgb.length - pixelsRead[0], regionRight - pixelsRead[0]);
            for (int i = 0; i < length; i++) {
                rgb[pixelsRead[0]++] = fillRgb;
            }
        }
    }
}
