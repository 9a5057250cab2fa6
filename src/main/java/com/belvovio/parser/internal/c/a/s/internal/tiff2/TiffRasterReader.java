/*
 * Decodes a requested rectangle of a TIFF image into packed pixel values and passes them to a
 * ColorSink. readImageData picks one of three RecordWriterBase workers: a tile-based reader for
 * tiled images, and two strip readers chosen by planar configuration. TileSplitter.processArea
 * then drives that worker, which gets each sub-rectangle through deliverPixels. The strip readers
 * carry state between calls: decoderRow lets a following sub-region with the same top row first
 * drain output the shared StripDecoder still holds, and stripEndRow marks a strip that failed to
 * decode so its remaining rows are filled with a constant. When photometric is 6 and compression
 * is neither 7 nor 6, chroma data is upsampled through SubsamplingBase before decoding, and
 * ensureMemory is consulted before each large allocation.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imageexceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.c.a.s.internal.pixelsinks.ColorFilter;
import com.belvovio.parser.internal.c.a.s.internal.pixelsinks.ColorMapInfo;
import com.belvovio.parser.internal.c.a.s.internal.pixelsinks.ColorSink;
import com.belvovio.parser.internal.streams2.ColorConverter;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RasterInfo;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.streams.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.strips.StripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.strips.StripIndex;
import com.belvovio.parser.internal.c.a.s.internal.strips.StripStream;
import com.belvovio.parser.internal.c.a.s.internal.subsampling.LengthAwareTransform;
import com.belvovio.parser.internal.c.a.s.internal.subsampling.SubsamplingBase;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.c.a.s.internal.tiffcodec.TiffSampleHelper;
import com.belvovio.parser.internal.c.a.s.internal.tiffimage.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileCopier;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileSource;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Provides member functions that read TIFF image data from input stream and decode it into pixels.
 * JPEG compressed YCbCr data is upsampled before decoding.
 *
 */
public class TiffRasterReader extends TiffCodec2 {
    /**
     * Cap on the number of samples (region width times height) that a strip reader decodes in one
     * region. When it is positive, a larger region throws OutOfMemoryException after ensureMemory
     * has run; zero or a negative value turns the check off. Being static, it is shared by every
     * reader instance.
     */
    private static int maxImageSize;

    /**
     * Optional layer settings passed on to both strip readers. When it is non-null with a non-zero
     * depth, its fill value replaces the white index, and a strip that fails to decode is filled
     * with that value instead of throwing ImageLoadException. Its visibility decides whether
     * applyLayerState runs on 32-bit output.
     */
    private final LayerState sampleFormat;

    /**
     * Initializes a new instance.
     *
     * @param image Stores the TIFF image metadata:  image size, compression and data storage information
     * @param tileWidth The width of image area that must be decoded.
     * @param tileHeight The height of image area that must be decoded
     * @param sampleFormat This class provides information about used sample format
     */
    public TiffRasterReader(ImageDirectory image, int tileWidth, int tileHeight, LayerState sampleFormat) {
        // The base class keeps the directory and the tile size. PlanarRasterReader later reads
        // owner.tileWidth and owner.tileHeight from it to size JPEG upsampling and tile
        // interleaving.
        super(image, tileWidth, tileHeight);
        this.sampleFormat = sampleFormat;
    }

    /**
     * Reads a requested region of TIFF image data. A tiled image is read by the PlanarRasterReader,
     * a strip image with planar configuration 1 by the SingleSampleRasterReader and any other strip image
     * by the ChunkyRasterReader.
     *
     * @param dataReader The data reader that provides access to data stream and knows reading offsets.
     * @param tile The descriptor of image fragment that must be read
     * @param sink The sink where the decoded image data should be written
     */
    @Override
    public void readImageData(DataReader dataReader, Rectangle2 tile, ColorSink sink) {
        int planar = imageInfo().getPlanarConfig();
        // Each strip reader is given the full requested region at construction and keeps its left
        // and right edges. It later compares each sub-region against them to decide when to
        // reposition the decoder and when to advance to the next strip.
        RecordWriterBase reader = isTiled
                ? new PlanarRasterReader(this, dataReader, sink)
                : planar ==1
                    ? new SingleSampleRasterReader(this, dataReader, sink, tile.getRegion())
                    : new ChunkyRasterReader(this, dataReader, sink, tile.getRegion());

        // One reader instance serves the whole region, which matters for the strip readers because
        // decoderRow and stripEndRow carry over from one deliverPixels call to the next.
        TileSplitter.processArea(tile.getRegion(), reader);
    }

    /**
     * Reads a tiled TIFF image tile by tile.
     */
    static class PlanarRasterReader extends RecordWriterBase implements TileSource {
        /**
         * Gives access to the stream; each tile's bytes are read from it at the absolute offset
         * taken from the owner's strip offset table.
         */
        private final DataReader dataSource;
        private final TiffRasterReader owner;
        /**
         * The ColorSink that TileCopier writes decoded tiles into; readPlanarTile also casts it to
         * ColorFilter to add the filter's extra bytes to its memory estimate.
         */
        private final ColorSink imageInfo;
        /**
         * Per-sample bit layout from TiffSampleHelper, computed once in the constructor and handed
         * to every StripDecoder this reader creates.
         */
        private final int[] [] sampleBits;
        /**
         * True only for photometric value 6 when compression is neither 7 nor 6; only then are
         * tile bytes routed through upsampling before decoding.
         */
        private final boolean isJpeg;
        /**
         * Set only when isJpeg is true and left null otherwise. It transforms a whole tile of
         * owner.tileWidth by owner.tileHeight in readSingleSampleTile.
         */
        private LengthAwareTransform jpegDecoder;
        /**
         * Samples per pixel, masked with 0xFFFF so the stored value is read as unsigned 16-bit.
         * readPlanarTile uses it both as the number of sample planes and as the interleave step.
         */
        private int sampleCount;

        public PlanarRasterReader(TiffRasterReader owner, DataReader dataSource, ColorSink imageInfo) {
            this.imageInfo = imageInfo;
            this.dataSource = dataSource;
            this.owner = owner;
            sampleBits = TiffSampleHelper.getSampleBits(this.owner.imageInfo());
            sampleCount = this.owner.imageInfo().getSamplesPerPixel() & 0xFFFF;
            // The same three-part test appears in both strip readers' deliverPixels, so the tile
            // path and the strip paths pick upsampling under identical conditions.
            isJpeg = this.owner.imageInfo().getPhotometric() == 6
                    && this.owner.getCompression() != 7
                    && this.owner.getCompression() != 6;
            if (isJpeg) {
                jpegDecoder = SubsamplingBase.createLengthTransform(this.owner.imageInfo(), this.owner.tileWidth, this.owner.tileHeight);
            }
        }

        @Override
        public void deliverPixels(Rectangle2 tile) {
            // A new TileCopier is built for each delivered region. It receives this reader as its
            // TileSource, so it can request each decoded source tile through readTile and copy the
            // overlapping pixels into the sink.
            new TileCopier(owner.getBitsPerSample(), owner.tileWidth, owner.tileHeight, imageInfo)
                    .copyRegion(tile.getRegion(), this);
        }

