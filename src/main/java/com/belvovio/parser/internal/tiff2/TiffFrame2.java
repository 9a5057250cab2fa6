package com.belvovio.parser.internal.tiff2;

import com.belvovio.parser.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.engine.core.internal.errors.ImageException;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.tags.ExifDirectoryBase;
import com.belvovio.parser.internal.imaging.engine.core.internal.geometry.Pen2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImageWrapper;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.core.internal.geometry.Region;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ValueReplacer;
import com.belvovio.parser.internal.imaging.engine.core.internal.lang.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IPixelSource;
import com.belvovio.parser.internal.imaging.engine.core.internal.pixels.IRowSink;
import com.belvovio.parser.internal.imaging.engine.core.internal.pixels.ImageProgressListener;
import com.belvovio.parser.internal.imaging.engine.core.internal.streams.DataStream;
import com.belvovio.parser.internal.imaging.engine.core.internal.streams.TiffStreamFactory2;
import com.belvovio.parser.internal.tiff.values2.SignedShortArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedShortArrayValue;
import com.belvovio.parser.internal.imaging.engine.core.system.io.Stream;

/**
 * &lt;summary&gt;
 * Represents a frame contained in a TIFF file.
 * &lt;/summary&gt;
 */
public final class TiffFrame2 extends RasterImage2 {
    /**
     * The options
     */
    private TiffOptions options;
    /**
     * The height
     */
    private int height;
    /**
     * The width
     */
    private int width;
    /**
     * The color map
     */
    private ExifDirectoryBase colorMap2;

    /**
     * &lt;summary&gt;
     * Creates a new instance of &lt;see cref="T:TiffFrame2" /&gt; class.
     *
     */
    public TiffFrame2(RasterImage3 source) {
        // Falls back to options created with 0.
        this(source, new TiffOptions(0));
    }

    /**
     * &lt;summary&gt;
     * Creates a new instance of &lt;see cref="T:TiffFrame2" /&gt; class.
     *
     */
    public TiffFrame2(RasterImage3 source, TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // Width, height and the pixel source all come from the wrapped image.
        this.initialize(new RasterImageWrapper(source), options);
    }

    /**
     * &lt;summary&gt;
     * Initializes a new instance of class.
     *
     */
    public TiffFrame2(TiffOptions options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;

    }

    /**
     * &lt;summary&gt;
     * Initializes a new instance of class.
     *
     */
    public TiffFrame2(TiffOptions options, int width, int height, IPixelSource dataSource) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;

