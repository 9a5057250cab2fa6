/*
 * Represents one TIFF frame as a cached raster image and encodes frames into a TIFF stream. Most
 * image properties, such as resolution, palette, alpha and bits per sample, live in a JpegEncoder
 * options object, while width and height are cached in fields. Constructors either bind an
 * ImageSource2 as the data loader through initFromSource or start with only dimensions. The copy
 * factories clone options and then copy, share or re-render pixel data. writeFrame prepares a
 * private options copy, reserves room for the IFD at the stream position, streams pixels through a
 * RasterFrame whose StripLayout writes strips after the IFD, then seeks back and writes the IFD
 * with the final strip tags.
 */
package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffIfdWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffPredictor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffRasterCreator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffRasterLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tifftags.TiffTagCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffbuild.TiffFrameBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffbuild.TiffStripInfoFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffwrite.TiffFrameWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffstrips.TiffStripInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.FrameDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pathresources.ImageResources;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3.JpegLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.AlphaPixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFillProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameTransformer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageCache;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelLoadTask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TransparentColorPixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.core.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.tiffio.TiffWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.tagentries.TiffTagEntry;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.TiffAsciiTag;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.UnsignedIntArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.io.InputStream;
import java.util.List;

/**
 * Width and height are kept in fields rather than read from the options, so transforms update them
 * through updateDimensions while the options keep their own values until writeFrame sets width and
 * height on its copy.
 */
public final class TiffFrame2 extends CachedRasterImage
{
    /**
     * Holds the encoding settings and most image properties. It is set to null on release; the
     * resolution accessors test it directly, while getOptions checks disposal first.
     */
    private JpegEncoder options;
    private int height;
    private int width;
    /**
     * Holds the source image's active frame settings, taken from a TiffImage2 source in
     * initFromSource. saveData passes it to writeFrame, which reads its two sub-IFD tag arrays
     * from it.
     */
    private ExifData2 colorPalette;
    /**
     * Backs getTagCollection and setTagCollection. It is created in the private constructor from
     * the options passed there.
     */
    private final ImageResources tagStore;
    /**
     * Set to true only by copyFrame when it gives this frame its own copy of a TiffRasterLoader.
     * releaseManagedResources releases the loader only in that case, so shared loaders are never
     * released by this frame.
     */
    private boolean ownsDataLoader;

    public TiffFrame2(InputStream stream)
    {
        // Wraps the Java stream as a DataStream and uses default options built with new
        // JpegEncoder(0).
        this(DataStream.fromJava(stream));
    }

    TiffFrame2(DataStream dataStream)
    {
        this(dataStream, new JpegEncoder(0));
    }

    public static TiffFrame2 fromStream(DataStream dataStream)
    {
        return new TiffFrame2(dataStream);
    }

    public TiffFrame2(InputStream stream, JpegEncoder options)
    {
        this(DataStream.fromJava(stream), options);
    }

