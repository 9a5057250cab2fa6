/*
 * Decodes a rectangular region of a stripped TIFF frame into int pixels, or long pixels for 16-bit
 * output, and hands them to a drawing callback. decodeStrip picks one of three readers and passes
 * it, with a copy of the region, to AreaProcessor.processFullArea. It uses the whole-strip tile
 * reader when decodeWholeStrips is set, and otherwise a contiguous or a per-plane row reader
 * chosen by planar configuration. Each reader finds strip bytes through the owner's strip offset
 * tables and reads them from the ByteSource. It upsamples chroma planes or interleaves separate
 * planes where needed, then turns the resulting sample stream into pixels with a BitmapSource
 * built from the frame options. The row readers keep lastRowDecoded and stripEnd between accept
 * calls. A region whose top equals the last drawn top first calls writeRow on the BitmapSource,
 * and rows of a strip that failed in recovery mode are filled with a background value instead of
 * being read again.
 */
package com.belvovio.parser.internal.ccitt;

import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.ColorDescriptor;
import com.belvovio.parser.internal.shared.imaging.core.internal.common.FilterParams;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.c.a.b.internal.streams.BitmapSource;
import com.belvovio.parser.internal.c.a.b.internal.streams.OffsetTable;
import com.belvovio.parser.internal.c.a.b.internal.streams.StreamReader2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.c.a.b.internal.util.Provider;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shared.imaging.core.internal.io.ByteSource;
import com.belvovio.parser.internal.c.a.b.internal.pixelcodec.ImageDecoder;
import com.belvovio.parser.internal.c.a.b.internal.pixelcodec.SubsampledImage;
import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.ImageOptions;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.c.a.b.internal.filters.BaseRenderer;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.MethodFilter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.StripImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileSource;
import com.belvovio.parser.internal.c.a.b.internal.tiff.tiling.TileWriter;

/**
 * Represents loader for decoding TIFF image strip which can have different rendering strategies.
 */
public class TiffStripLoader extends StripImage {
    /**
     * Per-region pixel cap shared by every instance, because it is static. The row readers check
     * it only when it is positive, so zero or a negative value turns the check off. It is read at
     * decode time, so a new value applies to later regions.
     */
    private static int pixelLimit;

    /**
     * Extra rendering options, which may be null. The row readers take the recovery mode, the
     * background colour and the adjustment flag from it. A null value means no recovery mode but
     * adjustment enabled.
     */
    private final GraphicsState2 options2;

    /**
     * Passes the decoding options and the frame size to StripImage and keeps options2 for the
     * readers created by decodeStrip.
     */
    public TiffStripLoader(ImageOptions options, int width, int height, GraphicsState2 options2) {
        super(options, width, height);
        this.options2 = options2;
    }

    public static int getPixelLimit() {
        return TiffStripLoader.pixelLimit;
    }

    /**
     * Sets the static cap for all loaders at once. The readers compare against it on each decode,
     * so they need not be rebuilt after a change.
     */
    public static void setPixelLimit(int value) {
        TiffStripLoader.pixelLimit = value;
    }

    /**
     * Performs decoding the given TIFF image strip which can have different rendering strategies.
     *
     * @param input  The input stream containing TIFF image file.
     * @param region The rendering region to decode data for.
     * @param target The rendering surface which accepts decoded pixels and draws them.
     */
    @Override
    public void decodeStrip(ByteSource input, Rectangle2 region, IntArrayCallback target) {
        // Picks the decoding strategy for one call. decodeWholeStrips wins over the planar
        // configuration. After that, value 1 selects the contiguous reader and any other value
        // selects the per-plane reader.
        int planarConfig = getFrameOptions().getPlanarConfiguration();

        BaseRenderer reader;
        if (this.decodeWholeStrips) {
            reader = new JpegStripReader(this, input, target);
        } else if (planarConfig == 1) {
            // The row readers get their own copy of the region because their constructors record
            // its left and right edges as startRow and stripWidth. Later accept calls compare
            // against these edges.
            reader = new ContiguousStripReader(this, input, target, region.copy());
        } else {
            reader = new SeparateStripReader(this, input, target, region.copy());
        }

        // A further copy goes to the area processor, so neither the reader nor the processor
        // shares the caller's rectangle object.
        AreaProcessor.processFullArea(region.copy(), reader);
    }

    /**
     * Specifies the strategy of decoding the image data by whole strips written out as tiles.
     */
    static class JpegStripReader extends BaseRenderer implements Visitor, TileSource {
        /**
         * Source of the encoded bytes, read at absolute offsets taken from the owner's strip
         * offset table.
         */
        private final ByteSource input;
        private final IntArrayCallback context;
        private final TiffStripLoader owner;
        /**
         * Per-sample lookup tables built once from the frame options and reused for every
         * BitmapSource this reader creates.
         */
        private final int[][] bitsPerSample;
        /**
         * True when photometric interpretation is 6 and compression is neither 7 nor 6. It is the
         * same test the row readers use in accept, and here it selects the jpegDecoder and
         * SubsampledImage paths.
         */
        private final boolean isJpeg;
        /**
         * Created only when isJpeg is true. It stays null otherwise, and every use is guarded by
         * isJpeg.
         */
        private ImageDecoder jpegDecoder;
        private int samplesPerPixel;

        public JpegStripReader(TiffStripLoader owner, ByteSource input, IntArrayCallback context) {
            this.context = context;
            this.input = input;
            this.owner = owner;

            this.bitsPerSample = TiffColorConverter.buildLookupTables(owner.getFrameOptions());

            // Masked to an unsigned 16-bit value so a stored value above 32767 does not turn
            // negative. It divides the strip offset count into planes in readPlanarStrip.
            this.samplesPerPixel = this.owner.getFrameOptions().getSamplesPerPixel() & 0xffff;
            this.isJpeg = this.owner.getFrameOptions().getPhotometricInterpretation() == 6 &&
                    this.owner.getCompression() != 7 && this.owner.getCompression() != 6;

            if (this.isJpeg) {
                // One decoder sized to the owner's block dimensions is shared by all contiguous
                // strips that this reader decodes.
                this.jpegDecoder = SubsampledImage.createDecoder(this.owner.getFrameOptions(), this.owner.blockWidth,
                        this.owner.blockHeight);
            }
        }

        @Override
        public void accept(Rectangle2 region) {
            // A new TileWriter is made for each accept call with the image width and block size.
            // It receives this reader as its TileSource and obtains tile pixels through getTile.
            TileWriter writer = new TileWriter(owner.getWidth(), owner.blockWidth, owner.blockHeight, context);
            writer.writeTiles(region.copy(), this);
        }

        /**
         * Chooses between the contiguous and per-plane strip layouts on every call from the
         * current planar configuration. A copy of the region is passed so the callee can hand it
         * on to createBitmapSource unchanged.
         */
        public final int[] getTile(int stripIndex, int rowIndex, int planeIndex, Rectangle2 region) {
            return this.owner.getFrameOptions().getPlanarConfiguration() == 1
                    ? this.readContiguousStrip(stripIndex, rowIndex, planeIndex, region.copy())
                    : this.readPlanarStrip(stripIndex, rowIndex, planeIndex, region.copy());
        }