        // A null data source leaves the frame without a source.
        if (dataSource != null) {
            setSource(dataSource);
        }
    }

    /**
     * &lt;summary&gt;
     * Gets the total bits per sample of the frame options.
     * &lt;/summary&gt;
     *
     * @return The total bits per sample.
     */
    @Override
    public final int getTagCount() {
        // Reports the total bits per sample, not a tag count; it loads the frame first.
        this.ensureLoaded();
        return this.getOptions().getTotalBitsPerSample();
    }

    /**
     * &lt;summary&gt;
     * Gets the options.
     * &lt;/summary&gt;
     *
     * @return The options.
     */
    public final TiffOptions getOptions() {
        this.ensureLoaded();
        return this.options;
    }

    /**
     * &lt;summary&gt;
     * Gets the height of the frame.
     * &lt;/summary&gt;
     *
     * @return The height.
     */
    @Override
    public final int getHeight() {
        return height;
    }

    /**
     * &lt;summary&gt;
     * Gets the width of the frame.
     * &lt;/summary&gt;
     *
     * @return The width.
     */
    @Override
    public final int getWidth() {
        return width;
    }

    /**
     * Gets the color map whose entries are written along with the frame.
     *
     * @return non-typed color map
     */
    public final ExifDirectoryBase getColorMap2() {
        return colorMap2;
    }

    /**
     * Sets the color map whose entries are written along with the frame.
     *
     * @param colorMap The color map.
     */
    public final void setColorMap2(ExifDirectoryBase colorMap) {
        colorMap2 = colorMap;
    }

    /**
     * &lt;summary&gt;
     * Copies the specified TIFF frame.
     * &lt;/summary&gt;
     *
     * @param tiffFrame The TIFF frame.
     * @return The copy.
     */
    public static TiffFrame2 copy(TiffFrame2 tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        // The options are cloned, so changing the copy's options leaves the original alone.
        TiffOptions clonedOptions = new TiffOptions(tiffFrame.options);
        TiffFrame2 frame = new TiffFrame2(clonedOptions, tiffFrame.width, tiffFrame.height);
        // With a color map the copy shares it; without one, pixels are pushed from the original
        // into the copy through a Pen2.
        if (tiffFrame.getColorMap() != null) {
            frame.setColorMap2(tiffFrame.getColorMap());
        } else {
            tiffFrame.attachSource(tiffFrame.getWrapper().getIndex(), new Pen2(frame));
        }
        return frame;
    }

    /**
     * &lt;summary&gt;
     * Copies the specified TIFF frame and allows to replace frame options by new options.
     * &lt;/summary&gt;
     *
     * @param tiffFrame The TIFF frame.
     * @param options   The options.
     * @return The copy.
     */
    public static TiffFrame2 copyWithOptions(TiffFrame2 tiffFrame, TiffOptions options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        // The given options are used as they are, not cloned, so the caller's instance becomes the
        // copy's options.
        tiffFrame.attachSource(tiffFrame.getWrapper().getIndex(), new Pen2(frame));
        return frame;
    }

    /**
     * &lt;summary&gt;
     * Writes the specified frame.
     * &lt;/summary&gt;
     *
     * @param frame     The frame.
     * @param dataStream The data stream.
     * @param isLast    if set to &lt;c&gt;true&lt;/c&gt; [is last].
     * @param options   The options.
     * @param colorMap  The color map, may be null.
     */
    public static void writeFrame(RasterImage3 frame, DataStream dataStream, boolean isLast, TiffOptions options, ExifDirectoryBase colorMap) {
        // Validates and then changes the caller's options: dimensions, strip tags and, for
        // compression 7, extra tags all stay on the passed instance.
        options.validateOrThrow();
        options.setImageWidth((long) frame.getWidth());
        options.setImageLength((long) frame.getHeight());
        // Same one-strip rule and tags 530 and 284 as the codec factory uses for compression 7.
        if (options.getCompression() == 7) {
            options.setRowsPerStrip((long) frame.getHeight());

            SignedShortArrayValue x = new SignedShortArrayValue(530);
            x.setValues(new short[]{2, 2});
            UnsignedShortArrayValue y = new UnsignedShortArrayValue(284);
            y.setValues(new int[]{1});
            options.addTag(x);
            options.addTag(y);
        }

        //A placeholder must be set
        options.setStripByteCounts(new long[]{0});
        // Dummy one-entry strip arrays give the directory its entries so its size can be measured
        // before the real strip layout is known.
        options.setStripOffsets(new long[]{0});

        // Tag 278 holds rows per strip; if it is not set, the all-ones value makes the whole image
        // one strip.
        if (!options.containsTag(278)) {
            options.setRowsPerStrip(0xFFFFFFFFL);
        }

        DirectoryEntry[] dictionary = null;
        DirectoryEntry[] subdirectory = null;
        if (colorMap != null) {
            dictionary = colorMap.getEntries();
            subdirectory = colorMap.getSubEntries();
        }

        ImageFileDirectory imageFileDirectory = new ImageFileDirectory(options.getTags(), dictionary, subdirectory);
        // Pixel data goes right after the directory, which is written later at this position once
        // strip sizes are known.
        long startOfData = dataStream.getPosition();
        long dictionaryAndSubdirectorySize = imageFileDirectory.getSize();
        // The data offset is the current position plus the directory size, with each value
        // checked-cast.
        FrameWriter frameWriter = new FrameWriter(options, TypeUtils.checkedCast(TypeUtils.checkedCast(TypeUtils.checkedCast(startOfData, 11), 10) + TypeUtils.checkedCast(dictionaryAndSubdirectorySize, 10), 10), dataStream, frame.getWidth(), frame.getHeight());
        // Premultiplied frames pass through a ValueReplacer on the way to the writer, built from
        // the frame's border and sample limit.
        if (frame.isPremultiplied()) {
            ValueReplacer vr = new ValueReplacer(frame.getBorder(), frame.getSampleLimit(), frameWriter);
            frame.attachSource(frame.getWrapper().getIndex(), vr);
        } else {
            frame.attachSource(frame.getWrapper().getIndex(), frameWriter);
        }

        // The real strip values overwrite the placeholders; they must keep the same entry sizes,
        // since the directory size was fixed already.
        options.setStripByteCounts(frameWriter.getStrips().getStripByteCounts());
        options.setStripOffsets(frameWriter.getStrips().getStripOffsets());
        options.setRowsPerStrip(frameWriter.getStrips().getRowsPerStrip());

        // Refreshes the rows-per-strip (278), byte-count (279) and offset (273) entries from the
        // options.
        imageFileDirectory.setEntries(new DirectoryEntry[]{options.getTag(278), options.getTag(279), options.getTag(273)});

        // The end of the written pixel data is passed to the directory writer.
        long endOfData = frameWriter.getStrips().getOffset();
        dataStream.seek(startOfData, 0 /*SeekOrigin.Begin*/);
        imageFileDirectory.writeTo(dataStream, endOfData, isLast);
    }

    /**
     * &lt;summary&gt;
     * Specifies that the instance is no longer needed.
     * &lt;/summary&gt;
     */
    @Override
    protected void dispose() {
        this.options = null;
        super.dispose();
    }

    /**
     * Save pixel data to the stream.
     *
     * @param stream The output stream.
     */
    @Override
    public void load(Stream stream) {
        ensureLoaded();

        // Default byte order when the document is not a TiffDocument.
        int byteOrder = 18761;
        if (TypeUtils.isInstanceOf(getDocument(), TiffDocument.class)) {
            byteOrder = TypeUtils.cast(getDocument(), TiffDocument.class).getByteOrder();
        }

        // Writes this frame as the last one in the stream with its stored options and color map.
        writeFrame(
                this,
                TiffStreamFactory2.create(stream, byteOrder),
                true,
                options, colorMap2);
    }

    /**
     * &lt;summary&gt;
     * Updates the frame dimensions.
     * &lt;/summary&gt;
     *
     * @param width  The width.
     * @param height The height.
     */
    @Override
    protected void renderPixels(int width, int height) {
        // Only records the new size; no pixels are touched.
        this.width = width;
        this.height = height;
    }

    /**
     * &lt;summary&gt;
     * Initializes the specified wrapper.
     * &lt;/summary&gt;
     *
     * @param wrapper The wrapper.
     * @param options The options.
     */
    private void initialize(RasterImageWrapper wrapper, TiffOptions options) {
        this.setWrapper(wrapper);
        this.options = options;
        this.width = wrapper.getImage().getWidth();
        this.height = wrapper.getImage().getHeight();
        this.setSource(wrapper.getImage().getPixelSource());
    }

    /**
     * &lt;summary&gt;
     * Writes a rectangular area of the image to frame.
     * &lt;/summary&gt;
     */
    private static class FrameWriter implements ImageProgressListener {
        /**
         * &lt;summary&gt;
         * The strips
         * &lt;/summary&gt;
         */
        private final StripWriter strips;
        /**
         * &lt;summary&gt;
         * The codec
         * &lt;/summary&gt;
         */
        private final TiffCodec codec;

        /**
         * &lt;summary&gt;
         * Initializes a new instance of class.
         * &lt;/summary&gt;
         *
         * @param options    The options.
         * @param offset     The offset.
         * @param dataStream The data stream.
         * @param width      The width.
         * @param height     The height.
         */
        public FrameWriter(TiffOptions options, long offset, DataStream dataStream, int width, int height) {
            // The codec's row count, not the height passed in, decides how many strips there are.
            this.codec = CodecFactory.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The predictor is applied while writing when the codec options report a cell length
            // of 2.
            this.strips = new StripWriter(dataStream, offset, codec.getRowCount(), rowsPerStrip, this.codec.getOptions().getCellLength() == 2);
        }

        /**
         * &lt;summary&gt;
         * Gets the strips.
         * &lt;/summary&gt;
         *
         * @return The strips.
         */
        public final StripWriter getStrips() {
            return this.strips;
        }

        /**
         * &lt;summary&gt;
         * This method notifies the sink about current progress of processing.
         * &lt;/summary&gt;
         *
         * @param rectangle Rectangle that is processed.
         * @param rows      Array of normalized ARGB rows.
         */
        @Override
        public void onProgress(Rectangle2 rectangle, int[] rows, Region clip, Region write) {
            try {
                this.codec.writeRows(rows, rectangle.getHeight(), this.strips);
            } catch (OutOfMemoryError e) {
                throw new ImageException("Fatal error", e);
            }
        }
    }

    /**
     * &lt;summary&gt;
     * Writes the rows to the output.
     * &lt;/summary&gt;
     *
     * @seealso IRowSink
     */
    private static class StripWriter implements IRowSink {
        /**
         * &lt;summary&gt;
         * The _dataStream
         * &lt;/summary&gt;
         */
        private final DataStream stream;
        /**
         * &lt;summary&gt;
         * The rows per strip
         * &lt;/summary&gt;
         */
        private final long rowsPerStrip;
        /**
         * &lt;summary&gt;
         * The strip offsets
         * &lt;/summary&gt;
         */
        private final long[] stripOffsets;
        /**
         * &lt;summary&gt;
         * The strip byte counts
         * &lt;/summary&gt;
         */
        private final long[] stripByteCounts;
        /**
         * &lt;summary&gt;
         * The total rows
         * &lt;/summary&gt;
         */
        private final long totalRows;
        /**
         * &lt;summary&gt;
         * Apply SubP predictor
         * &lt;/summary&gt;
         */
        private final boolean predictor;
        /**
         * &lt;summary&gt;
         * The offset
         * &lt;/summary&gt;
         */
        private long offset;
        /**
         * &lt;summary&gt;
         * The row count
         * &lt;/summary&gt;
         */
        private long rowCount;
        /**
         * &lt;summary&gt;
         * The strip index
         * &lt;/summary&gt;
         */
        private long stripIndex;
        /**
         * &lt;summary&gt;
         * The bytes
         * &lt;/summary&gt;
         */
        private long stripBytes;

        /**
         * &lt;summary&gt;
         * Initializes a new instance of class.
         * &lt;/summary&gt;
         *
         * @param dataStream   The output stream.
         * @param rowOffset    The offset of first row in the stream.
         * @param rowCount     The row count.
         * @param rowsPerStrip The rows per strip.
         * @param predicte     The predictor.
         */
        public StripWriter(DataStream dataStream, long rowOffset, long rowCount, long rowsPerStrip, boolean predicte) {
            this.predictor = predicte;
            this.stream = dataStream;
            this.offset = rowOffset;
            // Zero rows per strip means one strip holding every row.
            if (rowsPerStrip == 0) {
                rowsPerStrip = rowCount;
            }
            this.rowsPerStrip = rowsPerStrip;
            // Strip count rounds up; for example 10 rows at 3 per strip gives 3 full strips plus
            // 1, so 4.
            long amount = rowCount / rowsPerStrip;
            if (rowCount % rowsPerStrip != 0) {
                amount += 1;
            }
            // With zero rows the strip count is 0 and writing the first offset fails.
            this.stripOffsets = new long[(int) amount];
            this.stripByteCounts = new long[(int) amount];

            // The first strip always starts at the data offset.
            this.stripOffsets[0] = rowOffset;

            this.totalRows = rowCount;
        }

        /**
         * &lt;summary&gt;
         * Gets the strip offsets.
         * &lt;/summary&gt;
         *
         * @return The strip offsets.
         */
        public final long[] getStripOffsets() {
            return stripOffsets;
        }

        /**
         * &lt;summary&gt;
         * Gets the strip byte counts.
         * &lt;/summary&gt;
         *
         * @return The strip byte counts.
         */
        public final long[] getStripByteCounts() {
            return stripByteCounts;
        }

        /**
         * &lt;summary&gt;
         * Gets the rows per strip.
         * &lt;/summary&gt;
         *
         * @return The rows per strip.
         */
        public final long getRowsPerStrip() {
            return rowsPerStrip;
        }

        /**
         * &lt;summary&gt;
         * Gets the offset.
         * &lt;/summary&gt;
         *
         * @return The offset.
         */
        public final long getOffset() {
            return offset;
        }

        /**
         * &lt;summary&gt;
         * Writes a byte array to the row.&lt;/summary&gt;
         *
         * @param bytes  Bytes array.
         * @param length Length of array to copy.
         */
        @Override
        public void writeBytes(byte[] bytes, int length) {
            if (predictor) {
                TiffScanLineHelper.applyPredictor(bytes, 0, length);
            }

            // Every write seeks first, because the stream position may be changed elsewhere
            // between writes.
            stream.seek(offset, 0);
            stream.write(bytes, 0, length);

            // The offset moves past the bytes written and marks where the next strip starts.
            offset += length;
            stripBytes += length;
        }

        /**
         * &lt;summary&gt;
         * Notifies the output that the row is ended and next row is started.&lt;/summary&gt;
         */
        @Override
        public void endRow() {
            rowCount++;
            // A strip closes on a multiple of rows per strip or at the last row, which may leave a
            // short final strip.
            if (rowCount % rowsPerStrip == 0 || rowCount == totalRows) {
                stripByteCounts[(int) stripIndex++] = stripBytes;
                // There is no next offset if rowCount == totalRows.
                if (stripIndex < stripOffsets.length) {
                    stripOffsets[(int) stripIndex] = offset;
                }
                // Reset the strip byte counter.
                stripBytes = 0;
            }
        }

        /**
         * &lt;summary&gt;
         * This method can be used when some rows are not written entirely and client wishes to skip the rest of row.&lt;/summary&gt;
         *
         * @param numberOfRows The number of rows to skip including current row.
         */
        @Override
        public void advanceRows(int numberOfRows) {
            // After a skip of several rows only a landing exactly on a strip boundary or on the
            // last row closes a strip; skipping past a boundary does not close it.
            rowCount += numberOfRows;
            if (this.rowCount % this.rowsPerStrip == 0 || this.rowCount == this.totalRows) {
                this.stripByteCounts[(int) this.stripIndex++] = this.stripBytes;
                if (this.stripIndex < this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.offset;
                }
                this.stripBytes = 0;
            }
        }
    }
}