        /**
         * Loads the tile.
         *
         * @param sourceTileIndex Tile index.
         * @param strideHeight Strip height.
         * @param sourceStride Source strip stride in bytes
         * @param region Tile descriptor
         * @return Decoded tile data
         */
        @Override
        public final int[] readTile(int sourceTileIndex, int strideHeight, int sourceStride, Rectangle2 region) {
            // With planar configuration 1 all samples of a pixel sit together in one tile block,
            // so a single read suffices. Otherwise each sample has its own block per tile, and
            // readPlanarTile reads one per sample and interleaves them. The stride arguments
            // arrive in the helpers' height and width parameters.
            return owner.imageInfo().getPlanarConfig() == 1
                    ? readSingleSampleTile(sourceTileIndex, strideHeight, sourceStride, region.getRegion())
                    : readPlanarTile(sourceTileIndex, strideHeight, sourceStride, region.getRegion());
        }

        private byte[] allocateStrip(long length) {
            // Byte counts arrive as unsigned 32-bit values and can exceed the largest Java array
            // length. A count of 2147483648 (0x80000000), for example, is rejected here with
            // ImageLoadException instead of being cast to a negative int.
            if (length > Integer.MAX_VALUE) {
                throw new ImageLoadException(StringHelper.format("Invalid strip byte count {0}",
                        new Object[] {Long.valueOf(length)}));
            }

            // The memory check runs before the array exists, so an oversized strip fails inside
            // ensureMemory and not in the allocation itself.
            owner.ensureMemory(length);
            return new byte[(int) length];
        }

        private int[] readSingleSampleTile(int sourceTileIndex, int height, int width, Rectangle2 region) {
            // Masking with 0xFFFFFFFFL keeps only the low 32 bits as a non-negative long, so an
            // entry whose bits are all ones gives 4294967295, not -1, for both the byte count and
            // the offset.
            long length = owner.stripByteCounts[sourceTileIndex] & 0xFFFFFFFFL;
            long offset = owner.stripOffsets[sourceTileIndex] & 0xFFFFFFFFL;
            byte[] data = allocateStrip(length);
            dataSource.read(data, 0, offset, length);
            // JPEG-compressed tiles are passed through jpegDecoder first, and the StripDecoder
            // receives its output; all other tiles are decoded straight from the bytes just read.
            byte[] buffer = isJpeg ? jpegDecoder.transform(data) : data;
            // The output holds one int per pixel of the requested region, not of the whole tile; a
            // 16 by 8 region, for example, needs 128 entries.
            int numSamples = region.getWidth() * region.getHeight();
            owner.ensureMemory(numSamples);
            int[] samples = new int[numSamples];
            int processedSamples = 0;
            // The final false selects 32-bit int output; the strip readers pass is16Bit() in this
            // position.
            StripDecoder stripDecoder = owner.createStripDecoder(owner.imageInfo(), sampleBits, region.getRegion(), false);
            final int[] ref = {0};
            stripDecoder.decode(buffer, buffer.length, samples, numSamples, ref);
            processedSamples = ref[0];
            return samples;
        }

        private int[] readPlanarTile(int sourceTileIndex, int height, int width, Rectangle2 region) {
            // One byte array per sample plane. In readSingleSampleTile these are filled from
            // separate strip entries and then merged into pixel order below.
            byte[] [] buffer = new byte[sampleCount] [];
            SubsamplingBase decoder = null;
            if (isJpeg) {
                // The subsampler is created only for JPEG data, so decoder stays null otherwise;
                // it is dereferenced only when isJpeg is true.
                decoder = new SubsamplingBase(owner.imageInfo(), owner.tileWidth, owner.tileHeight);
            }

            // The offset table lists all tiles of plane 0, then all of plane 1, and so on. With 12
            // offsets and 3 samples, stripsPerSample is 4, so tile 2 of plane 1 sits at index 1 *
            // 4 + 2 = 6.
            int stripsPerSample = owner.stripOffsets.length / sampleCount;
            for (int i = 0; i < sampleCount; i++) {
                int index = i * stripsPerSample + sourceTileIndex;
                long length = owner.stripByteCounts[index] & 0xFFFFFFFFL;
                long offset = owner.stripOffsets[index] & 0xFFFFFFFFL;
                byte[] data = allocateStrip(length);
                dataSource.read(data, 0, offset, length);
                // Only planes 1 and 2 are upsampled; every other plane is used exactly as read.
                if (i == 1 || i == 2) {
                    buffer[i] = isJpeg ? decoder.upsample(data) : data;
                } else {
                    buffer[i] = data;
                }
            }

            // The interleave always covers a full owner.tileWidth by owner.tileHeight tile, one
            // byte per sample. Each plane buffer must therefore hold at least numSamples bytes, or
            // the copy below throws ArrayIndexOutOfBoundsException.
            long numSamples = (long) owner.tileWidth * owner.tileHeight;
            byte[] rawSamples = AllocatorFactory.getAllocator(0).allocate((int) (numSamples * sampleCount));
            for (long i = 0; i < numSamples; i++) {
                for (long j = 0; j < sampleCount; j++) {
                    // Pixel i sample j lands at i * sampleCount + j. With 3 samples, pixel 5
                    // sample 2 goes to index 17, which turns separate planes into the chunky order
                    // the StripDecoder reads.
                    rawSamples[(int) (i * sampleCount + j)] = buffer[(int) j][(int) i];
                }
            }

            int rawSampleCount = region.getWidth() * region.getHeight();
            // The estimate is the region's pixel count times ObjectCasts.sizeOf(9), plus whatever
            // the sink reports as a ColorFilter, all checked before the int array is allocated.
            long memSize = rawSampleCount * ObjectCasts.sizeOf(9);
            ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
            if (filter != null) {
                memSize += filter.extraBytes(rawSampleCount);
            }

            owner.ensureMemory(memSize);
            int[] resultSamples = new int[rawSampleCount];
            int processedSamples = 0;
            StripDecoder stripDecoder = owner.createStripDecoder(owner.imageInfo(), sampleBits, region.getRegion(), false);
            final int[] ref = {0};
            // The decoder is built for the requested region, so it reads the full interleaved tile
            // but emits only rawSampleCount values into resultSamples.
            stripDecoder.decode(rawSamples, rawSamples.length, resultSamples, rawSampleCount, ref);
            processedSamples = ref[0];
            return resultSamples;
        }
    }

    /**
     * Reads a strip TIFF image whose samples are stored in separate planes, one set of strip offsets per sample.
     */
    static class ChunkyRasterReader extends RecordWriterBase {
        /**
         * Left edge of the region given at construction. A sub-region whose left equals it makes
         * the decoder reposition to that row before reading.
         */
        private final int left;
        /**
         * Bytes per row of one sample plane. With width 100, getBitsPerSample() 24 and 3 samples,
         * (2400 + 7) / 8 = 300, then 300 / 3 = 100.
         */
        private final int bytesPerRow;
        private final int width;
        /**
         * Right edge of the region given at construction. The strip number advances only when a
         * sub-region's right equals it.
         */
        private final int right;
        /**
         * Strip offsets split by sample: stripOffsets[k][n] is strip n of sample k, copied out of
         * the flat table in the constructor.
         */
        private final long[] [] stripOffsets;
        /**
         * Index of the last byte in a plane row. With the numbers above, (2400 - 1) / 8 = 299 and
         * 299 / 3 = 99. A read from byte 0 to this index spans whole rows, which allows multi-row
         * reads.
         */
        private final int lastByteIndex;

        private final ColorSink sink;
        private final DataReader dataSource;
        private final TiffRasterReader owner;
        private final StripIndex stripIndex;
        private final StripDecoder decoder;
        private final LayerState sampleFormat;
        /**
         * First row after a strip that failed and was filled. Rows above it in later calls are
         * filled with fillValue again without touching the stream; it starts at 0, so nothing is
         * skipped until a failure occurs.
         */
        private int stripEndRow;
        /**
         * Value written for rows of a failed strip. It is the converter's white index unless
         * sampleFormat has a non-zero depth, in which case the layer's fill value is used.
         */
        private int fillValue = ColorConverter.getWhiteIndex();
        /**
         * Top row of the last region delivered to the sink. A following region with the same top
         * first collects the decoder's pending output.
         */
        private int decoderRow;
        private int samplesPerPixel = 1;

