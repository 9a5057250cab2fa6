/*
 * Wraps a raster image as a TIFF frame and writes it to a stream. The frame keeps TIFF options,
 * width, height and an Exif directory, taken from a wrapped image or given directly. writeFrame
 * resets the options and reserves room for the IFD at the current stream position. Pixels then
 * flow through loadRegion into FrameWriter, whose encoder passes the bytes to StripTracker, which
 * records each strip's offset and byte count. The tracker's arrays then replace the strip tags,
 * and the IFD is written back at the reserved position.
 */
package com.belvovio.parser.internal.c.a.n.internal.tiff2;

import com.belvovio.parser.internal.imaging.engine.runtime.internal.handlers.ArrayHandler;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.handlers.PixelRegionHandler;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.handlers.StripListener;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.io.ExifBlock;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.io.StreamFactory;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.options.TiffOptions2;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.FrameCallback;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage2;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImageProxy;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.raster.TiffRecord;
import com.belvovio.parser.internal.imaging.engine.runtime.internal.streams.Stream2;
import com.belvovio.parser.internal.exif.ExifDirectoryBase;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffShortArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffSignedShortArrayValue;
import com.belvovio.parser.internal.imaging.engine.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.engine.runtime.system.exceptions.OutOfMemoryException;

public final class TiffFrame2 extends RasterImage2 {
    private TiffOptions2 options;
    private int height;
    private int width;
    /**
     * ExifDirectoryBase - source
     */
    private ExifDirectoryBase source;

    /**
     * Delegates to the options constructor with a freshly built TiffOptions2(0), so this form
     * never fails the null-options check.
     */
    public TiffFrame2(RasterImage3 image) {
        this(image, new TiffOptions2(0));
    }

    /**
     * This constructor creates a new instance of the TiffFrame2.
     *
     * @param image   The Image instance.
     * @param options The TIFF options.
     */
    public TiffFrame2(RasterImage3 image, TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        // initialize wraps the image in a RasterImageProxy and copies its width, height and colour
        // palette from the proxy's source.
        initialize(new RasterImageProxy(image), options);
    }

    /**
     * Initializes a new instance of the TiffFrame2.
     *
     * @param options The TIFF options.
     * @param width   The image width.
     * @param height  The image height.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // No image source is set here, so pixels must come from elsewhere; loadPixels can later
        // overwrite width and height.
        this.options = options;
        this.width = width;
        this.height = height;
    }

    /**
     * Initializes a new instance of the TiffFrame2.
     *
     * @param options The TIFF options.
     * @param width The image width.
     * @param height The image height.
     * @param imageListener The image listener.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height, ArrayHandler imageListener) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;
        // A null listener is accepted and simply leaves the image source unset.
        if (imageListener != null) {
            setImageSource(imageListener);
        }
    }

    @Override
    public int getBitsPerSample() {
        // Fails once the frame is disposed, since releaseResources clears the options this reads.
        verifyNotDisposed();
        return getOptions().getBitsPerSample();
    }

    public TiffOptions2 getOptions() {
        verifyNotDisposed();
        return options;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * @return ExifDirectoryBase - source
     */
    public ExifDirectoryBase getSource() {
        return source;
    }

    /**
     * @param value ExifDirectoryBase - source
     */
    public void setColorPalette(ExifDirectoryBase value) {
        source = value;
    }

    /**
     * Creates a copy of the frame.
     *
     * @param tiffFrame The frame.
     * @return Cloned image
     */
    public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        // The options are copied, but an existing image source is shared by reference between the
        // original and the copy.
        TiffOptions2 options = new TiffOptions2(tiffFrame.options);
        TiffFrame2 frameCopy = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        if (tiffFrame.getImageSource() != null) {
            frameCopy.setImageSource(tiffFrame.getImageSource());
        }
        else {
            // With no image source, the whole frame is pushed region by region into the copy
            // through a FrameCallback.
            tiffFrame.loadRegion(tiffFrame.getBounds().toRectangle(), new FrameCallback(frameCopy));
        }

