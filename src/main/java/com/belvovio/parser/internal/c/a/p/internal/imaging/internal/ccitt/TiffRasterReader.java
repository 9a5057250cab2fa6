/*
 * Decodes TIFF image rows stored in strips into int pixels and passes them to a pixel sink.
 * decodeRows builds one StripDecoder for the requested bounds and lets
 * RegionSplitter.splitIntoRows drive it as a RegionProcessor. The decoder keeps state between
 * decodeStrip calls: the top row of the last region, and the end row of a strip that failed to
 * decode. For each region it finds the strip holding each row, reads the needed byte range from
 * the source stream and feeds it to the decompressor. When a background fill is set, it paints
 * strips that cannot be decoded with the fill color.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.BackgroundFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.PixelPoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.PixelRegion;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.RangeReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.ReadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RegionProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reading.RasterReaderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reading.SampleTableBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.TiffSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sources.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripDecompressor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.NumberConvert;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringConcat;

import java.awt.Color;

public class TiffRasterReader extends RasterReaderBase{
    /**
     * Pixel cap per decoded region, shared by every reader; decodeStrip throws
     * OutOfMemoryException above it, and zero or a negative value turns the check off.
     */
    private static int maxPixels;
    private final BackgroundFill transparency;

    public TiffRasterReader(TiffSettings options, int width, int height, BackgroundFill transparency){
        super(options, width, height);
        this.transparency = transparency;
    }

    public static int getMaxPixels(){
        return maxPixels;
    }

    public static void setMaxPixels(int value){
        maxPixels = value;
    }

    @Override
    public void decodeRows(ImageSource source, PixelRegion region, PixelSink sink){
        StripDecoder stripDecoder = new StripDecoder(this, source, sink, region.getBounds());
        RegionSplitter.splitIntoRows(region.getBounds(), stripDecoder);
    }

    /**
     * Constructor fields describe the image's row layout and stay fixed, while stripEndRow and
     * previousFirstRow carry state from one decodeStrip call to the next.
     */
    static class StripDecoder implements RegionProcessor{
        private final ImageSource source;
        private final long[] stripOffsets;
        private final int bitsPerPixel;
        /**
         * Opaque white unless a background fill with a non-zero mode supplies its color.
         */
        private int fillColor = Color.WHITE.getRGB();
        private final BackgroundFill backgroundInfo;
        private final int regionRight;
        private final int regionLeft;
        private final StripTable stripTable;
        private final StripDecompressor decompressor;
        private final int bytesPerRow;
        private final int lastByteIndex;
        /**
         * Exclusive end row of a failed strip that has been painted with fillColor; rows below it
         * are filled instead of read.
         */
        private int stripEndRow;
        private int previousFirstRow;
        private final PixelSink sink;

        public StripDecoder(TiffRasterReader reader, ImageSource source, PixelSink sink, PixelRegion region){
            this.regionLeft = region.getLeft();
            this.regionRight = region.getRight();
            this.sink = sink;
            this.source = source;
            this.stripOffsets = reader.getOptions().getStripOffsets();
            this.stripTable = new StripTable(reader.getHeight(), this.stripOffsets.length, reader.getRowsPerStrip());
            int[][] sampleTables = SampleTableBuilder.build(reader.getOptions());
            this.decompressor = reader.createDecompressor(reader.getOptions(), sampleTables, region.getBounds());
            this.bitsPerPixel = reader.getOptions().getBitsPerPixel();
            // Stored bytes per row, rounded up, and the last byte holding pixels: 1 bit per pixel
            // and width 10 give (10 + 7) / 8 = 2 and (10 - 1) / 8 = 1.
            this.bytesPerRow = (this.bitsPerPixel * reader.getWidth() + 7) / 8;
            this.backgroundInfo = reader.transparency;
            this.lastByteIndex = (this.bitsPerPixel * reader.getWidth() - 1) / 8;
            if (this.backgroundInfo != null && this.backgroundInfo.getMode() != 0){
                this.fillColor = this.backgroundInfo.getColor();
            }
        }

        @Override
        public void decodeStrip(PixelRegion region){
            int width = region.getWidth();
            int left = region.getLeft();
            int height = region.getHeight();
            int right = region.getRight();
            int top = region.getTop();
            int bottom = region.getBottom();
            int pixelCount = width * height;
            if (TiffRasterReader.maxPixels > 0 && pixelCount > TiffRasterReader.maxPixels){
                throw new OutOfMemoryException();
            }
            int pixelIndex = 0;
            int[] data = ArrayAllocator.allocateInts(pixelCount);
            // A region starting on the same row as the previous one first takes the pixels the
            // decompressor still holds; readPending reports through outRef how many it wrote.
            if (this.previousFirstRow == top){
                int[] outRef = new int[] { 0 };
                this.decompressor.readPending(data, outRef);
                pixelIndex = outRef[0];
            }
            if (pixelIndex < pixelCount){
                // Byte span within a row for the pixels still needed: with 1 bit per pixel, left
                // 16 and right 40 this is bytes 2 to 4, so chunkSize is 3.
                int startOffsetOfLongArray = (this.bitsPerPixel * (left + pixelIndex)) / 8;
                int endOffsetOfLongArray = (this.bitsPerPixel * right - 1) / 8;
                int chunkSize = endOffsetOfLongArray - startOffsetOfLongArray + 1;
                int stripIndex = 0;
                if (top > 0){
                    stripIndex = this.stripTable.getStripIndex(top);
                }
                int y = top;
                while (pixelIndex < pixelCount && y < bottom){
                    // Advances to the next strip when y reaches that strip's first row, but only
                    // for regions ending at the decoder's right edge.
                    if (y == this.stripTable.getStripStartRow(stripIndex + 1) && this.regionRight == right){
                        stripIndex++;
                    }
                    // Rows of a failed strip are filled rather than read, and y is recomputed from
                    // the number of pixels now filled.
                    if (y < this.stripEndRow){
                        int[] outRef = new int[] { pixelIndex };
                        this.fillRows(data, top, width, outRef);
                        pixelIndex = outRef[0];
                        y = pixelIndex / width + top;
                        continue;
                    }
                    // Only a region starting at the decoder's left edge tells the decompressor
                    // that a new row begins.
                    if (left == this.regionLeft){
                        this.decompressor.startRow(left, y);
                    }
                    // The strip offset is taken as an unsigned 32-bit value, then whole rows
                    // inside the strip and the byte offset in the row are added: strip start row
                    // 4, y 6, 2 bytes per row and offset 2 give strip offset + 4 + 2.
                    long startOfStrip = (this.stripOffsets[stripIndex] & 4294967295L) + (y - this.stripTable.getStripStartRow(stripIndex)) * this.bytesPerRow + startOffsetOfLongArray;
                    int stripRowCount = 1;
                    // Rows lie back to back only when whole rows are read, so only then is a
                    // multi-row range read, up to the strip end or the region bottom.
                    if (startOffsetOfLongArray == 0 && endOffsetOfLongArray == this.lastByteIndex){
                        stripRowCount = MathUtils.min(this.stripTable.getStripStartRow(stripIndex + 1) - y, bottom - y);
                    }
                    // Index in data just past the rows being read; reading continues until
                    // pixelIndex reaches it.
                    long lastOfDataIndex = (y + stripRowCount - top) * width;
                    RangeReader stripReader = new RangeReader(this.source.getStream(), startOfStrip, stripRowCount * chunkSize);
                    while (true){
                        ReadResult inflateResult = stripReader.read().getResult();
                        // Without a background fill (null, or mode 0), a read error ends decoding
                        // with the strip index and the error message.
                        if (inflateResult.errorCode != 0){
                            if (this.backgroundInfo == null || this.backgroundInfo.getMode() == 0){
                                throw new InvalidOperationException(StringConcat.concat(new String[] {
                                    "TiffImageException: Failed to decode the image strip ", NumberConvert.intToString(stripIndex),
                                    ". Details: ", inflateResult.errorMessage
                                }));
                            }
                            // A strip that cannot be decoded is filled with the background color.
                            this.stripEndRow = this.stripTable.getStripStartRow(stripIndex + 1);
                            int[] outRef = new int[] { pixelIndex };
                            this.fillRows(data, top, width, outRef);
                            pixelIndex = outRef[0];
                        } else{
                            int[] outRef = new int[] { pixelIndex };
                            this.decompressor.decompress(inflateResult.buffer, inflateResult.count, data, outRef);
                            pixelIndex = outRef[0];
                            // A single read may not yield every pixel for these rows, so reading
                            // continues from the same range.
                            if (pixelIndex < lastOfDataIndex){
                                continue;
                            }
                        }
                        y += stripRowCount;
                        break;
                    }
                }
            }
            this.previousFirstRow = top;
            this.sink.writePixels(region.getBounds(), data, region.getOrigin().getOffset(), new PixelPoint(region.getRight(), region.getBottom()));
        }

        /**
         * Writes fillColor from currentIndex up to the start of row stripEndRow, counted from
         * fromRow, never past data, and advances currentIndex in place. With stripEndRow 8,
         * fromRow 4 and rowSize 10 the end is index 40, so filling from 25 writes 15 pixels; at or
         * past the end, nothing is written.
         */
        private void fillRows(int[] data, int fromRow, int rowSize, int[] currentIndex){
            final int rowsEndIndex = (this.stripEndRow - fromRow) * rowSize;
            final int countToFill = MathUtils.min(data.length - currentIndex[0], rowsEndIndex - currentIndex[0]);
            for (int i = 0; i < countToFill; i++){
                data[currentIndex[0]++] = this.fillColor;
            }
        }
    }
}
