/*
 * Represents one TIFF frame and writes it out as a TIFF image file directory (IFD) followed by its
 * pixel strips. A frame gets its size, palette, EXIF and XMP either from an ImageSource (stream,
 * file or raster image) or from an explicit width and height. Most of its TIFF settings are stored
 * in a TiffOptions instance, which later serves as the tag source. In writeFrame, data moves in
 * this order: copy and complete the options, build the tag list, leave room for the IFD header,
 * and encode pixels into strips through StripEncoder and StripWriter. Then it patches the strip
 * tags with the real offsets and counts, seeks back and writes the IFD. StripWriter and the IFD
 * write share the writer's sync root.
 */
package com.belvovio.parser.internal.core.media.imaging.fileformats.tiff;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IAdvancedBufferProcessor;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.core.media.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.c.a.i.exif.ExifData;
import com.belvovio.parser.internal.c.a.i.fileformats.jpeg.JpegImage;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.BackgroundBlendLoader;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.CanvasWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.ImageSource;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.RasterPixelLoader;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.StreamCloser;
import com.belvovio.parser.internal.core.media.imaging.internal.loaders.TransparentColorLoader;
import com.belvovio.parser.internal.core.media.imaging.internal.jpegdata.ComponentEntry;
import com.belvovio.parser.internal.c.a.i.internal.jpegloader.JpegLoader;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.internal.vectorpaths.PathResourceTags;
import com.belvovio.parser.internal.core.media.imaging.internal.strings.StringUtils;
import com.belvovio.parser.internal.core.media.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.tiffcolor.TiffColorConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffcodec.TiffConverterFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffcodec.TiffFrameLoader;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffcodec.TiffIfdWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffcodec.TiffStripConverter;
import com.belvovio.parser.internal.core.media.imaging.internal.tifflayout.TiffLayout;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffloading.TiffFramePixelLoader;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffsetup.TiffLayoutFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffsetup.TiffTagListFactory;
import com.belvovio.parser.internal.core.media.imaging.internal.tifftags.TiffTagList;
import com.belvovio.parser.internal.core.media.imaging.internal.tiffwriter.TiffTagWriter;
import com.belvovio.parser.internal.core.media.imaging.internal.typeutils.TypeUtils;
import com.belvovio.parser.internal.core.media.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.core.media.imaging.system.io.Stream;
import com.belvovio.parser.internal.core.media.imaging.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.List;

/**
 * Represents a frame of a Tiff document.
 */
public final class TiffFrame extends RasterCachedImage {