        return frameCopy;
    }

    /**
     * Creates a copy of the frame with the given options.
     *
     * @param tiffFrame The frame.
     * @param options The TIFF options.
     * @return Cloned frame
     */
    public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, TiffOptions2 options) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }

        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Unlike copyFrame, the given options are used as is rather than copied, and pixels are
        // always reloaded even when an image source exists.
        TiffFrame2 frameCopy = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        tiffFrame.loadRegion(tiffFrame.getBounds().toRectangle(), new FrameCallback(frameCopy));

        return frameCopy;
    }

    /**
     * Write TIFF frame to stream.
     *
     * @param image The image.
     * @param output The output stream.
     * @param frameOptions The options.
     * @param colorPalette Exif directory or null
     */
    public static void writeFrame(RasterImage3 image, ExifBlock output, boolean singleFrame, TiffOptions2 frameOptions, ExifDirectoryBase colorPalette) {
        /*
         * Initialize TIFF options and add tags for multi-frames TIFF
         */
        frameOptions.clear();// New frame
        // The caller's options object is cleared and refilled, so any options passed in are
        // changed in place by this method.
        frameOptions.setWidth(ElementCaster.castNumber(Integer.valueOf(image.getWidth()), 9));
        frameOptions.setHeight(ElementCaster.castNumber(Integer.valueOf(image.getHeight()), 9));

        // For compression value 7, rows per strip becomes the image height so the whole image is
        // one strip, and tags 530 and 284 are added with values {2, 2} and {1}.
        if (frameOptions.getCompression() == 7) {
            frameOptions.setRowsPerStrip(ElementCaster.castNumber(Integer.valueOf(image.getHeight()), 9));
            TiffSignedShortArrayValue sampleFormatTag = new TiffSignedShortArrayValue(530);
            // YCbCrSubSampling = 530 (0x212)
            sampleFormatTag.setValues(new short[]{2, 2});
            TiffShortArrayValue planarConfigurationTag = new TiffShortArrayValue(284);
            planarConfigurationTag.setValues(new int[]{1});
            frameOptions.addTag(sampleFormatTag);
            frameOptions.addTag(planarConfigurationTag);
        }

        // необходимо добавить заглушки для тегов
        frameOptions.setStripByteCounts(new long[]{0L});
        // One-element zero arrays make the strip tags exist before any pixel data is written; the
        // real arrays from the tracker replace them after encoding.
        frameOptions.setStripOffsets(new long[]{0L});
        // Tag 278 is the rows-per-strip tag read back later; when absent it gets 4294967295,
        // larger than any row count, which leads StripTracker to a single strip.
        if (!frameOptions.hasTag(278)) {
            frameOptions.setRowsPerStrip(4294967295L);
        }

        TiffEntry[] ifdEntries = null;
        TiffEntry[] dataEntries = null;
        if (colorPalette != null) { // Write Exif directory
            ifdEntries = colorPalette.getIfdEntries();
            dataEntries = colorPalette.getDataEntries();
        }
        TiffStripLayout ifdWriter = new TiffStripLayout(frameOptions.getPhotometric(), ifdEntries, dataEntries);

        // The IFD goes at the current position and its byte count is reserved, so strip data
        // begins right after it; for position 8 and an IFD of 200 bytes, the first strip starts at
        // 208.
        long ifdOffset = output.getPosition();
        long ifdSize = ifdWriter.getByteCount();

        // strip data starts right after the IFD
        long offset = ElementCaster.castNumber(ElementCaster.castNumber(ElementCaster.castNumber(ifdOffset, 11), 10)
                + ElementCaster.castNumber(ifdSize, 10), 10);

        FrameWriter frameWriteListener = new FrameWriter(frameOptions, offset, output, image.getWidth(), image.getHeight());

        // Indexed images go through a TiffRecord built from the image's compression and rows per
        // strip, which wraps frameWriteListener; other images feed the writer directly.
        if (image.isIndexed()) {
            TiffRecord tiffRecord = new TiffRecord(image.getCompression(), image.getRowsPerStrip(), frameWriteListener);
            image.loadRegion(image.getBounds().toRectangle(), tiffRecord);
        }
        else {
            image.loadRegion(image.getBounds().toRectangle(), frameWriteListener);
        }

        // Save Offset and count array
        frameOptions.setStripByteCounts(frameWriteListener.getTracker().getByteCounts());
        frameOptions.setStripOffsets(frameWriteListener.getTracker().getOffsets());
        frameOptions.setRowsPerStrip(frameWriteListener.getTracker().getRowsPerStrip());

        // Patch Strip tags
        ifdWriter.setEntries(new TiffEntry[]{
                frameOptions.getTag(278), //TiffTagID.RowsPerStrip);
                frameOptions.getTag(279), //TiffTagID.StripByteCounts);
                frameOptions.getTag(273) //TiffTagID.StripOffsets);
        });

        // The tracker's offset now points just past the last strip byte written.
        long newOffset = frameWriteListener.getTracker().getCurrentOffset();
        // The stream sits past the strip data after encoding, so it is moved back to the reserved
        // region to write the IFD there.
        output.seek(ifdOffset, 0);

        // The IFD is written with the end-of-data offset and the single-frame flag from the
        // caller.
        ifdWriter.write(output, newOffset, singleFrame);
    }

    @Override
    protected void releaseResources() {
        // Clearing options makes later getOptions and getBitsPerSample calls fail on their
        // disposal check rather than use stale options.
        options = null;
        super.releaseResources();
    }

    @Override
    public void writeTo(Stream2 stream) {
        verifyNotDisposed();
        int byteOrder = 18761;// default II byte order
        // A data source that carries a byte-order tag overrides the default order used for the
        // output stream.
        if (ElementCaster.isInstanceOf(getDataSource(), TiffByteOrderTag.class)) {
            TiffByteOrderTag tag = ElementCaster.safeCast(getDataSource(), TiffByteOrderTag.class);
            byteOrder = tag.getByteOrder();
        }

        // The frame's own options are passed, so writing clears and refills them through
        // writeFrame.
        writeFrame(this, StreamFactory.create(stream, byteOrder), true, options, source);
    }

    @Override
    protected void loadPixels(int width, int height) {
        // Whatever size the constructor or initialize set is replaced by the dimensions loaded
        // here.
        this.width = width;
        this.height = height;
    }

    private void initialize(RasterImageProxy image, TiffOptions2 options) {
        setImageSource(image);
        this.options = options;
        width = image.getSource().getWidth();
        height = image.getSource().getHeight();
        setColorPalette(image.getSource().getColorPalette());
    }

    /**
     * Adapts pixel regions delivered by loadRegion to the codec, with the StripTracker as the
     * codec's byte sink.
     */
    private static class FrameWriter implements PixelRegionHandler {
        private final StripTracker tracker;
        private final ImageCodec frameEncoder;

        public FrameWriter(TiffOptions2 options, long offset, ExifBlock temp, int width, int height) {
            // Predictor type 2 from the encoder's codec info makes the tracker apply
            // HorizontalPredictor to each chunk before writing.
            frameEncoder = FrameEncoderFactory.create(options, width, height);
            long rowsPerStrip = options.getRowsPerStripValue();
            tracker = new StripTracker(temp, offset, height, rowsPerStrip,
                    frameEncoder.getCodecInfo().getPredictorType() == 2);
        }

        public StripTracker getTracker() {
            return this.tracker;
        }

        /**
         * Write pixels to byte stream region by region, sequentially
         *
         * @param rect The rect.
         */
        @Override
        public void writePixelBlock(Rectangle2 rect, int[] argb, Callback frameSaved, Callback progress) {
            try {
                // Each block is encoded in the order it arrives; the tracker assumes rows come
                // sequentially top to bottom.
                frameEncoder.encode(argb, rect.toRectangle(), tracker);
            }
            catch (OutOfMemoryError e) {
                // An OutOfMemoryError is rethrown as the library's OutOfMemoryException, keeping
                // the original error as its cause.
                throw new OutOfMemoryException("FrameworkException: Fatal error", e);
            }
        }
    }

    /**
     * Writes encoded bytes at absolute offsets and splits them into strips of rowsPerStrip rows,
     * recording where each strip starts and how many bytes it holds.
     */
    private static class StripTracker implements StripListener {
        private final ExifBlock output;
        private final long rowsPerStrip;
        private final long[] offsets;
        private final long[] byteCounts;
        private final long rowCount;
        private final boolean usePredictor;
        private long currentOffset;
        private long rowIndex;
        private long stripIndex;
        private long stripBytes;

        public StripTracker(ExifBlock output, long offset, long rowCount, long rowsPerStrip, boolean usePredictor) {
            this.usePredictor = usePredictor;
            this.output = output;
            currentOffset = offset;
            // A rows-per-strip of zero means the whole image forms one strip.
            if (ElementCaster.castNumber(Long.valueOf(rowsPerStrip), 10) == 0L) {
                rowsPerStrip = rowCount;
            }
            this.rowsPerStrip = rowsPerStrip;

            // Ceiling division gives the strip count: 10 rows at 4 per strip give 2 with remainder
            // 2, so 3 strips.
            long stripCount = ElementCaster.castNumber(ElementCaster.castNumber(rowCount, 10)
                    / ElementCaster.castNumber(rowsPerStrip, 10), 10);
            if (ElementCaster.castNumber(Long.valueOf(ElementCaster.castNumber(Long.valueOf(rowCount), 10)
                    % ElementCaster.castNumber(Long.valueOf(rowsPerStrip), 10)), 10) != 0L) {
                stripCount++;
            }

            offsets = new long[(int) ElementCaster.castNumber(stripCount, 10)];
            byteCounts = new long[(int) ElementCaster.castNumber(stripCount, 10)];
            // Only the first offset is known now; each later one is filled when the previous strip
            // closes.
            offsets[0] = offset;
            this.rowCount = rowCount;
        }

        public long[] getOffsets() {
            return offsets;
        }

        public long[] getByteCounts() {
            return byteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getCurrentOffset() {
            return currentOffset;
        }

        @Override
        public void writeData(byte[] data, int count) {
            // The predictor changes the caller's buffer in place before it is written.
            if (usePredictor) {
                HorizontalPredictor.apply(data, 0, count);
            }

            // Seeking to the tracked offset before each write keeps data placement right even if
            // the stream moved in between, for example while the IFD is laid out.
            output.seek(ElementCaster.convertNumber(Long.valueOf(currentOffset), 10), 0/* System.IO.SeekOrigin.Begin */);
            output.write(data, 0, count);
            // Both the stream offset and the current strip's byte total grow by the chunk size.
            currentOffset = ElementCaster.castNumber(ElementCaster.castNumber(currentOffset, 10)
                    + ElementCaster.castNumber(ElementCaster.castNumber(count, 9), 10), 10);
            stripBytes = ElementCaster.castNumber(ElementCaster.castNumber(stripBytes, 10)
                    + ElementCaster.castNumber(ElementCaster.castNumber(count, 9), 10), 10);
        }

        @Override
        public void endRow() {
            // A strip closes when the row index reaches a multiple of rowsPerStrip or the last
            // row; with 10 rows at 4 per strip, strips close after rows 4, 8 and 10.
            rowIndex++;
            if (ElementCaster.castNumber(Long.valueOf(ElementCaster.castNumber(Long.valueOf(rowIndex), 10)
                    % ElementCaster.castNumber(Long.valueOf(rowsPerStrip), 10)), 10) == 0L
                    || ElementCaster.castNumber(Long.valueOf(rowIndex), 10)
                    == ElementCaster.castNumber(Long.valueOf(rowCount), 10)) {
                byteCounts[(int)stripIndex++] = stripBytes;
                // After the last strip, stripIndex equals the array length, so no further offset
                // is stored.
                if (ElementCaster.castNumber(stripIndex, 10) < offsets.length) {
                    offsets[(int)stripIndex] = currentOffset;
                }
                // Resetting the byte total starts the next strip's count from zero.
                stripBytes = 0L;
            }
        }

        @Override
        public void skipRows(int rows) {
            // Skipped rows advance the index without writing bytes, so a strip made only of
            // skipped rows is recorded with zero bytes.
            rowIndex = ElementCaster.castNumber(ElementCaster.castNumber(rowIndex, 10)
                    + ElementCaster.castNumber(ElementCaster.castNumber(rows, 9), 10), 10);
            // Only one strip can close per call, and only when the new index lands exactly on a
            // boundary; from row 2, skipping 3 rows at 4 per strip reaches 5 and closes none.
            if (ElementCaster.castNumber(Long.valueOf(ElementCaster.castNumber(Long.valueOf(rowIndex), 10)
                    % ElementCaster.castNumber(Long.valueOf(rowsPerStrip), 10)), 10) == 0L
                    || ElementCaster.castNumber(Long.valueOf(rowIndex), 10)
                    == ElementCaster.castNumber(Long.valueOf(rowCount), 10)) {
                byteCounts[(int)stripIndex++] = stripBytes;
                if (ElementCaster.castNumber(stripIndex, 10) < offsets.length) {
                    offsets[(int)stripIndex] = currentOffset;
                }
                stripBytes = 0L;
            }
        }
    }
}
