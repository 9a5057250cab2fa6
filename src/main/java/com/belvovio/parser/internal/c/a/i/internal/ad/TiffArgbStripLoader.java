/*
 * Decodes a rectangle of a TIFF image whose samples are stored as separate planes, each with its
 * own run of strips, into ARGB pixels and passes them in one call to a partial pixel loader. The
 * first constructor splits the strip offset and byte count arrays into one StripTable per plane.
 * load then runs either decodeStrips or decodeUpsampled. Each of these reads the same byte span
 * from every plane, interleaves the spans into one chunky buffer, and feeds a PixelDataDecoder
 * until the rectangle is full. The decoder, skipUntilLine, resetDecoder and stripBytesPerSample
 * are fields, so their state carries over between loop passes and between calls. The second
 * constructor fills a separate group of fields, which are read by a(int, int, int, Rectangle) and
 * its chunky and planar readers.
 */
package com.belvovio.parser.internal.c.a.i.internal.ad;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb64PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.media.imaging.internal.arrays.IntArrayHelper;
import com.belvovio.parser.internal.c.a.i.internal.tiffcolor.TiffColorConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.common.ColorArrayConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.common.StreamReadResult;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.ColorTransform;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.PixelDataDecoder;
import com.belvovio.parser.internal.core.media.imaging.internal.directories.TiffDirectoryReader;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.media.imaging.internal.memoryestimation.AdditionalMemoryEstimator;
import com.belvovio.parser.internal.core.media.imaging.internal.pixelloaders.TiffStripLoaderBase;
import com.belvovio.parser.internal.primitives.ArrayUtils;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.media.imaging.internal.sampling.ChromaUpsampler;
import com.belvovio.parser.internal.core.media.imaging.internal.strips.StripTable;
import com.belvovio.parser.internal.core.media.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.an.bX;
import com.belvovio.parser.internal.c.a.i.internal.fv.e;
import com.belvovio.parser.internal.c.a.i.internal.fw.h;
import com.belvovio.parser.internal.c.a.i.internal.fz.d;
import com.belvovio.parser.internal.c.a.i.internal.memory.i;
import com.belvovio.parser.internal.c.a.i.internal.memory.x;

/**
 * Strip loader for TIFF images whose samples are stored in separate planes;
 * the decoded pixels are passed to a partial ARGB pixel loader.
 */
public class TiffArgbStripLoader extends TiffStripLoaderBase {
    /**
     * One table per sample plane, indexed by plane number; the first constructor builds it and the
     * second sets it to null.
     */
    private final StripTable[] stripTables;
    /**
     * Built once from the TIFF info and handed to every decoder that is created.
     */
    private final int[][] colorTables;
    private final int rowsPerStrip;
    private final Rectangle bounds = new Rectangle();
    /**
     * Bytes in one full image row across all samples, rounded up to whole bytes. For example,
     * width 100 at 24 bits per pixel gives (2400 + 7) / 8 = 300.
     */
    private final int stride;
    private final TiffDirectoryReader directory;
    private final ColorTransform colorTransform;
    private final IPartialArgb32PixelLoader pixelLoader;
    private final LoadOptions loadOptions;
    /**
     * Chooses between long[] pixels with 8 bytes each and int[] pixels with 4 bytes each; both the
     * decode paths and getBytesPerPixel read it.
     */
    private final boolean is64Bit;
    /**
     * Replaced each time a strip is used up or resetDecoder is set; otherwise it survives from one
     * loop pass to the next so that its pending pixels can be flushed.
     */
    private PixelDataDecoder decoder;
    // Lines before this one are filled with the background colour after corrupt strip data.
    private int skipUntilLine;
    /**
     * Set after background lines are written or a short read is recovered from, so that the next
     * read seeks all plane tables again and starts a new decoder.
     */
    private boolean resetDecoder;
    /**
     * Recreated together with each decoder in decodeUpsampled, sized to the image width and the
     * row count of the current strip.
     */
    private ChromaUpsampler upsampler;
    /**
     * Byte length of the current strip in one plane. The decoder counts as finished once it has
     * processed this value times the sample count.
     */
    private int stripBytesPerSample;

