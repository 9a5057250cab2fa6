/*
 * Decodes TIFF strip data for a rectangular region into 32-bit or 64-bit ARGB pixels and hands
 * them to the partial pixel loader. process chooses between plain strip decoding and a subsampled
 * path that decodes blocks through a PixelConverter. Post-processing then applies an optional
 * color transform and color inversion before loading. Both decoders walk the region row by row,
 * map rows to strips through stripTable, and read bytes through a StyleProvider into
 * scanlineDecoder. A failed strip either throws or, in data recovery mode, is filled with the
 * background color. currentRow and recoveryRow persist between process calls, so regions from one
 * image must be processed in order on one instance.
 */
package com.belvovio.parser.internal.tiff.strips;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb64PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.media.imaging.internal.common.ColorArrayConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.common.StripResult;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.BitPackedPixelWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.ColorTransform;
import com.belvovio.parser.internal.core.media.imaging.internal.decoding.StyleProvider;
import com.belvovio.parser.internal.core.media.imaging.internal.frames.ImageDirectory;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.ExtraBytesProvider;
import com.belvovio.parser.internal.core.media.imaging.internal.arraybuffers.ByteArrayBuffer;
import com.belvovio.parser.internal.core.media.imaging.internal.conversion.ConverterFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.conversion.PixelConverter;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.media.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.tiffcolor.TiffColorConverter;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.core.media.imaging.internal.buffers.BufferOperations;
import com.belvovio.parser.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.core.media.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.media.imaging.internal.readers.PixelDataReader;
import com.belvovio.parser.internal.core.media.imaging.multithreading.InterruptMonitor;

/**
 * Provides access to strip data of TIFF images.
 */
public class TiffStripReader extends PixelDataReader {
    private final TiffStreamReader stream;
    private final long[] stripOffsets;
    private final IPartialArgb32PixelLoader pixelLoader;
    /**
     * Maps image rows to strip indices and strip first rows, built from the image height, strip
     * count and rows per strip.
     */
    private final BitPackedPixelWriter stripTable;
    /**
     * Bytes in one full, byte-padded image row across all strip data.
     */
    private final int bytesPerRow;
    private final AlphaMaskPixelWriter scanlineDecoder;
    private final LoadOptions loadOptions;
    /**
     * Replaced by the load options' background color only in data recovery mode; fillBackground
     * writes it into rows of broken strips.
     */
    private int backgroundColor = ColorArrayConverter.getDefaultColor();
    private final ImageDirectory imageDirectory;
    private final ColorTransform colorConverter;
    private final int imageWidth;
    private final int leftEdge;
    /**
     * Index of the byte holding the last bit of a full image row; used to detect regions that span
     * the whole row.
     */
    private final int lastByteIndex;
    /**
     * Top row of the last processed region; a decode whose region starts at the same row first
     * flushes the decoder's pending pixels.
     */
    private int currentRow;
    /**
     * First row after the last strip that failed in recovery mode; rows above it are filled with
     * background in later calls too.
     */
    private int recoveryRow;
    /**
     * Selects 64-bit pixel buffers and the process64 loader path instead of 32-bit ones.
     */
    private final boolean isSixteenBit;