        static {
            // Registers a factory so ObjectCasts can create fresh RasterInfo instances; get simply
            // delegates to create.
            ObjectCasts.registerFactory(RasterInfo.class, new ValueProvider() {
                public RasterInfo create() {
                    return new RasterInfo();
                }
                @Override
                public Object get() {
                    return create();
                }
            });
        }


        public ChunkyRasterReader(
                TiffRasterReader owner,
                DataReader dataSource,
                ColorSink sink,
                Rectangle2 region) {
            left = region.getLeft();
            right = region.getRight();
            this.sink = sink;
            this.dataSource = dataSource;
            this.owner = owner;
            // Offsets are read from the directory value for key 273 and, as a flat table, must
            // contain one equal-length run per sample.
            long[] stripOffsets = owner.imageInfo().getLongArray(273);
            samplesPerPixel = owner.imageInfo().getSamplesPerPixel() & 0xFFFF;
            // Number of strips per sample; the integer division is only exact when the
            // divisibility check below passes.
            int sampleCount = stripOffsets.length / samplesPerPixel;
            int[] [] sampleBits = TiffSampleHelper.getSampleBits(owner.imageInfo());
            // is16Bit reads this.sink and this.owner, so both must be assigned before this line.
            // Moving the decoder creation above them would dereference null.
            this.decoder = owner.createStripDecoder(owner.imageInfo(), sampleBits, region.getRegion(), is16Bit());
            this.width = this.owner.imageInfo().getImageWidth();
            this.bytesPerRow = (this.width * this.owner.getBitsPerSample() + 7) / 8 / samplesPerPixel;
            this.sampleFormat = this.owner.sampleFormat;
            // Computing lastByteIndex from the same width and bit count as bytesPerRow makes the
            // whole-row test in the read loops match exactly when a region spans the full image
            // width.
            this.lastByteIndex = (this.width * this.owner.getBitsPerSample() - 1) / 8 / samplesPerPixel;
            if (this.sampleFormat != null && this.sampleFormat.getDepth() != 0) {
                this.fillValue = this.sampleFormat.getSettings().getFillValue();
            }

            // The index counts strips per sample, not total offsets, so findStrip and getRowStart
            // address one plane's strips.
            stripIndex = new StripIndex(
                    owner.getRowsPerStrip(),
                    stripOffsets.length / samplesPerPixel,
                    owner.getImageLength());
            // A table that does not split evenly is rejected. For example, 7 offsets with 3
            // samples throws, since the planes could not be separated.
            if (stripOffsets.length % samplesPerPixel != 0) {
                throw new ImageLoadException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[] {Integer.valueOf(stripOffsets.length), Integer.valueOf(this.owner.imageInfo().getSamplesPerPixel())}));
            }

