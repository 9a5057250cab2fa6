/*
 * Decodes a requested region of a strip-stored TIFF frame into one int per pixel. decodeRegion
 * hands the region to a TiffRasterLoader, with this object as the provider whose decodePixels it
 * calls back. decodePixels picks a path from the header's planar configuration. The first path
 * reads the single strip indexed by plane. The second reads one strip per sample plane and
 * interleaves them byte by byte into one buffer. Both paths end in a sample reader built from the
 * shared sampleMap, and memory is reserved through the frame before large allocations.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffSampleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterloading.RasterProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterloading.TiffRasterLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sampleconversion.PredictorDecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sampleconversion.SampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memoryestimation.MemoryEstimator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ImageRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bytearrays.ByteArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.ColorMapBuilder;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.codecerrors.DecodeException;

/**
 * Decodes TIFF raster with planar configuration.
 */
public class TiffPlanarRaster extends ImageRaster implements RasterProvider {
    /**
     * Read as an unsigned 16-bit value. It sets how many planes decodeMultiChannel reads and the
     * stride used when interleaving them.
     */
    private final int samplesPerPixel;
    /**
     * Non-null only when isJpegCompressed is true, which is the only case where
     * decodeSingleChannel dereferences it.
     */
    private final SampleConverter colorConverter;
    private final boolean isJpegCompressed;
    /**
     * Built once from the header and reused by every sample reader this raster creates.
     */
    private final int[][] sampleMap;
    private final PixelProcessor2 sink;
    private final BinaryReader stream;

    private final TiffStripImage frame;

    /**
     * Initializes a new instance of the <see cref="TiffPlanarRaster"/> class.
     *
     * @param frame  The TIFF frame.
     * @param stream The binary stream to read image data from.
     * @param sink   The pixel sink.
     */
    public TiffPlanarRaster(TiffStripImage frame, BinaryReader stream, PixelProcessor2 sink, MemoryManager memoryManager) {
        super(frame.getImage(), memoryManager);
        this.sink = sink;
        this.stream = stream;
        this.frame = frame;
        this.sampleMap = ColorMapBuilder.build(this.getHeader());
        this.samplesPerPixel = this.getHeader().samplesPerPixel & 0xFFFF;
        // True only when the header compression is 6 and the frame's own compression is neither 7
        // nor 6. TiffStripRaster.decodeRegion applies the same test to choose its upsampling path.
        this.isJpegCompressed = this.getHeader().compression == 6 && this.frame.getCompression() != 7 && this.frame.getCompression() != 6;

        if (this.isJpegCompressed) {
            // The converter is sized to the whole frame, not to any requested region.
            this.colorConverter = PredictorDecoderFactory.create(this.frame.getImage(), this.frame.getWidth(), this.frame.getHeight(), this.getMemoryManager());
        } else
            this.colorConverter = null;
    }

    @Override
    public void decodeRegion(Rectangle2 rect) {
        // The loader receives this object as its RasterProvider, so pixel data comes back through
        // decodePixels.
        new TiffRasterLoader(this.frame.getBitsPerSample(), this.frame.getWidth(), this.frame.getHeight(), this.sink).load(rect.Clone(), this);
    }

    @Override
    public long getBytesPerPixel() {
        // Four bytes per pixel, matching the one int per pixel that decodePixels returns.
        return 4;
    }

    @Override
    public final int[] decodePixels(int plane, int index1, int index2, Rectangle2 rect) {
        // A planar configuration of 1 takes the single-strip path. Any other value is treated as
        // separate sample planes.
        if (this.getHeader().planarConfig == 1)
            return this.decodeSingleChannel(plane, index1, index2, rect);

        return this.decodeMultiChannel(plane, index1, index2, rect);
    }

    private int[] decodeSingleChannel(int plane, int index1, int index2, Rectangle2 rect) {
        // Masking with 0xFFFFFFFFL reads the stored int as unsigned 32-bit, so a stored -1 becomes
        // 4294967295 instead of a negative offset.
        long stripByteCount = this.frame.getStripByteCounts()[plane] & 0xFFFFFFFFL;
        long stripOffset = this.frame.getStripOffsets()[plane] & 0xFFFFFFFFL;
        byte[] bytes = this.readStrip(stripOffset, stripByteCount);

        ByteAccessor accessor = this.isJpegCompressed ? this.colorConverter.convert(bytes) : new ByteArrayWrapper(bytes);
        int pixelCount = rect.getWidth() * rect.getHeight();

        this.frame.reserveMemory(pixelCount);

        int[] pixels = new int[pixelCount];
        int written = 0;

        TiffSampleReader sampleReader = this.frame.createSampleReader(this.getHeader(), this.sampleMap, rect, false);
        // A one-element array lets readSamples advance the write position in place. It starts at 0
        // here.
        int[] pos = new int[]{written};

        sampleReader.readSamples(accessor, accessor.getLength(), pixels, pixelCount, pos);

        return pixels;
    }