    /**
     * Creates the strip data reader for the specified TIFF image frame.
     *
     * @param imageDirectory
     *              The image directory.
     * @param stream
     *              The stream to read strip data from.
     * @param pixelLoader
     *              The partial pixel loader used to process and store pixel data.
     * @param bounds
     *              The bounds of the processed area of the original image.
     * @param scope
     *              The memory scope used by the reader.
     */
    public TiffStripReader(final ImageDirectory imageDirectory, final TiffStreamReader stream,
            final IPartialArgb32PixelLoader pixelLoader, final Rectangle bounds, MemoryScope scope) {
        super(imageDirectory.getTiffOptions(), scope);
        this.leftEdge = bounds.getLeft();
        this.pixelLoader = pixelLoader;
        this.stream = stream;
        this.imageDirectory = imageDirectory;
        this.isSixteenBit = useArgb64(this.pixelLoader, this.imageDirectory);

        // Strip offsets are read as longs from the directory options; their count sets how many
        // strips stripTable knows.
        this.stripOffsets = imageDirectory.getTiffOptions().getLongValues(273);
        this.stripTable = new BitPackedPixelWriter(imageDirectory.getImageHeight(),
                this.stripOffsets.length, imageDirectory.getRowsPerStrip());

        final int[][] palette = TiffColorConverter.createLookupTable(this.getOptions());
        this.scanlineDecoder = imageDirectory.createPixelWriter(this.getOptions(), palette, bounds, this.isSixteenBit);
        // Despite its name, imageWidth holds the bits per pixel, and every byte offset below
        // multiplies it by a pixel count.
        this.imageWidth = this.getOptions().bitsPerPixel;
        // Row bytes round up to whole bytes. With 1 bit per pixel and width 10, this gives (10 +
        // 7) / 8 = 2.
        this.bytesPerRow = (this.imageWidth * imageDirectory.getImageWidth() + 7) / 8;
        this.loadOptions = imageDirectory.getLoadOptions();
        // With 1 bit per pixel and width 10, the last bit is bit 9, which lies in byte 9 / 8 = 1.
        this.lastByteIndex = (this.imageWidth * imageDirectory.getImageWidth() - 1) / 8;

        // A background color from load options is only taken when recovery mode is enabled.
        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
            backgroundColor = this.loadOptions.getDataBackgroundColor().toArgb();
        }

