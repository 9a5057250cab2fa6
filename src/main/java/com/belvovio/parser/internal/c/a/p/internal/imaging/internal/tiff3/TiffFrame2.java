/*
 * Holds one TIFF frame's options and size and writes it out as strip data followed by its
 * directory. writeFrame prepares the options and reserves space for the directory at the current
 * stream position. It then streams the image's pixels through DecodeHandler, which encodes them
 * with the codec chosen by TiffCodecFactory and hands the bytes to StripWriter, then fills in the
 * strip tags and goes back to write the real directory. StripWriter tracks where each strip starts
 * and how many bytes it holds as rows complete. Frames can also be copied, either by sharing a
 * surface or through a FrameHandler that feeds pixels into the new frame.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.FrameHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.PremultipliedProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterCanvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImageHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.ImageFileParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.ShortArrayTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Surface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif.ExifTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Represents the TIFF frame.
 * 
 */
public final class TiffFrame2 extends RasterCanvas
{
    /**
     * Options are nulled by onDispose; getOptions and getBitsPerPixel call checkNotDisposed first.
     */
    private TiffOptions2 options;

    private int height;

    private int width;

    /**
     * Source data loader; null if nothing to load from.
     */
    private ExifTags dataLoader;

    /**
     * Initializes a new instance of the {@link TiffFrame2} class.
     * 
     * @param image
     *            The image.
     */
    public TiffFrame2(RasterImage2 image)
    {
        // Delegates with a fresh TiffOptions2(0), so this path never passes null options to the
        // checked constructor.
        this(image, new TiffOptions2(0));
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class.
     * 
     * @param image
     *            The image.
     * @param options
     *            The options.
     */
    public TiffFrame2(RasterImage2 image, TiffOptions2 options)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        // Width, height and palette are taken from the wrapped image in init.
        init(new RasterImageHolder(image), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame2} class.
     * 
     * @param options
     *            The options.
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        // Frame without an image or surface; only options and size are stored.
        this.options = options;
        this.width = width;
        this.height = height;
    }

    public TiffFrame2(TiffOptions2 options, int width, int height, Surface surface)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        this.options = options;
        this.width = width;
        this.height = height;