        private int[] readContiguousStrip(int stripIndex, int rowIndex, int planeIndex, Rectangle2 region) {
            // Byte count and offset are masked to unsigned 32-bit values. For example, a stored -1
            // becomes 4294967295, which allocateStripBuffer rejects because it exceeds
            // Integer.MAX_VALUE.
            long count = owner.stripByteCounts[stripIndex] & 0xffffffffL;
            long offset = owner.stripOffsets[stripIndex] & 0xffffffffL;

            byte[] photometricsData = this.allocateStripBuffer(count);
            // Reads exactly count bytes from the absolute file offset into the start of the
            // buffer.
            this.input.read(photometricsData, 0, offset, count);
            if (this.isJpeg) {
                // The encoded strip is replaced by the decoder's output, so the length passed to
                // readRow below is the decoded length, not the stored byte count.
                photometricsData = this.jpegDecoder.decode(photometricsData);
            }

            int pixelCount = region.getWidth() * region.getHeight();
            // The memory limit is checked before the int array is allocated, so an oversized
            // region fails in checkMemoryLimit rather than in the allocation.
            owner.checkMemoryLimit((long) pixelCount);
            int[] pixels = new int[pixelCount];

            int unusedIndex = 0;
            // The false flag makes the BitmapSource write int pixels. This reader never produces
            // 16-bit long output.
            BitmapSource bitmapSource = owner.createBitmapSource(owner.getFrameOptions(), this.bitsPerSample,
                    region.copy(), false);
            // Single-element array used as an out parameter that readRow sets to how much it
            // consumed.
            int[] consumed = new int[]{0};
            bitmapSource.readRow(photometricsData, photometricsData.length, pixels, pixelCount, consumed);
            int consumedCount = consumed[0];

            return pixels;
        }

        /**
         * Two guards run before allocation. Counts above Integer.MAX_VALUE throw
         * OutOfMemoryException2 before the cast to int could wrap, and smaller counts still go
         * through the owner's memory limit.
         */
        private byte[] allocateStripBuffer(long count) {
            if (count > Integer.MAX_VALUE) {
                throw new OutOfMemoryException2();
            }

            this.owner.checkMemoryLimit(count);
            return new byte[(int) count];
        }

        /**
         * Reads the same strip from every plane, upsamples chroma planes for JPEG data,
         * interleaves the planes sample by sample, and converts the result to int pixels for the
         * tile.
         */
        private int[] readPlanarStrip(int stripIndex, int rowIndex, int planeIndex, Rectangle2 region) {
            byte[][] planes = new byte[this.samplesPerPixel][];
            SubsampledImage subsampledImage = null;
            // The SubsampledImage is built only for JPEG data and uses the owner's block size.
            // Planes 1 and 2 are expanded to that size before interleaving.
            if (this.isJpeg) {
                subsampledImage = new SubsampledImage(owner.getFrameOptions(), owner.blockWidth, owner.blockHeight);
            }

            // Read each plane's strip data, upsampling the chroma planes if needed
            int stripsPerPlane = owner.stripOffsets.length / this.samplesPerPixel;
            for (int i = 0; i < this.samplesPerPixel; i++) {
                // Plane strips are stored one plane after another. For example, with 3 samples and
                // 30 offsets, stripsPerPlane is 10, so strip 4 of plane 2 sits at index 2 * 10 + 4
                // = 24.
                int planeStripIndex = i * stripsPerPlane + stripIndex;

                long count = owner.stripByteCounts[planeStripIndex] & 0xffffffffL;
                long offset = owner.stripOffsets[planeStripIndex] & 0xffffffffL;

                byte[] planeData = this.allocateStripBuffer(count);
                this.input.read(planeData, 0, offset, count);

                // Only planes 1 and 2 are upsampled. Plane 0 and any plane beyond 2 are used
                // exactly as read.
                if ((i == 1 || i == 2)) {
                    planes[i] = this.isJpeg ? subsampledImage.upsample(planeData) : planeData;
                } else {
                    planes[i] = planeData;
                }
            }

            // Interleave the plane data into one stream
            long count = (long) owner.blockWidth * owner.blockHeight;
            byte[] interleaved = AllocatorFactory.getShared(0).allocate((int) (count * this.samplesPerPixel));
            for (long i = 0; i < count; i++) {
                for (long j = 0; j < this.samplesPerPixel; j++) {
                    // Pixel i takes bytes i*n through i*n+n-1 for n samples. With 3 planes the
                    // stream reads plane0[0], plane1[0], plane2[0], plane0[1], and so on.
                    interleaved[(int) (i * this.samplesPerPixel + j)] = planes[(int) j][(int) i];
                }
            }

            // Decode the interleaved data into pixels
            int pixelCount = region.getWidth() * region.getHeight();
            // The estimate is pixelCount times TypeUtils.sizeOf(9). If the callback is also a
            // LongMapper, the extra bytes it reports for the same pixel count are added.
            long memoryBytes = pixelCount * TypeUtils.sizeOf(9);
            LongMapper mapper = TypeUtils.tryCast(context, LongMapper.class);
            if (mapper != null) {
                memoryBytes += mapper.map(pixelCount);
            }

            owner.checkMemoryLimit(memoryBytes);
            int[] pixels = new int[pixelCount];
            int usedCount = 0;
            BitmapSource bitmapSource = owner.createBitmapSource(owner.getFrameOptions(), this.bitsPerSample,
                    region.copy(), false);
            int[] consumed = new int[]{0};
            bitmapSource.readRow(interleaved, interleaved.length, pixels, pixelCount, consumed);
            int consumedCount = consumed[0];

            return pixels;
        }
    }

    /**
     * Specifies the strategy of decoding the image data when pixel samples are stored in separate planes.
     */
    static class SeparateStripReader extends BaseRenderer implements Visitor {
        private final ByteSource input;
        /**
         * Per-plane strip offsets. Plane i gets entries i*stripsPerPlane through
         * (i+1)*stripsPerPlane-1 of the flat offset table.
         */
        private final long[][] stripOffsetsByPlane;
        private final IntArrayCallback context;
        /**
         * Row-to-strip table built from rows per strip, strips per plane and image height. Here
         * getOffset(k) serves as the first row of strip k, and findIndex maps a row to its strip.
         */
        private final OffsetTable stripMap;
        /**
         * Bytes of one full image row within a single plane. For example, 24 bits per pixel, width
         * 10 and 3 samples give (240 + 7) / 8 = 30, then 30 / 3 = 10.
         */
        private final int bytesPerRow;
        private final BitmapSource predictor;
        private final GraphicsState2 options;
        /**
         * Value written into rows that cannot be decoded. It starts as the default fill colour and
         * becomes the background colour when options2 enables a recovery mode.
         */
        private int fillValue = FilterParams.getDefaultFillColor();

        private final int bitsPerSample;
        private final int stripWidth;
        /**
         * Left edge of the region given at construction. accept only resets the BitmapSource range
         * with setRange for regions that start at this same left edge.
         */
        private final int startRow;
        /**
         * Index of the last byte of a full row within one plane. For 24 bits per pixel, width 10
         * and 3 samples this is (240 - 1) / 8 = 29, then 29 / 3 = 9. A region whose first byte is
         * 0 and last byte equals this covers whole rows.
         */
        private final int lastRowBytes;
        /**
         * Top of the most recently drawn region. When the next region has the same top, decoding
         * first calls writeRow on the BitmapSource.
         */
        private int lastRowDecoded;
        /**
         * First row after the most recent strip that failed to decode in recovery mode. Rows
         * before it are filled with fillValue instead of being read again. It stays 0 until a
         * failure occurs.
         */
        private int stripEnd;