        if (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) {
            // The transform is created when there are no load options or ICC conversion is
            // enabled; otherwise colorConverter stays null and process skips color conversion.
            this.colorConverter = createColorTransform(this.getOptions(), bounds, this.loadOptions);
        }
        else {
            this.colorConverter = null;
        }
    }

    /**
     * Reads and processes the specified region of the original image.
     *
     * @param region
     *              The bounding rectangle describing the area of the original image being processed.
     */
    @Override
    public void process(Rectangle region) {
        final int top = region.getTop();

        // Decode TIFF strips
        Object decoded;
        // This condition matches TiffRawDataReader's conversion test: the listed compression
        // values are excluded from the subsampled path.
        if (this.getOptions().photometric == 6 && this.imageDirectory.getCompression() != 7
                && this.imageDirectory.getCompression() != 6) {
            decoded = this.decodeUpsampled(region);
        }
        else {
            decoded = this.decodeStrips(region);
        }

        // Post-process and store decoded data
        if (this.isSixteenBit) {
            // The 16-bit path skips the color transform; only inversion is applied before loading.
            long[] data = TypeUtils.cast(decoded, long[].class);
            if (this.imageDirectory.isColorInverted()) {
                // Invert color values
                this.imageDirectory.invertColors(data, 0, data.length);
            }

            // Recording the region top lets the next decode decide whether to flush pending
            // decoder pixels.
            this.currentRow = top;
            ((IPartialArgb64PixelLoader)this.pixelLoader).process64(
                    region, data, region.getLocation(), new Point(region.getRight(), region.getBottom()));
        }
        else {
            int[] data = TypeUtils.cast(decoded, int[].class);
            // Color conversion runs before inversion, so inverted images are converted on their
            // stored values.
            if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion())
                    && this.colorConverter != null && this.colorConverter.isApplicable()) {
                this.colorConverter.apply(data, region);
                this.getContext().notifyColorConverted();
            }

            if (this.imageDirectory.isColorInverted()) {
                // Invert color values
                this.imageDirectory.invertColors(data, 0, data.length);
            }

            // Load resulting pixel data
            this.currentRow = top;
            // The loader receives the whole region as one buffer, with its top-left and
            // bottom-right corners as points.
            this.pixelLoader.process(region, data,
                    region.getLocation(), new Point(region.getRight(), region.getBottom()));
        }
    }

    /**
     * Gets the number of bytes reserved per pixel of the processed region.
     * @return The number of bytes per pixel.
     */
    @Override
    public long getRequiredBytesPerPixel() {
        // Reserves twice the pixel size: 8 bytes per pixel for 32-bit ARGB, 16 for 64-bit.
        return ((this.isSixteenBit) ? 8L : 4L) * 2;
    }

    @Override
    protected void releaseManagedResources() {
        // The transform exists only when it was created in the constructor; it is disposed before
        // the base releases its own resources.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    private void fillBackground(final Object buffer, final int totalCount, final int stopPosition,
            int[] position) {
        // Fills up to stopPosition without passing the buffer end; if stopPosition is not past
        // position[0], the count is zero or negative and nothing is written.
        final int fillCount = MathHelper.min(totalCount - position[0], stopPosition - position[0]);
        // The buffer type picks the fill value; a 64-bit buffer gets the background color widened
        // by toArgb64, any other type is left untouched.
        int[] data = TypeUtils.tryCast(buffer, int[].class);
        if (data != null) {
            int color = this.backgroundColor;
            for (int i = 0; i < fillCount; i++) {
                data[position[0]++] = color;
            }
        }
        else {
            long[] data64 = TypeUtils.tryCast(buffer, long[].class);
            if (data64 != null) {
                long color = ColorArrayConverter.toArgb64(this.backgroundColor);
                for (int i = 0; i < fillCount; i++) {
                    data64[position[0]++] = color;
                }
            }
        }
    }

    private Object decodeStrips(Rectangle region) {
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        // One output element per region pixel, filled row by row with no padding.
        final int totalCount = width * height;

        // Reserve memory to store unpacked buffer
        long requiredBytes;
        if (this.isSixteenBit) {
            requiredBytes = totalCount * 8L;
        }
        else {
            requiredBytes = totalCount * 4L;
            // A loader that reports extra bytes increases the memory reserve on the 32-bit path
            // only.
            ExtraBytesProvider dataAccessor = TypeUtils.tryCast(this.pixelLoader, ExtraBytesProvider.class);
            if (dataAccessor != null) {
                requiredBytes += dataAccessor.getExtraBytes(totalCount);
            }
        }

        this.imageDirectory.reserveMemory(requiredBytes);
        int position = 0;
        Object buffer;
        if (this.isSixteenBit) {
            buffer = new long[totalCount];
        }
        else {
            buffer = new int[totalCount];
        }

        // Pixels left from the previous strip read continue this region only when it starts at the
        // row recorded by the last process call.
        if (this.currentRow == top) {
            int[] tempPosition = {position};
            this.scanlineDecoder.writePending(buffer, totalCount, tempPosition);
            position = tempPosition[0];
        }

        final InterruptMonitor monitor = InterruptMonitor.getThreadLocalInstance();
        if (position < totalCount) {
            // Byte offset of the first wanted pixel within a row, counted after any flushed
            // pixels. With 24 bits per pixel and left 2, this is 48 / 8 = 6.
            final int offset = this.imageWidth * (left + position) / 8;
            // Byte holding the last bit of pixel right - 1. With 24 bits and right 5, this is (120
            // - 1) / 8 = 14, giving rowLength 9, which is three pixels of 3 bytes.
            final int endByte = (this.imageWidth * right - 1) / 8;
            final int rowLength = endByte - offset + 1;
            int stripIndex = 0;

            if (top > 0) {
                // Regions below the first row look up their strip; a region at row 0 starts at
                // strip 0.
                stripIndex = this.stripTable.getStripIndex(top);
            }

            for (int row = top; position < totalCount && row < bottom;) {
                // The strip advances when the row reaches its first row.
                if (row == this.stripTable.getFirstRow(stripIndex + 1)) {
                    stripIndex++;
                }

                // Rows inside a strip that failed earlier are filled with background up to
                // recoveryRow. Row is then recomputed from the fill position: with width 100, top
                // 0 and recoveryRow 40, the fill stops at 4000 and row becomes 40.
                if (row < this.recoveryRow) {
                    final int recoveryEnd = width * (this.recoveryRow - top);
                    int[] tempPosition = {position};
                    this.fillBackground(buffer, totalCount, recoveryEnd, tempPosition);
                    position = tempPosition[0];
                    row = position / width + top;
                    continue;
                }

                // The decoder is repositioned only for regions that start at the left edge of the
                // processed bounds.
                if (left == this.leftEdge) {
                    this.scanlineDecoder.moveTo(left, row);
                }

                // Bad row-to-strip mapping would index past the offset table, so it is reported as
                // a TIFF error instead.
                if (stripIndex < 0 || stripIndex >= this.stripOffsets.length) {
                    throw new TiffImageException("Invalid image strip index.");
                }

                // The strip offset is masked to an unsigned 32-bit value, then the reader skips
                // the strip's earlier rows and the bytes left of the region.
                final long stripOffset = (this.stripOffsets[stripIndex] & 0xffffffffL) +
                        (long)(row - this.stripTable.getFirstRow(stripIndex)) * this.bytesPerRow + offset;
                int rowsToCopy = 1;

                // When the region spans whole rows, the row bytes are contiguous, so the rest of
                // the strip, capped by the region bottom, is read in one pass; otherwise rows are
                // read one at a time.
                if (offset == 0 && endByte == this.lastByteIndex) {
                    rowsToCopy = MathHelper.min(this.stripTable.getFirstRow(stripIndex + 1) - row, bottom - row);
                }

                // Output position reached once these rows are written; the read loop stops there.
                final long recoveryEnd = (long) (row + rowsToCopy - top) * width;
                // Despite its name, recoveryStart is the number of bytes requested from the strip:
                // rows times row bytes times the decoder's bytes per unit.
                final long recoveryStart = (long) rowsToCopy * rowLength * this.scanlineDecoder.getBytesPerUnit();
                final StyleProvider dataExtractor = new StyleProvider(
                        this.stream, stripOffset, recoveryStart);

                while (true) {
                    // Interruption is checked before each chunk, so a long strip can be abandoned
                    // mid-read.
                    if (monitor != null && monitor.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    final StripResult strip = dataExtractor.readNext();
                    // Any non-zero status is a decode failure for the current strip.
                    if (strip.status != 0) {
                        // Recover broken image data
                        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                            // Recovery marks the whole failed strip, up to the next strip's first
                            // row, as background, so later rows and later regions skip it.
                            this.recoveryRow = this.stripTable.getFirstRow(stripIndex + 1);
                            final int recoveryEndRow = width * (this.recoveryRow - top);
                            int[] tempPosition = {position};
                            this.fillBackground(buffer, totalCount, recoveryEndRow, tempPosition);
                            position = tempPosition[0];
                            break;
                        }
                        else {
                            throw new TiffImageException(StringUtils.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    Int32Formatter.format(stripIndex),
                                    ". Details: ",
                                    strip.details}));
                        }
                    }

                    int[] tempPosition = {position};
                    // The decoder unpacks the chunk into pixels, advances the position and may
                    // keep leftover pixels pending for the next region.
                    this.scanlineDecoder.write(strip.data, strip.length, buffer, totalCount, tempPosition);
                    position = tempPosition[0];
                    if (position >= recoveryEnd) {
                        break;
                    }
                }

                // After a recovery fill, position can already be past these rows; the loop
                // condition and the recoveryRow check handle that.
                row += rowsToCopy;
            }
        }

        return buffer;
    }

    private Object decodeUpsampled(Rectangle region) {
        // Only the 32-bit path supports subsampled data; the buffer below is always int[].
        if (this.isSixteenBit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }

        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        final int totalCount = width * height;
        final int channels = this.getOptions().samplesPerPixel & 0xffff;
        final int subsampleX = this.getOptions().yCbCrSubsampling[0] & 0xffff;
        final int subsampleY = this.getOptions().yCbCrSubsampling[1] & 0xffff;
        // Zero subsampling factors are rejected because every block computation divides by them.
        if (subsampleX == 0 || subsampleY == 0) {
            throw new TiffImageException("Invalid YCbCr subsampling values.");
        }
        // Number of subsampling blocks across the image, taken from the width in the options.
        final int tilesPerRow = (int)this.getOptions().imageWidth / subsampleX;
        final int startTile = left / subsampleX;
        // First and last block columns the region touches. With subsampleX 2, left 3 and right 8,
        // these are blocks 1 and 3, so tileWidth below is 3 * 2 = 6 pixels, covering columns 2 to
        // 7.
        final int startTileOffset = MathHelper.max(left, right - 1) / subsampleX;

        // Reserve memory to store unpacked buffer
        long requiredBytes = totalCount * 4L;
        ExtraBytesProvider dataAccessor = TypeUtils.tryCast(this.pixelLoader, ExtraBytesProvider.class);
        if (dataAccessor != null) {
            requiredBytes += dataAccessor.getExtraBytes(totalCount);
        }

        this.imageDirectory.reserveMemory(requiredBytes);
        int position = 0;
        int[] buffer = new int[totalCount];
        // Pending pixels are flushed under the same rule as in decodeStrips.
        if (this.currentRow == top) {
            int[] tempPosition = {position};
            this.scanlineDecoder.writePending(buffer, totalCount, tempPosition);
            position = tempPosition[0];
        }

        if (position < totalCount) {
            final int offset = this.imageWidth * (left + position) / 8;
            final int endByte = (this.imageWidth * right - 1) / 8;
            final int rowLength = endByte - offset + 1;

            // Decode subsampled strips
            int stripIndex = 0;
            if (top > 0) {
                stripIndex = this.stripTable.getStripIndex(top);
            }

            for (int row = top; position < totalCount && row < bottom;) {
                if (row == this.stripTable.getFirstRow(stripIndex + 1)) {
                    stripIndex++;
                }

                if (row < this.recoveryRow) {
                    final int recoveryEnd = width * (this.recoveryRow - top);
                    int[] tempPosition = {position};
                    this.fillBackground(buffer, totalCount, recoveryEnd, tempPosition);
                    position = tempPosition[0];
                    row = position / width + top;
                    continue;
                }

                if (left == this.leftEdge) {
                    this.scanlineDecoder.moveTo(left, row);
                }

                // Block row containing the current image row.
                final int tileRow = row / subsampleY;
                if (stripIndex < 0 || stripIndex >= this.stripOffsets.length) {
                    throw new TiffImageException("Invalid image strip index.");
                }
                final long stripOffset = this.stripOffsets[stripIndex] & 0xffffffffL;

                // Rows left in the current block row, capped by the region. With subsampleY 2, row
                // 5 and bottom 10, this is min(5, 6 - 5) = 1.
                final int tilesCount = MathHelper.min(
                        MathHelper.max(top, bottom - 1) + 1 - row, (tileRow + 1) * subsampleY - row);
                int rowsToCopy = tilesCount;

                boolean fullTileOnly = false;
                // Full-width regions read to the end of the strip and write the converted data as
                // one block when sizes match.
                if (offset == 0 && endByte == this.lastByteIndex) {
                    // Full-width regions read on to the strip end, capped by the region bottom.
                    rowsToCopy = MathHelper.min(this.stripTable.getFirstRow(stripIndex + 1) - row, bottom - row);
                    fullTileOnly = true;
                }

                final int tileEndRow = (row + rowsToCopy - 1) / subsampleY;
                // Decoded area spans whole blocks horizontally and vertically, so it can start
                // left of the region and above the current row.
                final int tileWidth = (startTileOffset - startTile + 1) * subsampleX;
                final int tileHeight = (tileEndRow - tileRow + 1) * subsampleY;
                final PixelConverter converter =
                        ConverterFactory.create(this.imageDirectory.getTiffOptions(), tileWidth, tileHeight,
                                this.getContext());
                // A new converter is built for each block area because its size changes with the
                // rows being read.
                final int bytesPerPixel = converter.getBlockSize();

                // The start is the block offset in the image minus the bytes before the strip's
                // first row, added to the strip's unsigned offset.
                final long tileOffset = stripOffset + (tileRow * tilesPerRow + startTile) * bytesPerPixel -
                        this.stripTable.getFirstRow(stripIndex) * this.bytesPerRow;
                final long tileSize = (long) tileWidth * tileHeight * bytesPerPixel;
                final long recoveryEnd = (long) (row + rowsToCopy - top) * width;
                // Expected bytes for a full-width read; full-width output is written directly only
                // when the converted block has exactly this length.
                final long recoveryStart = (long) rowsToCopy * rowLength;

                // Decode data for particular tiles
                final StyleProvider dataExtractor = new StyleProvider(
                        this.stream, tileOffset, tileSize);

                while (true) {
                    // Unlike decodeStrips, this loop does not check for interruption between
                    // chunks.
                    final StripResult strip = dataExtractor.readNext();
                    if (strip.status != 0) {
                        // Recover broken image data
                        if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0) {
                            this.recoveryRow = this.stripTable.getFirstRow(stripIndex + 1);
                            final int recoveryEndRow = width * (this.recoveryRow - top);
                            int[] tempPosition = {position};
                            this.fillBackground(buffer, totalCount, recoveryEndRow, tempPosition);
                            position = tempPosition[0];
                            break;
                        }
                        else {
                            throw new TiffImageException(StringUtils.concat(new String[]{
                                    "Failed to decode the image strip ",
                                    Int32Formatter.format(stripIndex),
                                    ". Details: ",
                                    strip.details}));
                        }
                    }

                    // Copy decoded TIFF tiles to output buffer
                    final BufferCollection tile = converter.convert(strip.data);
                    // Full-width reads pass the whole block at once; partial reads copy one region
                    // row at a time, tilesCount times.
                    final long outputBytes = fullTileOnly ? recoveryStart : rowLength;
                    final int rowCount = fullTileOnly ? 1 : tilesCount;

                    BufferCollection outputBuffer;
                    // The converted block is reused only if it already has the expected length;
                    // otherwise a separate row-sized buffer is allocated.
                    if (fullTileOnly && tile.getLength() == outputBytes) {
                        outputBuffer = tile;
                    }
                    else {
                        outputBuffer = new ByteArrayBuffer(new byte[(int) outputBytes]);
                    }

                    if (fullTileOnly && outputBuffer == tile) {
                        int[] tempPosition = {position};
                        this.scanlineDecoder.write(outputBuffer, outputBuffer.getLength(),
                                buffer, totalCount, tempPosition);

                        position = tempPosition[0];
                    }
                    else {
                        for (int i = 0; i < rowCount; i++) {
                            // Pixel index of column left in row row + i of the converted block.
                            // With subsampleY 2, row 5, tileRow 2, tileWidth 6, left 3 and
                            // startTile 1, this is 1 * 6 + 3 - 2 = 7; it is multiplied by channels
                            // to get the byte offset.
                            final int outputOffset = (row + i - tileRow * subsampleY) * tileWidth + left -
                                    startTile * subsampleX;
                            BufferOperations.copy(tile, outputOffset * channels, outputBuffer, 0L,
                                    outputBuffer.getCount());
                            int[] tempPosition = {position};
                            this.scanlineDecoder.write(outputBuffer, outputBuffer.getLength(), buffer,
                                    totalCount, tempPosition);

                            position = tempPosition[0];
                        }
                    }

                    // Continue until all rows of the strip are written
                    if (position >= recoveryEnd) {
                        // Once the rows of this pass are written, the next row or strip is read;
                        // otherwise more data is pulled from the same block.
                        break;
                    }
                }

                row += rowsToCopy;
            }
        }

        return buffer;
    }
}