        // A null surface is allowed and leaves none attached.
        if (surface != null)
        {
            setSurface(surface);
        }
    }

    /**
     * Gets the bits per pixel.
     * 
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel()
    {
        checkNotDisposed();

        return getOptions().getBitsPerPixel();
    }

    /**
     * Gets the options.
     * 
     * @return The options.
     */
    public TiffOptions2 getOptions()
    {
        checkNotDisposed();

        return options;
    }

    /**
     * Gets the height.
     * 
     * @return The height.
     */
    @Override
    public int getHeight()
    {
        // Width and height do not check disposal, unlike getOptions.
        return height;
    }

    /**
     * Gets the width.
     * 
     * @return The width.
     */
    @Override
    public int getWidth()
    {
        return width;
    }

    /**
     * Data loader responsible for providing data on demand.
     */
    public ExifTags getDataLoader()
    {
        return this.dataLoader;
    }

    /**
     * The loader set here is passed by writeTo to writeFrame, which takes its two raw value arrays
     * as extra directory tags.
     */
    public void setDataLoader(ExifTags value)
    {
        this.dataLoader = value;
    }

    /**
     * Copies the specified frame.
     * 
     * @param tiffFrame
     *            The frame.
     * @return A TIFF frame
     */
    public static TiffFrame2 copy(TiffFrame2 tiffFrame)
    {
        if (tiffFrame == null)
        {
            throw new ArgumentNullException("tiffFrame");
        }

        TiffFrame2 frame = null;
        // Options for the new frame are built with the TiffOptions2 constructor that takes the
        // source options, unlike the two-argument copy, which uses the given options as they are.
        TiffOptions2 options = new TiffOptions2(tiffFrame.options);
        frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);

        // With a surface, the new frame is given the source's surface object; without one, a
        // FrameHandler is registered on the source, in its owner's byte order, to pass the pixels
        // to the new frame.
        if (tiffFrame.getSurface() != null)
        {
            frame.setSurface(tiffFrame.getSurface());
        }
        else
        {
            tiffFrame.registerHandler(tiffFrame.getOwner().getByteOrder(), new FrameHandler(frame));
        }

        return frame;
    }

    /**
     * Copies the specified frame.
     * 
     * @param tiffFrame
     *            The frame.
     * @param options
     *            The options.
     * @return
     */
    public static TiffFrame2 copy(TiffFrame2 tiffFrame, TiffOptions2 options)
    {
        if (tiffFrame == null)
        {
            throw new ArgumentNullException("tiffFrame");
        }
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        TiffFrame2 frame = null;
        frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);

        // This overload goes through a FrameHandler even when the source has a surface.
        tiffFrame.registerHandler(tiffFrame.getOwner().getByteOrder(), new FrameHandler(frame));
        return frame;
    }

    /**
     * Writes the frame to the specified stream.
     * 
     * @param image
     *            The image.
     * @param stream
     *            The stream.
     * @param last
     *            if set to <c>true</c> [last].
     * @param options
     *            The options.
     * @param loader
     *            The loader.
     */
    public static void writeFrame(RasterImage2 image, TiffReader stream, boolean last, TiffOptions2 options,
            ExifTags loader)
    {
        // Options are validated first, then the image size is written into them; the passed
        // options object is modified throughout this method.
        options.validate();

        options.setImageWidth(image.getWidth());
        options.setImageLength(image.getHeight());

        switch (options.getCompression())
        {
            // For compression 7, rows per strip becomes the image height and the subsampling and
            // planar tags are added, as TiffCodecFactory also does for the same case.
            case 7:
            {
                options.setRowsPerStrip(image.getHeight());

                {
                    ShortArrayTagValue yCbCrSubsampling = new ShortArrayTagValue(530);
                    yCbCrSubsampling.setValues(new short[] { 2, 2 });
                    UShortTagValue planarConfiguration = new UShortTagValue(284);
                    planarConfiguration.setValues(new int[] { 1 });

                    options.addTag(yCbCrSubsampling);
                    options.addTag(planarConfiguration);
                }
                break;
            }
        }

        // initialize
        options.setStripByteCounts(new long[] { 0 });
        // Single zero entries act as placeholders, so the strip tags are present when the
        // IfdWriter below is built and sized; the real arrays replace them after encoding.
        options.setStripOffsets(new long[] { 0 });

        // When tag 278 is absent, rows per strip is set to 4294967295, the largest 32-bit unsigned
        // value; StripWriter then makes one strip, e.g. 100 rows gives 100 / 4294967295 = 0 with
        // remainder 100, rounded up to 1.
        if (!options.containsTag(278))
        {
            options.setRowsPerStrip(4294967295L);
        }

        TiffDataType2[] extraTags = null;
        TiffDataType2[] extraValueTags = null;

        // Without a loader both extra arrays stay null, and IfdWriter receives nulls.
        if (loader != null)
        {
            extraTags = loader.getRawValuesAt1();
            extraValueTags = loader.getRawValuesAt2();
        }

        IfdWriter ifdWriter = new IfdWriter(options.getTags(), extraTags, extraValueTags);

        // the offsets are temporary dummy offsets, we're going to write
        // to application offsets in any case and then rewrite this IFD again
        // with the correct (updated) offsets
        long offset = stream.getPosition();
        // ifdLength is the size of the directory as currently built, and strip data starts at
        // offset plus ifdLength, e.g. a directory position of 8 with ifdLength 150 puts the first
        // strip at 158.
        long ifdLength = ifdWriter.getSize();

        // Write data here.
        DecodeHandler tiffDecoder = new DecodeHandler(options,
                TypeUtils.toUnsignedLong(
                        TypeUtils.toUnsignedLong(TypeUtils.toUnsignedLong(offset, 11), 10)
                                + TypeUtils.toUnsignedLong(ifdLength, 10), 10),
                stream, image.getWidth(), image.getHeight());

        // Premultiplied images are routed through PremultipliedProcessor, which wraps the decoder;
        // otherwise pixels go straight to DecodeHandler.process, which encodes them into strips.
        if (image.isPremultiplied())
        {
            PremultipliedProcessor src = new PremultipliedProcessor(image.getActiveFrameIndex(), image.getPixelFormat(),
                    tiffDecoder);
            image.registerHandler(image.getOwner().getByteOrder(), src);
        }
        else
        {
            image.registerHandler(image.getOwner().getByteOrder(), tiffDecoder);
        }

        // The strip arrays and rows per strip are read back from StripWriter right after
        // registration and replace the placeholders.
        options.setStripByteCounts(tiffDecoder.getStripWriter().getStripByteCounts());
        options.setStripOffsets(tiffDecoder.getStripWriter().getStripOffsets());
        options.setRowsPerStrip(tiffDecoder.getStripWriter().getRowsPerStrip());

        // Update the strip entries of the ifd.
        ifdWriter.setEntries(new TiffDataType2[] { options.getTag(278), options.getTag(279), options.getTag(273) });

        // The entries for tags 278, 279 and 273 are refreshed from the options just above;
        // currentPos is the stream position after the last strip byte, and it is passed to the
        // directory writer.
        long currentPos = tiffDecoder.getStripWriter().getOffset();

        // write real ifd
        stream.seek(offset, 0);
        // The directory is rewritten at the original offset, into the space reserved before the
        // strip data; last is forwarded to IfdWriter.
        ifdWriter.write(stream, currentPos, last);
    }

    @Override
    protected void onDispose()
    {
        options = null;

        super.onDispose();
    }

    @Override
    public void writeTo(DataStream stream)
    {
        checkNotDisposed();

        // 18761 is the byte order used unless the parent is a TiffMultiFrameImage, whose byte
        // order then wins; this path always writes the frame as the last one.
        int byteOrder = 18761;
        if (TypeUtils.isInstance(getParent(), TiffMultiFrameImage.class))
        {
            byteOrder = TypeUtils.cast(getParent(), TiffMultiFrameImage.class).getByteOrder();
        }

        TiffReader reader = ImageFileParser.createReader(stream, byteOrder);
        writeFrame(this, reader, true, this.options, this.dataLoader);
    }

    private void init(RasterImageHolder holder, TiffOptions2 options)
    {
        setImageHolder(holder);

        this.options = options;
        this.width = holder.getRasterImage().getWidth();
        this.height = holder.getRasterImage().getHeight();

        // Set the palette
        setPalette(holder.getRasterImage().getPalette());
    }

    @Override
    protected void setSize(int width, int height)
    {
        // Resizing only updates the stored width and height; the options are left unchanged.
        this.width = width;
        this.height = height;
    }

    /**
     * ByteSink that writes encoded bytes at a running offset and records the start offset and byte
     * count of each strip; rows are counted through onRowEnd and advanceRows to know when a strip
     * ends.
     */
    private static class StripWriter implements ByteSink
    {
        private final TiffReader stream;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowsPerStrip;
        private final long totalRows;
        private final boolean compressed;

        /**
         * starting offset for this strip
         */
        private long offset;

        /**
         * row index in the whole image
         */
        private long rowIndex;

        /**
         * strip index, zero-based
         */
        private long stripIndex;

        /**
         * number of bytes written to this strip
         */
        private long stripBytes;

        public StripWriter(TiffReader stream, long startingOffset, long rowCount, long rowsPerStrip,
                boolean compressed)
        {
            this.compressed = compressed;
            this.stream = stream;
            this.offset = startingOffset;

            // A rows-per-strip of 0 means the whole image is one strip.
            if (rowsPerStrip == 0)
            {
                rowsPerStrip = rowCount;
            }

            this.rowsPerStrip = rowsPerStrip;

            // round up
            long stripCount = rowCount / rowsPerStrip;
            // Example: 10 rows at 4 per strip gives 10 / 4 = 2 with remainder 2, so 3 strips.
            if (rowCount % rowsPerStrip != 0)
            {
                stripCount++;
            }

            this.stripOffsets = new long[(int) stripCount];
            this.stripByteCounts = new long[(int) stripCount];
            // Only the first strip's offset is known now; later ones are filled in as strips
            // close.
            this.stripOffsets[0] = startingOffset;
            this.totalRows = rowCount;
        }

        public long[] getStripOffsets()
        {
            return stripOffsets;
        }

        public long[] getStripByteCounts()
        {
            return stripByteCounts;
        }

        public long getRowsPerStrip()
        {
            return this.rowsPerStrip;
        }

        public long getOffset()
        {
            return this.offset;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteSink#writeBytes(byte[], int)
         */
        @Override
        public void writeBytes(byte[] buffer, int count)
        {
            if (compressed)
            {
                // When compressed is set (codec cell width 2), ImageUtils.applyPredictor is
                // applied to the first count bytes of the buffer before they are written.
                ImageUtils.applyPredictor(buffer, 0, count);
            }

            // Seeking to offset before every write keeps the strip bytes contiguous even if other
            // writes moved the stream position in between.
            stream.seek(offset, 0);
            stream.write(buffer, 0, count);

            offset += count;
            stripBytes += count;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteSink#onRowEnd()
         */
        @Override
        public void onRowEnd()
        {
            rowIndex++;
            // A strip closes after every rowsPerStrip rows or at the last row: with 10 rows at 4
            // per strip, counts are stored after rows 4, 8 and 10, and offsets for strips 1 and 2
            // are taken at rows 4 and 8.
            if (rowIndex % rowsPerStrip == 0 || rowIndex == totalRows)
            {
                // write strip info
                stripByteCounts[(int) stripIndex++] = stripBytes;
                // The bounds check skips recording a start offset after the final strip.
                if (stripIndex < stripOffsets.length)
                {
                    // starting new strip
                    stripOffsets[(int) stripIndex] = offset;
                }
                stripBytes = 0;
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteSink#advanceRows(int)
         */
        @Override
        public void advanceRows(int rowCount)
        {
            // Skipped rows count toward the strip like finished rows, but the strip closes only
            // when the new index lands exactly on a strip boundary or on the total.
            rowIndex += rowCount;
            if (rowIndex % rowsPerStrip == 0 || rowIndex == totalRows)
            {
                // write strip info
                stripByteCounts[(int) stripIndex++] = stripBytes;
                if (stripIndex < stripOffsets.length)
                {
                    // starting new strip
                    stripOffsets[(int) stripIndex] = offset;
                }
                stripBytes = 0;
            }
        }
    }

    private static class DecodeHandler implements PixelProcessor
    {
        /**
         * target stream to Write to
         */
        private final StripWriter strips;

        /**
         * TIFF encoder
         */
        private final AbstractCodec codec;

        public DecodeHandler(TiffOptions2 options, long startingOffset, TiffReader stream, int width, int height)
        {
            // The codec comes from TiffCodecFactory, which may also modify the options, and the
            // strip count follows the codec's height and the options' rows per strip.
            this.codec = TiffCodecFactory.create(options, width, height);

            // parameters, related to image sizes
            long rowsPerStrip = options.getRowsPerStrip();
            this.strips = new StripWriter(stream, startingOffset, codec.getHeight(), rowsPerStrip,
                    (codec.getOptions().getCellWidth() == 2));
        }

        public StripWriter getStripWriter()
        {
            return this.strips;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelProcessor#process(com.belvovio
         * .parser.internal.c.a.p.internal.imaging.internal.raster.Rectangle2, int[],
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2,
         * com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2)
         */
        @Override
        public void process(Rectangle2 rect, int[] bucket, Point2 min, Point2 max)
        {
            try
            {
                // Each rectangle's pixels are encoded straight into StripWriter; an
                // OutOfMemoryError while encoding is rethrown as ImageAllocationException with the
                // error as its cause.
                codec.encode(bucket, rect.getRectangle(), strips);
            }
            catch (OutOfMemoryError err)
            {
                throw new ImageAllocationException("Fatal error", err);
            }
        }
    }

}