    // Reads each sample plane separately and interleaves them.
    private int[] decodeMultiChannel(int plane, int index1, int index2, Rectangle2 rect) {
        byte[][] planes = new byte[this.samplesPerPixel][];
        PredictorDecoderFactory predictor = null;

        if (this.isJpegCompressed)
            predictor = new PredictorDecoderFactory(this.frame.getImage(), this.frame.getWidth(), this.frame.getHeight());

        // Strip offsets for all planes are stored back to back. With 6 strips and 3 samples there
        // are 2 strips per plane, so strip 1 of sample 2 is at index 2*2+1 = 5.
        int stripsPerPlane = this.frame.getStripOffsets().length / this.samplesPerPixel;

        for (int p = 0; p < this.samplesPerPixel; p++) {
            // Read channel data.
            int stripIndex = p * stripsPerPlane + plane;
            long byteCount = this.frame.getStripByteCounts()[stripIndex] & 0xFFFFFFFFL;
            long offset = this.frame.getStripOffsets()[stripIndex] & 0xFFFFFFFFL;
            byte[] raw = this.readStrip(offset, byteCount);

            // When isJpegCompressed is true, only samples 1 and 2 pass through the predictor
            // decoder, and the others stay raw. When it is false, predictor is null but is never
            // used.
            if (p == 1 || p == 2)
                planes[p] = this.isJpegCompressed ? predictor.decode(raw) : raw;
            else
                planes[p] = raw;
        }

        // Interleave the sample planes
        long totalPixels = (long) this.frame.getWidth() * this.frame.getHeight();

        // This check keeps the interleave loop's reads of planes[s][px] inside bounds.
        for (int p = 0; p < this.samplesPerPixel; p++)
            if (planes[p] == null || planes[p].length < totalPixels)
                throw new DecodeException("The image sample plane is shorter than the image size.");

        // Holds every sample of every pixel. A 100x50 frame with 3 samples gives 15000 bytes,
        // ordered sample 0, 1, 2 for each pixel.
        byte[] interleaved = (byte[]) ArrayFactory.forInstance(0).allocateArray(byte.class, totalPixels * this.samplesPerPixel);

        for (long px = 0; px < totalPixels; px++)
            for (long s = 0; s < this.samplesPerPixel; s++)
                interleaved[(int) (px * this.samplesPerPixel + s)] = planes[(int) s][(int) px];

        int pixelCount = rect.getWidth() * rect.getHeight();
        long bufferBytes = (long) pixelCount * 4;

        //Intermediate data is larger when sink is using extended processing
        MemoryEstimator estimator = TypeUtils.tryCast(this.sink, MemoryEstimator.class);

        // A sink that does extended processing reports its extra intermediate memory, which is
        // added before reserving.
        if (estimator != null)
            bufferBytes += estimator.estimate(pixelCount);

        this.frame.reserveMemory(bufferBytes);

        int[] pixels = new int[pixelCount];
        int written = 0;

        TiffSampleReader sampleReader = this.frame.createSampleReader(this.getHeader(), this.sampleMap, rect, false);
        int[] pos = new int[]{written};

        sampleReader.readSamples(interleaved, interleaved.length, pixels, pixelCount, pos);
        return pixels;
    }

    private byte[] readStrip(long offset, long byteCount) {
        // Java arrays are int-indexed, so a strip longer than Integer.MAX_VALUE bytes cannot be
        // held in one array.
        if (byteCount > Integer.MAX_VALUE)
            throw new DecodeException("The image strip byte count exceeds the supported size.");

        this.frame.reserveMemory(byteCount);

        byte[] bytes = new byte[(int) byteCount];
        // Reads byteCount bytes starting at the absolute stream offset into the array from index
        // 0.
        this.stream.readInto(bytes, 0, offset, byteCount);
        return bytes;
    }
}