            this.stripOffsets = new long[samplesPerPixel] [];
            long[] source = this.owner.imageInfo().getLongArray(273);
            // Plane j receives source[j * sampleCount] through the next sampleCount entries. With
            // 6 offsets and 3 samples, plane 1 gets entries 2 and 3.
            for (int j = 0; j < samplesPerPixel; j++) {
                long[] array = new long[sampleCount];
                ArrayHelper2.copy(source, j * sampleCount, array, 0, sampleCount);
                this.stripOffsets[j] = array;
            }
        }

        private boolean is16Bit() {
            // Answers true only when the sink is a ColorMapInfo and every bits-per-sample entry of
            // the directory's color info equals 16 after unsigned masking. A non-ColorMapInfo sink
            // always yields false. With a ColorMapInfo sink and an empty bits array, the result is
            // true.
            boolean bitmap64 = false;
            if (ObjectCasts.isInstanceOf(this.sink, ColorMapInfo.class)) {
                bitmap64 = true;
                int[] bitsPerSample = this.owner.getDirectory().getColorInfo().getBitsPerSample();
                for (int j = 0; j < bitsPerSample.length; j++) {
                    int bits = bitsPerSample[j] & 0xFFFF;
                    if (bits != 16) {
                        return false;
                    }
                }
            }

            return bitmap64;
        }

        /**
         * Loads the tile.
         *
         * @param tile Strip descriptor
         */
        @Override
        public void deliverPixels(Rectangle2 tile) {
            Object samples = null;
            int rs = tile.getTop();
            // The upsampling path is taken under the same photometric and compression test as the
            // tile reader's isJpeg.
            samples = this.owner.imageInfo().getPhotometric() == 6
                    && this.owner.getCompression() != 7
                    && this.owner.getCompression() != 6
                ? readPlanarData(tile.getRegion())
                : readChunkyData(tile.getRegion());
            // 16-bit output travels as long[] and goes through ColorMapInfo.write. All other
            // output is int[] and goes through the plain sink.
            if (is16Bit()) {
                long[] samples16 = ObjectCasts.coerce(samples, long[].class);
                if (this.sampleFormat != null && this.sampleFormat.isVisible()) {
                }

                if (this.owner.requiresPostProcessing()) {
                    this.owner.applyPostProcessing(samples16, 0, samples16.length);
                }

                // Recorded before the write, so the next region with the same top row drains what
                // the decoder already holds instead of rereading from the stream.
                this.decoderRow = rs;
                ((ColorMapInfo) this.sink).write(
                        tile.getRegion(),
                        samples16,
                        tile.getLayout().getStride(), new Point2(tile.getRight(), tile.getBottom()));
            } else {
                int[] samples32 = ObjectCasts.coerce(samples, int[].class);
                // Layer adjustments run when no layer settings exist or the layer is visible, and
                // before post-processing, so post-processing sees the adjusted values.
                if (this.sampleFormat == null || this.sampleFormat.isVisible()) {
                    applyLayerState(this.owner.imageInfo(), samples32, tile.getRegion(), this.sampleFormat);
                }

                if (this.owner.requiresPostProcessing()) {
                    this.owner.applyPostProcessing(samples32, 0, samples32.length);
                }

                this.decoderRow = rs;
                // The sink gets the region, the sample buffer, the layout stride and the region's
                // bottom-right corner as a Point2.
                this.sink.write(
                        tile.getRegion(),
                        samples32,
                        tile.getLayout().getStride(),
                        new Point2(tile.getRight(), tile.getBottom()));
            }
        }

        private Object readChunkyData(Rectangle2 region) {
            // These locals describe the current sub-region and shadow the fields of the same name,
            // which keep the region given at construction.
            int tileWidth = region.getWidth();
            int left = region.getLeft();
            int tileHeight = region.getHeight();
            int right = region.getRight();
            int rs = region.getTop();
            int re = region.getBottom();
            int sampleCount = tileWidth * tileHeight;
            long memSize;
            // Output is one long per pixel in 16-bit mode and one int otherwise; the matching
            // element size from ObjectCasts.sizeOf scales the estimate, and only the int case adds
            // ColorFilter extra bytes.
            if (is16Bit()) {
                memSize = sampleCount * ObjectCasts.sizeOf(11);
            } else {
                memSize = sampleCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(this.sink, ColorFilter.class);
                if (filter != null) {
                    memSize += filter.extraBytes(sampleCount);
                }
            }

            this.owner.ensureMemory(memSize);
            // The cap is checked after ensureMemory, so a positive maxImageSize can reject a
            // region that passed the memory estimate.
            if (TiffRasterReader.maxImageSize > 0 && sampleCount > TiffRasterReader.maxImageSize) {
                throw new OutOfMemoryException();
            }

            int processedSamples = 0;
            Object samples;
            if (is16Bit()) {
                samples = new long[sampleCount];
            } else {
                samples = new int[sampleCount];
            }

            // When this region starts on the same row as the previous one, the decoder's buffered
            // output fills the front of samples first. processedSamples then tells the loop how
            // far that got.
            if (this.decoderRow == rs) {
                final int[] ref = {0};
                this.decoder.decodePending(samples, sampleCount, ref);
                processedSamples = ref[0];
            }

            // Unlike is16Bit, this tests the image's own bits-per-sample. When every entry is 16,
            // the interleave below copies samples in byte pairs.
            boolean bitmap64 = true;
            int[] bitsPerSample = this.owner.imageInfo().getBitsPerSample();
            for (int j = 0; j < bitsPerSample.length; j++) {
                int bits = bitsPerSample[j] & 0xFFFF;
                if (bits != 16) {
                    bitmap64 = false;
                    break;
                }
            }

            if (processedSamples >= sampleCount) {
                return samples;
            } else {
                // Shift binds looser than the subtraction and multiplication, so endByte is ((bits
                // * right - 1) >> 3) / samplesPerPixel. With bits 24, left 10, right 20, 3 samples
                // and nothing pending, startByte is (240 >> 3) / 3 = 10, endByte is (479 >> 3) / 3
                // = 19 and length is 10.
                int startByte = (owner.getBitsPerSample() * (left + processedSamples) >> 3) / samplesPerPixel;
                int endByte = (owner.getBitsPerSample() * right - 1 >> 3) / samplesPerPixel;
                int length = endByte - startByte + 1;
                int stripOffsetNumber = 0;
                // Row 0 always lies in strip 0, so the lookup is needed only for later rows.
                if (rs > 0) {
                    stripOffsetNumber = this.stripIndex.findStrip(rs);
                }

                int row = rs;
                while (processedSamples < sampleCount && row < re) {
                    // Moves to the next strip once the row reaches that strip's first row, but
                    // only for sub-regions ending at the original right edge.
                    if (row == this.stripIndex.getRowStart(stripOffsetNumber + 1) && this.right == right) {
                        stripOffsetNumber++;
                    }

                    // Rows still inside a previously failed strip are filled rather than read.
                    // With tileWidth 10, rs 0, stripEndRow 8 and 30 samples done, the fill reaches
                    // 80 and row becomes 8.
                    if (row < this.stripEndRow) {
                        int totalSamples = tileWidth * (this.stripEndRow - rs);
                        final int[] ref = {processedSamples};
                        fillConstant(samples, sampleCount, totalSamples, ref);
                        processedSamples = ref[0];
                        row = processedSamples / tileWidth + rs;
                        continue;
                    }

                    // Only sub-regions starting at the original left edge reposition the decoder.
                    if (left == this.left) {
                        this.decoder.setRow(left, row);
                    }

                    int rowCount = 1;
                    // A partial-width byte range is not contiguous from row to row in the file, so
                    // only a read covering whole rows can take several rows at once. Such a read
                    // is bounded by the next strip's first row and the region bottom.
                    if (startByte == 0 && endByte == this.lastByteIndex) {
                        rowCount = MathHelper.min(this.stripIndex.getRowStart(stripOffsetNumber + 1) - row, re - row);
                    }

                    // Target value of processedSamples once this batch is done. With row 4,
                    // rowCount 3, rs 2 and tileWidth 10, it is (4 + 3 - 2) * 10 = 50.
                    long size = (row + rowCount - rs) * tileWidth;
                    long bytesCount = rowCount * length;
                    RasterInfo[] rasters = createDecodedStrips(samplesPerPixel);
                    StripStream[] streams = new StripStream[samplesPerPixel];
                    for (int k = 0; k < samplesPerPixel; k++) {
                        // Each plane's read starts at its strip offset, plus whole rows already
                        // passed in that strip times bytesPerRow, plus startByte within the row.
                        long offset = (this.stripOffsets[k][stripOffsetNumber] & 0xFFFFFFFFL)
                                + (row - this.stripIndex.getRowStart(stripOffsetNumber)) * this.bytesPerRow
                                + startByte;
                        streams[k] = new StripStream(this.dataSource, offset, bytesCount);
                    }

                    // Each pass copies the current raster from every plane stream. A non-zero
                    // height in any of them is treated as a decode failure, and that raster's
                    // format text becomes the exception detail.
                    while (true) {
                        for (int k = 0; k < samplesPerPixel; k++) {
                            streams[k].getRaster().copyTo(rasters[k]);
                        }

                        if (!ArrayHelper2.trueForAll(rasters, new Predicate2() {
                            public boolean test(RasterInfo obj) {
                                return obj.height == 0;
                            }
                            @Override
                            public boolean invoke(Object obj) {
                                return test((RasterInfo) obj);
                            }
                        })) {
                            // With no layer settings, or a layer of depth 0, the failure throws.
                            // Otherwise the rest of the strip is filled, and stripEndRow makes
                            // later rows of that strip fill too.
                            if (this.sampleFormat == null || this.sampleFormat.getDepth() == 0) {
                                int problemIndex = ArrayHelper2.findIndex(rasters, new Predicate2() {
                                    public boolean test(RasterInfo x) {
                                        return x.height != 0;
                                    }

                                    @Override
                                    public boolean invoke(Object x) {
                                        return test((RasterInfo) x);
                                    }
                                });

                                throw new ImageLoadException(StringHelper.concat(new String[] {
                                        "Failed to decode the image strip ",
                                        Int32.toString(stripOffsetNumber),
                                        ". Details: ",
                                        rasters[problemIndex].format}));
                            }

                            this.stripEndRow = this.stripIndex.getRowStart(stripOffsetNumber + 1);
                            int total = tileWidth * (this.stripEndRow - rs);
                            final int[] ref = {processedSamples};
                            fillConstant(samples, sampleCount, total, ref);
                            processedSamples = ref[0];
                        } else {
                            // The merged buffer holds bytesCount bytes from each plane. In 16-bit
                            // mode it takes two bytes per plane per step, so with 3 samples the
                            // order is p0[0], p0[1], p1[0], p1[1], p2[0], p2[1], and so on.
                            byte[] data = AllocatorFactory.getAllocator(0).allocate((int) (bytesCount * samplesPerPixel));
                            // 16-bit samples are interleaved two bytes at a time
                            if (bitmap64) {
                                int s = 0;
                                for (long k = 0L; k < bytesCount; k += 2L) {
                                    for (int x = 0; x < samplesPerPixel; x++) {
                                        data[s++] = rasters[x].data[(int) k];
                                        data[s++] = rasters[x].data[(int) (k + 1L)];
                                    }
                                }
                            } else {
                                // In 8-bit mode one byte is taken per plane per step, giving
                                // p0[0], p1[0], p2[0], p0[1] and so on, the chunky order the
                                // decoder expects.
                                int s = 0;
                                for (long k = 0L; k < bytesCount; k += 1L) {
                                    for (int x = 0; x < samplesPerPixel; x++) {
                                        data[s++] = rasters[x].data[(int) k];
                                    }
                                }
                            }

                            final int[] ref = {processedSamples};
                            this.decoder.decode(data, data.length, samples, sampleCount, ref);
                            processedSamples = ref[0];
                            // If the decoder has not yet produced everything up to size, the loop
                            // runs again, copying and decoding more data before the row advances.
                            if (processedSamples < size) {
                                continue;
                            }
                        }

                        row += rowCount;
                        break;
                    }
                }

                return samples;
            }
        }

        private Object readPlanarData(Rectangle2 region) {
            // The upsampling path supports only int output, so 16-bit sinks fail immediately.
            if (is16Bit()) {
                throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            } else {
                int tileWidth = region.getWidth();
                int left = region.getLeft();
                int tileHeight = region.getHeight();
                int right = region.getRight();
                int rs = region.getTop();
                int re = region.getBottom();
                int sampleCount = tileWidth * tileHeight;
                // Horizontal and vertical subsampling factors read as unsigned 16-bit values. Both
                // are divisors below, so a zero factor would throw ArithmeticException.
                int sfx = this.owner.imageInfo().getSubsampling()[0] & 0xFFFF;
                int sfy = this.owner.imageInfo().getSubsampling()[1] & 0xFFFF;
                // Row length of a subsampled chroma plane: the image row bytes divided by the
                // horizontal factor. It shadows the bytesPerRow field, which the full-resolution
                // planes still use.
                int bytesPerRow = (int) this.owner.imageInfo().getRowBytes() / sfx;
                int x1 = left / sfx;
                // Chroma column range of the region. With sfx 2, left 5 and right 12, x1 is 2 and
                // x2 is max(5, 11) / 2 = 5. The max keeps x2 at or above x1 when right - 1 falls
                // below left.
                int x2 = MathHelper.max(left, right - 1) / sfx;
                long memSize = sampleCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(this.sink, ColorFilter.class);
                if (filter != null) {
                    memSize += filter.extraBytes(sampleCount);
                }

                this.owner.ensureMemory(memSize);
                if (TiffRasterReader.maxImageSize > 0 && sampleCount > TiffRasterReader.maxImageSize) {
                    throw new OutOfMemoryException();
                } else {
                    int processedSamples = 0;
                    int[] samples = new int[sampleCount];
                    if (this.decoderRow == rs) {
                        final int[] ref1 = {0};
                        this.decoder.decodePending(samples, sampleCount, ref1);
                        processedSamples = ref1[0];
                    }

                    if (processedSamples >= sampleCount) {
                        return samples;
                    } else {
                        int startByte = owner.getBitsPerSample() * (left + processedSamples) / 8 / samplesPerPixel;
                        int endByte = (owner.getBitsPerSample() * right - 1) / 8 / samplesPerPixel;
                        int length = endByte - startByte + 1;
                        int stripOffsetNumber = 0;
                        if (rs > 0) {
                            stripOffsetNumber = this.stripIndex.findStrip(rs);
                        }

                        int row = rs;
                        while (processedSamples < sampleCount && row < re) {
                            if (row == this.stripIndex.getRowStart(stripOffsetNumber + 1) && this.right == right) {
                                stripOffsetNumber++;
                            }

                            if (row < this.stripEndRow) {
                                int totalSamples = tileWidth * (this.stripEndRow - rs);
                                final int[] ref = {processedSamples};
                                fillConstant(samples, sampleCount, totalSamples, ref);
                                processedSamples = ref[0];
                                row = processedSamples / tileWidth + rs;
                                continue;
                            }

                            if (left == this.left) {
                                this.decoder.setRow(left, row);
                            }

                            // Chroma row holding the current row; with sfy 2, row 3 maps to chroma
                            // row 1.
                            int rowY = row / sfy;
                            int yLength = 1;
                            boolean rowMode = false;
                            // Whole-row reads set rowMode, which later lets an exactly sized
                            // upsampled chroma buffer be used without per-row copying.
                            if (startByte == 0 && endByte == this.lastByteIndex) {
                                yLength = MathHelper.min(this.stripIndex.getRowStart(stripOffsetNumber + 1) - row, re - row);
                                rowMode = true;
                            }

                            // Block of chroma samples to upsample. With row 3, yLength 4 and sfy
                            // 2, rowY is 1 and yEnd is 3, so dataHeight is (3 - 1 + 1) * 2 = 6;
                            // with x1 2, x2 5 and sfx 2, dataWidth is 8.
                            int yEnd = (row + yLength - 1) / sfy;
                            int dataWidth = (x2 - x1 + 1) * sfx;
                            int dataHeight = (yEnd - rowY + 1) * sfy;
                            long size = (row + yLength - rs) * tileWidth;
                            long bytesCount = yLength * length;
                            RasterInfo[] rasters = createDecodedStrips(samplesPerPixel);
                            StripStream[] streams = new StripStream[samplesPerPixel];

                            // the chroma planes (1 and 2) are stored subsampled
                            for (int k = 0; k < samplesPerPixel; k++) {
                                // Planes other than 1 and 2 are read at full resolution, exactly
                                // as in readChunkyData.
                                if (k != 1 && k != 2) {
                                    long offs = (this.stripOffsets[k][stripOffsetNumber] & 0xFFFFFFFFL)
                                            + (row - this.stripIndex.getRowStart(stripOffsetNumber)) * this.bytesPerRow
                                            + startByte;
                                    streams[k] = new StripStream(this.dataSource, offs, bytesCount);
                                } else {
                                    // Chroma reads start at chroma row rowY and column x1,
                                    // relative to the strip start. Strip offsets count from the
                                    // strip's own first row, so bytesPerRow times that row divided
                                    // by sfy is taken off.
                                    long offs = (this.stripOffsets[k][stripOffsetNumber] & 0xFFFFFFFFL)
                                            + (rowY * bytesPerRow + x1)
                                            - bytesPerRow * this.stripIndex.getRowStart(stripOffsetNumber) / sfy;
                                    streams[k] = new StripStream(this.dataSource, offs, dataWidth * dataHeight);
                                }
                            }

                            while (true) {
                                for (int k = 0; k < samplesPerPixel; k++) {
                                    streams[k].getRaster().copyTo(rasters[k]);
                                }

                                if (!ArrayHelper2.trueForAll(rasters, new Predicate2() {
                                    public boolean test(RasterInfo obj) {
                                        return obj.height == 0;
                                    }
                                    @Override
                                    public boolean invoke(Object obj) {
                                        return test((RasterInfo) obj);
                                    }
                                })) {
                                    if (this.sampleFormat == null || this.sampleFormat.getDepth() == 0) {
                                        int problemIndex = ArrayHelper2.findIndex(rasters, new Predicate2() {
                                            public boolean test(RasterInfo x) {
                                                return x.height != 0;
                                            }

                                            @Override
                                            public boolean invoke(Object x) {
                                                return test((RasterInfo) x);
                                            }
                                        });

                                        throw new ImageLoadException(StringHelper.concat(new String[] {
                                                "Failed to decode the image strip ",
                                                Int32.toString(stripOffsetNumber),
                                                ". Details: ",
                                                rasters[problemIndex].format}));
                                    }

                                    this.stripEndRow = this.stripIndex.getRowStart(stripOffsetNumber + 1);
                                    int total = tileWidth * (this.stripEndRow - rs);
                                    final int[] ref = {processedSamples};
                                    fillConstant(samples, sampleCount, total, ref);
                                    processedSamples = ref[0];
                                } else {
                                    byte[] [] buffer = new byte[samplesPerPixel] [];

                                    for (int i = 0; i < samplesPerPixel; i++) {
                                        if (i != 1 && i != 2) {
                                            buffer[i] = rasters[i].data;
                                        } else {
                                            // Each chroma block is upsampled to dataWidth by
                                            // dataHeight, then trimmed to the region's columns. In
                                            // rowMode an output of exactly bytesCount bytes is
                                            // used as is.
                                            byte[] bytes = new SubsamplingBase(this.owner.imageInfo(), dataWidth, dataHeight)
                                                    .upsample(rasters[i].data);
                                            long expected = rowMode ? bytesCount : length;
                                            int dataCount = rowMode ? 1 : yLength;
                                            boolean fastMode = rowMode && bytes.length == expected;
                                            byte[] tempData = fastMode ? bytes : new byte[(int) (expected * dataCount)];
                                            if (!fastMode) {
                                                for (int l = 0; l < dataCount; l++) {
                                                    // Source position of row l within the upsampled
                                                    // block. With row 3, rowY 1, sfy 2, dataWidth 8,
                                                    // left 5, x1 2 and sfx 2, it is (3 - 2) * 8 + 5 - 4
                                                    // = 9.
                                                    int srcPos = (int) ((long) ((row + l - rowY * sfy) * dataWidth + left - x1 * sfx));
                                                    ArrayHelper2.copy(bytes, srcPos, tempData, (int) (l * expected), (int) expected);
                                                }
                                            }
                                            buffer[i] = tempData;
                                        }
                                    }

                                    // Merges one byte per plane per position into chunky order
                                    // before decoding, as in the 8-bit case of readChunkyData.
                                    byte[] data = AllocatorFactory.getAllocator(0).allocate((int) (bytesCount * samplesPerPixel));
                                    for (long x = 0L; x < bytesCount; x += 1L) {
                                        for (long k = 0L; k < samplesPerPixel; k += 1L) {
                                            data[(int) (x * samplesPerPixel + k)] = buffer[(int) k][(int) x];
                                        }
                                    }

                                    final int[] ref = {processedSamples};
                                    this.decoder.decode(data, data.length, samples, sampleCount, ref);
                                    processedSamples = ref[0];
                                    if (processedSamples < size) {
                                        continue;
                                    }
                                }

                                // The row advances only after the whole batch is decoded or
                                // filled, so the outer loop resumes at the first row of the next
                                // batch.
                                row += yLength;
                                break;
                            }
                        }

                        return samples;
                    }
                }
            }
        }

        private RasterInfo[] createDecodedStrips(int bandCount) {
            // One empty RasterInfo per band, created fresh for each batch and overwritten by
            // copyTo from the matching stream.
            RasterInfo[] rasters = new RasterInfo[bandCount];
            for (int j = 0; j < bandCount; j++) {
                rasters[j] = new RasterInfo();
            }

            return rasters;
        }

        private void fillConstant(Object samples, int sampleCount, int processedSamples, final int[] sampleIndex) {
            // The third parameter is the target sample index. The fill writes min(sampleCount -
            // index, target - index) values from the current index and advances it. With
            // sampleCount 100, index 30 and target 80, it writes 50 values; a target at or below
            // the index writes none.
            int samplesToWrite = MathHelper.min(sampleCount - sampleIndex[0], processedSamples - sampleIndex[0]);
            int[] s32 = ObjectCasts.castTo(samples, int[].class);
            if (s32 != null) {
                int fill = fillValue;
                for (int k = 0; k < samplesToWrite; k++) {
                    s32[sampleIndex[0]++] = fill;
                }
            } else {
                long[] s64 = ObjectCasts.castTo(samples, long[].class);
                if (s64 != null) {
                    // The long[] branch stores the fill value widened through
                    // ColorConverter.expandColor; a samples object of any other type is left
                    // untouched.
                    long fill = ColorConverter.expandColor(fillValue);
                    for (int k = 0; k < samplesToWrite; k++) {
                        s64[sampleIndex[0]++] = fill;
                    }
                }
            }
        }

    }

    /**
     * Reads a strip TIFF image whose samples are interleaved in a single plane.
     */
    static class SingleSampleRasterReader extends RecordWriterBase {
        private final int left;
        private final int bytesPerRow;
        private final int width;
        private final int right;
        /**
         * One flat offset table from the directory value for key 273, with one entry per strip;
         * unlike the per-sample reader, it is not split.
         */
        private final long[] stripOffsets;
        private final int lastByteIndex;
        private final ColorSink sink;
        private final DataReader dataSource;
        private final TiffRasterReader owner;
        private final StripIndex stripIndex;
        /**
         * Built for the construction region; deliverPixels repositions it with setRow and drains
         * it with decodePending across sub-regions.
         */
        private final StripDecoder decoder;
        private final LayerState sampleFormat;
        /**
         * First row after a failed strip; rows above it are filled with fillValue in later calls
         * instead of being read.
         */
        private int stripEndRow;
        private int fillValue = ColorConverter.getWhiteIndex();
        private int decoderRow;

        public SingleSampleRasterReader(
                TiffRasterReader owner,
                DataReader dataSource,
                ColorSink sink,
                Rectangle2 region) {
            left = region.getLeft();
            right = region.getRight();
            this.sink = sink;
            this.dataSource = dataSource;
            this.owner = owner;
            this.stripOffsets = owner.imageInfo().getLongArray(273);
            // The strip index covers every offset, since this reader keeps all samples of a pixel
            // in the same strip.
            this.stripIndex = new StripIndex(owner.getRowsPerStrip(), stripOffsets.length, owner.getImageLength());
            int[] [] sampleBits = TiffSampleHelper.getSampleBits(owner.imageInfo());
            // Depends on sink and owner already being assigned, because is16Bit reads both.
            this.decoder = owner.createStripDecoder(owner.imageInfo(), sampleBits, region.getRegion(), is16Bit());
            this.width = this.owner.imageInfo().getImageWidth();
            // Bytes per interleaved row. With width 100 and getBitsPerSample() 24 it is (2400 + 7)
            // / 8 = 300, and lastByteIndex below becomes 299.
            this.bytesPerRow = (this.width * this.owner.getBitsPerSample() + 7) / 8;
            this.sampleFormat = owner.sampleFormat;
            this.lastByteIndex = (this.width * owner.getBitsPerSample() - 1) / 8;
            if (this.sampleFormat != null && this.sampleFormat.getDepth() != 0) {
                fillValue = this.sampleFormat.getSettings().getFillValue();
            }
        }

        private boolean is16Bit() {
            boolean bitmap64 = false;
            if (ObjectCasts.isInstanceOf(this.sink, ColorMapInfo.class)) {
                bitmap64 = true;
                int[] bitsPerSample = this.owner.getDirectory().getColorInfo().getBitsPerSample();
                for (int j = 0; j < bitsPerSample.length; j++) {
                    int bits = bitsPerSample[j] & 0xFFFF;
                    if (bits != 16) {
                        return false;
                    }
                }
            }

            return bitmap64;
        }

        /**
         * Loads the tile.
         * @param region Strip descriptor
         */
        @Override
        public void deliverPixels(Rectangle2 region) {
            Object samples = null;
            int rs = region.getTop();
            // Same photometric and compression test as in the other strip reader; only the
            // matching path reads chroma-subsampled data.
            samples = owner.imageInfo().getPhotometric() == 6
                    && owner.getCompression() != 7
                    && owner.getCompression() != 6
                ? readPlanarData(region.getRegion())
                : readChunkyData(region.getRegion());
            if (is16Bit()) {
                long[] samples16 = ObjectCasts.coerce(samples, long[].class);
                if (sampleFormat != null && sampleFormat.isVisible()) {
                }

                if (owner.requiresPostProcessing()) {
                    owner.applyPostProcessing(samples16, 0, samples16.length);
                }

                // Set before the write so the next region with this top row first drains the
                // decoder's pending output.
                decoderRow = rs;
                ((ColorMapInfo)sink).write(region.getRegion(), samples16, region.getLayout().getStride(), new Point2(region.getRight(), region.getBottom()));
            } else {
                int[] samples32 = ObjectCasts.coerce(samples, int[].class);
                // Layer adjustments, then post-processing, run on the int samples before they
                // reach the sink.
                if (sampleFormat == null || sampleFormat.isVisible()) {
                    applyLayerState(owner.imageInfo(), samples32, region.getRegion(), sampleFormat);
                }

                if (owner.requiresPostProcessing()) {
                    owner.applyPostProcessing(samples32, 0, samples32.length);
                }

                decoderRow = rs;
                sink.write(region.getRegion(), samples32, region.getLayout().getStride(), new Point2(region.getRight(), region.getBottom()));
            }
        }

        private void fillConstant(Object samples, int sampleCount, int processedSamples, final int[] sampleIndex) {
            // Writes min(sampleCount - index, target - index) copies of fillValue from the current
            // index and advances it. With sampleCount 60, index 40 and target 90, only 20 are
            // written because the buffer ends.
            int samplesToWrite = MathHelper.min(sampleCount - sampleIndex[0], processedSamples - sampleIndex[0]);
            int[] s32 = ObjectCasts.castTo(samples, int[].class);
            if (s32 != null) {
                int fill = this.fillValue;
                for (int k = 0; k < samplesToWrite; k++) {
                    s32[sampleIndex[0]++] = fill;
                }
            } else {
                long[] s64 = ObjectCasts.castTo(samples, long[].class);
                if (s64 != null) {
                    long fill = ColorConverter.expandColor(this.fillValue);
                    for (int k = 0; k < samplesToWrite; k++) {
                        s64[sampleIndex[0]++] = fill;
                    }
                }
            }
        }

        private Object readChunkyData(Rectangle2 region) {
            int tileWidth = region.getWidth();
            int left = region.getLeft();
            int tileHeight = region.getHeight();
            int right = region.getRight();
            int rs = region.getTop();
            int re = region.getBottom();
            int sampleCount = tileWidth * tileHeight;
            long memSize;
            // The memory estimate uses the long element size in 16-bit mode; only int output adds
            // the sink's ColorFilter extra bytes.
            if (is16Bit()) {
                memSize = sampleCount * ObjectCasts.sizeOf(11);
            } else {
                memSize = sampleCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(sink, ColorFilter.class);
                if (filter != null) {
                    memSize += filter.extraBytes(sampleCount);
                }
            }

            owner.ensureMemory(memSize);
            if (maxImageSize > 0 && sampleCount > maxImageSize) {
                throw new OutOfMemoryException();
            }

            int processedSamples = 0;
            Object samples;
            if (is16Bit()) {
                samples = new long[sampleCount];
            } else {
                samples = new int[sampleCount];
            }

            // A region with the same top row as the previous one first receives the decoder's
            // buffered output.
            if (decoderRow == rs) {
                final int[] ref1 = {0};
                decoder.decodePending(samples, sampleCount, ref1);
                processedSamples = ref1[0];
            }

            if (processedSamples >= sampleCount) {
                return samples;
            } else {
                // Byte range of the region's columns in one interleaved row. With bits 24, left 10
                // and right 20, startByte is 30, endByte is 479 / 8 = 59 and length is 30.
                int startByte = owner.getBitsPerSample() * (left + processedSamples) / 8;
                int endByte = (owner.getBitsPerSample() * right - 1) / 8;
                int length = endByte - startByte + 1;
                int stripOffsetNumber = 0;
                if (rs > 0) {
                    stripOffsetNumber = stripIndex.findStrip(rs);
                }

                int row = rs;
                while (processedSamples < sampleCount && row < re) {
                    if (row == stripIndex.getRowStart(stripOffsetNumber + 1) && this.right == right) {
                        stripOffsetNumber++;
                    }

                    // Rows covered by a strip that failed earlier are filled up to stripEndRow,
                    // and row is rebuilt from the new sample count.
                    if (row < stripEndRow) {
                        int totalSamples = tileWidth * (stripEndRow - rs);
                        final int[] ref = {processedSamples};
                        fillConstant(samples, sampleCount, totalSamples, ref);
                        processedSamples = ref[0];
                        row = processedSamples / tileWidth + rs;
                        continue;
                    }

                    if (left == this.left) {
                        decoder.setRow(left, row);
                    }

                    // The read starts at the strip offset, plus rows already passed within that
                    // strip times bytesPerRow, plus startByte.
                    long offset = (stripOffsets[stripOffsetNumber] & 0xFFFFFFFFL)
                            + (row - stripIndex.getRowStart(stripOffsetNumber)) * bytesPerRow
                            + startByte;
                    int rowCount = 1;
                    // Only a byte range covering whole rows is contiguous across rows, so only
                    // then can one read span up to the next strip start or the region bottom.
                    if (startByte == 0 && endByte == this.lastByteIndex) {
                        rowCount = MathHelper.min(stripIndex.getRowStart(stripOffsetNumber + 1) - row, re - row);
                    }

                    long size = (row + rowCount - rs) * tileWidth;
                    // The stream is limited to rowCount * length bytes, one row's column range per
                    // row read.
                    StripStream stripStream = new StripStream(dataSource, offset, rowCount * length);
                    while (true) {
                        RasterInfo rst = stripStream.getRaster().copy();
                        // A copied raster with non-zero height marks a decode failure; without
                        // layer settings of non-zero depth it becomes an ImageLoadException naming
                        // the strip.
                        if (rst.height != 0) {
                            if (sampleFormat == null || sampleFormat.getDepth() == 0) {
                                throw new ImageLoadException(StringHelper.concat(new String[] {
                                        "Failed to decode the image strip ",
                                        Int32.toString(stripOffsetNumber),
                                        ". Details: ",
                                        rst.format}));
                            }

                            stripEndRow = stripIndex.getRowStart(stripOffsetNumber + 1);
                            int total = tileWidth * (stripEndRow - rs);
                            final int[] ref = {processedSamples};
                            fillConstant(samples, sampleCount, total, ref);
                            processedSamples = ref[0];
                        } else {
                            final int[] ref = {processedSamples};
                            // rst.width is passed as the byte count for decode; decoding repeats
                            // with the next raster until processedSamples reaches size.
                            decoder.decode(rst.data, rst.width, samples, sampleCount, ref);
                            processedSamples = ref[0];
                            if (processedSamples < size) {
                                continue;
                            }
                        }

                        row += rowCount;
                        break;
                    }
                }

                return samples;
            }
        }

        private Object readPlanarData(Rectangle2 region) {
            if (is16Bit()) {
                throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            } else {
                int tileWidth = region.getWidth();
                int left = region.getLeft();
                int tileHeight = region.getHeight();
                int right = region.getRight();
                int rs = region.getTop();
                int re = region.getBottom();
                int sampleCount = tileWidth * tileHeight;
                // Samples per pixel; it scales row positions in the upsampled buffer, which holds
                // that many bytes per pixel.
                int sampleNumber = this.owner.imageInfo().getSamplesPerPixel() & 0xFFFF;
                int sfx = this.owner.imageInfo().getSubsampling()[0] & 0xFFFF;
                int sfy = this.owner.imageInfo().getSubsampling()[1] & 0xFFFF;
                // Chroma-plane row length, the image row bytes divided by the horizontal factor;
                // it shadows the bytesPerRow field used for full-resolution offsets.
                int bytesPerRow = (int) this.owner.imageInfo().getRowBytes() / sfx;
                int x1 = left / sfx;
                // Chroma column range. With sfx 2, left 5 and right 12, x1 is 2 and x2 is 5.
                int x2 = MathHelper.max(left, right - 1) / sfx;
                long memSize;
                if (is16Bit()) {
                    memSize = sampleCount * ObjectCasts.sizeOf(11);
                } else {
                    memSize = sampleCount * ObjectCasts.sizeOf(9);
                    ColorFilter filter = ObjectCasts.castTo(sink, ColorFilter.class);
                    if (filter != null) {
                        memSize += filter.extraBytes(sampleCount);
                    }
                }

                owner.ensureMemory(memSize);
                if (TiffRasterReader.maxImageSize > 0 && sampleCount > TiffRasterReader.maxImageSize) {
                    throw new OutOfMemoryException();
                } else {

                    int processedSamples = 0;
                    Object samples;
                    if (is16Bit()) {
                        samples = new long[sampleCount];
                    } else {
                        samples = new int[sampleCount];
                    }

                    if (decoderRow == rs) {
                        final int[] ref1 = {0};
                        decoder.decodePending(samples, sampleCount, ref1);
                        processedSamples = ref1[0];
                    } else {
                        samples = new int[sampleCount];
                    }

                    if (decoderRow == rs) {
                        final int[] ref2 = {processedSamples};
                        decoder.decodePending(samples, sampleCount, ref2);
                        processedSamples = ref2[0];
                    }

                    if (processedSamples >= sampleCount) {
                        return samples;
                    } else {
                        int startByte = owner.getBitsPerSample() * (left + processedSamples) / 8;
                        int endByte = (owner.getBitsPerSample() * right - 1) / 8;
                        int length = endByte - startByte + 1;
                        int stripOffsetNumber = 0;
                        if (rs > 0) {
                            stripOffsetNumber = stripIndex.findStrip(rs);
                        }

                        int row = rs;
                        while (processedSamples < sampleCount && row < re) {
                            // Moves to the next strip when row reaches its first row, but only for
                            // sub-regions ending at the original right edge.
                            if (row == stripIndex.getRowStart(stripOffsetNumber + 1) && this.right == right) {
                                stripOffsetNumber++;
                            }

                            if (row < stripEndRow) {
                                int totalSamples = tileWidth * (stripEndRow - rs);
                                final int[] ref = {processedSamples};
                                fillConstant(samples, sampleCount, totalSamples, ref);
                                processedSamples = ref[0];
                                row = processedSamples / tileWidth + rs;
                                continue;
                            }

                            if (left == this.left) {
                                decoder.setRow(left, row);
                            }

                            // Chroma row holding the current row; row 5 with sfy 2 gives rowY 2.
                            int rowY = row / sfy;
                            long stripOffset = this.stripOffsets[stripOffsetNumber] & 0xFFFFFFFFL;
                            long offset = stripOffset
                                    + (row - stripIndex.getRowStart(stripOffsetNumber)) * this.bytesPerRow
                                    + startByte;
                            // Outside rowMode, a batch stops at the end of the current chroma row
                            // group or the region bottom. With rs 0, re 10 and sfy 2, row 3 gives
                            // min(7, 1) = 1 and row 4 gives min(6, 2) = 2.
                            int yLength = MathHelper.min(MathHelper.max(rs, re - 1) + 1 - row, (rowY + 1) * sfy - row);
                            boolean rowMode = false;
                            if (startByte == 0 && endByte == this.lastByteIndex) {
                                yLength = MathHelper.min(stripIndex.getRowStart(stripOffsetNumber + 1) - row, re - row);
                                rowMode = true;
                            }

                            // Block to read and upsample. With row 4, yLength 2 and sfy 2, rowY
                            // and yEnd are both 2, so dataHeight is 2; with x1 2, x2 5 and sfx 2,
                            // dataWidth is 8.
                            int yEnd = (row + yLength - 1) / sfy;
                            int dataWidth = (x2 - x1 + 1) * sfx;
                            int dataHeight = (yEnd - rowY + 1) * sfy;
                            // A new transform is built for each batch, sized to the block, and its
                            // bytesPerPixel scales both the offset and the length of the read.
                            LengthAwareTransform transform = SubsamplingBase.createLengthTransform(this.owner.imageInfo(),
                                    dataWidth, dataHeight);
                            int bytesPerPixel = transform.getBytesPerPixel();
                            // The read starts at chroma row rowY and column x1 in transform
                            // pixels, relative to the strip start. The strip's first row times the
                            // field bytesPerRow is subtracted.
                            long dataOffset = stripOffset + (rowY * bytesPerRow + x1) * bytesPerPixel
                                    - stripIndex.getRowStart(stripOffsetNumber) * this.bytesPerRow;
                            // Bytes to read for the whole block: dataWidth * dataHeight pixels at
                            // bytesPerPixel each.
                            long dataLength = dataWidth * dataHeight * bytesPerPixel;
                            long size = (row + yLength - rs) * tileWidth;
                            long bytesCount = yLength * length;
                            StripStream stripStream = new StripStream(dataSource, dataOffset, dataLength);
                            while (true) {
                                RasterInfo rst = stripStream.getRaster().copy();
                                if (rst.height != 0) {
                                    if (sampleFormat == null || sampleFormat.getDepth() == 0) {
                                        throw new ImageLoadException(StringHelper.concat(new String[] {
                                                "Failed to decode the image strip ",
                                                Int32.toString(stripOffsetNumber),
                                                ". Details: ",
                                                rst.format}));
                                    }

                                    stripEndRow = stripIndex.getRowStart(stripOffsetNumber + 1);
                                    int total = tileWidth * (stripEndRow - rs);
                                    final int[] ref = {processedSamples};
                                    fillConstant(samples, sampleCount, total, ref);
                                    processedSamples = ref[0];
                                } else {
                                    // The transform expands the block to full resolution. In
                                    // rowMode, if its output matches the expected size exactly, it
                                    // is decoded in one call.
                                    byte[] bytes = transform.transform(rst.data);
                                    long expected = rowMode ? bytesCount : length;
                                    int dataCount = rowMode ? 1 : yLength;
                                    boolean fastMode = rowMode && bytes.length == expected;
                                    byte[] tempData = fastMode ? bytes : new byte[(int) expected];
                                    if (fastMode) {
                                        final int[] ref = {processedSamples};
                                        decoder.decode(tempData, tempData.length, samples, sampleCount, ref);
                                        processedSamples = ref[0];
                                    } else {
                                        // decode the upsampled data row by row
                                        for (int l = 0; l < dataCount; l++) {
                                            // Offset of row l's first needed pixel in the expanded
                                            // block, in bytes. With row 4, l 1, rowY 2, sfy 2,
                                            // dataWidth 8, left 5, x1 2, sfx 2 and 3 samples, it
                                            // is ((1 * 8) + 5 - 4) * 3 = 27.
                                            int srcPos = (int) ((long) (((row + l - rowY * sfy) * dataWidth + left - x1 * sfx) * sampleNumber));
                                            ArrayHelper2.copy(bytes, srcPos, tempData, 0, tempData.length);
                                            final int[] ref = {processedSamples};
                                            decoder.decode(tempData, tempData.length, samples, sampleCount, ref);
                                            processedSamples = ref[0];
                                        }
                                    }

                                    // Too few samples for the batch means another pass copies the
                                    // next raster and decodes again before the row moves on.
                                    if (processedSamples < size) {
                                        continue;
                                    }
                                }

                                // Advances past the rows just decoded or filled, and the outer
                                // loop resumes there.
                                row += yLength;
                                break;
                            }
                        }

                        return samples;
                    }
                }
            }
        }
    }
}