    /**
     * Holds the TIFF tag values that the frame reports and writes. It is set to null on release,
     * and the resolution accessors then fall back to the base class.
     */
    private TiffOptions frameOptions;
    private int height;
    private int width;
    private ExifData exifData;
    /**
     * Built once from the constructor's options in the private constructor, and backs both
     * path-resource accessors.
     */
    private final PathResourceTags pathResources;
    /**
     * Set only by copyFrame when it gives the copy its own TiffFrameLoader. It tells
     * releaseManagedResources to release that loader.
     */
    private boolean ownsLoader;

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param stream The stream where the image is stored.
     */
    public TiffFrame(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    TiffFrame(Stream stream) {
        // A frame opened without options gets a fresh TiffOptions(0).
        this(stream, new TiffOptions(0));
    }

    public static TiffFrame fromStream(Stream stream) {
        return new TiffFrame(stream);
    }

    public TiffFrame(InputStream stream, TiffOptions options) {
        this(Stream.fromJava(stream), options);
    }

    TiffFrame(Stream stream, TiffOptions options) {
        // Java requires the chained call first, so the null check on options runs only after the
        // pixel loader and path resources are set up.
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Sets the data loader, options, size, palette and, for TIFF sources, EXIF and XMP.
        initFromLoader(new ImageSource(stream), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param path The name of the image file which is to be loaded.
     */
    public TiffFrame(String path) {
        this(path, new TiffOptions(0));
    }

    public TiffFrame(String fileName, TiffOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFromLoader(new ImageSource(fileName), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param dataLoader The image to load the frame from.
     */
    public TiffFrame(RasterImage dataLoader) {
        this(dataLoader, new TiffOptions(0));
    }

    public TiffFrame(RasterImage dataLoader, TiffOptions options) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        initFromLoader(new ImageSource(dataLoader), options);
    }

    /**
     * Initializes a new instance of the {@link TiffFrame} class.
     *
     * @param options The options of the frame.
     * @param width   The width of the frame.
     * @param height  The height of the frame.
     */
    public TiffFrame(TiffOptions options, int width, int height) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // No data loader is set here, so the frame starts as a blank canvas of the given size.
        // copyFrame and createFrameFrom fill it through a CanvasWriter.
        this.frameOptions = options;
        this.width = width;
        this.height = height;
    }

    private TiffFrame(TiffOptions options, int width, int height, IRasterImageArgb32PixelLoader imageDataReader) {
        this(options);
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        this.frameOptions = options;
        this.width = width;
        this.height = height;

        // A null reader leaves the data loader unset instead of clearing it.
        if (imageDataReader != null) {
            setDataLoader(imageDataReader);
        }
    }

    private TiffFrame(TiffOptions options) {
        // Raw data is turned off by default. Pixel requests go through a TiffFramePixelLoader
        // bound to this frame.
        setUseRawData(false);
        setPixelLoaderChecked(new TiffFramePixelLoader(this));
        pathResources = new PathResourceTags(options);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Color getBackgroundColor() {
        // The background colour lives in the options, so it goes out with the options and is used
        // as the blend colour when writeFrame flattens alpha.
        return getFrameOptions().getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        getFrameOptions().setBackgroundColor(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasAlpha() {
        TiffOptions options = getFrameOptions();
        // Alpha needs both extra samples and a non-zero alpha-storage value. Any frame that
        // reports a transparent colour also reports alpha.
        return options.isExtraSamplesPresent()
                && (options.getAlphaStorage() != 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasTransparentColor() {
        TiffOptions options = getFrameOptions();
        // Only an alpha-storage value of exactly 1 counts as a transparent colour. Other non-zero
        // values give alpha without a transparent colour.
        return options.isExtraSamplesPresent()
                && (options.getAlphaStorage() == 1);
    }

    @Override
    public void setTransparentColor(boolean value) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XmpPacketWrapper getXmpData() {
        return xmpData;
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        xmpData = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBitsPerPixel() {
        // Checks disposal before reading, as getFrameOptions does too.
        verifyNotDisposed();
        return getFrameOptions().getBitsPerPixel();
    }

    public TiffOptions getFrameOptions() {
        verifyNotDisposed();
        return frameOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        // Width and height come from the fields, which updateDimensions keeps current after a
        // resize.
        return height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the exif data.
     *
     * @return The exif data.
     */
    public ExifData getExifData() {
        return exifData;
    }

    /**
     * Sets the exif data.
     *
     * @param value The exif data.
     */
    public void setExifData(ExifData value) {
        this.exifData = value;
    }

    @Override
    public double getHorizontalResolution() {
        // Uses the XResolution from the options when it exists. When the options are null (after
        // release) or the tag is missing, the base class value is returned.
        TiffRational hr = null;
        if (frameOptions != null) hr = frameOptions.getXresolution();
        if (hr != null)
            return hr.getValueD();
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        // The double is turned into a TiffRational by approximateFraction, so reading it back
        // gives that fraction's value, which may not equal the double exactly.
        if (frameOptions != null) frameOptions.setXresolution(TiffRational.approximateFraction(value));
        else super.setHorizontalResolution(value);
    }

    @Override
    public double getVerticalResolution() {
        TiffRational vr = null;
        if (frameOptions != null) vr = frameOptions.getYresolution();
        if (vr != null)
            return vr.getValueD();
        return super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        if (frameOptions != null) frameOptions.setYresolution(TiffRational.approximateFraction(value));
        else super.setVerticalResolution(value);
    }

    /**
     * Gets the list of path resources available in the TIFF frame.
     *
     * @return The list of path resources.
     */
    public final List<PathResource> getPathResources() {
        // Converts the internal path list to a java.util.List. setPathResources converts the other
        // way.
        return com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List.toJava(getPathResourceList());
    }

    public final com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List<PathResource> getPathResourceList() {
        return pathResources.getPathResources();
    }

    /**
     * Sets the list of path resources available in the TIFF frame.
     *
     * @param value The list of path resources.
     */
    public final void setPathResources(List<PathResource> value) {
        setPathResourceList(com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List.fromJava(value));
    }

    public final void setPathResourceList(com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List<PathResource> value) {
        pathResources.setPathResources(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MemoryScope getBufferSettings() {
        // When the frame has a container, the container's buffer settings win, which matches
        // setBufferSettings refusing changes in that case.
        return getContainer() != null ? getContainer().getBufferSettings() : super.getBufferSettings();
    }

    /**
     * Performs adjustment of the resolution of the TIFF frame.
     */
    public void alignResolutions() {
        // Tags 282 and 283: XResolution and YResolution
        TiffDataType tag282 = getFrameOptions().getTagByType(282);
        // Both tags must exist. Each tag value is cast to a TiffRational array, and only the first
        // element is read.
        TiffDataType tag283 = getFrameOptions().getTagByType(283);
        if ((tag282 != null) && (tag283 != null)) {
            TiffRational[] hres = TypeUtils.castTo(tag282.getValue(),
                    TiffRational[].class);
            TiffRational[] vres = TypeUtils.castTo(tag283.getValue(),
                    TiffRational[].class);
            TiffRational hr = hres[0];
            TiffRational vr = vres[0];

            // Compares numerators and denominators as unsigned 32-bit values. So 600/2 and 300/1
            // count as different fractions even though their values are equal.
            if (((hr.getNominator() & 0xFFFFFFFFL) != (vr.getNominator() & 0xFFFFFFFFL)) || ((hr.getDenominator() & 0xFFFFFFFFL) != (vr.getDenominator() & 0xFFFFFFFFL))) {
                // The image is stretched along the axis with the lower resolution. For hr = 300/1,
                // vr = 150/1 and height 100: coeff = 2, height2 = 200, resize(width, 200, 6), and
                // the first vertical entry becomes 300/1.
                if (hr.getValue() > vr.getValue()) {
                    double coeff = hr.getValueD() / vr.getValueD();
                    int height2 = TypeUtils.roundToInt(height * coeff);
                    resize(width, height2, 6);
                    vres[0] = new TiffRational(hr.getNominator(), hr.getDenominator());
                } else {
                    double coeff = vr.getValueD() / hr.getValueD();
                    int width2 = TypeUtils.roundToInt(width * coeff);
                    resize(width2, height, 6);
                    // The horizontal entry takes the vertical fraction, so after either branch
                    // both first entries hold the same numerator and denominator.
                    hres[0] = new TiffRational(vr.getNominator(), vr.getDenominator());
                }

                // Marks the pixels for reloading so the next access sees the resized data.
                setPendingLoad(true);
            }
        }
    }

    /**
     * Makes an independent frame: the options are copied, the size and buffer settings are taken
     * over, and XMP is copied. EXIF is not carried over.
     */
    public static TiffFrame copyFrame(TiffFrame frame) {
        if (frame == null) {
            throw new ArgumentNullException("tiffFrame");
        }
        TiffOptions options = new TiffOptions(frame.frameOptions);
        TiffFrame frame2 = new TiffFrame(options, frame.width, frame.height);
        // asType yields null when the loader is not a TiffFrameLoader, which selects one of the
        // other two branches.
        TiffFrameLoader oldFrameLoader = TypeUtils.asType(frame.getDataLoader(),
                TiffFrameLoader.class);
        // The buffer settings go on before any loader is attached. async is false.
        frame2.setBufferSettings(frame.getBufferSettings(), false);
        if (oldFrameLoader != null) {
            // The loader copy is re-bound to frame2 so it reads into the new frame. ownsLoader
            // makes frame2 release the copy when it is disposed.
            TiffFrameLoader newFrameLoader = oldFrameLoader.copy();
            newFrameLoader.setFrame(frame2);
            frame2.setDataLoader(newFrameLoader);
            frame2.ownsLoader = true;
        } else if (frame.getDataLoader() != null) {
            // Any other loader type is shared with the source frame. frame2 does not own it and
            // never releases it.
            frame2.setDataLoader(frame.getDataLoader());
        } else {
            // Copy the pixels directly into the new frame
            frame.loadPartialArgb32Pixels(frame.getBounds(), new CanvasWriter(frame2));
        }

        // Copy Xmp data
        if (frame.xmpData != null) frame2.xmpData = frame.xmpData.copy();

        return frame2;
    }

    /**
     * Unlike copyFrame, this always renders the source pixels through a CanvasWriter under the
     * caller's new options. No loader, EXIF or XMP is taken over.
     */
    public static TiffFrame createFrameFrom(TiffFrame tiffFrame, TiffOptions tiffOptions) {
        if (tiffFrame == null) {
            throw new ArgumentNullException("tiffFrame");
        }
        if (tiffOptions == null) {
            throw new ArgumentNullException("options");
        }
        TiffFrame newFrame = new TiffFrame(tiffOptions, tiffFrame.width, tiffFrame.height);

        newFrame.setBufferSettings(tiffFrame.getBufferSettings(), false);

        // Pixels are drawn over the whole source bounds into the new frame, which already has the
        // source's width and height.
        tiffFrame.loadPartialArgb32Pixels(tiffFrame.getBounds(), new CanvasWriter(newFrame));

        return newFrame;
    }

    /**
     * Gives an attached TiffFrameLoader its own TiffOptions built from the frame's current
     * options. Call this after changing options that the loader must see. Other loader types are
     * left alone.
     */
    public void initLoaders() {
        TiffFrameLoader loader =
                TypeUtils.asType(getDataLoader(),
                        TiffFrameLoader.class);
        if (loader != null) {
            loader.setOptions(new TiffOptions(getFrameOptions()));
        }
    }

    public static TiffFrame createFrame(TiffOptions options, int width, int height, IRasterImageArgb32PixelLoader imageDataReader) {
        return new TiffFrame(options, width, height, imageDataReader);
    }

    /**
     * Writes one frame as an IFD plus strip data at the writer's current position. The header
     * space is reserved first, strips are written after it, and the header is written last once
     * the strip offsets are known. When rectangle is empty, the whole source bounds are used.
     */
    public static void writeFrame(RasterImage source, TiffStreamWriter writer, boolean seekable, TiffOptions options, ExifData exifData, XmpPacketWrapper xmpData, Rectangle rectangle) {
        TiffOptions bitmapOptions;
        // The copy is taken while holding the caller's options monitor. Every later change in this
        // method goes to bitmapOptions.
        synchronized (options) {
            bitmapOptions = new TiffOptions(options);
        }
        try {
            bitmapOptions.validate();

            if (rectangle.isEmpty()) rectangle = source.getBounds();
            // Width and height are widened to unsigned 32-bit longs for the tag values.
            bitmapOptions.setImageWidth(rectangle.getWidth() & 0xFFFFFFFFL);
            bitmapOptions.setImageLength(rectangle.getHeight() & 0xFFFFFFFFL);
            // An all-ones RowsPerStrip means the whole image. It is replaced by the rectangle
            // height, so for a height of 480, RowsPerStrip becomes 480.
            bitmapOptions.setRowsPerStrip(((bitmapOptions.getRowsPerStrip() & 0xFFFFFFFFL) == 0xFFFFFFFFL) ? (rectangle.getHeight() & 0xFFFFFFFFL) : bitmapOptions.getRowsPerStrip());

            // Compression 7: JPEG
            if (bitmapOptions.getCompression() == 7) {
                // JPEG output is always written as a single strip covering the full height.
                bitmapOptions.setRowsPerStrip(rectangle.getHeight() & 0xFFFFFFFFL);
                // Photometric 6: YCbCr; tag 530: YCbCrSubSampling
                if (bitmapOptions.getPhotometric() == 6) {
                    // YCbCr JPEG defaults to 2×2 subsampling, other photometrics to 1×1. A
                    // subsampling tag the caller already set is kept.
                    if (!bitmapOptions.isTagPresent(530))
                        bitmapOptions.setYCbCrSubsampling(new int[]{2, 2});
                } else {
                    if (!bitmapOptions.isTagPresent(530))
                        bitmapOptions.setYCbCrSubsampling(new int[]{1, 1});
                }
                // Tag 284: PlanarConfiguration
                if (!bitmapOptions.isTagPresent(284))
                    bitmapOptions.setPlanarConfiguration(1);
            }

            // Compression 6: old-style JPEG
            if (bitmapOptions.getCompression() == 6) {
                // Old-style JPEG is also a single strip. Tags 513 and 514 are added with
                // placeholder zeros so the header length includes them. Their real values are
                // filled in after encoding.
                bitmapOptions.setRowsPerStrip(rectangle.getHeight() & 0xFFFFFFFFL);

                // Tags 513 and 514: JPEG interchange format offset and length
                TiffLongType tag513 =
                        new TiffLongType(513);
                tag513.setValues(new long[]{0});
                bitmapOptions.addTag(tag513);
                TiffLongType tag514 =
                        new TiffLongType(514);
                tag514.setValues(new long[]{0});
                bitmapOptions.addTag(tag514);

            }

            // This runs for every compression, so a YCbCr photometric without JPEG still gets a
            // 2×2 default.
            if (bitmapOptions.getPhotometric() == 6)
                if (!bitmapOptions.isTagPresent(530))
                    bitmapOptions.setYCbCrSubsampling(new int[]{2, 2});

            // One-element placeholder strip arrays make the strip tags exist while the header is
            // sized. The real arrays replace them after encoding.
            bitmapOptions.setStripByteCounts(new long[]{0});
            bitmapOptions.setStripOffsets(new long[]{0});
            // Tag 278: RowsPerStrip
            if (!bitmapOptions.isTagPresent(278))
                bitmapOptions.setRowsPerStrip(4294967295L);

            // The layout and the tag list are built from the completed options. The tag writer
            // then writes the tags into bitmapOptions, whose tag set is replaced by the list's
            // tags.
            TiffLayout layout = TiffLayoutFactory.create(bitmapOptions);

            TiffTagList tagList = TiffTagListFactory.create(bitmapOptions, source, rectangle);
            TiffTagWriter tagWriter = new TiffTagWriter(tagList, layout, true);
            tagWriter.writeTags(bitmapOptions);


            bitmapOptions.setTags(tagList.getTags(false).toArray(new TiffDataType[0]));

            // Set Exif
            TiffDataType[] exifTags = null;
            TiffDataType[] gpsTags = null;

            // EXIF and GPS tags go to the IFD writer as separate groups, not into bitmapOptions.
            if (exifData != null) {
                exifTags = exifData.getExifTags();
                gpsTags = exifData.getGPSTags();
            }


            // Set Xmp data
            TiffDataType[] xmpTags = null;

            // XMP stored in the options takes precedence over the xmpData argument.
            if (bitmapOptions.getXmpData() != null)
                xmpData = bitmapOptions.getXmpData();

            if (xmpData != null) {
                // Tag 700: XMP packet
                TiffUndefinedType tag = new TiffUndefinedType(700);
                // The XMP packet is serialised to XML, encoded to bytes and stored as an
                // undefined-type tag 700.
                String xmpString = xmpData.toXmlString();
                byte[] packedXmp = CssParser.getInstance().encode(xmpString);
                tag.setData(packedXmp);
                xmpTags = new TiffDataType[]{tag};
            }

            // Write tags
            TiffIfdWriter ifdWriter = new TiffIfdWriter(bitmapOptions.getTags(), exifTags, gpsTags, xmpTags);

            // dataOffset is where the IFD will be written. Strip data starts headerLength bytes
            // later; for example, position 8 with a 200-byte header puts the first strip at 208.
            long dataOffset = writer.getPosition();
            long headerLength = ifdWriter.getHeaderLength();

            // The strip writer is sized to the rectangle, not to the source, and uses the source's
            // buffer settings.
            StripEncoder stripWriter = createStripWriter(bitmapOptions,
                    (dataOffset + headerLength) & 0xFFFFFFFFL, writer,
                    rectangle.getWidth(), rectangle.getHeight(), source.getBufferSettings());
            try {
                // The rectangle may extend beyond the source. Only the overlap is loaded, while
                // the pixel loader is given the full rectangle.
                Rectangle validBounds = Rectangle.intersect(rectangle, source.getBounds());
                RasterPixelLoader pixelLoader = new RasterPixelLoader(
                        source,
                        rectangle,
                        stripWriter,
                        source.getPalette(),
                        true);
                try {
                    // When there is no overlap, no pixels are loaded, but flush and the strip
                    // bookkeeping still run.
                    if ((validBounds.getWidth() > 0) && (validBounds.getHeight() > 0)) {
                        // Photometric 5: separated (CMYK)
                        if ((source.isRawDataAvailable()) && (source.getUseRawData())
                                && (bitmapOptions.getPhotometric() == 5)
                                && (source.getRawDataFormat() != null)
                                && ((PixelDataFormat.op_Equality(source.getRawDataFormat(), PixelDataFormat.getCmyka()))
                                || (PixelDataFormat.op_Equality(source.getRawDataFormat(), PixelDataFormat.getCmyk())))) {
                            // The raw path applies only when raw data is enabled and available,
                            // the output is separated (5), and the source is CMYK or CMYKA. Raw
                            // data is always requested as plain CMYK, and each line is the channel
                            // count times the overlap width.
                            RawDataSettings rds = new RawDataSettings();
                            rds.setPixelDataFormat(PixelDataFormat.getCmyk());
                            rds.setLineSize(rds.getPixelDataFormat().getChannelsCount() * validBounds.getWidth());

                            RawDataStripLoader rawLoader = new RawDataStripLoader(stripWriter, rds);
                            source.loadRawData(validBounds, rds, rawLoader);
                        } else {
                            // Wrappers are applied in order: the transparent colour becomes alpha
                            // first, then alpha may be blended. So a transparent-colour source
                            // written with alpha storage 0 is flattened onto the output background
                            // colour.
                            IPartialArgb32PixelLoader imageDataReader = pixelLoader;
                            if ((source.hasTransparentColor())) // Convert transparent color to alpha
                            {
                                imageDataReader = new TransparentColorLoader(source.getTransparentColor().toArgb(), source.getBackgroundColor().toArgb(), imageDataReader);
                            }
                            // Alpha storage 0 in the output options means the output keeps no
                            // alpha, so pixels are blended onto the options' background colour.
                            if ((source.hasAlpha()) && (bitmapOptions.getAlphaStorage() == 0)) // Blend using background color
                            {
                                imageDataReader = new BackgroundBlendLoader(bitmapOptions.getBackgroundColor().toArgb(), imageDataReader);
                            }

                            source.loadPartialArgb32Pixels(validBounds, imageDataReader);
                        }
                    }
                    // Flush pushes any buffered rows to the strip writer before the strip arrays
                    // are read below. Close runs even if loading fails.
                    pixelLoader.flush();
                } finally {
                    pixelLoader.close();
                }

                // Only now are the real strip offsets, byte counts and rows per strip known.
                bitmapOptions.setStripByteCounts(stripWriter.getStripByteCounts());
                bitmapOptions.setStripOffsets(stripWriter.getStripOffsets());
                bitmapOptions.setRowsPerStrip(stripWriter.getStripWriter().getRowsPerStrip());
                // Rewrite strip tags: 278 RowsPerStrip, 279 StripByteCounts, 273 StripOffsets
                com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List stripTags =
                        new com.belvovio.parser.internal.core.media.imaging.system.collections.Generic.List<>();
                // These three tags are handed to the IFD writer as replacements for the
                // placeholders the header was sized with.
                stripTags.addItem(bitmapOptions.getTagByType(278));
                stripTags.addItem(bitmapOptions.getTagByType(279));
                stripTags.addItem(bitmapOptions.getTagByType(273));

                if (bitmapOptions.getCompression() == 6) {
                    // For old-style JPEG, tag 513 points at the start of the strip data, and tag
                    // 514 covers that start through the end of the first strip. For example, base
                    // 208, encoded count 5000 and JPEG offset 600 give strip offset 808, count
                    // 4400, and length (808 - 208) + 4400 = 5000.
                    long offset = (dataOffset + headerLength) & 0xFFFFFFFFL;

                    TiffLongType jpegIntercangeFormat =
                            TypeUtils.asType(bitmapOptions.getTagByType(
                                    513), TiffLongType.class);
                    if (jpegIntercangeFormat != null && jpegIntercangeFormat.getValues() != null)
                        jpegIntercangeFormat.getValues()[0] = offset;

                    TiffLongType jpegIntercangeFormatLength =
                            TypeUtils.asType(bitmapOptions.getTagByType(
                                    514), TiffLongType.class);
                    if (jpegIntercangeFormatLength != null && jpegIntercangeFormatLength.getValues() != null)
                        jpegIntercangeFormatLength.getValues()[0] =
                                ((((bitmapOptions.getStripOffsets()[0] & 0xFFFFFFFFL) - (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL) +
                                        (bitmapOptions.getStripByteCounts()[0] & 0xFFFFFFFFL)) & 0xFFFFFFFFL);

                    stripTags.addItem(jpegIntercangeFormat);
                    stripTags.addItem(jpegIntercangeFormatLength);
                }


                // replaceTags receives the updated tags. The header length computed earlier still
                // holds because each replacement keeps a one-element array.
                ifdWriter.replaceTags((TiffDataType[]) stripTags.toArray(new TiffDataType[0]));

                // The strip writer's next position is the end of all strip data, and that value is
                // handed to the IFD writer.
                long fileOffset = stripWriter.getStripWriter().getWritePosition();

                // Seeking back and writing the IFD hold the same sync root that
                // StripWriter.processBuffer uses. Other writers on this stream therefore cannot
                // interleave their seek and write.
                synchronized (writer.getSyncRoot()) {
                    writer.setPosition(dataOffset);
                    ifdWriter.write(writer, fileOffset & 0xFFFFFFFFL, seekable);
                }
            } finally {
                // The strip encoder is disposed before the options copy, and both are disposed
                // even if encoding fails.
                stripWriter.dispose();
            }
        } finally {
            bitmapOptions.dispose();
        }
    }

    /**
     * A frame inside a container uses the container's settings (see getBufferSettings), so
     * changing them here throws.
     */
    @Override
    public void setBufferSettings(MemoryScope value, boolean async) {
        if (getContainer() != null)
            throw new NotSupportedException("Setting a memory manager for an image-related frame is not allowed.");
        super.setBufferSettings(value, async);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IColorPalette getPaletteOrNull() {
        // This returns the palette from the frame options only when the base class has none. If
        // the base class does have a palette, that palette is returned.
        IColorPalette palette = super.getPaletteOrNull();
        return (palette == null) && (getFrameOptions() != null)
                ? getFrameOptions().getPalette()
                : palette;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean replacePaletteIfPresent(IColorPalette palette) {
        // When the base class has no palette to replace, the options palette is replaced, but only
        // if one is already set. The result is true when either one was replaced.
        boolean result = super.replacePaletteIfPresent(palette);
        if (!result) {
            TiffOptions options = getFrameOptions();
            result = options.getPalette() != null;
            if (result) options.setPalette(palette);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void releaseManagedResources() {
        // After this, getters that check disposal throw, and the resolution accessors use the base
        // class values. A loader is released only when this frame owns it.
        frameOptions = null;
        if (ownsLoader) {
            TiffFrameLoader frameLoader =
                    TypeUtils.asType(getDataLoader(),
                            TiffFrameLoader.class);

            if (frameLoader != null)
                frameLoader.release();
        }
        super.releaseManagedResources();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveData(Stream stream) {
        // A standalone frame is written little-endian. Inside a TiffImage, it uses the image's
        // byte order.
        verifyNotDisposed();
        // 0x4949 ("II"): little-endian byte order
        int byteOrder = 18761;
        if (TypeUtils.isInstance(getContainer(), TiffImage.class)) {
            byteOrder = TypeUtils.asType(getContainer(),
                    TiffImage.class).getByteOrder();
        }

        StreamContainer sc = new StreamContainer(stream);
        try {
            // The stream is treated as seekable, and the whole frame bounds are written with the
            // frame's own options, EXIF and XMP.
            writeFrame(this, TiffStreamFactory.getTiffWriter(sc, byteOrder), true, frameOptions, exifData, xmpData, getBounds());
        } finally {
            sc.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Called on resize. It records the new size and marks the pixels for reloading.
        this.width = newWidth;
        this.height = newHeight;

        setPendingLoad(true);
    }

    private void initFromLoader(ImageSource imageDataLoader, TiffOptions options) {
        // The data loader is attached first so that its image can provide the size and palette.
        // EXIF and XMP are copied only when that image is a TiffImage.
        setDataLoader(imageDataLoader);
        this.frameOptions = options;
        this.width = imageDataLoader.getImage().getWidth();
        this.height = imageDataLoader.getImage().getHeight();
        setPalette(imageDataLoader.getImage().getPalette());
        TiffImage imageData = TypeUtils.asType(imageDataLoader.getImage(),
                TiffImage.class);
        if (imageData != null) {
            exifData = imageData.getExifData();
            xmpData = imageData.getXmpData();
        }
    }

    /**
     * Old-style JPEG (compression 6) gets an encoder that adjusts the first strip's offset and
     * count. All other compressions use the plain StripEncoder.
     */
    private static StripEncoder createStripWriter(TiffOptions options, long offset, TiffStreamWriter writer, int width, int height, MemoryScope memory) {
        StripEncoder encoder;
        if (options.getCompression() == 6) {
            encoder = new OldJpegStripEncoder(options, offset, writer, width, height, memory);
        } else {
            encoder = new StripEncoder(options, offset, writer, width, height, memory);
        }
        return encoder;
    }

    /**
     * Adapts raw loading to a StripEncoder and forwards CMYK and CMYKA buffers to processRawData.
     * Any other format set in its settings throws NotSupportedException.
     */
    private static class RawDataStripLoader implements IPartialRawDataLoader {
        private final StripEncoder frame;
        private final RawDataSettings settings;

        public RawDataStripLoader(StripEncoder fr, RawDataSettings rs) {
            this.frame = fr;
            this.settings = rs;
        }

        @Override
        public void process(Rectangle imageRectangle, byte[] imageData, Point startPoint, Point endPoint) {
            // The overload without load options delegates with null load options.
            process(imageRectangle, imageData, startPoint, endPoint, null);
        }

        @Override
        public void process(Rectangle imageRectangle, byte[] imageData, Point startPoint, Point endPoint, LoadOptions loadOptions) {
            PixelDataFormat pixelFormat = this.settings.getPixelDataFormat();

            if (PixelDataFormat.op_Equality(pixelFormat, PixelDataFormat.getCmyk())
                    || PixelDataFormat.op_Equality(pixelFormat, PixelDataFormat.getCmyka())) {
                this.frame.processRawData(imageRectangle, imageData, this.settings, startPoint, endPoint);
            } else {
                throw new NotSupportedException(StringUtils.format("PixelDataFormat {0} not supported the raw loader", new Object[]{pixelFormat}));
            }

        }
    }

    /**
     * Moves the first strip's offset forward by the offset read from the JPEG start-of-scan
     * segment and shortens its byte count by the same amount. The base strip writer arrays are
     * left as they are.
     */
    private static class OldJpegStripEncoder extends StripEncoder {
        @Override
        public long[] getStripOffsets() {
            // Works on a copy, so the strip writer's array is unchanged and repeated calls give
            // the same result. All arithmetic is unsigned 32-bit.
            long[] offsets = new long[getStripWriter().getStripOffsets().length];
            System.arraycopy(getStripWriter().getStripOffsets(), 0, offsets, 0, offsets.length);
            offsets[0] = ((offsets[0] & 0xFFFFFFFFL) + (readOldOffset() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            return offsets;
        }

        @Override
        public long[] getStripByteCounts() {
            long[] offsets = new long[getStripWriter().getStripByteCounts().length];
            System.arraycopy(getStripWriter().getStripByteCounts(), 0, offsets, 0, offsets.length);
            offsets[0] = ((offsets[0] & 0xFFFFFFFFL) - (readOldOffset() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            return offsets;
        }

        /**
         * The offset is cached after the first successful read. While no start-of-scan segment has
         * been found, every call reads the buffered JPEG again.
         */
        private boolean offsetLoaded = false;
        private int oldOffset = UNSET_OFFSET;
        private static final int UNSET_OFFSET = -1;

        public OldJpegStripEncoder(TiffOptions options, long offset, TiffStreamWriter writer, int width, int height, MemoryScope memory) {
            super(options, offset, writer, width, height, memory);
        }

        /**
         * Loads the buffered copy of the strip bytes as a JPEG and takes the first integer of its
         * start-of-scan segment. Any RuntimeException is wrapped in a FrameworkException.
         */
        private int readOldOffset() {
            if (!offsetLoaded) {
                try {
                    OldJpegStripWriter tiffStrip =
                            TypeUtils.asType(getStripWriter(), OldJpegStripWriter.class);
                    if (tiffStrip != null) {
                        JpegLoader jpegLoader = new JpegLoader();
                        // Rewinds, because the buffered stream is at its end after the strip
                        // writes.
                        tiffStrip.getStream().setPosition(0);
                        StreamContainer streamContainer = null;
                        try {
                            streamContainer = new StreamContainer(tiffStrip.getStream());
                            JpegImage jpegImage = (JpegImage) jpegLoader.load(streamContainer, null);
                            try {
                                // 0xDA: JPEG start-of-scan marker
                                ComponentEntry sos = JpegLoader.findSegment((byte) -38, JpegLoader.getSegments());
                                if (sos != null && sos.getCount() != 0) {
                                    oldOffset = sos.getInt(0);
                                    offsetLoaded = true;
                                }
                            } finally {
                                jpegImage.dispose();
                            }
                        } finally {
                            StreamCloser.close(streamContainer);
                        }
                    }
                } catch (RuntimeException e) {
                    throw new FrameworkException("Failed to load JPEG image with old-style compression", e);
                }
            }

            return oldOffset;
        }
    }

    /**
     * Bridges ARGB pixel loading and raw loading to a TiffStripConverter. The converter's encoded
     * output goes into a StripWriter that tracks strip offsets and counts.
     */
    private static class StripEncoder extends DisposableObject implements IPartialArgb32PixelLoader {
        private final StripWriter stripWriter;
        private TiffStripConverter encoder;
        private RawDataSettings rawSettings;

        public StripEncoder(TiffOptions options, long offset, TiffStreamWriter writer, int width, int height, MemoryScope memory) {
            // The converter is created first, because its row count serves as the strip writer's
            // image length, and its fill order of 2 turns on bit reversal.
            encoder = TiffConverterFactory.create(options, width, height, memory);
            long rowsPerStrip = options.getRowsPerStrip();
            // Fill order 2: least significant bit first
            stripWriter = StripWriter.create(options, writer, offset, encoder.getRowCount() & 0xFFFFFFFFL, rowsPerStrip, (encoder.getOptions().getFillOrder() == 2));
        }


        public long[] getStripOffsets() {
            return stripWriter.getStripOffsets();
        }

        public long[] getStripByteCounts() {
            return stripWriter.getStripByteCounts();
        }

        public StripWriter getStripWriter() {
            return stripWriter;
        }

        public RawDataSettings getRawSettings() {
            return rawSettings;
        }

        public void setRawSettings(RawDataSettings value) {
            rawSettings = value;
        }

        @Override
        public void process(Rectangle imageRectangle, int[] imageData, Point startPoint, Point endPoint) {
            try {
                // The converter encodes each pixel block straight into stripWriter. Running out of
                // memory surfaces as a FrameworkException.
                encoder.encode(imageData, imageRectangle, stripWriter);
            } catch (OutOfMemoryError e) {
                throw new FrameworkException("Fatal error", e);
            }
        }

        public void processRawData(Rectangle imageRectangle, byte[] compressedData,
                                   RawDataSettings rawDataSettings, Point startPoint, Point endPoint) {
            try {
                encoder.encodeRaw(compressedData, imageRectangle, stripWriter, rawDataSettings);
            } catch (OutOfMemoryError e) {
                throw new FrameworkException("Fatal error", e);
            }
        }

        @Override
        protected void releaseManagedResources() {
            // Disposes the converter once. The null check makes a second release a no-op.
            if (encoder != null) {
                encoder.dispose();
                encoder = null;
            }
            super.releaseManagedResources();
        }
    }

    /**
     * A strip writer that also keeps every written buffer in memory, so readOldOffset can read the
     * JPEG data again after encoding.
     */
    private static class OldJpegStripWriter extends StripWriter implements IAdvancedBufferProcessor {
        private final MemoryStream stream = new MemoryStream();

        public OldJpegStripWriter(TiffOptions options, TiffStreamWriter writer, long offset, long imageLength, long rowsPerStrip, boolean reverseFillOrder) {
            super(options, writer, offset, imageLength, rowsPerStrip, reverseFillOrder);
        }

        public Stream getStream() {
            return this.stream;
        }

        @Override
        public void processBuffer(byte[] buffer, int count) {
            // The base write goes first, including the position update and the byte count, and
            // then the same buffer bytes are appended to the memory copy.
            super.processBuffer(buffer, count);
            stream.write(buffer, 0, count);
        }
    }

    /**
     * Writes encoded bytes one after another from a start offset. It records where each strip
     * starts and how many bytes it holds, closing strips as rows complete.
     */
    private static class StripWriter implements IAdvancedBufferProcessor {
        private final TiffStreamWriter writer;
        private final boolean reverseBits;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowsPerStrip;
        private final long imageLength;
        private long nextOffset;
        private long rowCount;
        private long stripByteCount;
        private long stripIndex;

        public StripWriter(TiffOptions options, TiffStreamWriter writer, long offset, long imageLength, long rowsPerStrip, boolean reverseBits) {
            this.reverseBits = reverseBits;
            this.writer = writer;
            nextOffset = offset;
            // RowsPerStrip 0 means the whole image is one strip.
            if ((rowsPerStrip & 0xFFFFFFFFL) == 0)
                rowsPerStrip = imageLength;
            this.rowsPerStrip = rowsPerStrip;
            // The strip count is the ceiling of imageLength / rowsPerStrip. For 100 rows at 16
            // rows per strip: 6 remainder 4, so 7 strips.
            long stripCount = ((imageLength & 0xFFFFFFFFL) / (rowsPerStrip & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            if (((imageLength & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0)
                stripCount++;
            long samplesPerStrip = stripCount;
            // Any planar configuration other than 1 stores a full set of strips per sample. For
            // example, 7 strips × 3 samples gives 21 entries.
            if (options.getPlanarConfiguration() != 1)
                samplesPerStrip = ((stripCount
                        & 0xFFFFFFFFL) * (((long) options.getSamplesPerPixel()) & 0xFFFF)) & 0xFFFFFFFFL;
            stripOffsets = new long[(int) (samplesPerStrip & 0xFFFFFFFFL)];
            stripByteCounts = new long[(int) (samplesPerStrip & 0xFFFFFFFFL)];
            // The first strip starts at the given offset. Later entries are filled in as strips
            // close.
            stripOffsets[0] = offset;
            this.imageLength = imageLength;
        }

        public long[] getStripOffsets() {
            return stripOffsets;
        }

        public long[] getStripByteCounts() {
            return stripByteCounts;
        }

        public long getRowsPerStrip() {
            return rowsPerStrip;
        }

        public long getWritePosition() {
            return nextOffset;
        }

        /**
         * The third argument becomes imageLength and the fourth becomes rowsPerStrip. Old-style
         * JPEG (compression 6) also keeps a memory copy of the data.
         */
        public static StripWriter create(TiffOptions options, TiffStreamWriter tiffStreamWriter, long writerOffset, long rowsPerStrip, long rowHeight, boolean isLsb) {
            return options.getCompression() == 6
                    ? new OldJpegStripWriter(options, tiffStreamWriter, writerOffset, rowsPerStrip, rowHeight, isLsb) : new StripWriter(options, tiffStreamWriter, writerOffset, rowsPerStrip, rowHeight, isLsb);
        }

        @Override
        public void processBuffer(byte[] buffer, int offset) {
            if (reverseBits)
                TiffColorConverter.reverseBits(buffer, 0, offset);

            // Seeking and writing happen under the writer's sync root, so this pair cannot
            // interleave with the IFD write or with other users of the stream.
            synchronized (writer.getSyncRoot()) {
                writer.setPosition(nextOffset & 0xFFFFFFFFL);
                writer.write(buffer, 0, offset);
            }
            // Advances the write position and the current strip's byte count, both as unsigned
            // 32-bit values.
            nextOffset = ((nextOffset & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);

            stripByteCount = ((stripByteCount & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }

        @Override
        public void finishRow() {
            // A strip closes when the row count reaches a multiple of rowsPerStrip or of
            // imageLength. With 16 rows per strip and 100 rows, strips close after rows 16, 32, …,
            // 96 and 100.
            rowCount++;
            if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                stripByteCounts[(int) (stripIndex++)] = stripByteCount;
                // The last strip has no following entry, so the next offset is stored only while a
                // slot remains.
                if (stripIndex < stripOffsets.length)
                    stripOffsets[(int) stripIndex] = nextOffset;
                stripByteCount = 0;
            }
        }

        @Override
        public void finishRows(int rows) {
            // Adds a batch of rows and runs the boundary test once, on the new total. A strip
            // closes only when the batch ends exactly on a boundary, and at most one strip closes
            // per call.
            rowCount = (((rowCount & 0xffffffffL) + (rows & 0xffffffffL)) & 0xffffffffL);
            if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0 || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL) & 0xFFFFFFFFL) == 0) {
                stripByteCounts[(int) (stripIndex++)] = stripByteCount;
                if (stripIndex < stripOffsets.length)
                    stripOffsets[(int) stripIndex] = nextOffset;
                stripByteCount = 0;
            }
        }
    }
}