    TiffFrame2(DataStream dataStream, JpegEncoder options)
    {
        // Every constructor that takes options first runs the private constructor, so the frame
        // decoder and tag store exist before the null check and before the source is bound.
        this(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        initFromSource(new ImageSource2(dataStream), options);
    }

    public TiffFrame2(String filePath)
    {
        this(filePath, new JpegEncoder(0));
    }

    public TiffFrame2(String filePath, JpegEncoder options)
    {
        this(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        initFromSource(new ImageSource2(filePath), options);
    }

    public TiffFrame2(RasterImage4 image)
    {
        this(image, new JpegEncoder(0));
    }

    public TiffFrame2(RasterImage4 image, JpegEncoder options)
    {
        this(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        initFromSource(new ImageSource2(image), options);
    }

    public TiffFrame2(JpegEncoder options, int width, int height)
    {
        // Creates a frame with no data loader. Pixel data has to arrive later, as the copy
        // factories do through FrameFillProcessor.
        this(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
    }

	private TiffFrame2(JpegEncoder options, int width, int height, DataLoader dataLoader)
    {
        // Reached only through createFrame. A null loader leaves the frame without data, as with
        // the public dimension constructor.
        this(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        this.options = options;
        this.width = width;
        this.height = height;
        if (dataLoader != null)
        {
            setDataLoader(dataLoader);
        }
    }

    private TiffFrame2(JpegEncoder options)
    {
        // Common setup for all constructors: raw-data use is switched off and a FrameDecoder bound
        // to this frame is installed.
        setUseRawData(false);
        setFrameDecoder(new FrameDecoder(this));
        tagStore = new ImageResources(options);
    }

    @Override
    public Color2 getBackgroundColor()
    {
        return getOptions().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color2 value)
    {
        getOptions().setBackgroundColor(value);
    }

    @Override
    public boolean hasAlpha()
    {
        JpegEncoder opt = getOptions();
        // Alpha is reported when the options carry alpha information with any nonzero alpha type.
        // Type 1 also counts as a transparent color, so such a frame answers true to both hasAlpha
        // and hasTransparentColor.
        return opt.hasAlphaInfo() && opt.getAlphaType() != 0;
    }

    @Override
    public boolean hasTransparentColor()
    {
        JpegEncoder opt = getOptions();
        return opt.hasAlphaInfo() && opt.getAlphaType() == 1;
    }

    @Override
    public void setTransparentColor(boolean hasTransparentColor)
    {
        // NOOP
    }

    @Override
    public JpegQuantTable getXmpData()
    {
        return xmpData;
    }

    @Override
    public void setXmpData(JpegQuantTable value)
    {
        xmpData = value;
    }

    @Override
    public int getBitsPerPixel()
    {
        verifyNotDisposed();
        // Reports the options' bits-per-sample value as it is, without multiplying by the number
        // of samples per pixel.
        return getOptions().getBitsPerSample();
    }

    public JpegEncoder getOptions()
    {
        verifyNotDisposed();
        return options;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public ExifData2 getColorPalette()
    {
        return colorPalette;
    }

    public void setColorPalette(ExifData2 value)
    {
        colorPalette = value;
    }

    @Override
    public double getHorizontalResolution()
    {
        // Reads the options field directly instead of calling getOptions, so after release, when
        // options is null, or when no XResolution is set, the base class value is returned.
        LongRational dpi = null;
        if (options != null)
        {
            dpi = options.getXResolution();
        }
        return dpi != null ? dpi.getDoubleValue() : super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value)
    {
        if (options != null)
        {
            // The double is turned into a rational with LongRational.fromDouble and stored in the
            // options. The base class value is used only when options is null.
            options.setXResolution(LongRational.fromDouble(value));
        }
        else
        {
            super.setHorizontalResolution(value);
        }
    }

    @Override
    public double getVerticalResolution()
    {
        // Mirrors getHorizontalResolution, using the options' YResolution.
        LongRational dpi = null;
        if (options != null)
        {
            dpi = options.getYResolution();
        }
        return dpi != null ? dpi.getDoubleValue() : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value)
    {
        if (options != null)
        {
            options.setYResolution(LongRational.fromDouble(value));
        }
        else
        {
            super.setVerticalResolution(value);
        }
    }

    public final List<TiffTagEntry> getTags()
    {
        // Returns the tag store's resources converted with ObjectList.toJava.
        return ObjectList.toJava(getTagCollection());
    }

    public final ObjectList<TiffTagEntry> getTagCollection()
    {
        return tagStore.getResources();
    }

    public final void setTags(List<TiffTagEntry> value)
    {
        // Converts the Java list with ObjectList.fromJava and replaces the tag store's resources.
        setTagCollection(ObjectList.fromJava(value));
    }

    public final void setTagCollection(ObjectList<TiffTagEntry> value)
    {
        tagStore.setResources(value);
    }

    @Override
    public MemoryManager getMemoryManager()
    {
        // A frame inside a container uses the container's memory manager. For the same reason,
        // setContext refuses a separate manager for such frames.
        return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
    }

    /**
     * Adjust XResolution and YResolution to be uniform by resizing the frame.
     */
	public void normalizeResolution()
    {
        // Reads the XResolution and YResolution tag entries. Nothing happens unless both are
        // present, and only the first rational of each array is used.
        TiffDataType2 xEntry = getOptions().getTag((int) 0x011A);
        TiffDataType2 yEntry = getOptions().getTag((int) 0x011B);
        if (xEntry != null && yEntry != null)
        {
            LongRational[] x = TypeUtils.convertArray(xEntry.getValue(), LongRational[].class);
            LongRational[] y = TypeUtils.convertArray(yEntry.getValue(), LongRational[].class);
            LongRational xRes = x[0];
            LongRational yRes = y[0];
            // Numerators and denominators are compared as unsigned 32-bit values, not as ratios.
            // For example, x 300/1 and y 600/2 count as different, even though both equal 300.
            // They take the else branch with a ratio of 1.0, so the frame keeps its size and x
            // becomes 600/2.
            if ((xRes.getNumerator() & 0xFFFFFFFFL) == (yRes.getNumerator() & 0xFFFFFFFFL)
                    && (xRes.getDenominator() & 0xFFFFFFFFL) == (yRes.getDenominator() & 0xFFFFFFFFL))
            {
                // The same XResolution and YResolution
                return;
            }
            else if (xRes.getFloatValue() > yRes.getFloatValue())
            {
                // XResolution > YResolution
                double resRatio = xRes.getDoubleValue() / yRes.getDoubleValue();
                // The lower-resolution axis is stretched so that both axes reach the higher
                // resolution. Example: x 300/1, y 150/1 and height 100 give a ratio of 2.0, a new
                // height of 200, and y set to 300/1.
                int frameHeight = TypeUtils.roundToInt(height * resRatio);
                // Resize type 6 is passed on unchanged to resize, which goes through the data
                // loader's transformer when one exists.
                resize(width, frameHeight, 6);
                y[0] = new LongRational(xRes.getNumerator(), xRes.getDenominator());
            }
            else
            {
                // YResolution > XResolution
                double resRatio = yRes.getDoubleValue() / xRes.getDoubleValue();
                int frameWidth = TypeUtils.roundToInt(width * resRatio);
                resize(frameWidth, height, 6);
                // XResolution = YResolution
                x[0] = new LongRational(yRes.getNumerator(), yRes.getDenominator());
            }
            // Reached after either resize branch. Equal resolutions return earlier without marking
            // the frame changed.
            setDirty(true);
        }
    }

    public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame)
    {
        if (tiffFrame == null)
        {
            throw new ArgumentNullException("tiffFrame");
        }
        // The options are cloned with the copy constructor, so the new frame can change its
        // settings without affecting the source frame.
        JpegEncoder clonedOptions = new JpegEncoder(tiffFrame.options);
        TiffFrame2 frame = new TiffFrame2(clonedOptions, tiffFrame.width, tiffFrame.height);
        TiffRasterLoader imageDataLoader = TypeUtils.as(tiffFrame.getDataLoader(), TiffRasterLoader.class);
        // The new frame has no container yet, so setContext accepts the source's memory manager.
        // It is set before any pixel data is attached.
        frame.setContext(tiffFrame.getMemoryManager(), false);
        if (imageDataLoader != null)
        {
            TiffRasterLoader copy = imageDataLoader.copy();
            // The copied loader is bound to the new frame and owned by it. Releasing the copy
            // therefore never touches the source's loader.
            copy.setFrame(frame);
            frame.setDataLoader(copy);
            frame.ownsDataLoader = true;
        }
        else if (tiffFrame.getDataLoader() != null)
        {
            // Any other loader type is shared by reference, and ownsDataLoader stays false, so the
            // copy never releases it.
            frame.setDataLoader(tiffFrame.getDataLoader());
        }
        else
        {
			// Without a loader, the source's full bounds are rendered as ARGB and pushed into the
			// new frame through FrameFillProcessor.
			tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new FrameFillProcessor(frame));
        }

        if (tiffFrame.xmpData != null)
        {
            // The XMP data is duplicated with copy() rather than assigned, so each frame holds its
            // own instance.
            frame.xmpData = tiffFrame.xmpData.copy();
        }
        return frame;
    }

    public static TiffFrame2 copyFrameWithOptions(TiffFrame2 tiffFrame, JpegEncoder options)
    {
        if (tiffFrame == null)
        {
            throw new ArgumentNullException("tiffFrame");
        }
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        // Unlike copyFrame, the given options are used as they are, without cloning. Pixels are
        // always re-rendered, and XMP data is not carried over.
        TiffFrame2 frame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
        frame.setContext(tiffFrame.getMemoryManager(), false);
		tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new FrameFillProcessor(frame));
        return frame;
    }

    public void syncOptions()
    {
        TiffRasterLoader loader = TypeUtils.as(getDataLoader(), TiffRasterLoader.class);
        if (loader != null)
        {
            // Gives the loader a fresh clone of the current options. Later changes to this frame's
            // options do not reach the loader until syncOptions runs again, and other loader types
            // are left as they are.
            loader.setOptions(new JpegEncoder(getOptions()));
        }
    }

    public static TiffFrame2 createFrame(JpegEncoder options, int width, int height, DataLoader dataLoader)
    {
        return new TiffFrame2(options, width, height, dataLoader);
    }

    public static void writeFrame(RasterImage4 image, TiffDataWriter stream, boolean isLastFrame, JpegEncoder options, ExifData2 activeFrameSettings, JpegQuantTable xmpData, Rectangle2 selectedRect)
    {
        // The caller's options are cloned while holding their monitor, so a concurrent writer
        // sharing them sees a consistent snapshot. Every later change, and the final dispose,
        // affect only this copy.
        synchronized (options)
        {
            options = new JpegEncoder(options);
        }
        try
        {
            options.clearTags();
            // An empty selection means the whole image.
            if (selectedRect.isEmpty())
            {
                selectedRect = image.getBounds();
            }
            options.setWidth(selectedRect.getWidth() & 0xFFFFFFFFL);
            options.setHeight(selectedRect.getHeight() & 0xFFFFFFFFL);
            // A rows-per-strip value with all 32 bits set is replaced by the selection height. For
            // example, 0xFFFFFFFF with a 480-row selection becomes 480, while a value of 16 stays
            // 16.
            options.setRowsPerStrip((options.getRowsPerStrip() & 0xFFFFFFFFL) == 0xFFFFFFFFL ? selectedRect.getHeight() & 0xFFFFFFFFL : options.getRowsPerStrip());
            // For compression 7 the whole selection goes into one strip. Subsampling defaults to
            // 2x2 when photometric is 6 and to 1x1 otherwise, and planar configuration defaults to
            // 1. Each default applies only when its tag is not already present.
            if (options.getCompression() == 7)
            {
                options.setRowsPerStrip(selectedRect.getHeight() & 0xFFFFFFFFL);
                if (options.getPhotometric() == 6)
                {
                    if (!options.hasTag(530))
                    {
                        options.setSubsampling(new int[] { 2, 2 });
                    }
                }
                else if (!options.hasTag(530))
                {
                    options.setSubsampling(new int[] { 1, 1 });
                }
                if (!options.hasTag(284))
                {
                    options.setPlanarConfiguration(1);
                }
            }
            if (options.getCompression() == 6)
            {
                // Compression 6 also uses a single strip. Both interchange-format tags must exist
                // before the IFD size is measured, because that size fixes where the pixel data
                // starts. Their zeros are patched once the strips have been written.
                options.setRowsPerStrip(selectedRect.getHeight() & 0xFFFFFFFFL);
                UnsignedIntArrayTagValue jpegInterchangeFormat = new UnsignedIntArrayTagValue(0x0201);
                jpegInterchangeFormat.setLongs(new long[] { 0L }); // initialize with some value to create a tag with non-empty value
                options.setTag(jpegInterchangeFormat);
                UnsignedIntArrayTagValue jpegInterchangeFormatLength = new UnsignedIntArrayTagValue(0x0202);
                jpegInterchangeFormatLength.setLongs(new long[] { 0L }); // initialize with some value to create a tag with non-empty value
                options.setTag(jpegInterchangeFormatLength);
            }
            // Applies the 2x2 photometric-6 subsampling default for every compression, not only
            // for compression 7.
            if (options.getPhotometric() == 6 && !options.hasTag(530))
            {
                options.setSubsampling(new int[] { 2, 2 });
            }
            // One-element placeholders give the strip tags a value while the tag layout is built.
            // The real offsets and counts are copied from the raster frame after the pixels are
            // written.
            options.setStripByteCounts(new long[] { 0L });
            options.setStripOffsets(new long[] { 0L });
            if (!options.hasTag(278))
            {
                options.setRowsPerStrip(0xFFFFFFFFL);
            }
            TiffStripInfo stripsInfo = TiffStripInfoFactory.create(options);
            // The strip info and the tag collection built from the options, image and selection go
            // to TiffFrameWriter. The collection's resulting entries then replace the options'
            // tags.
            TiffTagCollection tagCollection = TiffFrameBuilder.build(options, image, selectedRect);
            TiffFrameWriter writer = new TiffFrameWriter(tagCollection, stripsInfo, true);
            writer.write(options);
            options.setTags(tagCollection.getEntries(false).toArray(new TiffDataType2[0]));
            TiffDataType2[] subIfd1 = null;
            TiffDataType2[] subIfd2 = null;
            if (activeFrameSettings != null)
            {
                // The sub-IFD tag arrays from the frame settings are handed to the IFD writer when
                // settings are given; otherwise both stay null.
                subIfd1 = activeFrameSettings.getSubIfd1();
                subIfd2 = activeFrameSettings.getSubIfd2();
            }
            TiffDataType2[] additionalTags = null;
            // XMP stored in the options takes precedence over the xmpData argument. It is written
            // as an ASCII tag 700 holding the XML encoded with Encoding2's encoding.
            if (options.getXmpData() != null)
            {
                xmpData = options.getXmpData();
            }
            if (xmpData != null)
            {
                TiffAsciiTag xmpTag = new TiffAsciiTag(700);
                String xml = xmpData.getXml();
                xmpTag.setData(Encoding2.getEncoding().getBytes(xml));
                additionalTags = new TiffDataType2[] { xmpTag };
            }
            TiffIfdWriter ifdWriter = new TiffIfdWriter(options.getSampleFormat(), subIfd1, subIfd2, additionalTags, options.getFillOrder());
            // The IFD is written later at this position, so its size is measured now and the pixel
            // data starts right after it. For example, position 8 and an IFD size of 200 put the
            // first strip at 208, masked to 32 bits.
            long offset = stream.getPosition();
            long dataSize = ifdWriter.getSize();
            RasterFrame rasterFrame = createRasterFrame(options, offset + dataSize & 0xFFFFFFFFL, stream, selectedRect.getWidth(), selectedRect.getHeight(), image.getMemoryManager());
            try
            {
                // Only the part of the selection inside the image is loaded, while the
                // PixelLoadTask is set up for the full selection rectangle.
                Rectangle2 rect = Rectangle2.intersect(selectedRect, image.getBounds());
                PixelLoadTask processor = new PixelLoadTask(image, selectedRect, rasterFrame, image.getPalette(), true);
                try
                {
                    // With an empty intersection no pixels are loaded, but processor.run still
                    // executes below.
                    if (rect.getWidth() > 0 && rect.getHeight() > 0)
                    {
                        // The raw CMYK path is taken only for separated output (photometric 5)
                        // when the source can supply CMYK or CMYKA raw data. The data is always
                        // requested as plain CMYK, four channels per pixel, so each line is 4 x
                        // region width bytes.
                        if (image.isRawDataAvailable() && image.getUseRawData() && options.getPhotometric() == 5 && image.getRawDataFormat() != null && (PixelDataFormat2.isEqual(image.getRawDataFormat(), PixelDataFormat2.getCmyka()) || PixelDataFormat2.isEqual(image.getRawDataFormat(), PixelDataFormat2.getCmyk())))
                        {
                            RawDataSettings2 settings = new RawDataSettings2();
                            settings.setPixelDataFormat(PixelDataFormat2.getCmyk());
                            settings.setLineSize(settings.getPixelDataFormat().getChannelsCount() * rect.getWidth());
                            RawDataLoader rawDataLoader = new RawDataLoader(rasterFrame, settings);
                            image.loadRawData(rect, settings, rawDataLoader);
                        }
                        else
                        {
                            // The wrappers are built innermost first. Loaded pixels pass through
                            // the alpha wrapper, when added, then the transparent-color wrapper,
                            // when added, and finally the PixelLoadTask. The alpha wrapper blends
                            // with the output options' background color only when the output alpha
                            // type is 0.
                            PixelProcessor2 targetProcessor = processor;
							
                            if (image.hasTransparentColor())
                            {
                                targetProcessor = new TransparentColorPixelProcessor(image.getTransparentColor().toArgb(), image.getBackgroundColor().toArgb(), targetProcessor);
                            }

							if (image.hasAlpha() && options.getAlphaType() == 0)
                            {
                                targetProcessor = new AlphaPixelProcessor(options.getBackgroundColor().toArgb(), targetProcessor);
                            }

							image.loadPartialArgb32Pixels(rect, targetProcessor);
                        }
                    }
                    // The task's run step executes on the raw CMYK path and for empty
                    // intersections too. close follows on every path.
                    processor.run();
                }
                finally
                {
                    processor.close();
                }
                // Strip offsets, byte counts and rows per strip are read only now, after every row
                // has passed through the layout. For compression 6 these values come from the
                // adjusted OldJpegFrame getters.
                options.setStripByteCounts(rasterFrame.getStripByteCounts());
                options.setStripOffsets(rasterFrame.getStripOffsets());
                options.setRowsPerStrip(rasterFrame.getLayout().getRowsPerStrip());
                ObjectList list = new ObjectList<>();
                // The IFD writer receives the rows-per-strip, strip-byte-counts and strip-offsets
                // tags just updated, plus the two interchange-format tags for compression 6.
                list.addItem(options.getTag((int) 0x0116));
                list.addItem(options.getTag((int) 0x0117));
                list.addItem(options.getTag((int) 0x0111));
                if (options.getCompression() == 6)
                {
                    // The interchange format points at the first byte after the IFD, and its
                    // length runs from there to the end of the first strip. Example: data at 208
                    // and a first strip at 250 with 1000 bytes give a length of 42 + 1000 = 1042.
                    long imageDataOffset = ((offset + dataSize)) & 0xFFFFFFFFL;
                    UnsignedIntArrayTagValue jpegInterchangeFormat = TypeUtils.as(options.getTag((int) 0x0201), UnsignedIntArrayTagValue.class);
                    if (jpegInterchangeFormat != null && jpegInterchangeFormat.getLongs() != null)
                    {
                        jpegInterchangeFormat.getLongs()[0] = imageDataOffset;
                    }
                    UnsignedIntArrayTagValue jpegInterchangeFormatLength = TypeUtils.as(options.getTag((int) 0x0202), UnsignedIntArrayTagValue.class);
                    if (jpegInterchangeFormatLength != null && jpegInterchangeFormatLength.getLongs() != null)
                    {
                        jpegInterchangeFormatLength.getLongs()[0] = (((((options.getStripOffsets()[0] & 0xFFFFFFFFL) - (imageDataOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + (options.getStripByteCounts()[0] & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                    }
                    list.addItem(jpegInterchangeFormat);
                    list.addItem(jpegInterchangeFormatLength);
                }
                ifdWriter.setTags((TiffDataType2[]) (list.toArray(new TiffDataType2[0])));
                // The layout's current offset is the first byte after all pixel data. It is passed
                // to writeTo together with isLastFrame.
                long endPosition = (rasterFrame.getLayout().getCurrentOffset());
                // Seeking back and writing the IFD hold the stream's sync root, the same lock
                // StripLayout takes for its writes, so IFD bytes and strip bytes never interleave.
                synchronized (stream.getSyncRoot())
                {
                    stream.seek(offset);
                    ifdWriter.writeTo(stream, endPosition & 0xFFFFFFFFL, isLastFrame);
                }
            }
            finally
            {
                rasterFrame.dispose();
            }
        }
        finally
        {
            // Disposes only the private copy made at the start, on every path including failures.
            // The caller's options stay usable.
            options.dispose();
        }
    }

    @Override
    public void setContext(MemoryManager memoryManager, boolean packed)
    {
        // Frames inside a container take their memory manager from the container, as
        // getMemoryManager shows, so a separate one is refused.
        if (getContainer() != null)
        {
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        }
        super.setContext(memoryManager, packed);
    }

    @Override
    public Palette getPaletteIfAny()
    {
        // Falls back to the options' palette when the base image holds none.
        if (super.getPaletteIfAny() == null && getOptions() != null)
        {
            return getOptions().getPalette();
        }
        return super.getPaletteIfAny();
    }

    @Override
    public boolean replacePaletteIfPresent(Palette palette)
    {
        // If the base image had no palette to replace, the options' palette is replaced instead,
        // but only when one already exists. A true result means that one of the two palettes was
        // replaced.
        boolean result = super.replacePaletteIfPresent(palette);
        if (!result)
        {
            JpegEncoder options = getOptions();
            result = options.getPalette() != null;
            if (result)
            {
                options.setPalette(palette);
            }
        }
        return result;
    }

    @Override
    protected void releaseManagedResources()
    {
        // Options are dropped first. The loader is released only when this frame owns a copied
        // TiffRasterLoader, and then the base class releases the rest.
        options = null;
        if (ownsDataLoader)
        {
            TiffRasterLoader rasterLoader = TypeUtils.as(getDataLoader(), TiffRasterLoader.class);
            if (rasterLoader != null)
            {
                rasterLoader.release();
            }
        }
        super.releaseManagedResources();
    }

    @Override
    protected void saveData(DataStream stream)
    {
        verifyNotDisposed();
        // "II" (little-endian) unless the container image defines its own byte order
        int byteOrder = 0x4949;
        if (TypeUtils.isInstance(getContainer(), TiffImage2.class))
        {
            byteOrder = TypeUtils.as(getContainer(), TiffImage2.class).getByteOrder();
        }
        // The DataStream is wrapped for the TIFF data writer, and the wrapper is disposed even on
        // failure. The frame is written as the last frame, with its full bounds, its frame
        // settings and its XMP data.
        DwgOutputStream outStream = new DwgOutputStream(stream);
        try
        {
            writeFrame(this, TiffWriterFactory.create(outStream, byteOrder), true, options, colorPalette, xmpData, getBounds());
        }
        finally
        {
            outStream.dispose();
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType)
    {
		try
        {
            // Holds resizeLock for the whole operation. The transformer from resolveDataLoader
            // resizes when one is available; otherwise resizeTo works on the cached pixels.
            synchronized (resizeLock)
            {
                try
                {
                    FrameTransformer dataLoader = resolveDataLoader();
                    if (dataLoader != null)
                    {
                        dataLoader.resize(newWidth, newHeight, resizeType);
                    }
                    else
                    {
                        resizeTo(newWidth, newHeight, resizeType);
                    }
                    setDirty(true);
                }
                finally
                {
                    setDirty(true);
                }
            }
        }
        finally
        {
            setResizing(true);
        }
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 color)
    {
        // Delegates to the data loader's transformer when one is available. Otherwise it rotates
        // through the cache, passing false as the last argument.
        FrameTransformer dataLoader = resolveDataLoader();
        if (dataLoader != null)
        {
            dataLoader.rotate(angle, resizeProportionally, color);
        }
        else
        {
            rotateImageWithCache(angle, resizeProportionally, color, false);
        }
    }

    @Override
    public void crop(Rectangle2 rectangle)
    {
        // The transformer receives a clone of the rectangle. Without a transformer, only
        // checkRectangleSize is called.
        if (resolveDataLoader() != null)
        {
            resolveDataLoader().crop(rectangle.Clone());
        }
        else
        {
            checkRectangleSize(rectangle.Clone());
        }
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight)
    {
        // Called after transforms change the size. These fields are what getWidth and getHeight
        // report, and they mark the frame as changed.
        this.width = newWidth;
        this.height = newHeight;
        setDirty(true);
    }

    private void initFromSource(ImageSource2 imageSource, JpegEncoder options)
    {
        // The source becomes the data loader first. Size and palette are copied from its image,
        // and for a TiffImage2 source its active frame settings and XMP data are also taken over.
        setDataLoader(imageSource);
        this.options = options;
        this.width = imageSource.getImage().getWidth();
        this.height = imageSource.getImage().getHeight();
        setPalette(imageSource.getImage().getPalette());

        TiffImage2 tiffImage = TypeUtils.as(imageSource.getImage(), TiffImage2.class);
        if (tiffImage != null)
        {
            colorPalette = tiffImage.getActiveFrameSettings();
            xmpData = tiffImage.getXmpData();
        }
    }

    private static RasterFrame createRasterFrame(JpegEncoder options, long offset, TiffDataWriter dataWriter, int width, int height, MemoryManager memoryManager)
    {
        RasterFrame rasterFrame;
        // Compression 6 needs OldJpegFrame, which adjusts the first strip's offset and count. All
        // other compressions use a plain RasterFrame.
        if (options.getCompression() == 6)
        {
            rasterFrame = new OldJpegFrame(options, offset, dataWriter, width, height, memoryManager);
        }
        else
        {
            rasterFrame = new RasterFrame(options, offset, dataWriter, width, height, memoryManager);
        }

        return rasterFrame;
    }

    // ==================== NESTED TYPES ====================

    private static class RawDataLoader implements ByteRowSink
    {
        /**
         * Forwards raw CMYK or CMYKA byte rows to the raster frame's byte path together with the
         * settings. Any other pixel format throws NotSupportedException.
         */
        private final RasterFrame frame;
        private final RawDataSettings2 settings;

        public RawDataLoader(RasterFrame frame, RawDataSettings2 settings)
        {
            this.frame = frame;
            this.settings = settings;
        }

		@Override
		public void process(Rectangle2 rect, byte[] data, Point2 point, Point2 point2)
        {
            // The four-argument form forwards with a null image source.
            process(rect, data, point, point2, null);
        }

		@Override
		public void process(Rectangle2 rect, byte[] data, Point2 point, Point2 point2, ImageSource imageSource)
        {
            PixelDataFormat2 format = settings.getPixelDataFormat();
            if (PixelDataFormat2.isEqual(format, PixelDataFormat2.getCmyk()) || PixelDataFormat2.isEqual(format, PixelDataFormat2.getCmyka()))
            {
                frame.processBytes(rect, data, settings, point, point2);
            }
            else
            {
                throw new NotSupportedException(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[] { format }));
            }
        }
    }

    private static class OldJpegFrame extends RasterFrame
    {
        /**
         * restartInterval caches the value read back from the buffered JPEG bytes. restartLoaded
         * becomes true only when a value is found, so an unsuccessful lookup is tried again on
         * each later call.
         */
        private boolean restartLoaded = false;
        private int restartInterval = -1;
        private static final int UNKNOWN_INTERVAL = -1;

        public OldJpegFrame(JpegEncoder options, long offset, TiffDataWriter writer, int width, int height, MemoryManager memoryManager)
        {
            super(options, offset, writer, width, height, memoryManager);
        }

        @Override
        public long[] getStripOffsets()
        {
            // Returns a copy with the first offset advanced by the value read back; the layout's
            // own array is left unchanged. Example: offset 208 and a value of 42 give 250.
            long offsets[] = new long[getLayout().getStripOffsets().length];
            System.arraycopy(getLayout().getStripOffsets(), 0, offsets, 0, offsets.length);
            offsets[0] = ((offsets[0] & 0xFFFFFFFFL) + (readRestartInterval() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return offsets;
        }

        @Override
        public long[] getStripByteCounts()
        {
            long offsets[] = new long[getLayout().getStripByteCounts().length];
            System.arraycopy(getLayout().getStripByteCounts(), 0, offsets, 0, offsets.length);
            // The first count shrinks by the same amount, so offset plus count still ends where
            // the strip ended. For example, 1042 - 42 leaves 1000.
            offsets[0] = ((offsets[0] & 0xFFFFFFFFL) - (readRestartInterval() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            return offsets;
        }

        private int readRestartInterval()
        {
            if (!restartLoaded)
            {
                try
                {
                    // Only a BufferedFrame layout keeps the encoded bytes. With any other layout
                    // nothing is read, and the initial value is returned.
                    BufferedFrame bufferedFrame = TypeUtils.as(getLayout(), BufferedFrame.class);
                    if (bufferedFrame != null)
                    {
                        JpegLoader loader = new JpegLoader();
                        // The buffer is rewound to the start before it is parsed as a JPEG image.
                        bufferedFrame.getBufferStream().setPosition(0L);
                        DwgOutputStream imageStream = null;
                        try
                        {
                            imageStream = new DwgOutputStream(bufferedFrame.getBufferStream());
                            JpegImage2 image = (JpegImage2) loader.load(imageStream, null);
                            try
                            {
                                // After loading, the value comes from the first element of the
                                // loader's metadata cache entry keyed by byte 0xDA. A missing or
                                // empty entry leaves the cached value unchanged.
                                BitmapMask restartInterval = JpegLoader.getCachedEntry((byte) 0xDA, JpegLoader.getMetadataCache());
                                if (restartInterval != null && restartInterval.getLength() != 0)
                                {
                                    this.restartInterval = restartInterval.getEntry(0);
                                    restartLoaded = true;
                                }
                            }
                            finally
                            {
                                image.dispose();
                            }
                        }
                        finally
                        {
                            ImageCache.release(imageStream);
                        }
                    }
                }
                catch (RuntimeException se)
                {
                    // Any runtime failure while parsing is rethrown as ColorConverterException,
                    // with the cause attached.
                    throw new ColorConverterException("Failed to load JPEG image with old-style compression", se);
                }
            }
            return restartInterval;
        }
    }

    private static class RasterFrame extends DisposableResource implements PixelProcessor2
    {
        /**
         * The decoder turns incoming pixels into encoded sample rows, and the layout places those
         * bytes as strips in the output.
         */
        private final StripLayout layout;
        private TiffRasterDecoder decoder;
        private RawDataSettings2 rawDataFormat;

        public RasterFrame(JpegEncoder options, long offset, TiffDataWriter dataWriter, int width, int height, MemoryManager memoryManager)
        {
            // The decoder is created first because the layout needs its image height and whether
            // its options request predictor 2.
            decoder = TiffRasterCreator.create(options, width, height, memoryManager);
            long rowsPerStrip = options.getRowsPerStrip();
            layout = StripLayout.createLayout(options, dataWriter, offset, decoder.getImageHeight() & 0xFFFFFFFFL, rowsPerStrip, decoder.getOptions().getPredictor() == 2);
        }

        public long[] getStripOffsets()
        {
            return layout.getStripOffsets();
        }

        public long[] getStripByteCounts()
        {
            return layout.getStripByteCounts();
        }

        public StripLayout getLayout()
        {
            return layout;
        }

        public RawDataSettings2 getRawDataFormat()
        {
            return rawDataFormat;
        }

        public void setRawDataFormat(RawDataSettings2 value)
        {
            rawDataFormat = value;
        }

        @Override
        public void process(Rectangle2 point, int[] data, Point2 point1, Point2 point2)
        {
            try
            {
                // Integer pixels from the load pipeline are encoded into the layout. Out-of-memory
                // errors are rethrown as ColorConverterException.
                decoder.decodeIntSamples(data, point, layout);
            }
            catch (java.lang.OutOfMemoryError ex)
            {
                throw new ColorConverterException("Fatal error", ex);
            }
        }

        public void processBytes(Rectangle2 point, byte[] data, RawDataSettings2 point1, Point2 point2, Point2 p2)
        {
            try
            {
                // Raw byte path used by RawDataLoader. The settings carry the pixel format and
                // line size; out-of-memory errors are converted as in process.
                decoder.decodeByteSamples(data, point, layout, point1);
            }
            catch (java.lang.OutOfMemoryError ex)
            {
                throw new ColorConverterException("Fatal error", ex);
            }
        }

        @Override
        protected void releaseManagedResources()
        {
            // The decoder is disposed once and then nulled, so a repeated release skips it.
            if (decoder != null)
            {
                decoder.dispose();
                decoder = null;
            }
            super.releaseManagedResources();
        }
    }

    private static class BufferedFrame extends StripLayout implements RowSink
    {
        /**
         * Keeps an in-memory copy of everything written, which OldJpegFrame later parses.
         */
        private final MemoryStream2 bufferStream = new MemoryStream2();

        public BufferedFrame(JpegEncoder options, TiffDataWriter writer, long offset, long sourceHeight, long rowsPerStrip, boolean applyPredictor)
        {
            super(options, writer, offset, sourceHeight, rowsPerStrip, applyPredictor);
        }

        public DataStream getBufferStream()
        {
            return bufferStream;
        }

        @Override
        public void processBuffer(byte[] buffer, int count)
        {
            // Writes through to the output first, then appends the same bytes. Because the base
            // step may apply the predictor in place, the buffer holds the bytes exactly as they
            // were written.
            super.processBuffer(buffer, count);
            bufferStream.write(buffer, 0, count);
        }
    }

    private static class StripLayout implements RowSink
    {
        private final TiffDataWriter writer;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long imageHeight;
        private final boolean applyPredictor;
        /**
         * currentOffset is the next write position, rowBytes counts the bytes of the strip in
         * progress, and stripIndex is the strip whose count is recorded next.
         */
        private long currentOffset;
        private long rowCount;
        private long stripIndex;
        private long rowBytes;

        public StripLayout(JpegEncoder options, TiffDataWriter writer, long offset, long sourceHeight, long rowsPerStrip, boolean applyPredictor)
        {
            this.applyPredictor = applyPredictor;
            this.writer = writer;
            currentOffset = offset;
            // Zero rows per strip means one strip for the whole image.
            if ((rowsPerStrip & 0xFFFFFFFFL) == 0)
            {
                rowsPerStrip = sourceHeight;
            }
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is the ceiling of height over rows per strip. For example, 100 rows
            // at 32 per strip give 3 full strips plus 1 partial one, 4 in all.
            long stripCount = ((sourceHeight & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if ((((sourceHeight & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL) != 0)
            {
                ++stripCount;
            }
            // Planar configuration 1 uses one set of strips; any other value needs one set per
            // sample. For example, 4 strips and 3 samples make 12 entries.
            long totalCount = options.getPlanarConfiguration() == 1 ? stripCount : (stripCount & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            stripOffsets = new long[(int) (totalCount & 0xFFFFFFFFL)];
            stripByteCounts = new long[(int) (totalCount & 0xFFFFFFFFL)];
            // The first strip starts at the given offset. Later offsets are filled in as each
            // strip completes.
            stripOffsets[0] = offset;
            imageHeight = sourceHeight;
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
            return rowsPerStrip;
        }

        public long getCurrentOffset()
        {
            return currentOffset;
        }

        public static StripLayout createLayout(JpegEncoder options, TiffDataWriter writer, long offset, long sourceHeight, long rowsPerStrip, boolean applyPredictor)
        {
            StripLayout layout;
            if (options.getCompression() == 6)
            {
                layout = new BufferedFrame(options, writer, offset, sourceHeight, rowsPerStrip, applyPredictor);
            }
            else
            {
                layout = new StripLayout(options, writer, offset, sourceHeight, rowsPerStrip, applyPredictor);
            }

            return layout;
        }

        @Override
        public void processBuffer(byte[] buffer, int count)
        {
            // The predictor is applied in place to the caller's buffer before writing.
            if (applyPredictor)
            {
                TiffPredictor.apply(buffer, 0, count);
            }

			// Seek and write hold the writer's sync root, because writeFrame also seeks this
			// writer to place the IFD.
			synchronized (writer.getSyncRoot())
            {
                writer.seek(currentOffset & 0xFFFFFFFFL);
                writer.write(buffer, 0, count);
            }

			// Offsets and counts are kept as unsigned 32-bit values.
			currentOffset = (currentOffset & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            rowBytes = (rowBytes & 0xFFFFFFFFL) + (count & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }

        @Override
        public void finishRow()
        {
            rowCount++;
			// A strip closes when the row count reaches a multiple of rows per strip or of the
			// image height, which catches a shorter final strip. For example, height 100 with 32
			// rows per strip closes strips at rows 32, 64, 96 and 100.
			if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0)
            {
                // The next strip's offset is the current write position. After the last strip no
                // slot remains, and the bounds check stops the write.
                stripByteCounts[(int) stripIndex++] = rowBytes;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length)
                {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }
                rowBytes = 0;
            }
        }

        @Override
        public void finishRows(int rowCount)
        {
            // Batch form of finishRow. Strip boundaries are checked only at the count after the
            // whole batch, so 32 rows added at once from 0 close the first strip of a 32-row
            // layout.
            this.rowCount = (this.rowCount & 0xFFFFFFFFL) + (rowCount & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            if (((this.rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((this.rowCount & 0xFFFFFFFFL) % (imageHeight & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0)
            {
                stripByteCounts[(int) stripIndex++] = rowBytes;
                if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length)
                {
                    stripOffsets[(int) stripIndex] = currentOffset;
                }
                rowBytes = 0;
            }
        }
    }
}
