/*
 * Decodes strip-organised TIFF image data into blocks of int pixels, leaving byte-level
 * decompression to subclasses through initDecoder and decodeBlock. decodeStrip hands the area to
 * RegionProcessor with a StripRowDecoder as callback. For each block, StripRowDecoder takes pixels
 * the BitSink still holds, asks the subclass codec for more bytes, and feeds those bytes to the
 * BitSink. The codec is restarted with a fresh BitSink at the first row, whenever the read
 * position reaches the restart point, and after a failed strip. Rows of a failed strip are filled
 * with the background color only when a transparent color is configured.
 */
package com.belvovio.parser.internal.tiff.codec;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.StripDataReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffStripInfo;
import com.belvovio.parser.internal.c.a.e.internal.de.BitSink;
import com.belvovio.parser.internal.imaging.lib.engine.internal.tiffstreams.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.lib.imaging.engine.internal.fax.StreamBitReader;
import com.belvovio.parser.internal.imaging.lib.engine.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.imaging.lib.engine.system.exceptions.OutOfMemoryException;

abstract class AbstractStripDecoder extends StripDataReader {
    /**
     * Gives the background color for rows of a failed strip and the transparent color that decides
     * whether corrupt data throws or is filled; when null, any corrupt strip throws.
     */
    private final ColorSettings lookup;
    private int bitsPerSample;
    private int samplesPerPixel;
    private int bytesPerRow;
    private int planarConfig;
 
    public AbstractStripDecoder(TiffDirectory directory, int startRow, int rows, ColorSettings lookup) {
        super(directory, startRow, rows);
        this.lookup = lookup;
    }
 
    public void setBitsPerSample(int bps) {
        bitsPerSample = bps;
    }
 
    public void setSamplesPerPixel(int spp) {
        samplesPerPixel = spp;
    }
 
    public void setBytesPerRow(int rowSize) {
        bytesPerRow = rowSize;
    }
 
    public void setPlanarConfig(int planarConfig) {
        this.planarConfig = planarConfig;
    }
 
    @Override
    public void decodeStrip(TiffDataStream stream, Rectangle2 area, IntBlockDecoder callback) {
        // A new row decoder per call means each decodeStrip starts with no BitSink and restarts
        // the codec on its first block.
        StripRowDecoder rowDecoder = new StripRowDecoder(this, stream, callback, area.copy());
        RegionProcessor.processArea(area.copy(), rowDecoder);
    }
 
    /**
     * Called on each restart, just before a new BitSink is created, to set the codec up on the
     * shared reader.
     */
    protected abstract void initDecoder(StreamBitReader reader);
 
    /**
     * Asked for up to bytesRemaining decompressed bytes in outputBuffer; the caller reads the
     * result's count as bytes written, its flag as success and its label as the error text.
     */
    protected abstract TaggedValue decodeBlock(byte[] outputBuffer, int bytesRemaining);
 
    private static class StripRowDecoder implements BlockDecoder {
        private final AbstractStripDecoder decoder;
        private final IntBlockDecoder output;
        private final int bytesPerPixel;
        private final Rectangle2 scratch = new Rectangle2();
        private final int rowBytes;
        private final StreamBitReader imageReader;
        private final int[][] predictorTables;
        private final ColorSettings colorMap;
        /**
         * Rows before this one belong to a failed strip and are filled instead of decoded; it
         * stays 0 until a failure.
         */
        private int currentRow;
        /**
         * Null until the first restart; turns decoded bytes into pixels and can hold pixels over
         * for the next decodeInts call.
         */
        private BitSink lzwState;
        /**
         * Read position, as reported by getBitPosition, at which the codec must be restarted.
         */
        private int resetRow;
        /**
         * Set after a failed or filled strip so the next decoded row restarts the codec.
         */
        private boolean resetPending;
 
        public StripRowDecoder(AbstractStripDecoder decoder, TiffDataStream stream, IntBlockDecoder output, Rectangle2 area) {
            area.copyTo(scratch);
            this.output = output;
            this.decoder = decoder;
            long[] stripOffsets = decoder.getDirectory().getStripOffsets();

            bytesPerPixel = decoder.getBytesPerPixel();
            int bps = decoder.getDirectory().getBitsPerSample();

            // Bytes taken by one pixel's samples, rounded up: 3 samples of 8 bits give (24 + 7) /
            // 8 = 3, one 1-bit sample gives 1.
            rowBytes = (decoder.getSamplesPerPixel() * bps + 7) / 8;
            imageReader = new StreamBitReader(stream.getStream(), decoder.getDirectory(), decoder.getRowsPerStrip(), stripOffsets.length, bytesPerPixel);
            predictorTables = TiffStripInfo.buildStripTable(decoder.getDirectory());
            colorMap = decoder.lookup;
        }
 
