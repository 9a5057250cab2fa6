/*
 * Decodes TIFF pixel data for a requested rectangle and hands the finished pixels to a ColorSink.
 * readImageData picks one of three RecordWriterBase loaders and passes it to
 * TileSplitter.processArea, which calls the loader's write with the area to fill. Subclasses
 * supply decodeRows, which readies the strip or tile a TileDecoder has just selected, and
 * decompress, which fills a byte buffer and reports the outcome in a RenderState (visible false on
 * failure, label holding the error, index giving the bytes to decode). Each loader turns raw bytes
 * into packed pixels with a Decoder from createDecoder and applies write and postProcess before
 * output. When the options have a nonzero depth, rows of a corrupt strip are filled with the
 * background colour instead of failing. The strip loaders keep their decoder, stripEnd and pending
 * flags in fields, so later write calls on the same loader carry on within the current strip.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.codec.TileDecoder;
import com.belvovio.parser.internal.c.a.s.internal.decoding.Decoder;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.ifd.ImageDirectory;
import com.belvovio.parser.internal.imaging.io.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.pixelio.ColorFilter;
import com.belvovio.parser.internal.c.a.s.internal.pixelio.ColorMapInfo;
import com.belvovio.parser.internal.c.a.s.internal.pixelio.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriterBase;
import com.belvovio.parser.internal.streams2.ColorConverter;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RenderState;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.c.a.s.internal.subsampling.LengthAwareTransform;
import com.belvovio.parser.internal.c.a.s.internal.subsampling.SubsamplingBase;
import com.belvovio.parser.internal.c.a.s.internal.tiff4.LookupTables;
import com.belvovio.parser.internal.tiff4.TiffCodec2;
import com.belvovio.parser.internal.c.a.s.internal.tifferrors.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileCopier;
import com.belvovio.parser.internal.c.a.s.internal.tiling.TileSource;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

abstract class TiffRasterLoader extends TiffCodec2 {
    /**
     * Passed to every loader as its options. Its background colour is used for skipped rows, a
     * nonzero depth turns corrupt strips into background fill instead of an exception, and
     * isVisible gates the call to write.
     */
    private final LayerState decodeOptions;
    /**
     * Static and shared by all instances. When positive, StripLoader and ContiguousLoader throw
     * OutOfMemoryException for any rectangle with more pixels than this. Zero turns the check off.
     */
    private static int maxPixelCount;
    private int rowOffset;
    private int stripLimit;
    private int rowBytes;
    /**
     * ChunkyLoader multiplies this by imageWidth * imageHeight to size its per-tile decompression
     * buffer.
     */
    private int pixelStride;

    public TiffRasterLoader(ImageDirectory ifd, int width, int height, LayerState decodeOptions) {
        super(ifd, width, height);
        this.decodeOptions = decodeOptions;
    }

    public final void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
    }

    public final void setStripLimit(int stripLimit) {
        this.stripLimit = stripLimit;
    }

    public final void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public final int getPixelStride() {
        return pixelStride;
    }

    public final void setPixelStride(int pixelStride) {
        this.pixelStride = pixelStride;
    }

    @Override
    public void readImageData(DataReader reader, Rectangle2 rect, ColorSink imageInfo) {

        int spp = getDirectory().getSamplesPerPixel();

        // The inherited chunky flag wins first and selects the tile-based loader. Otherwise one
        // sample per pixel uses the single-plane loader, and several samples use StripLoader,
        // which reads each plane from its own strips.
        RecordWriterBase loader = chunky ? new ChunkyLoader(this, reader, imageInfo, rect.getRect()) :
                spp == 1 ? new ContiguousLoader(this, reader, imageInfo, rect.getRect()) : new StripLoader(this, reader, imageInfo, rect.getRect());
        TileSplitter.processArea(rect.getRect(), loader);
    }

    /**
     * Called right after a TileDecoder has selected a tile or seeked to a strip, and before
     * decompress. Every loader keeps this order.
     */
    protected abstract void decodeRows(TileDecoder decoder);

    /**
     * Fills buffer with up to count decompressed bytes of the strip or tile last readied by
     * decodeRows. Callers copy the returned state and read visible, label and index from the copy.
     */
    protected abstract RenderState decompress(byte[] buffer, int count);

    /**
     * Works tile by tile. write builds a TileCopier, which calls back into readTile for each tile
     * it needs, and readTile returns that tile's pixels as packed ints.
     */
    private static class ChunkyLoader extends RecordWriterBase implements TileSource {
        private final ColorSink imageInfo;
        private final TileDecoder stripReader;
        private final Rectangle2 buffer;
        private final int bytesPerRow;
        private final int rowBytes;
        private final int[][] lookupTable;
        private final LayerState options;
        private final TiffRasterLoader owner;
        private Decoder decoder;
        private final boolean hasPredictor;
        private LengthAwareTransform predictorDecoder;

        public ChunkyLoader(TiffRasterLoader owner, DataReader reader, ColorSink imageInfo, Rectangle2 rect) {
            buffer = new Rectangle2();
            rect.copyTo(buffer);
            this.imageInfo = imageInfo;
            this.owner = owner;
            // Holds getRowsPerStrip(). Its only use here is as the last TileDecoder constructor
            // argument.
            this.rowBytes = owner.getRowsPerStrip();
            int bpp = this.owner.getDirectory().getBitsPerPixel();
            // Rounds the bit width of one tile row up to whole bytes. For example, a tile width of
            // 10 with 12 bits per pixel gives (120 + 7) / 8 = 15 bytes.
            this.bytesPerRow = (this.owner.getTileWidth() * bpp + 7) / 8;
            // A single reader over the owner's full offsets and byteCounts arrays. decodePlanar
            // reaches the other planes by choosing tile indices further along these arrays.
            this.stripReader = new TileDecoder(reader, owner.getDirectory(), owner.getHeight(), owner.offsets, owner.byteCounts, rowBytes);
            this.lookupTable = LookupTables.createLookupTable(owner.getDirectory());
            this.options = owner.decodeOptions;
            // Computed once per loader. The same compression and JPEG-format test decides
            // elsewhere whether bytes must go through a subsampling transform before decoding.
            this.hasPredictor = this.owner.getDirectory().getCompression() == 6 && this.owner.getJpegFormat() != 7 && this.owner.getJpegFormat() != 6;
            if (hasPredictor) {
                // Created only when hasPredictor is true. Every later use is guarded by that flag,
                // so the field stays null otherwise.
                this.predictorDecoder = SubsamplingBase.createLengthTransform(this.owner.getDirectory(), this.owner.imageHeight, this.owner.imageWidth);
            }
        }

        @Override
        public void write(Rectangle2 rect) {
            // A fresh copier is made per write call. It gets the tile width, image size and sink,
            // and pulls tiles back through readTile with this loader as the TileSource.
            TileCopier copier = new TileCopier(this.owner.getTileWidth(), this.owner.imageHeight, this.owner.imageWidth, imageInfo);
            copier.copyRegion(rect.getRect(), this);
        }

        @Override
        public final int[] readTile(int strip, int tileWidth, int tileHeight, Rectangle2 rect) {
            // Dispatches on samples per pixel. One sample means all bytes of the tile are
            // interleaved in one place, while several samples are read plane by plane and
            // interleaved here.
            return owner.getDirectory().getSamplesPerPixel() == 1 ? decodeChunky(strip, tileWidth, tileHeight, rect.getRect()) : decodePlanar(strip, tileWidth, tileHeight, rect.getRect());
        }

        private int[] decodeChunky(int tileNumber, int width, int height, Rectangle2 rect) {

            int tileWidth = rect.getWidth();
            int tileHeight = rect.getHeight();

            {
                // Estimates memory as pixels times the size unit for int samples, plus whatever
                // extra a ColorFilter sink reports. ensureMemory checks this before the samples
                // array is allocated.
                long requestedMem = tileWidth * tileHeight * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
                if (filter != null) {
                    requestedMem += filter.extraBytes(requestedMem);
                }
                owner.ensureMemory(requestedMem);
            }

            int[] samples = new int[tileWidth * tileHeight];

            int offset = 0;
            // Sized for the whole image at getPixelStride() bytes per pixel rather than for rect.
            // When hasPredictor is false, decompress is asked to fill this full length.
            byte[] buffer = AllocatorFactory.getAllocator(0).allocate(owner.imageWidth * owner.imageHeight * owner.getPixelStride());
            // Selecting the tile must come before decodeRows, which readies whatever the
            // stripReader currently points at.
            stripReader.selectTile(tileNumber);
            owner.decodeRows(stripReader);
            // With the predictor, decompress reads only the transform's compressed length, and
            // transform then expands the buffer to the decoder's layout.
            int stripLength = hasPredictor ? (int) predictorDecoder.getLength() : buffer.length;
            RenderState segment = owner.decompress(buffer, stripLength).copy();
            // A failed tile always throws here, whatever the options say. The label from the
            // decompress state becomes the exception message.
            if (!segment.visible) {
                throw new TiffException(segment.label);
            }
            byte[] decodeBuffer = hasPredictor ? predictorDecoder.transform(buffer) : buffer;
            // A new decoder is built for each tile, bound to this tile's rect, in non-16-bit mode,
            // and started from position 0.
            decoder = owner.createDecoder(owner.getDirectory(), lookupTable, rect.getRect(), false);
            decoder.seek(0);
            int[] positionRef = new int[]{offset};
            // The one-element positionRef array carries the output index into decode and back out.
            // At most tileWidth * tileHeight samples are written.
            decoder.decode(decodeBuffer, decodeBuffer.length, samples, tileWidth * tileHeight, positionRef);
            offset = positionRef[0];
            // Applies RecordWriterBase.write to the decoded tile with the loader's options before
            // any postProcess. The same samples array is then returned to the TileCopier.
            write(owner.getDirectory(), samples, rect.getRect(), options);
            if (owner.needsPostProcess()) {
                owner.postProcess(samples, 0, samples.length);
            }
            return samples;
        }

        /**
         * Unlike decodeChunky, this skips the write and postProcess steps and returns the decoded
         * pixels as they are.
         */
        private int[] decodePlanar(int strip, int tileWidth, int tileHeight, Rectangle2 rect) {

            int pixelCount = rect.getWidth() * rect.getHeight();

            int[] pixelBuffer;

            {
                // Uses the same memory estimate as decodeChunky: pixels times the int size unit,
                // plus any ColorFilter extra, checked before pixelBuffer is allocated.
                long requestedMem = pixelCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
                if (filter != null) {
                    requestedMem += filter.extraBytes(requestedMem);
                }
                owner.ensureMemory(requestedMem);
                pixelBuffer = new int[pixelCount];
            }

            int offset = 0;
            int stripSize = owner.imageWidth * owner.imageHeight;
            // The mask reads the sample count as an unsigned 16-bit value.
            int bands = owner.getDirectory().getSampleCount() & 65535;
            byte[][] planeMap = new byte[bands][];
            SubsamplingBase subsamplingDecoder = null;
            if (hasPredictor) {
                subsamplingDecoder = new SubsamplingBase(owner.getDirectory(), owner.imageHeight, owner.imageWidth);
            }
            // Plane data is laid out as consecutive runs of strips, one run per band. With 3 bands
            // and 12 offsets, stripsPerBand is 4, so strip 2 of band 1 is tile index 1 * 4 + 2 =
            // 6.
            int stripsPerBand = owner.offsets.length / bands;
            for (int band = 0; band < bands; ++band) {
                stripReader.selectTile(band * stripsPerBand + strip);
                owner.decodeRows(stripReader);
                int capacity = stripSize;
                // Bands 1 and 2 are the only ones read at reduced size under the predictor. They
                // ask for getBlockCount() bytes and are upsampled back to a full plane, while band
                // 0 and any later bands read stripSize bytes.
                if (band == 1 || band == 2) {
                    capacity = hasPredictor ? subsamplingDecoder.getBlockCount() : stripSize;
                }
                byte[] buffer = AllocatorFactory.getAllocator(0).allocate(capacity);
                RenderState segment = owner.decompress(buffer, capacity).copy();
                // Any failing band aborts the tile with that band's error label, with no
                // background fallback.
                if (!segment.visible) {
                    throw new TiffException(segment.label);
                }
                byte[] planeBuffer = buffer;
                if (band == 1 || band == 2) {
                    planeBuffer = hasPredictor ? subsamplingDecoder.upsample(buffer) : buffer;
                }
                planeMap[band] = planeBuffer;
            }
            // The long multiply keeps the size from wrapping before the final int cast.
            byte[] chunkyBytes = AllocatorFactory.getAllocator(0).allocate((int) ((long) stripSize * bands));
            // Interleaves the planes so pixel p, band b lands at p * bands + b. With 3 bands,
            // pixel 2 band 1 goes to index 7.
            for (int pixel = 0; (long) pixel < (long) stripSize; ++pixel) {
                for (int band = 0; (long) band < (long) bands; ++band) {
                    chunkyBytes[pixel * bands + band] = planeMap[band][pixel];
                }
            }
            // As in decodeChunky, a fresh decoder starts at 0 for each tile. It consumes the whole
            // interleaved buffer into at most pixelCount ints.
            decoder = owner.createDecoder(owner.getDirectory(), lookupTable, rect.getRect(), false);
            decoder.seek(0);
            int[] positionRef = new int[]{offset};
            decoder.decode(chunkyBytes, chunkyBytes.length, pixelBuffer, pixelCount, positionRef);
            offset = positionRef[0];
            return pixelBuffer;
        }
    }

    /**
     * Handles images with several samples per pixel stored as separate planes. Each plane gets its
     * own TileDecoder, and every chunk is decompressed from all planes, interleaved, and fed to
     * one shared Decoder.
     */
    private static class StripLoader extends RecordWriterBase {
        private final ColorSink imageInfo;
        private final TileDecoder[] stripReaders;
        private final Rectangle2 buffer;
        private final int bytesPerRow;
        private final int rowBytes;
        private final int[][] lookupTable;
        private final LayerState options;
        private final TiffRasterLoader owner;
        /**
         * Rows below this index belong to a strip already found to be corrupt and are filled with
         * background. It starts at 0, so nothing is skipped until a failure.
         */
        private int stripEnd;
        private Decoder decoder;
        /**
         * Holds the number of bytes one plane contributes to the current strip. The strip counts
         * as fully consumed once the decoder position reaches this value times the sample count.
         */
        private int predictorRowSize;
        private SubsamplingBase predictorDecoder;
        /**
         * When true, the next decoding pass must create a new decoder and reseek every plane's
         * reader. It is set after background filling or after a corrupt strip.
         */
        private boolean hasPendingRows;
        static {
            // lets ObjectCasts create RenderState instances on demand
            ObjectCasts.registerFactory(RenderState.class, new ValueProvider() {
                public RenderState create() {
                    return new RenderState();
                }

                @Override
                public Object get() {
                    return this.create();
                }
            });
        }

        public StripLoader(TiffRasterLoader owner, DataReader reader, ColorSink imageInfo, Rectangle2 rect) {
            this.buffer = new Rectangle2();
            rect.copyTo(this.buffer);
            this.imageInfo = imageInfo;
            this.owner = owner;
            // The arrays read from tags 273 and 279 serve as the offsets and bytes arrays. They
            // are only used for the size and divisibility checks below and are read again for each
            // band.
            long[] offsets = owner.getDirectory().getLongArray(273);
            long[] bytes = owner.getDirectory().getLongArray(279);
            this.rowBytes = owner.getRowsPerStrip();
            int bpp = this.owner.getDirectory().getBitsPerPixel();
            int bytesPerRow = (this.owner.getTileWidth() * bpp + 7) / 8;
            int samplesCount = owner.getDirectory().getSampleCount() & 65535;
            // Each plane must own the same number of strips. For example, 3 samples with 12
            // offsets give 4 strips per plane, while 13 offsets fail the check below.
            int stripCount = offsets.length / samplesCount;
            if (offsets.length % samplesCount != 0) {
                throw new TiffException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}",
                        new Object[]{Integer.valueOf(offsets.length), Integer.valueOf(owner.getDirectory().getSampleCount())}));
            }
            if (bytes.length % samplesCount != 0) {
                throw new TiffException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}",
                        new Object[]{Integer.valueOf(bytes.length), Integer.valueOf(owner.getDirectory().getSampleCount())}));
            }
            this.stripReaders = new TileDecoder[samplesCount];
            // Band b receives entries b * stripCount through b * stripCount + stripCount - 1. The
            // result is one reader per plane, each indexed from its own strip 0.
            for (int band = 0; band < samplesCount; ++band) {
                long[] bandOffsets = new long[stripCount];
                long[] bandBytes = new long[stripCount];
                ArrayHelper2.copy(owner.getDirectory().getLongArray(273), band * stripCount, bandOffsets, 0, stripCount);
                ArrayHelper2.copy(owner.getDirectory().getLongArray(279), band * stripCount, bandBytes, 0, stripCount);
                this.stripReaders[band] = new TileDecoder(reader, owner.getDirectory(), owner.getHeight(), bandOffsets, bandBytes, this.rowBytes);
            }
            this.bytesPerRow = bytesPerRow;
            this.lookupTable = TiffRasterLoader.createLookupTable(owner.getDirectory());
            this.options = owner.decodeOptions;
        }

        /**
         * Returns true only when the sink is a ColorMapInfo and every bits-per-sample entry of the
         * context image info, masked to 16 bits, equals 16. An empty array also yields true for a
         * ColorMapInfo sink.
         */
        private boolean usesSixteenBitSamples() {
            boolean limit = false;
            if (ObjectCasts.isInstanceOf(imageInfo, ColorMapInfo.class)) {
                limit = true;
                int[] bits = owner.getContext().getImageInfo().getBitsPerSample();
                for(int i = 0; i < bits.length; ++i) {
					if ((bits[i] & 65535) != 16) {
						limit = false;
						break;
					}
				}
            }
            return limit;
        }

        @Override
        public void write(Rectangle2 rect) {
            // Uses the same compression and JPEG-format test as ChunkyLoader's hasPredictor to
            // send the rectangle to the upsampling path.
            if (this.owner.getDirectory().getCompression() == 6 && this.owner.getJpegFormat() != 7 && this.owner.getJpegFormat() != 6) {
                this.decodeUpsampled(rect.getRect());
            } else {
                this.decodeStrips(rect.getRect());
            }
        }

        private void decodeStrips(Rectangle2 rect) {
            // Selects long pixels for ColorMapInfo sinks with all-16-bit samples. Otherwise int
            // pixels are used.
            final boolean sixteenBit = usesSixteenBitSamples();
            int pixelCount = rect.getWidth() * rect.getHeight();

            // The 16-bit estimate uses a different size unit and adds no ColorFilter extra. The
            // 8-bit estimate matches the other loaders.
            if (sixteenBit) {
                long requestedMem = pixelCount * ObjectCasts.sizeOf(11);
                owner.ensureMemory(requestedMem);
            } else {
                long requestedMem = pixelCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
                if (filter != null) {
                    requestedMem += filter.extraBytes(requestedMem);
                }
                owner.ensureMemory(requestedMem);
            }
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new OutOfMemoryException();
            }
            Object pixelBuffer;
            // The buffer type chosen here must match the coerce calls below and the writePixels
            // overload used at the end.
            if (sixteenBit) {
                pixelBuffer = new long[pixelCount];
            } else {
                pixelBuffer = new int[pixelCount];
            }
            int samples = owner.getDirectory().getSampleCount() & 65535;
            int pixel = 0;
            int stripReader = 0;

            // interleaved bytes of all colour planes
            int chunkSize = this.bytesPerRow * this.rowBytes;
            byte[] chunkyBytes = AllocatorFactory.getAllocator(0).allocate(chunkSize);

            // one buffer per colour plane
            byte[][] planarBytes = new byte[samples][];
            for (int i = 0; i < samples; i++)
                planarBytes[i] = AllocatorFactory.getAllocator(0).allocate(chunkSize / samples);

            // The background falls back to Color2.getEmpty() when no options exist. expandColor
            // supplies the long form used for 16-bit buffers.
            int background = options != null ? options.getBackgroundColor().getValue() : Color2.getEmpty().getValue();
            long pixelBackground = ColorConverter.expandColor(background);

            // Each pass does one of three things: it fills rows of a skipped corrupt strip, drains
            // pixels the decoder already holds, or decompresses one chunk from every plane.
            while (pixel < pixelCount) {
                int rowsFilled = 0;
                // Maps the next output pixel to an image row. With rect width 100 and top 40,
                // pixel 250 maps to row 42.
                int nextRow = pixel / rect.getWidth() + rect.getTop();
                // Before filling background, it first takes any pixels still held by the decoder.
                // If these complete the rectangle, continue ends the loop.
                if (nextRow < stripEnd) {
                    if (decoder != null) {
                        int[] positionRef = new int[]{pixel};
                        decoder.fill(pixelBuffer, pixelCount, positionRef);
                        pixel = positionRef[0];
                        if (pixel == pixelCount) {
                            continue;
                        }
                    }
                    // Fills up to the row valueAt(nextRow) returns, clamped to the pixels left.
                    // For example, if valueAt gives 48 with top 40 and width 100 at pixel 250,
                    // that is 800 - 250 = 550 pixels.
                    int count = MathHelper.min((stripReaders[stripReader].valueAt(nextRow) - rect.getTop()) * rect.getWidth() - pixel, pixelCount - pixel);
                    if (sixteenBit) {
                        long[] leftFill = ObjectCasts.coerce(pixelBuffer, long[].class);
                        for (int i = 0; i < count; ++i) {
                            leftFill[pixel++] = pixelBackground;
                        }
                    } else {
                        int[] leftFill = ObjectCasts.coerce(pixelBuffer, int[].class);
                        for (int i = 0; i < count; ++i) {
                            leftFill[pixel++] = background;
                        }
                    }
                    // The next decoding pass must start a new decoder at the row after the skipped
                    // region.
                    hasPendingRows = true;
                    continue;
                }
                boolean pendingDecoder = false;
                if (decoder != null) {
                    rowsFilled = decoder.getPosition();
                    pendingDecoder = decoder.isPending();
                }
                boolean needDecoder = false;
                // On the first pass decoder is null and both rowsFilled and predictorRowSize are
                // 0, so this always builds the first decoder. After that, a new one is built only
                // when forced or when the strip is used up and the decoder holds nothing pending.
                if (hasPendingRows || rowsFilled == predictorRowSize * samples && !pendingDecoder) {
                    needDecoder = true;
                    // seekTo's result is used as the starting row of the strip for both the
                    // decoder seek and the row count. The last strip can be shorter: a height of
                    // 100, rowBytes 16 and a start of 96 give 4 rows.
                    int stripOffset = stripReaders[0].seekTo(nextRow);
                    decoder = owner.createDecoder(owner.getDirectory(), lookupTable, buffer.getRect(), sixteenBit);
                    // Converts the strip's rows into bytes per plane. For example, 4 rows,
                    // bytesPerRow 30 and 3 samples give 40.
                    predictorRowSize = MathHelper.min(owner.getHeight() - stripOffset, rowBytes) * bytesPerRow / samples;
                    decoder.seek(stripOffset);
                    hasPendingRows = false;
                }
                int[] positionRef = new int[]{pixel};
                // Drains output the decoder already holds before decompressing more. Decompression
                // happens only if the rectangle is still incomplete.
                decoder.fill(pixelBuffer, pixelCount, positionRef);
                pixel = positionRef[0];
                if (pixel < pixelCount) {
                    int[] count = new int[samples];
                    RenderState[] segments = createBuffers(samples);
                    // Decoder position divided by samples is the per-plane bytes already consumed.
                    // The request is capped by both the plane buffer and the strip end: with
                    // position 120, 3 samples, an 80-byte buffer and predictorRowSize 100, it asks
                    // for min(120, 100) - 40 = 60.
                    int limit = MathHelper.min(decoder.getPosition() / samples + planarBytes[0].length, predictorRowSize) - decoder.getPosition() / samples;
                    int[] cmpRow = new int[1];
                    cmpRow[0] = limit;
                    // All plane readers are reseeked only when a new decoder was just built.
                    // Otherwise each continues where its previous decompress stopped.
                    for (int band = 0; band < samples; ++band) {
                        if (needDecoder) {
                            stripReaders[band].seekTo(nextRow);
                        }
                        owner.decodeRows(stripReaders[band]);
                        owner.decompress(planarBytes[band], cmpRow[0]).copy(segments[band]);
                        // The index of each band's state is compared with the request to detect
                        // planes that returned fewer bytes.
                        count[band] = segments[band].index;
                    }
                    boolean allEqual = !ArrayHelper2.exists(ArrayHelper2.asList(count), new Predicate2() {
                        public boolean test(Integer x) {
                            return x != cmpRow[0];
                        }

						@Override
						public boolean invoke(Object arg) {
							return test((Integer) arg);
						}
                    });
                    // With a mismatch, interleaving is limited to the first band count that
                    // differs from the requested amount.
                    int availableRows = cmpRow[0];
                    if (!allEqual) {
                        Integer[] availableArray = ArrayHelper2.filter(Integer.class, ArrayHelper2.asList(count), new Predicate2() {
                            public boolean test(Integer x) {
								return x != cmpRow[0];
							}

							@Override
							public boolean invoke(Object arg) {
								return test((Integer) arg);
							}
                        });
                        ArrayHelper2.trim(ArrayHelper2.asList((Object) availableArray));
                        availableRows = availableArray[0];
                    }
                    boolean isSixteenBit = true;
                    int[] bits = owner.getDirectory().getBitsPerSample();
                    for (int i = 0; i < bits.length; ++i) {
                        if ((bits[i] & 65535) != 16) {
                            isSixteenBit = false;
                            break;
                        }
                    }
                    // Two cases follow. For 16-bit samples each plane contributes consecutive byte
                    // pairs, keeping a sample's two bytes together; otherwise one byte per plane
                    // per step, so 3 planes give p0[0], p1[0], p2[0], p0[1], and so on.
                    if (isSixteenBit) {
                        for (int row = 0, copied = 0; row < availableRows; row += 2) {
                            for (int planar = 0; planar < samples; ++planar) {
                                chunkyBytes[copied++] = planarBytes[planar][row];
                                chunkyBytes[copied++] = planarBytes[planar][row + 1];
                            }
                        }
                    } else {
                        for (int row = 0, copied = 0; row < availableRows; ++row) {
                            for (int planar = 0; planar < samples; ++planar) {
                                chunkyBytes[copied++] = planarBytes[planar][row];
                            }
                        }
                    }
                    positionRef[0] = pixel;
                    // The decoder is always told samples * cmpRow[0] bytes, the full requested
                    // interleaved length, and positionRef returns the new output index.
                    decoder.decode(chunkyBytes, samples * cmpRow[0], pixelBuffer, pixelCount, positionRef);
                    pixel = positionRef[0];
                    if (!allEqual) {
                        int[] cmpCount = new int[1];
                        cmpCount[0] = availableRows;
                        // Records the band whose count equals availableRows. Its reader supplies
                        // the strip index for the error and the valueAt row used to skip ahead.
                        stripReader = ArrayHelper2.indexOf(ArrayHelper2.asList(count), new Predicate2() {
                            public boolean test(Integer x) {
								return x == cmpCount[0];
							}

							@Override
							public boolean invoke(Object arg) {
								return test((Integer) arg);
							}
                        });
                        // With a nonzero depth the corrupt strip is skipped: stripEnd moves to
                        // that reader's valueAt(nextRow), and the next passes fill background up
                        // to it before reseeking.
                        if (this.options != null && this.options.getDepth() != 0) {
                            this.stripEnd = stripReaders[stripReader].valueAt(nextRow);
                            this.hasPendingRows = true;
                            continue;
                        }
                        throw new TiffException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                new Object[]{Integer.valueOf(stripReaders[stripReader].getIndex()), Integer.valueOf(stripReader), segments[stripReader].label}));
                    }
                }
            }
            if (sixteenBit) {
                long[] pixels = ObjectCasts.coerce(pixelBuffer, long[].class);
                if (options != null && options.isVisible()) {
                }
                if (owner.needsPostProcess()) {
                    owner.postProcess(pixels, 0, pixels.length);
                }
                ((ColorMapInfo) imageInfo).writePixels(rect.getRect(), pixels, rect.getPalette().getMode(), new Point2(rect.getX(), rect.getY()));
            } else {
                int[] pixels = ObjectCasts.coerce(pixelBuffer, int[].class);
                // The int path always runs postProcess, but applies write only when there are no
                // options or the options are visible.
                if (options == null || options.isVisible()) {
                    write(owner.getDirectory(), pixels, rect.getRect(), options);
                }
                if (owner.needsPostProcess()) {
                    owner.postProcess(pixels, 0, pixels.length);
                }
                imageInfo.writePixels(rect.getRect(), pixels, rect.getPalette().getMode(), new Point2(rect.getX(), rect.getY()));
            }
        }

        /**
         * Follows the same strip loop as decodeStrips, but bands 1 and 2 are read at reduced size
         * and upsampled to full width per strip. 16-bit sinks are rejected up front.
         */
        private void decodeUpsampled(Rectangle2 rect) {
            final boolean sixteenBit = usesSixteenBitSamples();
            if (sixteenBit) {
                throw new NotImplementedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
            }
            int pixelCount = rect.getWidth() * rect.getHeight();

            int[] pixelBuffer;

            {
                long requestedMem = pixelCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
                if (filter != null) {
                    requestedMem += filter.extraBytes(requestedMem);
                }
                owner.ensureMemory(requestedMem);
            }

            // Uses the same pixel cap as the other loaders, checked after the memory estimate and
            // before allocation.
            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new OutOfMemoryException();
            }
            pixelBuffer = new int[pixelCount];
            int samples = owner.getDirectory().getSampleCount() & 65535;
            int pixel = 0;
            int stripReader = 0;

            // interleaved bytes of all colour planes
            int chunkSize = this.bytesPerRow * this.rowBytes;
            byte[] chunkyBytes = AllocatorFactory.getAllocator(0).allocate(chunkSize);

            // one buffer per colour plane
            byte[][] planarBytes = new byte[samples][];
            for (int i = 0; i < samples; i++)
                planarBytes[i] = AllocatorFactory.getAllocator(0).allocate(chunkSize / samples);

            while (pixel < pixelCount) {
                int rowsFilled = 0;
                int nextRow = pixel / rect.getWidth() + rect.getTop();
                if (nextRow < stripEnd) {
                    if (decoder != null) {
                        int[] positionRef = new int[]{pixel};
                        decoder.fill(pixelBuffer, pixelCount, positionRef);
                        pixel = positionRef[0];
                        if (pixel == pixelCount) {
                            continue;
                        }
                    }
                    // The background colour here comes straight from options, with no empty-colour
                    // fallback.
                    int backgroundValue = options.getBackgroundColor().getValue();
                    int pixelsLeftFill = MathHelper.min((stripReaders[stripReader].valueAt(nextRow) - rect.getTop()) * rect.getWidth() - pixel, pixelCount - pixel);
                    for (int i = 0; i < pixelsLeftFill; ++i) {
                        pixelBuffer[pixel++] = backgroundValue;
                    }
                    hasPendingRows = true;
                    continue;
                }
                boolean pendingDecoder = false;
                if (decoder != null) {
                    rowsFilled = decoder.getPosition();
                    pendingDecoder = decoder.isPending();
                }
                boolean needDecoder = false;
                if (hasPendingRows || rowsFilled == predictorRowSize * samples && !pendingDecoder) {
                    needDecoder = true;
                    int stripOffset = stripReaders[0].seekTo(nextRow);
                    decoder = owner.createDecoder(owner.getDirectory(), lookupTable, buffer.getRect(), sixteenBit);
                    // Holds the rows in this strip, shorter for the last strip. It sizes both
                    // predictorRowSize and the SubsamplingBase built for this strip.
                    int stripRows = MathHelper.min(owner.getHeight() - stripOffset, rowBytes);
                    predictorRowSize = stripRows * bytesPerRow / samples;
                    decoder.seek(stripOffset);
                    hasPendingRows = false;
                    // A new SubsamplingBase is built for every strip, sized by the tile width and
                    // this strip's row count, so getBlockCount and upsample match the current
                    // strip.
                    predictorDecoder = new SubsamplingBase(owner.getDirectory(), owner.getTileWidth(), stripRows);
                }
                int[] positionRef = new int[]{pixel};
                decoder.fill(pixelBuffer, pixelCount, positionRef);
                pixel = positionRef[0];
                if (pixel < pixelCount) {
                    int[] count = new int[samples];
                    int[] correctCount = new int[samples];
                    RenderState[] segments = createBuffers(samples);
                    // Computed like the limit in decodeStrips: bytes per plane still readable,
                    // capped by the plane buffer and the strip end.
                    int maxReadable = MathHelper.min(decoder.getPosition() / samples + planarBytes[0].length, predictorRowSize) - decoder.getPosition() / samples;
                    for (int band = 0; band < samples; ++band) {
                        if (needDecoder) {
                            stripReaders[band].seekTo(nextRow);
                        }
                        owner.decodeRows(stripReaders[band]);
                        // Each band gets its own expected size. Bands 1 and 2 expect the reduced
                        // getBlockCount(), and all other bands expect maxReadable.
                        correctCount[band] = band != 1 && band != 2 ? maxReadable : predictorDecoder.getBlockCount();
                        owner.decompress(planarBytes[band], correctCount[band]).copy(segments[band]);
                        count[band] = segments[band].index;
                    }
                    boolean allEqual = true;
                    int availableRows = maxReadable;
                    int mismatched = 0;
                    // The first band whose returned byte count differs from its own expected size
                    // marks the mismatch. That band's count then limits interleaving.
                    for (int band = 0; band < samples; ++band) {
                        if (count[band] != correctCount[band]) {
                            mismatched = band;
                            allEqual = false;
                            break;
                        }
                    }
                    if (allEqual) {
                        availableRows = maxReadable;
                    } else {
                        availableRows = count[mismatched];
                    }
                    byte[][] upsampled = new byte[samples][];
                    for (int band = 0; band < samples; ++band) {
                        // Only bands 1 and 2 are expanded. Other planes are used as decompressed.
                        upsampled[band] = band != 1 && band != 2 ? planarBytes[band] : predictorDecoder.upsample(planarBytes[band]);
                    }
                    for (int row = 0; row < availableRows; ++row) {
                        for (int band = 0; band < samples; ++band) {
                            // Interleaves like decodePlanar: row r of band b goes to r * samples +
                            // b.
                            chunkyBytes[row * samples + band] = upsampled[band][row];
                        }
                    }
                    positionRef[0] = pixel;
                    // As in decodeStrips, the decoder is given the full samples * maxReadable
                    // length and positionRef returns the new output index.
                    decoder.decode(chunkyBytes, samples * maxReadable, pixelBuffer, pixelCount, positionRef);
                    pixel = positionRef[0];
                    if (!allEqual) {
                        stripReader = mismatched;
                        // Throws with the strip index, plane and label when there are no options
                        // or the depth is zero. Otherwise it skips to the row valueAt(nextRow)
                        // returns and forces a new decoder.
                        if (this.options == null || this.options.getDepth() == 0) {
                            throw new TiffException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
                                    new Object[]{Integer.valueOf(stripReaders[stripReader].getIndex()), Integer.valueOf(stripReader), segments[stripReader].label}));
                        }
                        this.stripEnd = stripReaders[stripReader].valueAt(nextRow);
                        this.hasPendingRows = true;
                    }
                }
            }
            // Output is always int pixels, with write gated on the options as in decodeStrips.
            if (this.options == null || this.options.isVisible()) {
                write(owner.getDirectory(), pixelBuffer, rect.getRect(), options);
            }
            if (owner.needsPostProcess()) {
                owner.postProcess(pixelBuffer, 0, pixelBuffer.length);
            }
            imageInfo.writePixels(rect.getRect(), pixelBuffer, rect.getPalette().getMode(), new Point2(rect.getX(), rect.getY()));
        }

        /**
         * Fresh states give each band a separate copy target, so one plane's decompress result
         * cannot overwrite another's.
         */
        private RenderState[] createBuffers(int count) {
            RenderState[] segments = new RenderState[count];
            for (int i = 0; i < count; ++i) {
                segments[i] = new RenderState();
            }
            return segments;
        }
    }

    /**
     * Handles images with a single sample per pixel. One reader walks the strips in order, and
     * each write call first finishes any pixels the decoder still holds from the previous call.
     */
    private static class ContiguousLoader extends RecordWriterBase {
        private final ColorSink imageInfo;
        private final TileDecoder stripReader;
        private final Rectangle2 buffer;
        private final int bytesPerRow;
        private final int[][] lookupTable;
        private final LayerState options;
        private final int rowBytes;
        private final TiffRasterLoader owner;
        /**
         * Rows below this index are filled with background after a corrupt strip. It is advanced
         * only when options allow skipping.
         */
        private int stripEnd;
        /**
         * When set, the next pass seeks a new strip and builds a new decoder even if the current
         * strip was not finished.
         */
        private boolean pendingFlag;
        /**
         * Holds the total bytes of the current strip. The decoder position reaching it means the
         * strip is exhausted.
         */
        private int predictorRowSize;
        private Decoder decoder;
        private LengthAwareTransform predictorDecoder;

        public ContiguousLoader(TiffRasterLoader owner, DataReader reader, ColorSink imageInfo, Rectangle2 rect) {
            this.buffer = new Rectangle2();
            rect.copyTo(this.buffer);
            this.imageInfo = imageInfo;
            this.owner = owner;
            this.rowBytes = owner.getRowsPerStrip();
            int bpp = owner.getDirectory().getBitsPerPixel();
            this.bytesPerRow = (owner.getTileWidth() * bpp + 7) / 8;
            // Unlike the other loaders, this reader is built without explicit offset and
            // byte-count arrays.
            this.stripReader = new TileDecoder(reader, owner.getDirectory(), owner.getHeight(), this.rowBytes);
            this.lookupTable = TiffRasterLoader.createLookupTable(owner.getDirectory());
            this.options = owner.decodeOptions;
        }

        private boolean usesSixteenBitSamples() {
            boolean limit = false;
            if (ObjectCasts.isInstanceOf(imageInfo, ColorMapInfo.class)) {
                limit = true;
                int[] bits = owner.getContext().getImageInfo().getBitsPerSample();
                for(int i = 0; i < bits.length; ++i) {
					if ((bits[i] & 65535) != 16) {
						limit = false;
						break;
					}
				}
            }
            return limit;
        }

        @Override
        public void write(Rectangle2 rect) {
            // limit selects 16-bit output, and bl is the same compression and JPEG-format test
            // used by the other loaders. Together they are rejected.
            boolean limit = this.usesSixteenBitSamples();
            boolean bl = owner.getDirectory().getCompression() == 6 && owner.getJpegFormat() != 7 && owner.getJpegFormat() != 6;
            if (limit && bl) {
                throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
            }
            int pixelCount = rect.getWidth() * rect.getHeight();

            long requestedMem;
            if (limit) {
                requestedMem = pixelCount * ObjectCasts.sizeOf(11);
            } else {
                requestedMem = pixelCount * ObjectCasts.sizeOf(9);
                ColorFilter filter = ObjectCasts.castTo(imageInfo, ColorFilter.class);
                if (filter != null) {
                    requestedMem += filter.extraBytes(requestedMem);
                }
            }
            owner.ensureMemory(requestedMem);

            if (maxPixelCount > 0 && pixelCount > maxPixelCount) {
                throw new OutOfMemoryException();
            }

            Object pixelBuffer;
            if (limit) {
                pixelBuffer = new long[pixelCount];
            } else {
                pixelBuffer = new int[pixelCount];
            }

            int pixel = 0;
            // Output the decoder buffered during the previous write call is drained first. It can
            // complete the rectangle before any new bytes are read.
            if (decoder != null) {
                int[] positionRef = new int[]{0};
                decoder.fill(pixelBuffer, pixelCount, positionRef);
                pixel = positionRef[0];
            }
            if (pixel < pixelCount) {
                // In the transform case the buffer takes the transform's length for a full strip,
                // and predictorDecoder is assigned as a side effect. Otherwise the buffer holds
                // one full strip.
                byte[] buffer = bl ? AllocatorFactory.getAllocator(0).allocate((int)(predictorDecoder = SubsamplingBase.createLengthTransform(owner.getDirectory(), owner.getTileWidth(), rowBytes)).getLength()) : AllocatorFactory.getAllocator(0).allocate(this.bytesPerRow * this.rowBytes);
                int background = options != null ? options.getBackgroundColor().getValue() : Color2.getEmpty().getValue();
                long pixelBackground = ColorConverter.expandColor(background);
                while (pixel < pixelCount) {
                    if (decoder != null) {
                        int[] positionRef = new int[]{pixel};
                        decoder.fill(pixelBuffer, pixelCount, positionRef);
                        pixel = positionRef[0];
                    }
                    int nextRow = pixel / rect.getWidth() + rect.getTop();
                    // Here the fill target is stripEnd itself, set when a strip failed, rather
                    // than a per-row lookup. pendingFlag then forces a new strip at the row after
                    // it.
                    if (nextRow < stripEnd) {
                        int count = MathHelper.min((stripEnd - rect.getTop()) * rect.getWidth() - pixel, pixelCount - pixel);
                        if (limit) {
                            long[] leftFill = ObjectCasts.coerce(pixelBuffer, long[].class);
                            for (int i = 0; i < count; ++i) {
                                leftFill[pixel++] = pixelBackground;
                            }
                        } else {
                            int[] leftFill = ObjectCasts.coerce(pixelBuffer, int[].class);
                            for (int i = 0; i < count; ++i) {
                                leftFill[pixel++] = background;
                            }
                        }
                        pendingFlag = true;
                        continue;
                    }
                    // Draining the decoder at the top of the pass may have completed the
                    // rectangle.
                    if (pixel >= pixelCount) continue;
                    // A new strip is started when there is no decoder yet, when the current
                    // strip's bytes are used up, or after background filling. The seek must come
                    // before decodeRows, which must come before createDecoder.
                    if (decoder == null || decoder.getPosition() == predictorRowSize || pendingFlag) {
                        int stripOffset = stripReader.seekTo(nextRow);
                        owner.decodeRows(stripReader);
                        int currentStripSize = MathHelper.min(owner.getHeight() - stripOffset, rowBytes);
                        // Gives the byte size of this strip. For example, 4 rows at 30 bytes per
                        // row is 120.
                        predictorRowSize = currentStripSize * bytesPerRow;
                        decoder = owner.createDecoder(owner.getDirectory(), lookupTable, this.buffer.getRect(), limit);
                        decoder.seek(stripOffset);
                        if (bl) {
                            // Rebuilt per strip so the transform length follows a shorter final
                            // strip.
                            predictorDecoder = SubsamplingBase.createLengthTransform(owner.getDirectory(), owner.getTileWidth(), currentStripSize);
                        }
                        pendingFlag = false;
                    }
                    // Without the transform it asks for what is left of the strip, capped by the
                    // buffer. With predictorRowSize 120, position 80 and a 240-byte buffer, that
                    // is 40 bytes.
                    int stripLength = bl ? (int) predictorDecoder.getLength() : MathHelper.min(predictorRowSize - decoder.getPosition(), buffer.length);
                    RenderState segment = owner.decompress(buffer, stripLength).copy();
                    if (bl) {
                        // In the transform case nothing is decoded from a failed strip. On success
                        // the whole transformed buffer is decoded.
                        if (segment.visible) {
                            byte[] decodeBuffer = predictorDecoder.transform(buffer);
                            int[] positionRef = new int[]{pixel};
                            decoder.decode(decodeBuffer, decodeBuffer.length, pixelBuffer, pixelCount, positionRef);
                            pixel = positionRef[0];
                        }
                    } else {
                        int decodedCount = segment.index;
                        // Without the transform, whatever byte count decompress reports is decoded
                        // even if the strip then turns out to be corrupt, so partial rows are
                        // kept.
                        if (decodedCount > 0) {
                            int[] positionRef = new int[]{pixel};
                            decoder.decode(buffer, decodedCount, pixelBuffer, pixelCount, positionRef);
                            pixel = positionRef[0];
                        }
                    }
                    // Continues on success. On failure it throws when there are no options or the
                    // depth is zero; otherwise stripEnd moves to valueAt(nextRow), and the next
                    // pass fills background up to that row.
                    if (segment.visible) continue;
                    if (this.options == null || this.options.getDepth() == 0) {
                        throw new TiffException(StringHelper.concat(new String[]{"The strip ", Int32.toString(this.stripReader.getIndex()), " has corrupt data and cannot be decoded. Error: ", segment.label}));
                    }
                    this.stripEnd = this.stripReader.valueAt(nextRow);
                }
            }
            if(limit)
            {
                long[] pixels = ObjectCasts.coerce(pixelBuffer, long[].class);
                if (options != null && options.isVisible()) {
                }
                if (owner.needsPostProcess()) {
                    owner.postProcess(pixels, 0, pixels.length);
                }
                ((ColorMapInfo) imageInfo).writePixels(rect.getRect(), pixels, rect.getPalette().getMode(), new Point2(rect.getX(), rect.getY()));
            }
            else
            {
                // The int output path matches StripLoader's: write only when there are no options
                // or they are visible, then postProcess, then the sink.
                int[] pixels = ObjectCasts.coerce(pixelBuffer, int[].class);
                if (options == null || options.isVisible()) {
                    write(owner.getDirectory(), pixels, rect.getRect(), options);
                }
                if (owner.needsPostProcess()) {
                    owner.postProcess(pixels, 0, pixels.length);
                }
                imageInfo.writePixels(rect.getRect(), pixels, rect.getPalette().getMode(), new Point2(rect.getX(), rect.getY()));
            }
        }
    }
}