        private final TiffStripLoader owner;
        private int samplesPerPixel = 1;

        static {
            // Registers, once at class initialisation, a provider that lets TypeUtils create
            // ColorDescriptor instances. Both create and get return a new object on every call.
            TypeUtils.registerProvider(ColorDescriptor.class, new Provider() {
                public ColorDescriptor create() {
                    return new ColorDescriptor();
                }

                public Object get() {
                    return create();
                }
            });
        }

        public SeparateStripReader(
                TiffStripLoader owner,
                ByteSource input,
                IntArrayCallback context,
                Rectangle2 region) {
            // Records the left and right edges of the construction region. Each later region is
            // compared with them to decide on setRange calls and on strip index advances.
            this.startRow = region.getLeft();
            this.stripWidth = region.getRight();
            this.context = context;
            this.input = input;
            this.owner = owner;

            long[] stripOffsetsAll = owner.getFrameOptions().getCachedLongArray(273);

            this.samplesPerPixel = owner.getFrameOptions().getSamplesPerPixel() & 0xffff;
            // Integer division, done before the divisibility check below. For example, 10 offsets
            // with 3 samples give 3 strips per plane until that check throws.
            int stripsPerPlane = stripOffsetsAll.length / this.samplesPerPixel;

            int[][] lookup = TiffColorConverter.buildLookupTables(owner.getFrameOptions());
            // The BitmapSource writes long samples only when isSixteenBit holds for this callback
            // and frame. Otherwise it writes int pixels.
            this.predictor = owner.createBitmapSource(owner.getFrameOptions(), lookup, region.copy(),
                    this.isSixteenBit());
            this.bitsPerSample = owner.getFrameOptions().getBitsPerPixel();
            // The per-plane row size is the packed size of a full row divided evenly among
            // samples. This assumes every sample has the same bit depth.
            this.bytesPerRow = (this.bitsPerSample * owner.getWidth() + 7) / 8 / this.samplesPerPixel;
            this.options = owner.options2;
            this.lastRowBytes = ((this.bitsPerSample * owner.getWidth()) - 1) / 8 / this.samplesPerPixel;

            if (this.options != null && this.options.getRecoveryMode() != 0) {
                this.fillValue = this.options.getBackgroundColor().toArgb();
            }

            // The table is sized from strips per plane, because each plane holds the same number
            // of strips covering the full image height.
            this.stripMap = new OffsetTable(owner.getRowsPerStrip(),
                    stripOffsetsAll.length / this.samplesPerPixel, owner.getHeight());

            // A flat offset table must split evenly across planes. For example, 10 offsets with 3
            // samples throw ErrorCodeException naming both numbers.
            if (stripOffsetsAll.length % this.samplesPerPixel != 0) {
                throw new ErrorCodeException(StringUtils.format(
                        "Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{Integer.valueOf(stripOffsetsAll.length),
                                Integer.valueOf(owner.getFrameOptions().getSamplesPerPixel())}));
            }

            this.stripOffsetsByPlane = new long[this.samplesPerPixel][];
            long[] planarOffsets = owner.getFrameOptions().getCachedLongArray(273);

            for (int i = 0; i < this.samplesPerPixel; i++) {
                long[] planeOffsets = new long[stripsPerPlane];
                // Copies one plane's run of offsets from the flat table into its own array.
                ArrayUtils.copy(planarOffsets, i * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
                this.stripOffsetsByPlane[i] = planeOffsets;
            }
        }

        /**
         * True only when the callback is a LongArrayCallback and every bits-per-sample entry of
         * the source image is 16. With an empty bits array and a LongArrayCallback, the result is
         * true. It is evaluated again on each call.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeUtils.isInstance(this.context, LongArrayCallback.class)) {
                result = true;
                int[] bits = this.owner.getSourceImage().getSampleFormats().getBitsPerSample();
                for (int i = 0; i < bits.length; i++) {
                    if ((bits[i] & 0xffff) != 16) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Decodes one region and draws it. The chroma-upsampling path is chosen under the same
         * condition as JpegStripReader.isJpeg. Pixel correction and, for int output, adjustment
         * are applied before drawing at the region's location, with its right and bottom edges as
         * the far corner.
         */
        @Override
        public void accept(Rectangle2 region) {
            Object pixels = null;
            int rowIndex = region.getTop();

            if (this.owner.getFrameOptions().getPhotometricInterpretation() == 6
                    && this.owner.getCompression() != 7
                    && this.owner.getCompression() != 6) {
                pixels = this.decodeUpsampled(region.copy());
            } else {
                pixels = this.decodeRaw(region.copy());
            }

            if (this.isSixteenBit()) {
                // The 16-bit path draws long samples through drawLong and never runs adjustPixels.
                long[] longPixels = TypeUtils.cast(pixels, long[].class);

                if (this.options != null && this.options.isAdjustmentEnabled()) {
                }

                if (this.owner.hasPixelCorrection()) {
                    this.owner.correctPixels(longPixels, 0, longPixels.length);
                }

                // Set before drawing so the next region with the same top resumes through
                // writeRow.
                lastRowDecoded = rowIndex;
                LongArrayCallback longContext = (LongArrayCallback) this.context;
                longContext.drawLong(region.copy(), longPixels,
                        region.getLocation().toPoint(), new IntPoint(region.getRight(), region.getBottom()));
            } else {
                int[] intPixels = TypeUtils.cast(pixels, int[].class);

                // A null options object means adjustment is applied. With options present, it is
                // applied only when adjustment is enabled.
                if (this.options == null || this.options.isAdjustmentEnabled()) {
                    adjustPixels(owner.getFrameOptions(), intPixels, region.copy(), this.options);
                }

                if (this.owner.hasPixelCorrection()) {
                    this.owner.correctPixels(intPixels, 0, intPixels.length);
                }

                lastRowDecoded = rowIndex;
                this.context.draw(region.copy(), intPixels,
                        region.getLocation().toPoint(), new IntPoint(region.getRight(), region.getBottom()));
            }
        }

