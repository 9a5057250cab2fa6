/*
 * Decodes strip data by reading raw bytes at computed file positions inside each strip and turning
 * them into int pixels through a BitSink. decodeStrip runs PaletteRowDecoder over the area. When a
 * block starts on the same row as the previous block, it first drains pixels the BitSink still
 * holds. It then walks the strips by their first rows, reading either one row or a whole strip
 * span per read. When a strip cannot be read and a transparent color is set, the rest of that
 * strip is filled with a fill color instead of throwing.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.DataRecord;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamChunkReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.StripDataReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffStripInfo;
import com.belvovio.parser.internal.c.a.e.internal.de.BitSink;
import com.belvovio.parser.internal.c.a.e.internal.de.CumulativeTable;
import com.belvovio.parser.internal.imaging.lib.engine.internal.tiffstreams.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.imaging.lib.engine.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.lib.engine.system.exceptions.OutOfMemoryException;

import java.awt.Color;

public class PaletteStripDecoder extends StripDataReader {
    private final ColorSettings lookup;
 
    public PaletteStripDecoder(TiffDirectory directory, int startRow, int rows, ColorSettings lookup) {
        super(directory, startRow, rows);
        this.lookup = lookup;
    }
 
    @Override
    public void decodeStrip(TiffDataStream stream, Rectangle2 areaToDecode, IntBlockDecoder callback) {
        PaletteRowDecoder rowDecoder = new PaletteRowDecoder(this, stream, callback, areaToDecode.copy());
        RegionProcessor.processArea(areaToDecode.copy(), rowDecoder);
    }

    static class PaletteRowDecoder implements BlockDecoder {
        private final TiffDataStream stream;
        private final long[] stripOffsets;
        private final IntBlockDecoder callback;
        /**
         * Maps strips to rows: valueAt(k) is used as the first row of strip k and indexFor(row) as
         * the strip holding that row.
         */
        private final CumulativeTable runIndex;
        private final int bytesPerRow;
        private final BitSink stripState;
        private final ColorSettings lookup;

        /**
         * Fill color for skipped rows: white, or the background color when a transparent color is
         * configured.
         */
        private int previousRow = Color.WHITE.getRGB();
        private final int bitsPerPixel;
        private final int imageHeight;
        private final int stripStart;
        private final int lastByteIndex;
 
        /**
         * Top row of the previous block, starting at 0; a block starting at the same row drains
         * pending pixels first.
         */
        private int previousRowIndex;
        /**
         * Rows before this boundary belong to a failed strip and are filled; it stays 0 until a
         * failure.
         */
        private int nextStripBoundary;
 
        public PaletteRowDecoder(PaletteStripDecoder decoder, TiffDataStream stream, IntBlockDecoder callback, Rectangle2 stripArea) {
            stripStart = stripArea.getRight();
            imageHeight = stripArea.getRightEdge();
            this.callback = callback;
            this.stream = stream;
 
            stripOffsets = decoder.getDirectory().getStripOffsets();
            runIndex = new CumulativeTable(decoder.getRowsPerStrip(), stripOffsets.length, decoder.getBytesPerPixel());
            int[][] predictorTables = TiffStripInfo.buildStripTable(decoder.getDirectory());
            stripState = decoder.createBitSink(decoder.getDirectory(), predictorTables, stripArea.copy());
            bitsPerPixel = decoder.getDirectory().getBitsPerSample();
            // Bytes of one pixel's samples, rounded up: 3 samples of 8 bits give (24 + 7) / 8 = 3.
            bytesPerRow = (bitsPerPixel * decoder.getSamplesPerPixel() + 7) / 8;
            lookup = decoder.lookup;
            // Index of the last byte of one pixel's samples: 3 samples of 8 bits give (24 - 1) / 8
            // = 2.
            lastByteIndex = ((bitsPerPixel * decoder.getSamplesPerPixel()) - 1) / 8;

            if (lookup != null && lookup.getTransparentColor() != 0)
                previousRow = lookup.getBackgroundColor();
        }
 
        @Override
        public void decodeBlock(Rectangle2 tileToDecode) {
            int width = tileToDecode.getWidth();
            int left = tileToDecode.getRight();
            int height = tileToDecode.getHeight();
            int right = tileToDecode.getRightEdge();
            int top = tileToDecode.getBottom();
            int bottom = tileToDecode.getBottomEdge();
            int tileSize = width * height;

            if (maxPixels > 0 && tileSize > maxPixels)
                throw new OutOfMemoryException();
 
            int i = 0;
            int[] outputBuffer = ArrayUtils.createIntArray(tileSize);
 
            // Same starting row as the previous block: take pixels the BitSink still holds before
            // reading the file.
            if (previousRowIndex == top) {
                int[] pos = new int[]{0};
                stripState.decodeInts(outputBuffer, pos);
                i = pos[0];
            }
            if (i < tileSize) {
                // Byte span of the tile's columns: 4 bits per pixel, left 3, i 0 and right 10 give
                // bytes 1 to 4, so 4 bytes per row.
                int startByte = ((bitsPerPixel * (left + i)) / 8);
                int endByte  = (((bitsPerPixel * right) - 1) / 8);
                int lastByteIndexByTile = endByte - startByte + 1;

                int currentStrip = 0;
 
                // Row 0 always lies in strip 0, so the lookup is skipped there.
                if (top > 0)
                    currentStrip = runIndex.indexFor(top);

                int currentStripLine = top;
 
                while ((i < tileSize) && (currentStripLine < bottom)) {
                    // Moves to the next strip when the line reaches that strip's first row, but
                    // only when right equals imageHeight.
                    if (currentStripLine == runIndex.valueAt(currentStrip + 1) && imageHeight == right)
                        currentStrip++;

                    // Inside a failed strip: fill up to its end and recompute the line from the
                    // pixel count.
                    if (currentStripLine < nextStripBoundary) {
                        int[] pos = new int[]{i};
                        fillRun(outputBuffer, top, width, pos);
                        i = pos[0];
                        currentStripLine = ((i) / width + top);
                        continue;
                    }

                    if (left == stripStart)
                        stripState.seek(left, currentStripLine);

                    // The strip's offset read as unsigned 32-bit, plus whole rows into the strip,
                    // plus the tile's first byte.
                    long pointer = (stripOffsets[currentStrip] & 0xFFFFFFFFL) + (currentStripLine - runIndex.valueAt(currentStrip)) * bytesPerRow + startByte;
                    int expectedRows = 1;
 
                    // When the tile covers every byte of the row, read up to the strip's end or
                    // the tile height in one go, instead of a single row.
                    if ((startByte == 0) && (endByte == lastByteIndex))
                        expectedRows = MathHelper.min(runIndex.valueAt(currentStrip + 1) - currentStripLine, height);
 
                    // Pixel index at which the rows of this read are complete.
                    long endI = ((currentStripLine + expectedRows - top) * width);
                    StreamChunkReader bufferReader = new StreamChunkReader(this.stream.getStream(), pointer, lastByteIndexByTile * expectedRows);
 
                    while (true) {
                        DataRecord row = bufferReader.read().copy();
 
                        if (row.length != 0) {                           
                            // Failed read with a transparent color: mark the rest of this strip as
                            // failed, fill it and continue.
                            if ((lookup != null) && (lookup.getTransparentColor() != 0)) {
                                nextStripBoundary = runIndex.valueAt(currentStrip + 1);

                                int[] pos = new int[]{i};
                                fillRun(outputBuffer, top, width, pos);
                                i = pos[0];
                                break;
                            }
 
                            throw new InvalidOperationException(StringHelper.concat(new String[]{"TiffImageException: Failed to decode the image strip ", IntConverter.formatInt(currentStrip), ". Details: ", row.name}));
                        }
 
                        int[] pos = new int[]{i};
                        stripState.decodeBytes(row.data, row.offset, outputBuffer, pos);
                        i = pos[0];                       
                        // Records are read until this read's rows are filled.
                        if (i >= endI)
                            break;
                    }

                    currentStripLine += expectedRows;
                }
            }
 
            // Remember this block's top row for the drain check on the next block.
            previousRowIndex = top;
            callback.decodeBlockInts(tileToDecode.copy(), outputBuffer, tileToDecode.getLocation().copy(), new Point2(tileToDecode.getRightEdge(), tileToDecode.getBottomEdge()));
        }
 
        // Fills pixels up to the next strip boundary with the fill color.
        private void fillRun(int[] outputBuffer, int top, int rowLength, int[] nextPixel) {
            // Width 10, top 4 and boundary 6 give bound 20; at pixel 13 it writes 7 pixels, and at
            // or past the bound it writes none.
            int bound = rowLength * (nextStripBoundary - top);
            int runLength = MathHelper.min(outputBuffer.length - nextPixel[0], bound - nextPixel[0]);
 
            for (int i = 0; i < runLength; i++)
                outputBuffer[nextPixel[0]++] = previousRow;
        }
   }
   
   // Largest pixel count per decoded block; zero means no limit.
   private static int maxPixels;
}