        @Override
        public void decodeBlock(Rectangle2 regionToDecode) {
            int regionSize = regionToDecode.getWidth() * regionToDecode.getHeight();

            if (maxPixels > 0 && regionSize > maxPixels)
                throw new OutOfMemoryException();
 
            int[] outputBuffer = ArrayUtils.createIntArray(regionSize);
            int decodedPixels = 0;
            byte[] inputBuffer = MemoryUtils.allocate(rowBytes * bytesPerPixel);
            // One-element holder that decodeInts and decodeBytes read as the next free index of
            // outputBuffer and update in place.
            int[] tempArray = new int[1];
 
            try {
                while (decodedPixels < regionSize) {
                    int filePointer = 0;
                    // Image row of the next pixel, counted from the region's getBottom() row;
                    // width 100, 250 pixels done and getBottom() 40 give row 42.
                    int currentRegionLine = ((decodedPixels / regionToDecode.getWidth()) + regionToDecode.getBottom());
 
                    // The row lies in a failed strip: first use up pixels the BitSink still holds,
                    // then fill with the background color.
                    if (currentRegionLine < currentRow) {
                        if (lzwState != null) {
                            tempArray[0] = decodedPixels;
                            lzwState.decodeInts(outputBuffer, tempArray);
                            decodedPixels = tempArray[0];
 
                            if (decodedPixels == regionSize)
                                continue;
                        }
 
                        int bg = colorMap.getBackgroundColor();
                        // The fill stops at the end of the failed strip or of the region,
                        // whichever comes first; strip ending at row 48, region from row 40, width
                        // 100 and 250 pixels done give min(550, regionSize - 250).
                        int dupCount = MathHelper.min((imageReader.stripEndRow(currentRegionLine) - regionToDecode.getBottom()) * regionToDecode.getWidth() - decodedPixels, regionSize - decodedPixels);
 
                        for (int i = 0; i < dupCount; i++)
                            outputBuffer[decodedPixels++] = bg;
 
                        // The row after the filled run starts a new strip, which needs a restarted
                        // codec.
                        resetPending = true;
                        continue;
                    }
 
                    boolean hasPending = false;
 
                    if (lzwState != null) {
                        filePointer = lzwState.getBitPosition();
                        hasPending = lzwState.isPending();
                    }

                    // On the first pass lzwState is null, so filePointer 0 equals resetRow 0 and
                    // setup runs; later a restart happens only when all bytes up to resetRow are
                    // used and no pixels are pending, or after a failure.
                    if (resetPending || (filePointer == resetRow && !hasPending)) {
                        int stripStartRow = imageReader.stripStartRow(currentRegionLine);
                        decoder.initDecoder(imageReader);
                        lzwState = decoder.createBitSink(decoder.getDirectory(), predictorTables, scratch.copy());
                        // Restart point: the strip's remaining rows, capped at bytesPerPixel,
                        // times rowBytes.
                        resetRow = MathHelper.min(decoder.getRowsPerStrip() - stripStartRow, bytesPerPixel) * rowBytes;
                        lzwState.seekRow(stripStartRow);
                        resetPending = false;
                    }

                    // Drain pixels left from the previous chunk before reading more bytes.
                    tempArray[0] = decodedPixels;
                    lzwState.decodeInts(outputBuffer, tempArray);
                    decodedPixels = tempArray[0];
 
                    if (decodedPixels < regionSize) {
                        // Caps the read so it never passes the restart point: position 100, buffer
                        // length 64 and resetRow 120 give 20 bytes.
                        int bytesLeft = MathHelper.min(lzwState.getBitPosition() + inputBuffer.length, resetRow) - lzwState.getBitPosition();
                        TaggedValue state = decoder.decodeBlock(inputBuffer, bytesLeft).copy();
                        int bytesRead = state.count;
                        tempArray[0] = decodedPixels;
                        lzwState.decodeBytes(inputBuffer, bytesRead, outputBuffer, tempArray);
                        decodedPixels = tempArray[0];

                        // Corrupt data throws unless a transparent color is set; then the rest of
                        // the strip is marked failed and filled with the background color on later
                        // passes.
                        if (!state.flag) {
                            if (colorMap == null || colorMap.getTransparentColor() == 0)
                                throw new InvalidOperationException(StringHelper.concat(new String[]{"TiffImageException: The strip ", IntConverter.formatInt(imageReader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", state.label}));

                            currentRow = imageReader.stripEndRow(currentRegionLine);
                            resetPending = true;
                        }
                    }
               }
 
                // Hands the whole region to the output with its top-left location and its
                // bottom-right edge point.
                output.decodeBlockInts(regionToDecode.copy(), outputBuffer, regionToDecode.getLocation().copy(), new Point2(regionToDecode.getRightEdge(), regionToDecode.getBottomEdge()));
            } catch (OutOfMemoryError err) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", err);
            }
        }
   }
    
   // Largest pixel count per decoded block; zero means no limit.
   private static int maxPixels;
}