        /**
         * Decodes the region from per-plane strips without chroma upsampling. It reads each
         * plane's bytes for a run of rows, interleaves them sample by sample, and feeds the result
         * to the BitmapSource until the region's pixel count is filled. Strips that fail to decode
         * are filled, or cause a throw, depending on recovery mode.
         */
        private Object decodeRaw(Rectangle2 region) {
            // Validate size of decoded image data buffers and allocate it
            int regionWidth = region.getWidth();
            // Despite their names, regionTop holds the region's left edge and regionBottom its
            // right edge. Together they bound the columns, while firstRow and lastRow bound the
            // rows.
            int regionTop = region.getLeft();
            int regionHeight = region.getHeight();
            int regionBottom = region.getRight();
            int firstRow = region.getTop();
            int lastRow = region.getBottom();

            int pixelCount = regionWidth * regionHeight;

            // Validate length of pixel samples array
            long memoryBytes;
            // For 16-bit output the per-pixel size is TypeUtils.sizeOf(11) and no LongMapper extra
            // is added. For int output it is sizeOf(9) plus any mapper extra.
            if (this.isSixteenBit()) {
                memoryBytes = pixelCount * TypeUtils.sizeOf(11);
            } else {
                memoryBytes = pixelCount * TypeUtils.sizeOf(9);

                LongMapper mapper = TypeUtils.tryCast(context, LongMapper.class);
                if (mapper != null) {
                    memoryBytes += mapper.map(pixelCount);
                }
            }

            owner.checkMemoryLimit(memoryBytes);

            // Validate if total amount of pixels is not exceeding the limit
            if (TiffStripLoader.pixelLimit > 0 && pixelCount > TiffStripLoader.pixelLimit) {
                throw new OutOfMemoryException2();
            }

            int filled = 0;

            Object samples;
            if (this.isSixteenBit()) {
                samples = new long[pixelCount];
            } else {
                samples = new int[pixelCount];
            }

            // Decode previously partially read row of data
            if (this.lastRowDecoded == firstRow) {
                int[] progress = new int[]{filled};
                this.predictor.writeRow(samples, pixelCount, progress);
                filled = progress[0];
            }

            // Unlike isSixteenBit, this looks only at the frame's bits per sample and ignores the
            // callback type. It decides whether planes are interleaved one byte or two bytes at a
            // time.
            boolean sixteenBit = true;
            int[] bitsArr = this.owner.getFrameOptions().getBitsPerSample();
            for (int i = 0; i < bitsArr.length; i++) {
                if ((bitsArr[i] & 0xffff) != 16) {
                    sixteenBit = false;
                    break;
                }
            }

            if (filled < pixelCount) {
                // Byte range of the region's columns within one plane row. With 24 bits per pixel,
                // 3 samples, left edge 4, right edge 8 and nothing filled: firstByte is (96 >> 3)
                // / 3 = 4, lastByte is (191 >> 3) / 3 = 7, and byteSpan is 4.
                int firstByte = (this.bitsPerSample * (regionTop + filled) >> 3) / this.samplesPerPixel;
                int lastByte = ((this.bitsPerSample * regionBottom) - 1 >> 3) / this.samplesPerPixel;
                int byteSpan = lastByte - firstByte + 1;
                int stripIndex = 0;
                // Row 0 always lies in strip 0, so the lookup runs only for later rows.
                if (firstRow > 0) {
                    stripIndex = this.stripMap.findIndex(firstRow);
                }

                for (int row = firstRow; filled < pixelCount && row < lastRow; ) {
                    // The strip index moves on when the row reaches the next strip's first row.
                    // This happens only while the region's right edge matches the one given at
                    // construction.
                    if (row == this.stripMap.getOffset(stripIndex + 1) && this.stripWidth == regionBottom) {
                        stripIndex++;
                    }

                    // Rows inside a strip that already failed are filled rather than read. For
                    // example, with width 10, firstRow 20, stripEnd 24 and filled 0, 40 pixels are
                    // filled and row becomes 40 / 10 + 20 = 24.
                    if (row < this.stripEnd) {
                        int skipCount = regionWidth * (stripEnd - firstRow);
                        int[] progress = new int[]{filled};
                        fillMissing(samples, pixelCount, skipCount, progress);
                        filled = progress[0];
                        row = filled / regionWidth + firstRow;
                        continue;
                    }

                    if (regionTop == this.startRow) {
                        this.predictor.setRange(regionTop, row);
                    }

                    // By default one row is read. When the region spans whole plane rows, the rest
                    // of the strip is read at once, capped by the region height. For example, with
                    // the next strip at row 32, row 20 and height 8, this gives min(12, 8) = 8.
                    int rowsInStrip = 1;

                    if (firstByte == 0 && lastByte == this.lastRowBytes) {
                        rowsInStrip = MathUtil.min(this.stripMap.getOffset(stripIndex + 1) - row, regionHeight);
                    }

                    // Pixel count that filled must reach once these rows are decoded. For example,
                    // row 20, 8 rows, firstRow 20 and width 10 give 80.
                    long rowOffset = (row + rowsInStrip - firstRow) * regionWidth;
                    long rowBytes = rowsInStrip * byteSpan;

                    // Decode the current strip as one contiguous stream of bytes
                    ColorDescriptor[] buffers = createBuffers(this.samplesPerPixel);
                    StreamReader2[] readers = new StreamReader2[this.samplesPerPixel];

                    for (int i = 0; i < this.samplesPerPixel; i++) {
                        // Each plane's read starts at that plane's strip base, plus whole rows
                        // already passed in the strip, plus the byte offset of the region's first
                        // column.
                        long offset = (this.stripOffsetsByPlane[i][stripIndex] & 0xffffffffL)
                                + (row - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow
                                + firstByte;
                        readers[i] = new StreamReader2(this.input, offset, rowBytes);
                    }

                    // Reads the next chunk from every plane. A buffer with non-zero height marks a
                    // decode failure, and its name carries the details.
                    while (true) {
                        for (int i = 0; i < this.samplesPerPixel; i++) {
                            readers[i].readChunk().decodeInto(buffers[i]);
                        }

                        if (!ArrayUtils.all(buffers, new MethodFilter<ColorDescriptor>() {
                            @Override
                            public boolean matches(ColorDescriptor buffer) {
                                return buffer.height == 0;
                            }
                        })) {
                            // Without recovery, the first failing plane's details are reported
                            // together with the strip index.
                            if (this.options == null || this.options.getRecoveryMode() == 0) {
                                int failed = ArrayUtils.findIndex(buffers, new MethodFilter<ColorDescriptor>() {
                                    @Override
                                    public boolean matches(ColorDescriptor buffer) {
                                        return buffer.height != 0;
                                    }
                                });

                                throw new ErrorCodeException(StringUtils.concat(new String[]{
                                        "Failed to decode the image strip ",
                                        IntFormatter.toString(stripIndex), ". Details: ", buffers[failed].name}));
                            }

                            // In recovery mode the region is filled up to the next strip's first
                            // row. The loop then advances by rowsInStrip, and later rows before
                            // stripEnd are filled as well.
                            this.stripEnd = this.stripMap.getOffset(stripIndex + 1);
                            int skipCount = regionWidth * (stripEnd - firstRow);
                            int[] progress = new int[]{filled};
                            fillMissing(samples, pixelCount, skipCount, progress);
                            filled = progress[0];
                        } else {
                            // Decode the current strip stream into image region
                            byte[] bytes = AllocatorFactory.getShared(0).allocate((int) (rowBytes * this.samplesPerPixel));
                            // With 16-bit samples each plane contributes two bytes per sample in
                            // turn. For 3 planes the stream reads p0[0], p0[1], p1[0], p1[1],
                            // p2[0], p2[1], then p0[2], and so on.
                            if (sixteenBit) {
                                int outIndex = 0;

                                for (long i = 0; i < rowBytes; i += 2) {
                                    for (int j = 0; j < this.samplesPerPixel; j++) {
                                        bytes[outIndex++] = buffers[j].data[(int) i];
                                        bytes[outIndex++] = buffers[j].data[(int) (i + 1)];
                                    }
                                }

                            } else {
                                int outIndex = 0;
                                for (long i = 0; i < rowBytes; i++) {
                                    for (int j = 0; j < this.samplesPerPixel; j++) {
                                        bytes[outIndex++] = buffers[j].data[(int) i];
                                    }
                                }
                            }

                            int[] progress = new int[]{filled};
                            // Further chunks are read while the decoded pixels fall short of
                            // rowOffset. Once it is reached, the loop moves to the next run of
                            // rows.
                            this.predictor.readRow(bytes, bytes.length, samples, pixelCount, progress);
                            filled = progress[0];
                            if (filled < rowOffset) {
                                continue;
                            }
                        }

                        row += rowsInStrip;
                        break;
                    }
                }
            }

            return samples;
        }

        /**
         * Decodes per-plane data where planes 1 and 2 are stored subsampled. The luma plane is
         * read row by row, while chroma blocks are read, upsampled, cut to the region's columns
         * and interleaved before going to the BitmapSource. 16-bit output always throws
         * NotImplementedException2.
         */
        private Object decodeUpsampled(Rectangle2 region) {
            if (this.isSixteenBit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            // Validate size of decoded image data buffers and allocate it
            int regionWidth = region.getWidth();
            int regionTop = region.getLeft();
            int regionHeight = region.getHeight();
            int regionBottom = region.getRight();
            int firstRow = region.getTop();
            int lastRow = region.getBottom();

            int pixelCount = regionWidth * regionHeight;
            // Horizontal and vertical subsampling factors, masked to unsigned 16-bit values. A
            // zero factor would make the divisions below throw ArithmeticException.
            int subsampleX = this.owner.getFrameOptions().getYCbCrSubsampling()[0] & 0xffff;
            int subsampleY = this.owner.getFrameOptions().getYCbCrSubsampling()[1] & 0xffff;

            int imageWidthBlocks = (int) this.owner.getFrameOptions().getImageWidth() / subsampleX;
            // Range of subsampled columns the region touches. For example, with a factor of 2,
            // left edge 5 and right edge 9, blockLeft is 2 and blockRight is max(5, 8) / 2 = 4,
            // which makes blockWidth (4 - 2 + 1) * 2 = 6 further down.
            int blockLeft = regionTop / subsampleX;
            int blockRight = MathUtil.max(regionTop, (regionBottom - 1)) / subsampleX;

            // Validate length of pixel samples array
            long memoryBytes = pixelCount * TypeUtils.sizeOf(9);
            LongMapper mapper = TypeUtils.tryCast(context, LongMapper.class);
            if (mapper != null) {
                memoryBytes += mapper.map(pixelCount);
            }

            owner.checkMemoryLimit(memoryBytes);

            // Validate if total amount of pixels is not exceeding the limit
            if (TiffStripLoader.pixelLimit > 0 && pixelCount > TiffStripLoader.pixelLimit) {
                throw new OutOfMemoryException2();
            }

            int filled = 0;

            int[] pixels = new int[pixelCount];

            // Decode previously partially read row of data
            if (this.lastRowDecoded == firstRow) {
                int[] progress = new int[]{0};
                this.predictor.writeRow(pixels, pixelCount, progress);
                filled = progress[0];
            }

            if (filled < pixelCount) {
                int firstByte = this.bitsPerSample * (regionTop + filled) / 8 / this.samplesPerPixel;
                int lastByte = (this.bitsPerSample * regionBottom - 1) / 8 / this.samplesPerPixel;
                int byteSpan = lastByte - firstByte + 1;
                int stripIndex = 0;

                if (firstRow > 0) {
                    stripIndex = this.stripMap.findIndex(firstRow);
                }

                for (int row = firstRow; filled < pixelCount && row < lastRow; ) {
                    if (row == this.stripMap.getOffset(stripIndex + 1) && this.stripWidth == regionBottom) {
                        stripIndex++;
                    }

                    if (row < this.stripEnd) {
                        int skipCount = regionWidth * (this.stripEnd - firstRow);
                        int[] progress = new int[]{filled};
                        fillMissing(pixels, pixelCount, skipCount, progress);
                        filled = progress[0];
                        row = filled / regionWidth + firstRow;
                        continue;
                    }

                    if (regionTop == this.startRow) {
                        this.predictor.setRange(regionTop, row);
                    }

                    // Subsampled row holding the current image row. With a vertical factor of 2,
                    // rows 4 and 5 share sampleRow 2.
                    int sampleRow = row / subsampleY;
                    int rowsInStrip = 1;

                    // When the region spans whole rows, read the rest of the strip at once
                    boolean usesBlock = false;

                    if (firstByte == 0 && lastByte == this.lastRowBytes) {
                        rowsInStrip = MathUtil.min(this.stripMap.getOffset(stripIndex + 1) - row, regionHeight);
                        usesBlock = true;
                    }

                    // The chroma block covers every subsampled row touched by the rows read now.
                    // For example, row 5 with one row and a factor of 2 gives sampleRow and
                    // lastSampleRow 2, and a blockHeight of 2.
                    int lastSampleRow = (row + rowsInStrip - 1) / subsampleY;
                    int blockWidth = (blockRight - blockLeft + 1) * subsampleX;
                    int blockHeight = (lastSampleRow - sampleRow + 1) * subsampleY;

                    // rowsBytes is a pixel count target, as rowOffset is in decodeRaw. rowLength
                    // is the number of luma bytes read per run.
                    long rowsBytes = (row + rowsInStrip - firstRow) * regionWidth;
                    long rowLength = rowsInStrip * byteSpan;

                    // Decode the current strip as one contiguous stream of bytes
                    ColorDescriptor[] buffers = createBuffers(this.samplesPerPixel);
                    StreamReader2[] readers = new StreamReader2[this.samplesPerPixel];

                    for (int i = 0; i < this.samplesPerPixel; i++) {
                        if ((i == 1 || i == 2)) {
                            // A chroma read starts at the plane's strip base plus the block
                            // position, minus the blocks of rows before this strip. It reads
                            // blockWidth * blockHeight bytes, one per subsampled sample.
                            long offset = (this.stripOffsetsByPlane[i][stripIndex] & 0xffffffffL)
                                    + (sampleRow * imageWidthBlocks + blockLeft)
                                    - imageWidthBlocks * this.stripMap.getOffset(stripIndex) / subsampleY;
                            readers[i] = new StreamReader2(this.input, offset, blockWidth * blockHeight);
                        } else {
                            // The luma plane is addressed exactly as in decodeRaw.
                            long offset = (this.stripOffsetsByPlane[i][stripIndex] & 0xffffffffL)
                                    + (row - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow
                                    + firstByte;
                            readers[i] = new StreamReader2(this.input, offset, rowLength);
                        }
                    }

                    while (true) {
                        for (int i = 0; i < this.samplesPerPixel; i++) {
                            readers[i].readChunk().decodeInto(buffers[i]);
                        }

                        if (!ArrayUtils.all(buffers, new MethodFilter<ColorDescriptor>() {
                            @Override
                            public boolean matches(ColorDescriptor buffer) {
                                return buffer.height == 0;
                            }
                        })) {
                            if (this.options == null || this.options.getRecoveryMode() == 0) {
                                int failed = ArrayUtils.findIndex(buffers, new MethodFilter<ColorDescriptor>() {
                                    @Override
                                    public boolean matches(ColorDescriptor buffer) {
                                        return buffer.height != 0;
                                    }
                                });

                                throw new ErrorCodeException(StringUtils.concat(new String[]{
                                        "Failed to decode the image strip ",
                                        IntFormatter.toString(stripIndex), ". Details: ", buffers[failed].name}));
                            }

                            this.stripEnd = this.stripMap.getOffset(stripIndex + 1);
                            int skipCount = regionWidth * (this.stripEnd - firstRow);
                            int[] progress = new int[]{filled};
                            fillMissing(pixels, pixelCount, skipCount, progress);
                            filled = progress[0];
                        } else {
                            // Decode the current strip stream into image region
                            byte[][] planes = new byte[this.samplesPerPixel][];
                            for (int i = 0; i < this.samplesPerPixel; i++) {
                                if ((i == 1 || i == 2)) {
                                    // Upsample the chroma plane and cut out the region's rows
                                    byte[] upsampled = new SubsampledImage(this.owner.getFrameOptions(), blockWidth,
                                            blockHeight).upsample(buffers[i].data);

                                    // If a whole-row read already matches the expected length, the
                                    // upsampled block is used as is. Otherwise the region's
                                    // columns are copied out row by row.
                                    long rowBytes = usesBlock ? rowLength : byteSpan;
                                    int rowsCount = usesBlock ? 1 : rowsInStrip;
                                    boolean sameLength = usesBlock && upsampled.length == rowBytes;
                                    byte[] plainPlane = sameLength ? upsampled : new byte[(int) (rowBytes * rowsCount)];

                                    if (!sameLength) {
                                        for (int r = 0; r < rowsCount; r++) {
                                            ArrayUtils.copy(upsampled,
                                                    (int) ((row + r - sampleRow * subsampleY) * blockWidth + regionTop - blockLeft * subsampleX),
                                                    plainPlane, (int) (r * rowBytes), (int) rowBytes);
                                        }
                                    }

                                    planes[i] = plainPlane;
                                } else {
                                    planes[i] = buffers[i].data;
                                }
                            }

                            // Interleaves one byte per sample. Every plane must hold at least
                            // rowLength bytes, or the indexing throws
                            // ArrayIndexOutOfBoundsException.
                            byte[] bytes = AllocatorFactory.getShared(0).allocate((int) (rowLength * this.samplesPerPixel));

                            for (long i = 0; i < rowLength; i++) {
                                for (long j = 0; j < this.samplesPerPixel; j++) {
                                    bytes[(int) (i * this.samplesPerPixel + j)] = planes[(int) j][(int) i];
                                }
                            }

                            int[] progress = new int[]{filled};
                            this.predictor.readRow(bytes, bytes.length, pixels, pixelCount, progress);
                            filled = progress[0];
                            if (filled < rowsBytes) {
                                continue;
                            }
                        }

                        row += rowsInStrip;
                        break;
                    }
                }
            }

            return pixels;
        }

        /**
         * Fresh descriptors are made for each strip run, so results from one run never carry into
         * the next.
         */
        private ColorDescriptor[] createBuffers(int count) {
            ColorDescriptor[] buffers = new ColorDescriptor[count];
            for (int i = 0; i < count; i++) {
                buffers[i] = new ColorDescriptor();
            }
            return buffers;
        }

        /**
         * Writes the fill value from progress[0] up to the smaller of total and count. Here count
         * is an absolute target index, not a number of items. For example, total 100, count 40 and
         * progress 10 write 30 values and leave progress at 40. Arrays that are neither int[] nor
         * long[] are left unchanged.
         */
        private void fillMissing(Object samples, int total, int count, int[] progress) {
            int fillCount = MathUtil.min(total - progress[0], count - progress[0]);

            int[] intSamples = TypeUtils.tryCast(samples, int[].class);

            if (intSamples != null) {
                int fill = this.fillValue;
                for (int i = 0; i < fillCount; i++) {
                    intSamples[progress[0]++] = fill;
                }
            } else {
                long[] longSamples = TypeUtils.tryCast(samples, long[].class);

                if (longSamples != null) {
                    // Long arrays get the fill value converted by FilterParams.toLongColor, so
                    // they match 16-bit output.
                    long fill = FilterParams.toLongColor(this.fillValue);
                    for (int i = 0; i < fillCount; i++) {
                        longSamples[progress[0]++] = fill;
                    }
                }
            }
        }
    }

    /**
     * Specifies the strategy of decoding the image data when has its pixel samples stored in contiguous strips.
     */
    static class ContiguousStripReader extends BaseRenderer implements Visitor {
        private final ByteSource input;
        /**
         * Flat strip offset table. In this layout every entry is one strip holding all samples of
         * each pixel.
         */
        private final long[] stripOffsets;
        private final IntArrayCallback context;
        private final OffsetTable stripMap;
        /**
         * Bytes of one full image row for all samples together. For example, 24 bits per pixel and
         * width 10 give (240 + 7) / 8 = 30.
         */
        private final int bytesPerRow;
        private final BitmapSource predictor;
        private final GraphicsState2 options;
        private int fillValue = FilterParams.getDefaultFillColor();

        private final int bitsPerSample;
        private final int stripWidth;
        private final int startRow;
        /**
         * Index of the last byte of a full row. With 24 bits per pixel and width 10 this is (240 -
         * 1) / 8 = 29.
         */
        private final int lastRowBytes;
        private int lastRowDecoded;
        private int stripEnd;

        private final TiffStripLoader owner;

        public ContiguousStripReader(
                TiffStripLoader owner,
                ByteSource input,
                IntArrayCallback context,
                Rectangle2 region) {
            this.startRow = region.getLeft();
            this.stripWidth = region.getRight();
            this.context = context;
            this.input = input;
            this.owner = owner;
            this.stripOffsets = owner.getFrameOptions().getCachedLongArray(273);
            // The strip count is the full offset count, since no division into planes applies
            // here.
            this.stripMap = new OffsetTable(owner.getRowsPerStrip(),
                    this.stripOffsets.length, owner.getHeight());

            int[][] lookup = TiffColorConverter.buildLookupTables(owner.getFrameOptions());
            this.predictor = owner.createBitmapSource(owner.getFrameOptions(), lookup, region.copy(),
                    this.isSixteenBit());
            this.bitsPerSample = owner.getFrameOptions().getBitsPerPixel();
            this.bytesPerRow = (this.bitsPerSample * owner.getWidth() + 7) / 8;
            this.options = owner.options2;
            this.lastRowBytes = ((this.bitsPerSample * owner.getWidth()) - 1) / 8;

            if (this.options != null && this.options.getRecoveryMode() != 0) {
                this.fillValue = this.options.getBackgroundColor().toArgb();
            }
        }

        /**
         * Same rule as in the per-plane reader. The result is true only for a LongArrayCallback
         * when every source bits-per-sample entry is 16, including an empty list.
         */
        private boolean isSixteenBit() {
            boolean result = false;
            if (TypeUtils.isInstance(this.context, LongArrayCallback.class)) {
                result = true;
                int[] bits = this.owner.getSourceImage().getSampleFormats().getBitsPerSample();
                for (int i = 0; i < bits.length; i++) {
                    if ((bits[i] & 0xffff) != 16) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * Same flow as the per-plane reader's accept: pick the upsampling or raw path, correct the
         * pixels, record the top row and draw.
         */
        @Override
        public void accept(Rectangle2 region) {
            Object pixels = null;
            int rowIndex = region.getTop();

            if (this.owner.getFrameOptions().getPhotometricInterpretation() == 6 &&
                    this.owner.getCompression() != 7 && this.owner.getCompression() != 6) {
                pixels = this.decodeUpsampled(region.copy());
            } else {
                pixels = this.decodeRaw(region.copy());
            }

            if (this.isSixteenBit()) {
                long[] longPixels = TypeUtils.cast(pixels, long[].class);

                if (this.options != null && this.options.isAdjustmentEnabled()) {
                }

                if (this.owner.hasPixelCorrection()) {
                    this.owner.correctPixels(longPixels, 0, longPixels.length);
                }

                this.lastRowDecoded = rowIndex;
                LongArrayCallback longContext = (LongArrayCallback) this.context;
                longContext.drawLong(region.copy(), longPixels,
                        region.getLocation().toPoint(), new IntPoint(region.getRight(), region.getBottom()));
            } else {
                int[] intPixels = TypeUtils.cast(pixels, int[].class);

                if (this.options == null || this.options.isAdjustmentEnabled()) {
                    adjustPixels(owner.getFrameOptions(), intPixels, region.copy(), this.options);
                }

                if (this.owner.hasPixelCorrection()) {
                    this.owner.correctPixels(intPixels, 0, intPixels.length);
                }

                this.lastRowDecoded = rowIndex;
                this.context.draw(region.copy(), intPixels,
                        region.getLocation().toPoint(), new IntPoint(region.getRight(), region.getBottom()));
            }
        }

        private void fillMissing(Object samples, int total, int count, int[] progress) {
            int fillCount = MathUtil.min(total - progress[0], count - progress[0]);

            int[] intSamples = TypeUtils.tryCast(samples, int[].class);

            if (intSamples != null) {
                int fill = this.fillValue;
                for (int i = 0; i < fillCount; i++) {
                    intSamples[progress[0]++] = fill;
                }
            } else {
                long[] longSamples = TypeUtils.tryCast(samples, long[].class);

                if (longSamples != null) {
                    long fill = FilterParams.toLongColor(this.fillValue);
                    for (int i = 0; i < fillCount; i++) {
                        longSamples[progress[0]++] = fill;
                    }
                }
            }
        }

        /**
         * Decodes the region from interleaved strips. Each run of rows is one stream read from the
         * strip offset, and its decoded chunks go straight to the BitmapSource until the pixel
         * target for those rows is met.
         */
        private Object decodeRaw(Rectangle2 region) {
            // Validate size of decoded image data buffers and allocate it
            int regionWidth = region.getWidth();
            int regionTop = region.getLeft();
            int regionHeight = region.getHeight();
            int regionBottom = region.getRight();
            int firstRow = region.getTop();
            int lastRow = region.getBottom();

            int pixelCount = regionWidth * regionHeight;

            // Validate length of pixel samples array
            long memoryBytes;
            if (this.isSixteenBit()) {
                memoryBytes = pixelCount * TypeUtils.sizeOf(11);
            } else {
                memoryBytes = pixelCount * TypeUtils.sizeOf(9);

                LongMapper mapper = TypeUtils.tryCast(this.context, LongMapper.class);
                if (mapper != null) {
                    memoryBytes += mapper.map(pixelCount);
                }
            }

            this.owner.checkMemoryLimit(memoryBytes);

            // Validate if total amount of pixels is not exceeding the limit
            if (TiffStripLoader.pixelLimit > 0 && pixelCount > TiffStripLoader.pixelLimit) {
                throw new OutOfMemoryException2();
            }

            int filled = 0;

            Object samples;
            if (this.isSixteenBit()) {
                samples = new long[pixelCount];
            } else {
                samples = new int[pixelCount];
            }

            // Decode previously partially read row of data
            if (this.lastRowDecoded == firstRow) {
                int[] progress = new int[]{filled};
                this.predictor.writeRow(samples, pixelCount, progress);
                filled = progress[0];
            }

            if (filled < pixelCount) {
                // No division by sample count in this layout. For example, 24 bits per pixel, left
                // edge 4 and right edge 8 give firstByte 12, lastByte 23 and byteSpan 12.
                int firstByte = this.bitsPerSample * (regionTop + filled) / 8;
                int lastByte = ((this.bitsPerSample * regionBottom) - 1) / 8;
                int byteSpan = lastByte - firstByte + 1;
                int stripIndex = 0;

                if (firstRow > 0) {
                    stripIndex = this.stripMap.findIndex(firstRow);
                }

                for (int row = firstRow; filled < pixelCount && row < lastRow; ) {
                    if (row == this.stripMap.getOffset(stripIndex + 1) && this.stripWidth == regionBottom) {
                        stripIndex++;
                    }

                    if (row < this.stripEnd) {
                        int skipCount = regionWidth * (stripEnd - firstRow);
                        int[] progress = new int[]{filled};
                        fillMissing(samples, pixelCount, skipCount, progress);
                        filled = progress[0];
                        row = filled / regionWidth + firstRow;
                        continue;
                    }

                    if (regionTop == this.startRow) {
                        this.predictor.setRange(regionTop, row);
                    }

                    // The read starts at the strip base, plus whole rows already passed in the
                    // strip, plus the byte of the region's first column.
                    long offset = (this.stripOffsets[stripIndex] & 0xffffffffL)
                            + (row - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow
                            + firstByte;
                    int rowsInStrip = 1;

                    if (firstByte == 0 && lastByte == this.lastRowBytes) {
                        rowsInStrip = MathUtil.min(this.stripMap.getOffset(stripIndex + 1) - row, regionHeight);
                    }

                    long rowsBytes = (row + rowsInStrip - firstRow) * regionWidth;
                    // The stream is limited to the bytes of the chosen rows: byteSpan per row,
                    // times the number of rows.
                    StreamReader2 reader = new StreamReader2(this.input, offset, rowsInStrip * byteSpan);

                    while (true) {
                        ColorDescriptor buffer = reader.readChunk().decode();

                        // A non-zero height marks a failed chunk. Without recovery the strip index
                        // and the chunk's details are thrown. With recovery the region is filled
                        // up to the next strip's first row.
                        if (buffer.height != 0) {
                            if (this.options == null || this.options.getRecoveryMode() == 0) {
                                throw new ErrorCodeException(StringUtils.concat(new String[]{
                                        "Failed to decode the image strip ",
                                        IntFormatter.toString(stripIndex), ". Details: ", buffer.name}));
                            }

                            this.stripEnd = this.stripMap.getOffset(stripIndex + 1);
                            int skipCount = regionWidth * (stripEnd - firstRow);
                            int[] progress = new int[]{filled};
                            fillMissing(samples, pixelCount, skipCount, progress);
                            filled = progress[0];
                        } else {
                            // Decode the current strip stream into image region
                            int[] progress = new int[]{filled};
                            // The chunk's width is passed as the number of valid bytes in its data
                            // array.
                            predictor.readRow(buffer.data, buffer.width, samples, pixelCount, progress);
                            filled = progress[0];
                            if (filled < rowsBytes) {
                                continue;
                            }
                        }

                        row += rowsInStrip;
                        break;
                    }
                }
            }

            return samples;
        }

        /**
         * Decodes interleaved strips whose data is subsampled. It reads the encoded block that
         * holds the current rows, decodes it with a SubsampledImage decoder, cuts out the region's
         * columns row by row and feeds them to the BitmapSource. 16-bit output always throws
         * NotImplementedException2.
         */
        private Object decodeUpsampled(Rectangle2 region) {
            if (this.isSixteenBit()) {
                throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }

            // Validate size of decoded image data buffers and allocate it
            int regionWidth = region.getWidth();
            int regionTop = region.getLeft();
            int regionHeight = region.getHeight();
            int regionBottom = region.getRight();
            int firstRow = region.getTop();
            int lastRow = region.getBottom();

            int pixelCount = regionWidth * regionHeight;
            // Samples per pixel in the decoded block. It scales the column and row offsets used
            // when cutting rows out of the decoded bytes.
            int samplesHere = this.owner.getFrameOptions().getSamplesPerPixel() & 0xffff;
            int subsampleX = this.owner.getFrameOptions().getYCbCrSubsampling()[0] & 0xffff;
            int subsampleY = this.owner.getFrameOptions().getYCbCrSubsampling()[1] & 0xffff;

            int imageWidthBlocks = (int) this.owner.getFrameOptions().getImageWidth() / subsampleX;
            int blockLeft = regionTop / subsampleX;
            int blockRight = MathUtil.max(regionTop, regionBottom - 1) / subsampleX;

            // Validate length of pixel samples array
            long memoryBytes;
            if (this.isSixteenBit()) {
                memoryBytes = pixelCount * TypeUtils.sizeOf(11);
            } else {
                memoryBytes = pixelCount * TypeUtils.sizeOf(9);

                LongMapper mapper = TypeUtils.tryCast(this.context, LongMapper.class);
                if (mapper != null) {
                    memoryBytes += mapper.map(pixelCount);
                }
            }

            this.owner.checkMemoryLimit(memoryBytes);

            // Validate if total amount of pixels is not exceeding the limit
            if (TiffStripLoader.pixelLimit > 0 && pixelCount > TiffStripLoader.pixelLimit) {
                throw new OutOfMemoryException2();
            }

            int filled = 0;

            Object samples;
            if (this.isSixteenBit()) {
                samples = new long[pixelCount];
            } else {
                samples = new int[pixelCount];
            }

            // Decode previously partially read row of data
            if (this.lastRowDecoded == firstRow) {
                int[] progress = new int[]{0};
                this.predictor.writeRow(samples, pixelCount, progress);
                filled = progress[0];
            } else {
                samples = new int[pixelCount];
            }

            // Decode previously partially read row of data
            if (this.lastRowDecoded == firstRow) {
                int[] progress = new int[]{filled};
                this.predictor.writeRow(samples, pixelCount, progress);
                filled = progress[0];
            }

            if (filled < pixelCount) {
                int firstByte = this.bitsPerSample * (regionTop + filled) / 8;
                int lastByte = (this.bitsPerSample * regionBottom - 1) / 8;
                int byteSpan = lastByte - firstByte + 1;
                int stripIndex = 0;

                if (firstRow > 0) {
                    stripIndex = this.stripMap.findIndex(firstRow);
                }

                for (int row = firstRow; filled < pixelCount && row < lastRow; ) {
                    if (row == this.stripMap.getOffset(stripIndex + 1) && this.stripWidth == regionBottom) {
                        stripIndex++;
                    }

                    if (row < this.stripEnd) {
                        int skipCount = regionWidth * (stripEnd - firstRow);
                        int[] progress = new int[]{filled};
                        fillMissing(samples, pixelCount, skipCount, progress);
                        filled = progress[0];
                        row = filled / regionWidth + firstRow;
                        continue;
                    }

                    if (regionTop == this.startRow) {
                        this.predictor.setRange(regionTop, row);
                    }

                    int sampleRow = row / subsampleY;
                    // Strip base as an unsigned 32-bit value. The block offset below is computed
                    // from it.
                    long stripBase = this.stripOffsets[stripIndex] & 0xffffffffL;
                    long offset = stripBase + (row - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow
                            + firstByte;

                    // Limit the rows to the region and to the current subsampling block row
                    int blockRows = MathUtil.min(MathUtil.max(firstRow, lastRow - 1) + 1 - row,
                            ((sampleRow + 1) * subsampleY) - row);

                    // When the region spans whole rows, read the rest of the strip at once
                    boolean usesBlock = false;

                    // When the region spans whole rows, the rest of the strip is taken at once,
                    // capped by the region height, and the decoded block can be used directly if
                    // its length matches.
                    if (firstByte == 0 && lastByte == this.lastRowBytes) {
                        blockRows = MathUtil.min(this.stripMap.getOffset(stripIndex + 1) - row, regionHeight);
                        usesBlock = true;
                    }

                    int lastSampleRow = (row + blockRows - 1) / subsampleY;
                    int blockWidth = (blockRight - blockLeft + 1) * subsampleX;
                    int blockHeight = (lastSampleRow - sampleRow + 1) * subsampleY;
                    // A new decoder is built for each block size. It reports how many bytes one
                    // block position takes in the encoded strip.
                    ImageDecoder decoder = SubsampledImage.createDecoder(this.owner.getFrameOptions(), blockWidth,
                            blockHeight);
                    int decodedSize = decoder.getBytesPerPixel();
                    // Block position within the strip, scaled by the per-position size. The blocks
                    // of rows before this strip are subtracted because the strip base already
                    // starts there.
                    long blockOffset = stripBase + (sampleRow * imageWidthBlocks + blockLeft) * decodedSize
                            - (long) (this.stripMap.getOffset(stripIndex) / subsampleY) * imageWidthBlocks * decodedSize;
                    // Bytes read for the block: blockWidth * blockHeight positions times the
                    // per-position size.
                    long blockBytes = blockWidth * blockHeight * decodedSize;
                    long rowsBytes = (row + blockRows - firstRow) * regionWidth;
                    long rowLength = blockRows * byteSpan;
                    StreamReader2 reader = new StreamReader2(this.input, blockOffset, blockBytes);

                    while (true) {
                        ColorDescriptor buffer = reader.readChunk().decode();
                        if (buffer.height != 0) {
                            if (this.options == null || this.options.getRecoveryMode() == 0) {
                                throw new ErrorCodeException(StringUtils.concat(new String[]{
                                        "Failed to decode the image strip ", IntFormatter.toString(stripIndex),
                                        ". Details: ", buffer.name}));
                            }

                            this.stripEnd = this.stripMap.getOffset(stripIndex + 1);
                            int skipCount = regionWidth * (this.stripEnd - firstRow);
                            int[] progress = new int[]{filled};
                            fillMissing(samples, pixelCount, skipCount, progress);
                            filled = progress[0];
                        } else {
                            // Decode the block and pass the region's rows to the predictor
                            byte[] bytes = decoder.decode(buffer.data);
                            // For a matching whole-row read, the decoded bytes go to the
                            // BitmapSource in one call. Otherwise each row's columns are copied
                            // into a buffer of sourceLength bytes and passed on one row at a time.
                            long sourceLength = usesBlock ? rowLength : byteSpan;
                            int rowsCount = usesBlock ? 1 : blockRows;

                            boolean sameLength = usesBlock && bytes.length == sourceLength;
                            byte[] plain = sameLength ? bytes : new byte[(int) sourceLength];

                            if (sameLength) {
                                int[] progress = new int[]{filled};
                                predictor.readRow(plain, plain.length, samples, pixelCount, progress);
                                filled = progress[0];
                            } else {
                                for (int r = 0; r < rowsCount; r++) {
                                    ArrayUtils.copy(bytes,
                                            (int)
                                            (((row + r - sampleRow * subsampleY) * blockWidth + regionTop - blockLeft * subsampleX) * samplesHere),
                                            plain, 0, plain.length);
                                    int[] progress = new int[]{filled};
                                    predictor.readRow(plain, plain.length, samples, pixelCount, progress);
                                    filled = progress[0];
                                }
                            }

                            // More chunks are read while the decoded pixels fall short of the
                            // target for these rows. After that, row advances by blockRows.
                            if (filled < rowsBytes) {
                                continue;
                            }
                        }

                        row += blockRows;
                        break;
                    }
                }
            }

            return samples;
        }
    }
}
