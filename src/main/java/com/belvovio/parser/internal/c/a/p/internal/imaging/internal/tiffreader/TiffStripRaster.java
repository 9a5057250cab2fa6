/*
 * Decodes a rectangular region of a strip-organized TIFF frame and pushes the pixels to a sink.
 * decodeRegion takes the chroma-upsampling path or the plain strip path, using the same
 * compression test as TiffPlanarRaster. It gets an int[] (or a long[] for 16-bit output),
 * optionally runs the decompressor conversion and a byte swap, then calls process or process64 on
 * the sink. Both decoding paths find the strip for each row through StripIndex, compute the byte
 * range of the requested columns, decode through TiffStripDecoder and feed a shared sampleReader
 * that keeps its own position. State carries between calls: currentRow lets a region with the same
 * top first drain data the sample reader already buffered. In data recovery mode, decodedRowEnd
 * makes rows up to the end of a failed strip be filled with the background color.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.StripIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffDecompressor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffSampleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffStripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sampleconversion.PredictorDecoderFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sampleconversion.SampleConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memoryestimation.MemoryEstimator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ImageRaster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bytearrays.ByteArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.ColorMapBuilder;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.LongRasterSink;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.codecerrors.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.operationerrors.ImageException2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.threading.PoolHelper;
import com.belvovio.parser.internal.c.a.p.internal.threading.ResourceHandle;

/**
 * Decodes and converts strip-based raster
 */
public class TiffStripRaster extends ImageRaster {
    /**
     * The byte length of a full image row, rounded up. Width 10 at 12 bits per sample gives
     * (120+7)/8 = 15.
     */
    private final int bytesPerRow;
    /**
     * Maps image rows to strip numbers and gives each strip's first row.
     */
    private final StripIndex stripIndex;
    /**
     * Null when options are present and ICC profile conversion is disabled. Otherwise it is built
     * in the constructor and released in releaseManagedResources.
     */
    private final TiffDecompressor decompressor;
    private final long[] stripOffsets;
    private final BinaryReader stream;
    private final PixelProcessor2 sink;
    private final ImageSource options;
    private final TiffSampleReader sampleReader;
    /**
     * Width 10 at 12 bits gives (120-1)/8 = 14. A region whose last byte equals this reaches the
     * row end, which allows multi-row reads.
     */
    private final int lastColumnByte; // Index of the last byte of a row
    private final TiffStripImage frame;
    /**
     * The left edge of the destination region given at construction. beginRow is called only for
     * regions that start at this column.
     */
    private final int leftBound;
    /**
     * Selects long[] buffers and process64 on the sink instead of int[] and process.
     */
    private final boolean is16Bit;
    /**
     * Replaced by the options' background color only when data recovery mode is on.
     */
    private int backgroundColor = ColorArrayConverter.getDefaultColor();

    /**
     * Starts at 0, so a first region with top 0 also calls fillFromBuffer before decoding.
     */
    private int currentRow; // Top row of the last processed region
    /**
     * Starts at 0, so no row is background-filled until a strip fails in recovery mode.
     */
    private int decodedRowEnd; // Row up to which the background is filled after a decoding error in data recovery mode

    /**
     * Initializes a new instance of the <see cref="TiffStripRaster"/> class.
     *
     * @param frame  The TIFF frame.
     * @param stream The binary stream to read image data from.
     * @param sink   The pixel sink.
     * @param rect   The destination region.
     */
    public TiffStripRaster(final TiffStripImage frame, final BinaryReader stream, final PixelProcessor2 sink, final Rectangle2 rect, MemoryManager memoryManager) {
        super(frame.getImage(), memoryManager);
        this.leftBound = rect.getLeft();
        this.sink = sink;
        this.stream = stream;
        this.frame = frame;
        this.is16Bit = isSixteenBit(this.sink, this.frame);

        this.stripOffsets = frame.getImage().getLongTag(273); // StripOffsets tag
        this.stripIndex = new StripIndex(frame.getRowsPerStrip(), stripOffsets.length, frame.isBigEndian());
        int[][] sampleMap = ColorMapBuilder.build(this.getHeader());
        this.sampleReader = frame.createSampleReader(this.getHeader(), sampleMap, rect, this.is16Bit);
        final int rowWidth = this.getHeader().width;
        // Same rounding as bytesPerRow, and both are computed from the header width.
        this.bytesPerRow = (rowWidth * frame.getBitsPerSample() + 7) / 8;
        this.options = frame.getOptions();
        this.lastColumnByte = (rowWidth * frame.getBitsPerSample() - 1) / 8;

        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
            this.backgroundColor = this.options.getDataBackgroundColor().toArgb();
        }

