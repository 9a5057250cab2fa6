/*
 * Decodes a region of a strip-organised TIFF page into int pixels, leaving byte-level
 * decompression to subclasses through initDecoder and decodeStrip. decodeRegion hands a
 * StripDecodeVisitor to RegionSplitter, and the visitor's decodeInto fills one pixel array for
 * each area it receives. For each row it finds the strip holding that row and, at strip starts,
 * restarts the subclass decompressor and a ScanlineDecoder. It then pulls decompressed bytes into
 * a buffer capped at the strip's end and lets the ScanlineDecoder turn them into pixels. A failed
 * strip either throws or, when the DecodeCallback mode is non-zero, has its remaining rows filled
 * with the callback's fill value.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RegionSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scanline.ScanlineDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDecoderBase;

abstract class TiffBaseStripDecoder extends TiffDecoderBase {
    /**
     * Static, so one limit is shared by every decoder; decodeInto compares it with width times
     * height of each area before allocating, and a value of 0 or less turns the check off.
     */
    private static int maxPixelCount;
    private final DecodeCallback callback;
    private int currentRow;
    private boolean initialized;
    private int sampleCount;
    private int bitsPerPixel;
    private int byteCount;

    public TiffBaseStripDecoder(TiffOptions2 tiffOptions, int bitsPerPixel, int pageNum, DecodeCallback callback) {
        super(tiffOptions, bitsPerPixel, pageNum);
        this.callback = callback;
    }

    public static int getMaxPixelCount() {
        return maxPixelCount;
    }

    public static void setMaxPixelCount(int value) {
        maxPixelCount = value;
    }

    public int getCurrentRow() {
        return this.currentRow;
    }

    public void setCurrentRow(int value) {
        this.currentRow = value;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    public int getByteCount() {
        return this.byteCount;
    }

    public void setByteCount(int value) {
        this.byteCount = value;
    }

    @Override
    public void decodeRegion(TiffReader reader, Rectangle2 area, PixelProcessor writer) {
        // A fresh visitor per call means strip progress (lastRow, nextBoundary, the scanline
        // decoder) always starts over for each region; copies keep the caller's rectangle out of
        // the visitor and splitter.
        StripDecodeVisitor visitor = new StripDecodeVisitor(this, reader, writer, area.copy());
        RegionSplitter.processArea(area.copy(), visitor);
    }

    /**
     * Called by the visitor every time a strip starts or restarts, just before createStripDecoder,
     * so an implementation must set up a new decompressor over the given reader.
     */
    protected abstract void initDecoder(StripReader reader);

    /**
     * Fills buffer with up to count decompressed bytes of the current strip; the result's count is
     * the bytes written, and success false with an error marks corrupt data.
     */
    protected abstract DecodeResult decodeStrip(byte[] buffer, int count);

    private static class StripDecodeVisitor implements ImageWriter2 {
        private final TiffBaseStripDecoder owner;
        private final Rectangle2 region = new Rectangle2();
        private final PixelProcessor callback;
        private final int samplesPerPixel;
        private final StripReader stripReader;
        private final DecodeCallback sink;
        private final int stripBytes;
        private final int[][] palette;
        /**
         * Rows above this value belong to a strip that failed; it is only set where sink is
         * non-null and its mode is non-zero, so the fill branch can read sink.
         */
        private int lastRow;
        private ScanlineDecoder stripDecoder;
        /**
         * Byte position within the current strip at which that strip ends; starting at 0 with a
         * null stripDecoder makes the first row always take the restart path.
         */
        private int nextBoundary;
        private boolean restartNeeded;

        public StripDecodeVisitor(TiffBaseStripDecoder owner, TiffReader reader, PixelProcessor callback, Rectangle2 region) {
            region.copyTo(this.region);
            this.owner = owner;
            this.callback = callback;
            long[] stripOffsets = owner.getTiffOptions().getStripOffsets();
            this.samplesPerPixel = owner.getSamplesPerPixel();
            int bitsPerPixel = owner.getTiffOptions().getBitsPerPixel();
            // Bytes in one row, rounded up to whole bytes: width 10 at 1 bit per pixel gives (10 +
            // 7) / 8 = 2.
            this.stripBytes = (owner.getImageWidth() * bitsPerPixel + 7) / 8;
            this.stripReader = new StripReader(reader.getStream(), owner.getTiffOptions(), owner.getImageHeight(), stripOffsets.length, this.samplesPerPixel);
            this.palette = ImageUtils.createPalette(owner.getTiffOptions());
            this.sink = owner.callback;
        }

        @Override
        public void decodeInto(Rectangle2 area) {
            int pixelCount = area.getWidth() * area.getHeight();
            // Refuses oversized areas before the int array is allocated.
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new OutOfMemoryException();
            }

            int[] pixels = ArrayFill.create(pixelCount);
            int index = 0;
            // One row's worth of bytes per sample; each decodeStrip call fills at most this much.
            byte[] buffer = ArrayFactory.newBytes(this.stripBytes * samplesPerPixel);

            try {
                while (index < pixelCount) {
                    int pixelRow = index / area.getWidth() + area.getStartRow();
                    int pos = 0;
                    boolean isEndRow = false;

                    // Rows of a strip that failed to decode are filled with the fill value
                    if (pixelRow < this.lastRow) {
                        // Pixels already buffered in the scanline decoder are used before falling
                        // back to the fill value.
                        if (this.stripDecoder != null) {
                            int[] destIndex = new int[1];
                            destIndex[0] = index;
                            this.stripDecoder.decode(pixels, destIndex);
                            index = destIndex[0];
                            if (index == pixelCount) {
                                continue;
                            }
                        }

                        int defaultPixel = this.sink.getFillValue();
                        // Fill only up to the failed strip's end row: with start row 10, width 5
                        // and an end row of 16, skipRows is 6 and at most 30 - index pixels are
                        // filled, also capped by the array length.
                        int skipRows = this.stripReader.getStripEndRow(pixelRow) - area.getStartRow();
                        int safeCount = MathUtils.min(skipRows * area.getWidth() - index, pixelCount - index);

                        for (int i = 0; i < safeCount; i++) {
                            pixels[index++] = defaultPixel;
                        }

                        // Forces the next row, which lies in a new strip, to restart the
                        // decompressor.
                        this.restartNeeded = true;
                        continue;
                    }

                    if (this.stripDecoder != null) {
                        pos = this.stripDecoder.getPosition();
                        isEndRow = this.stripDecoder.isEndRow();
                    }

                    // Restart when a failure asked for it, or when the decoder sits exactly at the
                    // strip's byte boundary with no partial row pending.
                    if (this.restartNeeded || (pos == this.nextBoundary && !isEndRow)) {
                        int row = this.stripReader.getStripStartRow(pixelRow);
                        this.owner.initDecoder(this.stripReader);
                        this.stripDecoder = this.owner.createStripDecoder(this.owner.getTiffOptions(), this.palette, this.region.copy());
                        // Strip length in bytes, clipped at the image bottom: with height 20,
                        // start row 16 and an end row of, say, 24, min(4, 8) = 4 rows times
                        // stripBytes.
                        this.nextBoundary = (MathUtils.min(this.owner.getImageHeight() - row, this.stripReader.getStripEndRow(pixelRow) - row) * this.stripBytes);
                        this.stripDecoder.seekRow(row);
                        this.restartNeeded = false;
                    }

                    int[] outcome = new int[1];
                    outcome[0] = index;
                    this.stripDecoder.decode(pixels, outcome);
                    index = outcome[0];

                    if (index < pixelCount) {
                        // Caps the request so it never reads past the strip: position 100, buffer
                        // 64 and boundary 130 give min(164, 130) - 100 = 30 bytes.
                        int maxBytes = MathUtils.min(this.stripDecoder.getPosition() + buffer.length, this.nextBoundary) - this.stripDecoder.getPosition();
                        DecodeResult decodeResult = this.owner.decodeStrip(buffer, maxBytes).getResult();
                        int decodedBytes = decodeResult.count;
                        outcome[0] = index;
                        // Bytes decoded before a failure are still turned into pixels, so rows
                        // completed before the corrupt point keep their data.
                        this.stripDecoder.decodeRows(buffer, decodedBytes, pixels, outcome);
                        index = outcome[0];

                        if (!decodeResult.success) {
                            // A non-zero mode tolerates corruption: marking the strip's end row
                            // sends the following iterations to the fill branch above.
                            if (this.sink != null && this.sink.getMode() != 0) {
                                this.lastRow = this.stripReader.getStripEndRow(pixelRow);
                                this.restartNeeded = true;
                                continue;
                            }

                            throw new InvalidOperationException(StringUtils.concat(new String[]{"TiffImageException: The strip ", GroupCodeFactory.toText(this.stripReader.getCurrentStrip()), " has corrupt data and cannot be decoded. Error: ", decodeResult.error}));
                        }
                    }
                }

                // The whole area is handed to the writer in one call, only after every pixel has
                // been filled.
                this.callback.writePixels(area.copy(), pixels, area.getLocation().copy(), new Point2(area.getRight(), area.getBottom()));
            } catch (OutOfMemoryError ex) {
                throw new OutOfMemoryException("FrameworkException: Fatal error", ex);
            }
        }
    }
}