    /**
     * Initializes a new instance of the TiffArgbStripLoader class.
     * 
     * @param directory the Tiff image file directory
     * @param stream TIFF Stream Reader
     * @param pixelLoader Pixel loader implementation
     * @param rectangle bounding rectangle
     * @param memoryScope memory scope instance
     */
    public TiffArgbStripLoader(TiffDirectoryReader directory, TiffStreamReader stream,
            IPartialArgb32PixelLoader pixelLoader, Rectangle rectangle, MemoryScope memoryScope) {
        super(directory.getOptions(), memoryScope);

        rectangle.CloneTo(this.bounds);
        this.pixelLoader = pixelLoader;
        this.directory = directory;
        // Java requires every final field to be assigned in each constructor, so the fields that
        // only the second constructor's path uses are set to null or false here.
        this.source = null;
        this.stripTable = null;
        this.colorMap = null;
        this.needsConversion = false;
        this.predictor = null;

        TiffOptions tiffOptions = directory.getOptions();
        // 273: strip offsets, 279: strip byte counts
        long[] stripOffsets = tiffOptions.getLongValues(273);
        long[] stripCounts = tiffOptions.getLongValues(279);
        this.rowsPerStrip = directory.getRowsPerStrip();
        // The strip lookups and the buffer size both divide or multiply by this value, so zero and
        // negative values are rejected.
        if (this.rowsPerStrip <= 0) {
            throw new TiffImageException(StringUtils.format("Invalid rows per strip value {0}",
                    new Object[]{Integer.valueOf(this.rowsPerStrip)}));
        }

        int bps = this.getTiffInfo().bitsPerPixel;
        // Computed in long so that a large width times the bit count cannot overflow int before
        // the check below.
        long strideLength = ((long) directory.getWidth() * bps + 7) / 8;
        // A whole strip buffer (stride times rowsPerStrip) must fit in an int-indexed byte array.
        // For example, stride 300 with 16 rows needs 4800 bytes. Negative results are rejected
        // here too.
        if (strideLength < 0 || strideLength * this.rowsPerStrip > Integer.MAX_VALUE) {
            throw new TiffImageException(StringUtils.format("Invalid strip size for image width {0} and {1} rows per strip",
                    new Object[]{Integer.valueOf(directory.getWidth()), Integer.valueOf(this.rowsPerStrip)}));
        }
        this.stride = (int) strideLength;

        // The masking reads the count as an unsigned 16-bit value. Zero is rejected because the
        // count is the divisor just below.
        int samplesPerPixel = this.getTiffInfo().samplesPerPixel & 0xFFFF;
        if (samplesPerPixel == 0) {
            throw new TiffImageException(StringUtils.format("Invalid samples count {0}",
                    new Object[]{Integer.valueOf(samplesPerPixel)}));
        }
        // Offsets are stored plane after plane. For example, 3 samples and 12 offsets give 4
        // strips per plane, and plane 1 takes entries 4 to 7.
        int stripsPerSample = stripOffsets.length / samplesPerPixel;

        int samplesCount = tiffOptions.getSamplesPerPixel();
        if (stripOffsets.length % samplesPerPixel != 0) {
            throw new TiffImageException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripOffsets.length), Integer.valueOf(samplesCount)}));
        }

        if (stripCounts.length % samplesPerPixel != 0) {
            throw new TiffImageException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}",
                    new Object[]{Integer.valueOf(stripCounts.length), Integer.valueOf(samplesCount)}));
        }

        this.stripTables = new StripTable[samplesPerPixel];

        // Each plane gets its own table over its contiguous slice of both arrays, starting at i *
        // stripsPerSample, so the planes can be read independently.
        for (int i = 0; i < samplesPerPixel; i++) {
            long[] currentOffsets = new long[stripsPerSample];
            long[] currentCounts = new long[stripsPerSample];

            System.arraycopy(tiffOptions.getLongValues(273), i * stripsPerSample, currentOffsets, 0, stripsPerSample);
            System.arraycopy(tiffOptions.getLongValues(279), i * stripsPerSample, currentCounts, 0, stripsPerSample);

            this.stripTables[i] = new StripTable(stream, tiffOptions, directory.getHeight(), currentOffsets, currentCounts, this.rowsPerStrip);
        }

        this.colorTables = TiffColorConverter.createTables(this.getTiffInfo());
        this.loadOptions = directory.getLoadOptions();
        // When this is true, decodeStrips works in long[] pixels and hands them to process64;
        // decodeUpsampled refuses to run.
        this.is64Bit = TiffStripLoaderBase.useArgb64(this.pixelLoader, this.directory);


        // When no load options are given, ICC conversion counts as enabled. The transform built
        // here is released in releaseManagedResources.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            this.colorTransform = createColorTransform(this.getTiffInfo(), rectangle, this.loadOptions);
        } else {
            this.colorTransform = null;
        }
    }

    /**
     * Decodes the requested rectangle in one pass and delivers it to the pixel loader once, at the
     * end of whichever decode method runs.
     */
    @Override
    public void load(Rectangle rectangle) {
        // YCbCr data that is not JPEG compressed needs chroma upsampling
        if (this.getTiffInfo().photometric == 6 && this.directory.getCompression() != 7 && this.directory.getCompression() != 6) {
            this.decodeUpsampled(rectangle);
        } else {
            this.decodeStrips(rectangle);
        }
    }

    @Override
    public long getBytesPerPixel() {
        // Matches the pixel array type chosen in decodeStrips: long for 64-bit and int otherwise.
        return this.is64Bit ? 8L : 4L;
    }

    @Override
    protected void releaseManagedResources() {
        // The colour transform can be null when ICC conversion was turned off, hence the check
        // before disposing it.
        if (this.colorTransform != null) {
            this.colorTransform.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Fills the rectangle in row-major order. On each pass it either writes background pixels for
     * skipped lines, or flushes the decoder's pending pixels and then reads the next span of every
     * plane, interleaves the spans and decodes them. The loop ends only when pixelsRead reaches
     * pixelCount.
     */
    private void decodeStrips(Rectangle rect) {
        boolean is16bit = this.is64Bit;

        Object pixels;
        int pixelCount = rect.getWidth() * rect.getHeight();
        if (is16bit) {
            pixels = new long[pixelCount];
        } else {
            // The memory check covers 4 bytes per pixel, plus whatever extra the pixel loader
            // reports when it implements AdditionalMemoryEstimator.
            AdditionalMemoryEstimator memoryRequired = TypeUtils.tryCast(this.pixelLoader, AdditionalMemoryEstimator.class);
            if (memoryRequired != null) {
                this.directory.ensureMemory(4L * pixelCount + memoryRequired.getAdditionalMemory(4L * pixelCount));
            } else {
                this.directory.ensureMemory(4L * pixelCount);
            }

            pixels = new int[pixelCount];
        }

        int samplesCount = this.getTiffInfo().samplesPerPixel & 0xFFFF;
        int pixelsRead = 0;
        int stripTableIndex = 0;

        final int[] toRead = new int[1];
        // Room for one whole interleaved strip; each plane buffer gets an equal share. For
        // example, stride 300 with 16 rows and 3 samples gives 4800 bytes in total and 1600 per
        // plane.
        int bufferLength = this.stride * this.rowsPerStrip;
        byte[] strideBuffer = null;

        strideBuffer = (byte[]) ArrayAllocator.getPool(0).allocate(byte.class, bufferLength);

        byte[][] strideBuffers = new byte[samplesCount][];
        for (int i = 0; i < samplesCount; i++) {
            strideBuffers[i] = (byte[]) ArrayAllocator.getPool(0).allocate(byte.class, bufferLength / samplesCount);
        }

        // Without load options the background is black. The 64-bit form is derived from the same
        // ARGB value so that both pixel formats fill with the same colour.
        int backgroundColor = this.loadOptions != null ? this.loadOptions.getDataBackgroundColor().toArgb() : Color.getBlack().toArgb();
        long modificationCount = ColorArrayConverter.toArgb64(backgroundColor);

        while (pixelsRead < pixelCount) {
            // Absolute image row of the next pixel to write. For example, width 50, top 10 and
            // pixelsRead 120 give row 12.
            int currentLine = pixelsRead / rect.getWidth() + rect.getTop();
            // Inside a skipped range, the pixels the decoder already holds are written first; the
            // rest of the range up to the next strip is then filled with the background.
            if (currentLine < this.skipUntilLine) {
                if (this.decoder != null) {
                    int[] index = new int[]{pixelsRead};
                    this.decoder.flushPixels(pixels, pixelCount, index);
                    pixelsRead = index[0];

                    // When the flush completed the rectangle, continue re-tests the loop
                    // condition, which ends the loop.
                    if (pixelsRead == pixelCount) {
                        continue;
                    }
                }

                // Fill the skipped lines with the background colour
                int width = MathHelper.min((this.stripTables[stripTableIndex].getNextStripLine(currentLine) - rect.getTop()) * rect.getWidth() - pixelsRead, pixelCount - pixelsRead);

                // The count runs from pixelsRead to the first row of the next strip, clipped to
                // the pixels left. For example, next strip row 16, top 10 and width 50 give 300 -
                // pixelsRead.
                if (is16bit) {
                    long[] buffer16 = (long[]) TypeUtils.cast(pixels, long[].class);
                    for (int i = 0; i < width; i++) {
                        buffer16[pixelsRead++] = modificationCount;
                    }
                } else {
                    int[] buffer32 = (int[]) TypeUtils.cast(pixels, int[].class);
                    for (int i = 0; i < width; i++) {
                        buffer32[pixelsRead++] = backgroundColor;
                    }
                }

                // The stream position no longer matches the old decoder's state, so the next read
                // must seek again and start a new decoder.
                this.resetDecoder = true;
                continue;
            }

            boolean canRead = false;
            int bytesRead = 0;
            if (this.decoder != null) {
                bytesRead = this.decoder.getBytesProcessed();
                canRead = this.decoder.hasPendingData();
            }

            boolean needsSynchronize = false;
            // On the first pass no decoder exists, so bytesRead and stripBytesPerSample are both 0
            // and the condition holds. Later it holds once every plane's bytes for the strip are
            // processed and nothing is pending.
            if (this.resetDecoder || bytesRead == this.stripBytesPerSample * samplesCount && !canRead) {
                // The value returned by plane 0's table is used as the strip's first row: the
                // decoder starts there, and the rows left in the image are counted from it.
                int stripIndex = this.stripTables[0].seekToLine(currentLine);
                this.decoder = this.directory.createDecoder(this.getTiffInfo(), this.colorTables, this.bounds, is16bit);
                // Tells the read loop to move every other plane's table to the same line before
                // reading, so that all planes stay on the same strip.
                needsSynchronize = true;
                // The last strip may be shorter. For example, height 100, 16 rows per strip and
                // start row 96 leave 4 rows, and 4 * 300 / 3 gives 400 bytes per plane.
                this.stripBytesPerSample = MathHelper.min(this.directory.getHeight() - stripIndex, this.rowsPerStrip) * this.stride / samplesCount;
                this.decoder.setStartLine(stripIndex);
                this.resetDecoder = false;
            }

            int[] index = new int[]{pixelsRead};
            // Pixels the decoder still holds are written out before more input is read.
            this.decoder.flushPixels(pixels, pixelCount, index);
            pixelsRead = index[0];

            if (pixelsRead < pixelCount) {
                final int lookUpPixelCount = this.stripBytesPerSample;
                final int[] readBytes = new int[samplesCount];
                final StreamReadResult[] readers = (StreamReadResult[]) ArrayUtils.initialize(ArrayUtils.newInstance(TypeUtils.typeOf(StreamReadResult.class), samplesCount));

                // The decoder's byte count spans all planes, so dividing it by the sample count
                // gives the position within one plane. The span read is at most one plane buffer
                // and never goes past the strip. For example, 0 processed, a 1600-byte buffer and
                // a 400-byte strip give 400.
                toRead[0] = MathHelper.min(this.decoder.getBytesProcessed() / samplesCount + strideBuffers[0].length, lookUpPixelCount) - this.decoder.getBytesProcessed() / samplesCount;

                for (int i = 0; i < samplesCount; i++) {
                    if (needsSynchronize) {
                        this.stripTables[i].seekToLine(currentLine);
                    }

                    // The directory reads through whichever strip table is currently set, so the
                    // table is switched before each plane is read.
                    this.directory.setStripTable(this.stripTables[i]);
                    this.directory.read(strideBuffers[i], toRead[0]).CloneTo(readers[i]);
                    readBytes[i] = readers[i].getBytesRead();
                }

                // The read counts as valid only if every plane returned exactly the requested
                // number of bytes.
                boolean isValid = IntArrayHelper.all(readBytes, new IntArrayHelper.IntPredicate() {
                    @Override
                    public boolean test(int value) {
                        return value == toRead[0];
                    }
                });

                final int[] sharedPixelLength = new int[]{toRead[0]};
                if (!isValid) {
                    // Entries equal to toRead are passed over, and each short entry can only lower
                    // the running value, so the interleave is cut down to a short plane's length.
                    sharedPixelLength[0] = IntArrayHelper.aggregate(readBytes, new IntArrayHelper.IntAggregator() {
                        @Override
                        public int apply(int i, int j) {
                            if (j != toRead[0]) {
                                return Math.min(i, j);
                            }
                            return i;
                        }
                    });
                }

                // When every sample is 16 bits wide, bytes are copied in pairs so that each
                // sample's two bytes stay together. For example, 3 planes give R0 R1 G0 G1 B0 B1;
                // otherwise one byte per plane is copied per step.
                boolean is16bitSamples = true;
                int[] bitsPerSample = this.getTiffInfo().bitsPerSample;
                for (int bits : bitsPerSample) {
                    if ((bits & 0xFFFF) != 16) {
                        is16bitSamples = false;
                        break;
                    }
                }

                int stripByteIndex = 0;
                if (is16bitSamples) {
                    for (int i = 0; i < sharedPixelLength[0]; i += 2) {
                        for (int j = 0; j < samplesCount; j++) {
                            strideBuffer[stripByteIndex++] = strideBuffers[j][i];
                            strideBuffer[stripByteIndex++] = strideBuffers[j][i + 1];
                        }
                    }
                } else {
                    for (int i = 0; i < sharedPixelLength[0]; i++) {
                        for (int j = 0; j < samplesCount; j++) {
                            strideBuffer[stripByteIndex++] = strideBuffers[j][i];
                        }
                    }
                }

                index[0] = pixelsRead;
                // The decoder advances index itself; the value it returns becomes the new
                // pixelsRead.
                this.decoder.decode(strideBuffer, samplesCount * toRead[0], pixels, pixelCount, index);
                pixelsRead = index[0];

                if (!isValid) {
                    // The plane whose count equals the shared length is the one that gets
                    // reported, or whose table sets the skip target.
                    stripTableIndex = IntArrayHelper.indexOf(readBytes, new IntArrayHelper.IntPredicate() {

                        @Override
                        public boolean test(int value) {
                            return value == sharedPixelLength[0];
                        }
                    });

                    // In recovery mode, rows up to the next strip of that plane are filled with
                    // the background on later passes. Without load options, or with recovery mode
                    // 0, the strip is reported as corrupt.
                    if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                        this.skipUntilLine = this.stripTables[stripTableIndex].getNextStripLine(currentLine);
                        this.resetDecoder = true;
                    } else {
                        throw new TiffImageException(StringUtils.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{Integer.valueOf(this.stripTables[stripTableIndex].getCurrentStripIndex()), Integer.valueOf(stripTableIndex), readers[stripTableIndex].getError()}));
                    }
                }
            }
        }

        // The colour transform is not applied on the 64-bit path; only the directory's
        // post-processing runs before process64.
        if (is16bit) {
            long[] buffer16 = (long[]) TypeUtils.cast(pixels, long[].class);

            if (this.directory.hasPixelPostProcessing()) {
                this.directory.postProcessPixels64(buffer16, 0, buffer16.length);
            }

            ((IPartialArgb64PixelLoader) this.pixelLoader).process64(rect, buffer16, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
        } else {
            int[] buffer32 = (int[]) TypeUtils.cast(pixels, int[].class);

            // Within the 32-bit result, the colour transform runs before the directory's
            // post-processing.
            if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
                if (this.colorTransform != null && this.colorTransform.isApplicable()) {
                    this.colorTransform.apply(buffer32, rect);
                }
            }

            if (this.directory.hasPixelPostProcessing()) {
                this.directory.postProcessPixels32(buffer32, 0, buffer32.length);
            }

            // The end point passed is the rectangle's right and bottom edges.
            this.pixelLoader.process(rect, buffer32, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Follows the same loop as decodeStrips for 32-bit pixels only. Planes 1 and 2 are read at the
     * upsampler's subsampled length and expanded to full resolution before interleaving.
     */
    private void decodeUpsampled(Rectangle rect) {
        boolean is16bit = this.is64Bit;
        if (is16bit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
        }

        int pixelCount = rect.getWidth() * rect.getHeight();

        AdditionalMemoryEstimator memoryRequired = TypeUtils.tryCast(this.pixelLoader, AdditionalMemoryEstimator.class);
        if (memoryRequired != null) {
            this.directory.ensureMemory(4L * pixelCount + memoryRequired.getAdditionalMemory(4L * pixelCount));
        } else {
            this.directory.ensureMemory(4L * pixelCount);
        }

        int[] pixels = new int[pixelCount];

        int samplesCount = this.getTiffInfo().samplesPerPixel & 0xFFFF;
        int pixelsRead = 0;
        int stripTableIndex = 0;

        int bufferLength = this.stride * this.rowsPerStrip;
        byte[] strideBuffer = (byte[]) ArrayAllocator.getPool(0).allocate(byte.class, bufferLength);

        byte[][] strideBuffers = new byte[samplesCount][];
        for (int i = 0; i < samplesCount; i++) {
            strideBuffers[i] = (byte[]) ArrayAllocator.getPool(0).allocate(byte.class, bufferLength / samplesCount);
        }

        while (pixelsRead < pixelCount) {
            int currentLine = pixelsRead / rect.getWidth() + rect.getTop();
            if (currentLine < this.skipUntilLine) {
                if (this.decoder != null) {
                    int[] index = new int[]{pixelsRead};
                    this.decoder.flushPixels(pixels, pixelCount, index);
                    pixelsRead = index[0];

                    if (pixelsRead == pixelCount) {
                        continue;
                    }
                }

                // loadOptions is not null here: skipUntilLine is raised only in the recovery
                // branches, and both of them require load options.
                int backgroundColor = this.loadOptions.getDataBackgroundColor().toArgb();

                int count = MathHelper.min((this.stripTables[stripTableIndex].getNextStripLine(currentLine) - rect.getTop()) * rect.getWidth() - pixelsRead, pixelCount - pixelsRead);
                for (int i = 0; i < count; i++) {
                    pixels[pixelsRead++] = backgroundColor;
                }
                this.resetDecoder = true;
                continue;
            }

            boolean canRead = false;
            int bytesRead = 0;
            if (this.decoder != null) {
                bytesRead = this.decoder.getBytesProcessed();
                canRead = decoder.hasPendingData();
            }

            boolean needsSynchronize = false;
            // Same new-decoder rule as decodeStrips, including the first pass, where both counts
            // are 0.
            if (this.resetDecoder || bytesRead == this.stripBytesPerSample * samplesCount && !canRead) {
                int stripIndex = this.stripTables[0].seekToLine(currentLine);
                this.decoder = this.directory.createDecoder(this.getTiffInfo(), this.colorTables, this.bounds, is16bit);
                needsSynchronize = true;
                int samplesLength = MathHelper.min(this.directory.getHeight() - stripIndex, this.rowsPerStrip);
                this.stripBytesPerSample = samplesLength * this.stride / samplesCount;
                this.decoder.setStartLine(stripIndex);
                this.resetDecoder = false;
                // A new upsampler is built per strip because its row count depends on how many
                // rows the strip has.
                this.upsampler = new ChromaUpsampler(this.directory.getOptions(), this.directory.getWidth(), samplesLength);
            }

            int[] index = new int[]{pixelsRead};
            this.decoder.flushPixels(pixels, pixelCount, index);
            pixelsRead = index[0];

            if (pixelsRead < pixelCount) {
                final int[] readBytes = new int[samplesCount];
                int[] sharedPixelLength = new int[samplesCount];
                final StreamReadResult[] readers = new StreamReadResult[samplesCount];

                // Same per-plane span as toRead in decodeStrips: up to one plane buffer, and never
                // past the strip.
                int length = MathHelper.min(this.decoder.getBytesProcessed() / samplesCount + strideBuffers[0].length, this.stripBytesPerSample) - this.decoder.getBytesProcessed() / samplesCount;
                for (int i = 0; i < samplesCount; i++) {
                    if (needsSynchronize) {
                        this.stripTables[i].seekToLine(currentLine);
                    }

                    this.directory.setStripTable(this.stripTables[i]);
                    // Planes 1 and 2 hold subsampled chroma data
                    sharedPixelLength[i] = i != 1 && i != 2 ? length : this.upsampler.getSubsampledLength();

                    readers[i] = this.directory.read(strideBuffers[i], sharedPixelLength[i]);
                    readBytes[i] = readers[i].getBytesRead();
                }

                // The first plane whose count differs from its requested length is recorded; its
                // index is later used for the error or the skip.
                boolean isValid = true;
                int stripByteIndex = 0;
                for (int i = 0; i < samplesCount; i++) {
                    if (readBytes[i] != sharedPixelLength[i]) {
                        stripByteIndex = i;
                        isValid = false;
                        break;
                    }
                }

                byte[][] orderedBuffers = new byte[samplesCount][];

                for (int i = 0; i < samplesCount; i++) {
                    // Planes 1 and 2 are upsampled to full resolution
                    orderedBuffers[i] = i != 1 && i != 2 ? strideBuffers[i] : this.upsampler.upsample(strideBuffers[i]);
                }

                // After a short read, only as many bytes as the failing plane delivered are
                // interleaved.
                int bytesReadSharedLength = isValid ? length : readBytes[stripByteIndex];
                // One byte per sample is interleaved here.
                for (int j = 0; j < bytesReadSharedLength; j++) {
                    for (int i = 0; i < samplesCount; i++) {
                        strideBuffer[j * samplesCount + i] = orderedBuffers[i][j];
                    }
                }

                index[0] = pixelsRead;
                this.decoder.decode(strideBuffer, samplesCount * length, pixels, pixelCount, index);
                pixelsRead = index[0];

                if (!isValid) {
                    stripTableIndex = stripByteIndex;

                    // The test is inverted compared with decodeStrips, but the rule is the same:
                    // throw without options or with recovery mode 0, otherwise skip to the next
                    // strip.
                    if (this.loadOptions == null || this.loadOptions.getDataRecoveryMode() == 0) {
                        throw new TiffImageException(StringUtils.format(
                                "The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{Integer.valueOf(this.stripTables[stripTableIndex].getCurrentStripIndex()), Integer.valueOf(stripTableIndex), readers[stripTableIndex].getError()}));
                    } else {
                        this.skipUntilLine = this.stripTables[stripTableIndex].getNextStripLine(currentLine);
                        this.resetDecoder = true;
                    }
                }
            }
        }

        // The colour transform runs first, then post-processing, then the single hand-off to the
        // pixel loader.
        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            if (this.colorTransform != null && this.colorTransform.isApplicable()) {
                this.colorTransform.apply(pixels, rect.Clone());
            }
        }

        if (this.directory.hasPixelPostProcessing()) {
            this.directory.postProcessPixels32(pixels, 0, pixels.length);
        }

        this.pixelLoader.process(rect, pixels, rect.getLocation(), new Point(rect.getRight(), rect.getBottom()));
    }

    /**
     * This group of fields is set only by the second constructor; the first constructor sets them
     * to null or false.
     */
    private final com.belvovio.parser.internal.c.a.i.internal.fy.g source;
    private final h stripTable;
    private final int[][] colorMap;
    private final boolean needsConversion;
    private final com.belvovio.parser.internal.c.a.i.internal.fO.b predictor;
    /**
     * Replaced on every read by readChunky or readPlanar and kept afterwards.
     */
    private e rowReader;

    /**
     * Builds its state from source instead of a TiffDirectoryReader. The directory-based fields
     * are set to null, 0 or false, and is64Bit is always false on this path.
     */
    public TiffArgbStripLoader(com.belvovio.parser.internal.c.a.i.internal.fy.g source, TiffStreamReader reader, IPartialArgb32PixelLoader pixelLoader, Rectangle rectangle, i allocator) {
        super(source.j(), allocator);
        rectangle.CloneTo(this.bounds);
        this.pixelLoader = pixelLoader;

        this.source = source;
        int rowsPerStrip = source.q();
        this.rowsPerStrip = rowsPerStrip;
        this.stripTables = null;
        this.colorTables = null;
        this.stride = 0;
        this.directory = null;
        this.is64Bit = false;
        stripTable = new h(reader, source.j(), source.i(), source.o(), source.p(), rowsPerStrip);
        colorMap = com.belvovio.parser.internal.c.a.i.internal.fq.b.a(c());
        loadOptions = source.a();

        // When the conversion flag is set, a predictor is built here. readChunky uses it for its
        // read length and input; readPlanar builds its own object for planes 1 and 2.
        needsConversion = c().c == 6 && source.k() != 7 && source.k() != 6;
        if (needsConversion) {
            predictor = com.belvovio.parser.internal.c.a.i.internal.fO.h.a(source.j(), source.m(), source.n(), C_());
        } else {
            predictor = null;
        }

        // Colour profile conversion is used unless the load options turn it off
        if (loadOptions != null && !loadOptions.getUseIccProfileConversion()) {
            colorTransform = null;
        } else {
            colorTransform = a(c(), rectangle.Clone(), loadOptions);
        }
    }

    @Override
    public void a(Rectangle rectangle) {
        new d(source.h(), source.m(), source.n(), pixelLoader).a(rectangle.Clone(), this);
    }

    @Override
    public long b() {
        // This path works only with int pixels, so each pixel takes 4 bytes.
        return 4;
    }

    @Override
    public final int[] a(int offset, int first, int last, Rectangle rectangle) {
        // The read is chunky when c().e equals 1 and planar otherwise.
        int[] pixels = c().e == 1 ? readChunky(offset, rectangle) : readPlanar(offset, rectangle);

        // Both layouts get the same post-processing. The colour transform is applied only when it
        // exists and reports itself active.
        if (colorTransform != null && colorTransform.a()) {
            colorTransform.a(pixels, rectangle.Clone());
        }

        if (source.g()) {
            source.a(pixels, 0, pixels.length);
        }

        return pixels;
    }

    private int[] readChunky(int offset, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        // The (long) cast keeps the byte limit from overflowing for large rectangles. The pixel
        // loader's extra estimate is added only when the cast lookup returns a result.
        long limit = pixelCount * (long) 4;
        com.belvovio.parser.internal.c.a.i.internal.gN.a extra = com.belvovio.parser.internal.c.a.i.internal.om.d.a(pixelLoader, com.belvovio.parser.internal.c.a.i.internal.gN.a.class);
        if (extra != null) {
            limit += extra.a(limit);
        }
        source.a(limit);

        int[] pixels = new int[pixelCount];
        int written = 0;
        int stripBytes = source.n() * source.m() * source.x();
        byte[] buffer = (byte[]) x.b(0).c(byte.class, stripBytes);
        stripTable.e(offset);
        source.a(stripTable);

        // With the conversion flag set, only predictor.b() bytes are read; otherwise the whole
        // buffer length is read.
        int inputLength = needsConversion ? (int) predictor.b() : buffer.length;
        final bX readResult = source.a(buffer, inputLength).d();
        // A failed read throws at once with the result's message; no recovery is attempted on this
        // path.
        if (!readResult.a()) {
            throw new TiffImageException(readResult.c());
        }
        com.belvovio.parser.internal.c.a.i.internal.hh.i input = needsConversion
                ? predictor.a(buffer)
                : new com.belvovio.parser.internal.c.a.i.internal.ja.c(buffer);

        rowReader = source.a(c(), colorMap, rectangle.Clone(), false);
        rowReader.b(0);
        final int[] pixelsWritten = new int[]{0};
        rowReader.a(input, input.a(), pixels, pixelCount, pixelsWritten);

        return pixels;
    }

    /**
     * Reads one strip per plane, interleaves the plane bytes into chunky order, and runs the row
     * reader over the result.
     */
    private int[] readPlanar(int offset, Rectangle rectangle) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        long limit = pixelCount * (long) 4;
        com.belvovio.parser.internal.c.a.i.internal.gN.a extra = com.belvovio.parser.internal.c.a.i.internal.om.d.a(pixelLoader, com.belvovio.parser.internal.c.a.i.internal.gN.a.class);
        if (extra != null) {
            limit += extra.a(limit);
        }
        source.a(limit);

        int[] pixels = new int[pixelCount];
        int written = 0;
        int planeSize = source.n() * source.m();
        // Zero is rejected because it is the divisor used for stripsPerPlane.
        int planes = c().i & 0xffff;
        if (planes == 0) {
            throw new TiffImageException("Invalid samples count 0");
        }
        byte[][] planeBuffers = new byte[planes][];
        com.belvovio.parser.internal.c.a.i.internal.fO.h planarPredictor = null;
        if (needsConversion) {
            planarPredictor = new com.belvovio.parser.internal.c.a.i.internal.fO.h(source.j(), source.m(), source.n());
        }

        int stripsPerPlane = source.o().length / planes;
        for (int plane = 0; plane < planes; plane++) {
            // Strips are stored plane after plane, so offset picks the same strip in each plane.
            // For example, 3 planes with 12 strips give 4 per plane, and offset 1 reads strips 1,
            // 5 and 9.
            stripTable.e(plane * stripsPerPlane + offset);
            source.a(stripTable);
            // Planes 1 and 2 are read at the predictor's size and expanded afterwards
            int stripSize = planeSize;
            // With the conversion flag set, planes 1 and 2 are read at planarPredictor.c() bytes
            // and then passed through planarPredictor.b(); other planes are read at planeSize
            // bytes.
            if (plane == 1 || plane == 2) {
                stripSize = needsConversion ? planarPredictor.c() : planeSize;
            }

            byte[] planeBuffer = (byte[]) x.b(0).c(byte.class, stripSize);
            final bX readResult = source.a(planeBuffer, stripSize).d();
            if (!readResult.a()) {
                throw new TiffImageException(readResult.c());
            }

            if (plane == 1 || plane == 2) {
                planeBuffers[plane] = needsConversion ? planarPredictor.b(planeBuffer) : planeBuffer;
            } else {
                planeBuffers[plane] = planeBuffer;
            }
        }

        // Interleave the planes into chunky order
        byte[] combined = (byte[]) x.b(0).c(byte.class, planeSize * (long) planes);
        // Byte p of plane k goes to index p * planes + k. For example, with 3 planes pixel 2 fills
        // indexes 6, 7 and 8.
        for (long pixel = 0; pixel < planeSize; pixel++) {
            for (long plane = 0; plane < planes; plane++) {
                combined[(int) (pixel * planes + plane)] = planeBuffers[(int) plane][(int) pixel];
            }
        }

        rowReader = source.a(c(), colorMap, rectangle, false);
        rowReader.b(0);
        final int[] pixelsWritten = new int[]{0};
        // The whole combined buffer is passed to the reader, together with a counter starting at
        // 0.
        rowReader.a(combined, combined.length, pixels, pixelCount, pixelsWritten);
        return pixels;
    }
}