        // With null options the decompressor is still created. Only an explicit disable of ICC
        // conversion skips it.
        if (this.options != null && !this.options.getUseIccProfileConversion())
            this.decompressor = null;
        else
            this.decompressor = createDecompressor(this.getHeader(), rect, this.options);
    }

    @Override
    public void decodeRegion(Rectangle2 rect) {
        // The compression test below matches TiffPlanarRaster and routes chroma-subsampled data to
        // decodeUpsampled.
        int top = rect.getTop();
        Object buffer;

        // Chroma-subsampled data needs upsampling
        if (this.getHeader().compression == 6 && this.frame.getCompression() != 7 && this.frame.getCompression() != 6)
            buffer = this.decodeUpsampled(rect);
        else
            buffer = this.decodeStrips(rect);

        if (is16Bit) {
            // decodeStrips allocates long[] when is16Bit is true, and decodeUpsampled throws for
            // 16-bit, so this cast matches the buffer.
            long[] values = TypeUtils.cast(buffer, long[].class);

            if (this.frame.isByteSwapped())
                this.frame.swapBytes(values, 0, values.length);

            // Recorded before handing off, so a following region with the same top resumes from
            // the sample reader's buffered data.
            this.currentRow = top;
            ((LongRasterSink) this.sink).process64(rect, values, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        } else {
            int[] pixels = TypeUtils.cast(buffer, int[].class);

            // Conversion runs only when a decompressor exists and reports itself enabled. Memory
            // is then collected if low, since the conversion may have allocated.
            if ((this.options == null || this.options.getUseIccProfileConversion()) && this.decompressor != null && this.decompressor.isEnabled()) {
                this.decompressor.convert(pixels, rect);
                this.getMemoryManager().collectOnLowMemory();
            }

            // Byte swapping happens after any conversion, on the final pixel values.
            if (this.frame.isByteSwapped())
                this.frame.swapBytes(pixels, 0, pixels.length);

            this.currentRow = top;
            // The sink receives the region's top-left location and its (right, bottom) corner as
            // the end point.
            this.sink.process(rect, pixels, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
        }
    }

    @Override
    public long getBytesPerPixel() {
        // The per-pixel size is doubled, so the result is 16 bytes for 16-bit output and 8 bytes
        // otherwise.
        return (this.is16Bit ? 8 : 4) * 2;
    }

    @Override
    protected void releaseManagedResources() {
        // The decompressor is disposed before the base class releases its own resources.
        if (this.decompressor != null)
            this.decompressor.dispose();

        super.releaseManagedResources();
    }

    /**
     * Fills from pos[0] up to the smaller of pixelCount and fillEnd, advancing pos. With
     * pixelCount 100, fillEnd 60 and pos 40, it writes 20 pixels and leaves pos at 60. A fillEnd
     * at or below pos writes nothing. A long[] buffer gets the converted 64-bit color.
     */
    private void fillBackground(Object buffer, int pixelCount, int fillEnd, int[] pos) {
        int count = MathUtils.min(pixelCount - pos[0], fillEnd - pos[0]);
        int[] ints = TypeUtils.tryCast(buffer, int[].class);

        if (ints != null) {
            int color = this.backgroundColor;

            for (int k = 0; k < count; k++)
                ints[pos[0]++] = color;
        } else {
            long[] longs = TypeUtils.tryCast(buffer, long[].class);

            if (longs != null) {
                long value = ColorArrayConverter.toLong(this.backgroundColor);

                for (int k = 0; k < count; k++)
                    longs[pos[0]++] = value;
            }
        }
    }

    /**
     * Decodes rect row by row from uncompressed-layout strips into a new buffer. It stops once
     * pixelCount samples are written or bottom is reached.
     */
    private Object decodeStrips(Rectangle2 rect) {
        int width = rect.getWidth();
        int left = rect.getLeft();
        int height = rect.getHeight();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();

        int pixelCount = width * height;
        long bufferBytes;

        // 16-bit output needs 8 bytes per pixel, and the sink estimator is consulted only for int
        // output.
        if (this.is16Bit)
            bufferBytes = pixelCount * 8L;
        else {
            bufferBytes = pixelCount * 4L;

            //Intermediate data is larger when sink is using extended processing
            MemoryEstimator estimator = TypeUtils.tryCast(this.sink, MemoryEstimator.class);

            if (estimator != null)
                bufferBytes += estimator.estimate(pixelCount);

        }

        this.frame.reserveMemory(bufferBytes);

        int pixelsDone = 0;
        Object buffer;

        if (this.is16Bit)
            buffer = new long[pixelCount];
        else
            buffer = new int[pixelCount];

        // When rect starts on the same row as the previous region, buffered samples are copied out
        // first and decoding resumes after them.
        if (this.currentRow == top) { //This is continuation of the previous computation, so read everything from the buffer first
            int[] pos = new int[]{pixelsDone};
            this.sampleReader.fillFromBuffer(buffer, pixelCount, pos);
            pixelsDone = pos[0];
        }

        // The handle may be null. When present, it is checked before each decode step so a
        // cancelled operation stops between chunks.
        ResourceHandle cancellation = PoolHelper.current();

        if (pixelsDone < pixelCount) {
            // byteStart counts the pixels already filled from the buffer. At 4 bits per sample,
            // left 3 and none done, this is 12/8 = 1. With right 7, byteEnd is 27/8 = 3, so
            // byteSpan is 3.
            int byteStart = (this.frame.getBitsPerSample() * (left + pixelsDone)) / 8; //First byte with pixel data in each row
            int byteEnd = (this.frame.getBitsPerSample() * right - 1) / 8; // Last byte with pixel data in each row
            int byteSpan = byteEnd - byteStart + 1;
            int stripNo = 0;

            // Row 0 is always in strip 0, so the lookup is skipped for top 0.
            if (top > 0)
                stripNo = this.stripIndex.findStrip(top);

            for (int row = top; pixelsDone < pixelCount && row < bottom; ) {
                // The strip number advances when the row reaches the next strip's first row.
                if (row == this.stripIndex.getStripRow(stripNo + 1))
                    stripNo++;

                // These rows belong to a strip that failed earlier. They are filled with
                // background, and row is recomputed from pixelsDone.
                if (row < this.decodedRowEnd) { //Handle error when dataRecoverMode is on
                    int skipSamples = width * (this.decodedRowEnd - top); // Don't process more than what was decoded before the error
                    int[] pos = new int[]{pixelsDone};

                    this.fillBackground(buffer, pixelCount, skipSamples, pos);
                    pixelsDone = pos[0];
                    row = pixelsDone / width + top;
                    continue;
                }

                // A new row is announced to the sample reader only for regions that start at the
                // destination's left edge.
                if (left == this.leftBound)
                    this.sampleReader.beginRow(left, row);


                // Strip start, plus whole rows into the strip, plus the column byte offset. A
                // strip at 1000, row 5 in a strip starting at row 4, and bytesPerRow 15 give 1015
                // for byteStart 0.
                long stripOffset = (this.stripOffsets[stripNo] & 0xFFFFFFFFL) + (long) (row - this.stripIndex.getStripRow(stripNo)) * this.bytesPerRow + byteStart;
                int rowsInBlock = 1;

                // Only full-width reads can cover several consecutive rows with one decoder,
                // because the bytes are contiguous. Otherwise one row is read per pass.
                if (byteStart == 0 && byteEnd == this.lastColumnByte) //Reading is restricted to one strip.
                    rowsInBlock = MathUtils.min(this.stripIndex.getStripRow(stripNo + 1) - row, bottom - row); // .min() is done to correctly handle last strip

                // The buffer index where this block's rows end. With top 0, row 4, 4 rows and
                // width 10, it is 80.
                long rowEndIndex = (long) (row + rowsInBlock - top) * width;
                // Scaled by the sample reader's bytes per pixel in addition to the byte span.
                long stripLength = (long) rowsInBlock * byteSpan * this.sampleReader.getBytesPerPixel();
                TiffStripDecoder decoder = new TiffStripDecoder(this.stream, stripOffset, stripLength);

                do {
                    if (cancellation != null && cancellation.isCancelled())
                        throw new ImageException2("The operation has been interrupted.");

                    DecodeResult result = decoder.decodeNext();

                    // A nonzero status means failure. In recovery mode, the rest of the current
                    // strip (clamped to the region) is filled with background. The break then
                    // leaves this block and the outer loop moves on.
                    if (result.status != 0) {
                        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
                            // If data recovery is set then use data prior to this point...
                            this.decodedRowEnd = this.stripIndex.getStripRow(stripNo + 1);
                            int skipSamples = width * (this.decodedRowEnd - top); // Don't decode more than initially requested (!)
                            int[] pos = new int[]{pixelsDone};

                            this.fillBackground(buffer, pixelCount, skipSamples, pos);
                            pixelsDone = pos[0];
                        } else
                            //... otherwise throw exception.
                            throw new DecodeException(StringUtils.join(new String[]{"Failed to decode the image strip ", GroupCodeFactory.toText(stripNo), ". Details: ", result.errorMessage}));

                        break;
                    }

                    int[] pos = new int[]{pixelsDone};

                    // Appends the decoded chunk's samples to the buffer and advances pos. The loop
                    // repeats until this block's rows are complete.
                    this.sampleReader.readSamples(result.data, result.offset, buffer, pixelCount, pos);
                    pixelsDone = pos[0];
                }
                while (pixelsDone < rowEndIndex);

                // The row advances by the whole block, even when it ended early through the
                // recovery break.
                row += rowsInBlock;
            }
        }

        // Returned as Object because the buffer is int[] or long[] depending on is16Bit.
        return buffer;
    }

    /**
     * Decodes a region of chroma-subsampled data, reading the whole
     * subsampling blocks that cover the region.
     */
    private Object decodeUpsampled(Rectangle2 rect) {
        // Only 32-bit int output is supported on this path, so 16-bit output fails before any
        // allocation.
        if (this.is16Bit)
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");

        int width = rect.getWidth();
        int left = rect.getLeft();
        int height = rect.getHeight();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();

        int pixelCount = width * height;
        // Read as unsigned 16-bit. It is used below to turn pixel offsets inside a converted block
        // into byte indices.
        int samplesPerPixel = this.getHeader().samplesPerPixel & 0xFFFF;
        // Horizontal and vertical chroma subsampling factors, read unsigned. Blocks are hSub
        // pixels wide and vSub rows tall.
        int hSub = this.getHeader().chromaSubsampling[0] & 0xFFFF;
        int vSub = this.getHeader().chromaSubsampling[1] & 0xFFFF;
        // The number of subsampling blocks across one stored row, derived from the header row
        // stride.
        int blocksPerRow = (int) this.getHeader().rowStride / hSub;
        // With hSub 2, left 3 and right 8, blocks 1 through 3 cover the columns. Using max(left,
        // right - 1) keeps lastBlockCol at least firstBlockCol when right equals left.
        int firstBlockCol = left / hSub;
        int lastBlockCol = MathUtils.max(left, right - 1) / hSub;

        //Intermediate data is larger when sink is using extended processing
        long bufferBytes = (long) pixelCount * 4;
        MemoryEstimator estimator = TypeUtils.tryCast(this.sink, MemoryEstimator.class);

        if (estimator != null)
            bufferBytes += estimator.estimate(pixelCount);

        this.frame.reserveMemory(bufferBytes);

        int pixelsDone = 0;
        int[] buffer = new int[pixelCount];

        if (this.currentRow == top) {
            // This is continuation of the previous computation, so read everything from the buffer first
            int[] pos = new int[]{pixelsDone};
            this.sampleReader.fillFromBuffer(buffer, pixelCount, pos);
            pixelsDone = pos[0];
        }

        if (pixelsDone < pixelCount) {
            int byteStart = (this.frame.getBitsPerSample() * (left + pixelsDone)) / 8; //First byte with pixel data in each row
            int byteEnd = (this.frame.getBitsPerSample() * right - 1) / 8; //Last byte with pixel data in each row
            int byteSpan = byteEnd - byteStart + 1;
            int stripNo = 0;

            if (top > 0)
                stripNo = this.stripIndex.findStrip(top);

            int row = top;

            while (pixelsDone < pixelCount && row < bottom) {
                if (row == this.stripIndex.getStripRow(stripNo + 1)) {
                    stripNo++;
                }

                //If the previous strip had an error and dataRecoverMode was on
                if (row < this.decodedRowEnd) {
                    int skipSamples = width * (this.decodedRowEnd - top); // Don't process more than what was decoded before the error
                    int[] pos = new int[]{pixelsDone};

                    this.fillBackground(buffer, pixelCount, skipSamples, pos);
                    pixelsDone = pos[0];
                    row = pixelsDone / width + top;
                    continue;
                }

                if (left == this.leftBound)
                    this.sampleReader.beginRow(left, row);

                // The block row containing the current image row. Decoding always starts at a
                // block boundary.
                int blockRow = row / vSub;
                long stripOffset = this.stripOffsets[stripNo] & 0xFFFFFFFFL;
                // Limits rows to the end of the current block row and the region. With vSub 2, row
                // 3, top 0 and bottom 10, this is min(7, 1) = 1.
                int rowsHere = MathUtils.min(MathUtils.max(top, bottom - 1) + 1 - row, (blockRow + 1) * vSub - row);
                boolean copyBuffered = false;

                // A full-width read extends to the rest of the strip, and its converted bytes may
                // be passed straight to the sample reader.
                if (byteStart == 0 && byteEnd == this.lastColumnByte) { // Reading is restricted to one strip.
                    rowsHere = MathUtils.min(this.stripIndex.getStripRow(stripNo + 1) - row, bottom - row); // .min() is done to correctly handle last strip

                    copyBuffered = true;
                }

                int lastBlockRow = (row + rowsHere - 1) / vSub;
                // The pixel width and height of the whole blocks covering the region. Blocks 1
                // through 3 with hSub 2 give 6 columns.
                int blockCols = (lastBlockCol - firstBlockCol + 1) * hSub;
                int blockRows = (lastBlockRow - blockRow + 1) * vSub;
                // A new converter is created for each block run, sized to exactly these block
                // dimensions.
                SampleConverter converter = PredictorDecoderFactory.create(this.frame.getImage(), blockCols, blockRows, this.getMemoryManager());
                int bytesPerSample = converter.getBytesPerSample();
                // Skips whole block rows and leading block columns from the strip start, then
                // subtracts the strip's starting row times bytesPerRow.
                long decodeOffset = stripOffset + ((long) blockRow * blocksPerRow + firstBlockCol) * bytesPerSample - (long) this.stripIndex.getStripRow(stripNo) * this.bytesPerRow;
                long decodeLength = (long) blockCols * blockRows * bytesPerSample;
                // The buffer index where this pass's rows end, used to stop the inner loop.
                long rowEndIndex = (long) (row + rowsHere - top) * width;
                long stripRowBytes = (long) rowsHere * byteSpan;
                TiffStripDecoder decoder = new TiffStripDecoder(this.stream, decodeOffset, decodeLength);

                do {
                    DecodeResult result = decoder.decodeNext();

                    if (result.status != 0) {
                        if (this.options != null && this.options.getDataRecoveryMode() != 0) {
                            // If data recovery is set then use data prior to this point...
                            this.decodedRowEnd = this.stripIndex.getStripRow(stripNo + 1);
                            int skipSamples = width * (this.decodedRowEnd - top); // Don't decode more than initially requested (!)
                            int[] pos = new int[]{pixelsDone};

                            this.fillBackground(buffer, pixelCount, skipSamples, pos);
                            pixelsDone = pos[0];
                        } else
                            // ...otherwise throw exception.
                            throw new DecodeException(StringUtils.join(new String[]{"Failed to decode the image strip ", GroupCodeFactory.toText(stripNo), ". Details: ", result.errorMessage}));

                        break;
                    }

                    // The converter expands the decoded block into per-pixel sample bytes.
                    ByteAccessor block = converter.convert(result.data);
                    long expectedLength = copyBuffered ? stripRowBytes : byteSpan;
                    int rowCount = copyBuffered ? 1 : rowsHere;
                    // The converted block is used directly only for a full-width read whose length
                    // equals the expected bytes. Otherwise each requested row is copied out into a
                    // scratch row buffer.
                    boolean done = copyBuffered && block.getLength() == expectedLength;
                    ByteAccessor rowBytes = done ? block : new ByteArrayWrapper(new byte[(int) expectedLength]);
                    int[] pos;

                    if (done) {
                        pos = new int[]{pixelsDone};
                        this.sampleReader.readSamples(rowBytes, rowBytes.getLength(), buffer, pixelCount, pos);
                        pixelsDone = pos[0];
                    } else
                        for (int r = 0; r < rowCount; r++) {
                            // Source byte index: (row within the block run * blockCols + column
                            // offset from the first block's left edge) * samplesPerPixel. With row
                            // 3, blockRow 1, vSub 2, blockCols 6, left 3, firstBlockCol 1, hSub 2
                            // and 3 samples, this is (1*6+1)*3 = 21.
                            ByteCachedBuffer.copy(block, (int) (((row + r - (long) blockRow * vSub) * blockCols + left - (long) firstBlockCol * hSub) * samplesPerPixel), rowBytes, 0L, rowBytes.getSize());
                            pos = new int[]{pixelsDone};
                            this.sampleReader.readSamples(rowBytes, rowBytes.getLength(), buffer, pixelCount, pos);
                            pixelsDone = pos[0];
                        }
                }
                while (pixelsDone < rowEndIndex);

                // Moves past the rows handled in this pass, which stay inside one block row unless
                // the read was full-width.
                row += rowsHere;
            }
        }

        // Always an int[], since 16-bit output was rejected at the start.
        return buffer;
    }
}
