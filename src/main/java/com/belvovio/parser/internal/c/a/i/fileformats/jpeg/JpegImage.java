/*
 * Loads, holds and writes JPEG raster images, keeping metadata (Exif, JFIF, XMP, comment) and
 * encoder settings in one JpegOptions object that most accessors read and write under syncRoot.
 * Construction from a file, stream or raster image goes through initialize. That method installs
 * the pixel loader and the dimensions. It also copies the sampling, compression and JPEG-LS
 * settings from a decode task, or the metadata from a wrapped JpegImage. Saving runs saveData,
 * which refreshes the Exif timestamp and then calls save2 to write the markers and metadata
 * segments in a fixed order. save2 then hands the pixels to a DCT, lossless or JPEG-LS encoder
 * chosen by compression type. Thumbnails detached from metadata are gathered and disposed when
 * managed resources are released.
 */
package com.belvovio.parser.internal.c.a.i.fileformats.jpeg;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.ResolutionUnit;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.c.a.i.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.JpegException;
import com.belvovio.parser.internal.c.a.i.exif.JpegExifData;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.filemanagement.TiffBigEndianStreamWriter;
import com.belvovio.parser.internal.c.a.i.imageoptions.JpegOptions;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.i.internal.an.AlphaPreblendLoader;
import com.belvovio.parser.internal.c.a.i.internal.an.DefaultProfileLoader;
import com.belvovio.parser.internal.c.a.i.internal.an.ImageSource;
import com.belvovio.parser.internal.c.a.i.internal.an.PixelLoader;
import com.belvovio.parser.internal.c.a.i.internal.an.ProfileCache;
import com.belvovio.parser.internal.c.a.i.internal.an.ProfileHandle;
import com.belvovio.parser.internal.c.a.i.internal.an.PropertyValue;
import com.belvovio.parser.internal.c.a.i.internal.an.TransparencyLoader;
import com.belvovio.parser.internal.c.a.i.internal.dE.AdobeSegment;
import com.belvovio.parser.internal.c.a.i.internal.dE.ColorConverter;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegComponent2;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegDecodeTask;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegLsEncoder;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegLsParameters;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegMarkerSegment;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegStreamWriter;
import com.belvovio.parser.internal.c.a.i.internal.dE.JpegTableCollection;
import com.belvovio.parser.internal.c.a.i.internal.dE.LosslessPipeline;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder.JpegEncoder;
import com.belvovio.parser.internal.shaded.raster.imaging.internal.jpegencoder.LosslessEncoder;
import com.belvovio.parser.internal.c.a.i.internal.dL.PassState;
import com.belvovio.parser.internal.c.a.i.internal.jX.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.ji.Clock;
import com.belvovio.parser.internal.c.a.i.internal.ji.Int32Formatter;
import com.belvovio.parser.internal.c.a.i.internal.ji.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.jp.DiagnosticLog;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;
import com.belvovio.parser.internal.c.a.i.sources.StreamSource;
import com.belvovio.parser.internal.c.a.i.system.EnumExtensions;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;
import com.belvovio.parser.internal.c.a.i.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

/// <summary>
///    Handles JPEG (Joint Photographic Experts Group) images.
/// </summary>
public final class JpegImage extends RasterCachedImage {
    /**
     * Thumbnails detached by setExifData, setJfif and releaseManagedResources accumulate here and
     * are disposed together in releaseManagedResources, so replacing a metadata block never
     * disposes its old thumbnail on the spot.
     */
    private final List<Image> imagesToDispose = new List<Image>();
    /**
     * Image width in pixels; set by initialize, the options constructor and updateDimensions, and
     * returned by getWidth.
     */
    private int width;
    /**
     * Holds the image height: getHeight returns it, and every place that sets width also sets this
     * field from the height argument in the same step.
     */
    private int similarTo;
    /**
     * Shared store for metadata and encoder settings; comment, Exif, JFIF, XMP, destination
     * profiles and the raw data format are all read or written through it, and saveData passes it
     * to save2 as the options to encode with.
     */
    private JpegOptions jpegOptions;
    /**
     * Only stored and returned by its two accessors; no loading or saving code in this class reads
     * it.
     */
    private boolean ignoreEmbeddedColorProfile;
    /**
     * Source-side profiles, kept apart from the destination profiles held in jpegOptions; for
     * colour type 3, save2 falls back to a source JpegImage's CMYK profile here when the options
     * carry none.
     */
    private StreamSource rgbColorProfile;
    private StreamSource cmykColorProfile;
    /**
     * Opaque bytes that save2 writes as an extra marker segment after the comment and before any
     * colour tables; exposed through getPixelLoader and setData.
     */
    private byte[] additionalData;

    /// <summary>
    ///    Initializes a new instance of the <see cref="JpegImage"/> class.
    /// </summary>
    /// <param name="path">The path of the JPEG file to load.</param>
    public JpegImage(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // initializeFromSource reads width and height from the image the ImageSource wraps, so the
        // dimensions come from the loaded content rather than from arguments.
        this.initializeFromSource(new ImageSource(path));
    }

    /// <summary>
    ///    Initializes a new instance of the <see cref="JpegImage"/> class.
    /// </summary>
    /// <param name="source">The JPEG file source to load.</param>
    public JpegImage(InputStream source) {
        // Java streams are wrapped by Stream.fromJava and then pass through the same null check
        // and loading path as the package-private Stream constructor.
        this(Stream.fromJava(source));
    }

    /// <summary>
    ///    Initializes a new instance of the <see cref="JpegImage"/> class.
    /// </summary>
    /// <param name="stream">The JPEG bitmap stream to load.</param>
    JpegImage(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.initializeFromSource(new ImageSource(stream));
    }

    /// <summary>
    ///    Initializes a new instance of the <see cref="JpegImage"/> class.
    /// </summary>
    /// <param name="image">The raster image.</param>
    public JpegImage(RasterImage image) {
        if (image == null) {
            throw new ArgumentNullException("rasterImage");
        }

        // Dimensions come from the given raster image; initialize then copies Exif, comment, JFIF
        // and XMP when the ImageSource's image is itself a JpegImage.
        this.initialize(new ImageSource(image), image.getWidth(), image.getHeight());
    }

    public JpegImage(int width, int height) {
        this(new JpegOptions(), width, height);
    }

    /**
     * Only records the size and the given options; no data loader is installed here, unlike the
     * constructors that go through initialize.
     */
    public JpegImage(JpegOptions options, int width, int height) {
        this.width = width;
        this.similarTo = height;
        this.jpegOptions = options;
    }

    /**
     * Builds an image over an existing pixel loader and picks the colour type from a format code:
     * 1→4, 5→3, 3→1, 4→2, 0→0, and any other code throws. initialize must run first because it
     * replaces jpegOptions with a fresh instance; setting the colour type earlier would act on a
     * missing or soon-discarded options object.
     */
    private JpegImage(int width, int height, int format, IRasterImageArgb32PixelLoader dpl) {
        this.initialize(dpl, width, height);
        switch (format) {
            case 1:
                jpegOptions.setColorType(4);
                break;
            case 5:
                jpegOptions.setColorType(3);
                break;
            case 3:
                jpegOptions.setColorType(1);
                break;
            case 4:
                jpegOptions.setColorType(2);
                break;
            case 0:
                jpegOptions.setColorType(0);
                break;
            default:
                throw new ArgumentOutOfRangeException("pixelFormat");
        }
    }

    /// <summary> 
    /// The JPEG file format.
    /// </summary>
    @Override
    public long getFileFormat() {
        return 8L;
    }

    /// <summary> 
    /// Gets the JPEG compression settings.
    /// </summary>
    /// <value>The JPEG compression settings.</value>
    public JpegOptions getJpegOptions() {
        return jpegOptions;
    }

    /// <summary>
    /// Gets the number of bits per pixel calculated as number of channels multiplied by bits per channel.
    /// </summary>
    /// <value>The number of bits per pixel.</value>
    @Override
    public int getBitsPerPixel() {
        // Multiplies the channel count of getRawDataFormat by a constant 8, so a four-channel
        // format yields 32 and a one-channel format yields 8.
        return getRawDataFormat().getChannelsCount() * 8;
    }

    /// <summary>
    /// Gets the comment. Pass the value of new comment. If the comment is empty comment section wouldn't be written at all.
    /// </summary>
    /// <value>The comment of the Jpeg image.</value>
    public String getComment() {
        // The lock pairs reads of jpegOptions with setters that run under the same syncRoot.
        synchronized (syncRoot) {
            return jpegOptions.getComment();
        }
    }

    public void setComment(String value) {
        synchronized (syncRoot) {
            jpegOptions.setComment(value);
        }
    }

    /// <summary>
    /// Gets the Exif. Set Exif to null to remove metadata.
    /// </summary>
    /// <value>The Exif data of the Jpeg image.</value>
    public JpegExifData getExifData() {
        synchronized (syncRoot) {
            return jpegOptions.getExifData();
        }
    }

    public void setExifData(JpegExifData value) {
        synchronized (syncRoot) {
            // Before the Exif block is replaced, its thumbnail is queued in imagesToDispose so it
            // is released together with this image.
            if ((jpegOptions != null) && (jpegOptions.getExifData() != null) && (jpegOptions.getExifData().getThumbnail() != null)) {
                imagesToDispose.addItem(jpegOptions.getExifData().getThumbnail());
            }

            // With no options object the call does nothing, and the new value is not stored
            // anywhere.
            if (jpegOptions != null) {
                jpegOptions.setExifData(value);
            }
        }
    }

    /// <summary>
    /// Gets the XMP. Set XMP to null to remove metadata.
    /// </summary>
    /// <value>The XMP data of the Jpeg image.</value>
    @Override
    public XmpPacketWrapper getXmpData() {
        synchronized (syncRoot) {
            return jpegOptions.getXmpData();
        }
    }

    @Override
    public void setXmpData(XmpPacketWrapper value) {
        synchronized (syncRoot) {
            jpegOptions.setXmpData(value);
        }
    }

    /// <summary>
    /// Returns the height.
    /// </summary>
    /// <value>The height.</value>
    @Override
    public int getHeight() {
        return this.similarTo;
    }

    /// <summary>
    /// Returns or sets horizontal resolution.
    /// </summary>
    /// <value>Horizontal resolution, in dots per inch.</value>
    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            // Exif resolution wins only when both the X and Y rationals are present; otherwise the
            // JFIF X density is used, and with neither block the result is 72.
            if ((getExifData() != null) && (getExifData().getXResolution() != null) &&
                    (getExifData().getYResolution() != null)) {
                return getExifData().getXResolution().getValueD();
            }

            return getJfif() != null ? (double) getJfif().getXDensity() : 72;
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            // getExifData and setExifData lock syncRoot again; Java monitors are reentrant, so
            // this nested locking is allowed. Missing Exif and JFIF blocks are created on demand,
            // so setting a resolution adds both segments to the next save.
            if (getExifData() == null) {
                setExifData(new JpegExifData());
            }

            // Exif resolution unit 2 and JFIF density unit 1 both mean inches in their standards,
            // matching the dots-per-inch value passed in.
            getExifData().setResolutionUnit(2);
            // TypeUtils converts the double to an unsigned int for the Exif rational and to an
            // unsigned short for the JFIF density, so the two blocks store the value at different
            // widths.
            getExifData().setXResolution(new TiffRational(TypeUtils.toUnsignedInt(value)));
            if (getJfif() == null) {
                setJfif(new JFIFData());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setXDensity(TypeUtils.toUnsignedShort(value));
        }
    }

    /// <summary>
    /// Gets the JFIF section data. Pass the value of new section. Set to null to remove section.
    /// </summary>
    /// <value>The jfif.</value>
    public JFIFData getJfif() {
        synchronized (syncRoot) {
            return jpegOptions.getJfif();
        }
    }

    public void setJfif(JFIFData value) {
        synchronized (syncRoot) {
            // Same thumbnail handling as setExifData: the outgoing JFIF thumbnail is queued for
            // disposal at release, and a missing options object drops the value.
            if ((jpegOptions != null) && (jpegOptions.getJfif() != null) && (jpegOptions.getJfif().getThumbnail() != null)) {
                imagesToDispose.addItem(jpegOptions.getJfif().getThumbnail());
            }

            if (jpegOptions != null) {
                jpegOptions.setJfif(value);
            }
        }
    }

    /// <summary>
    /// Gets the default format which is used for saving raw data with full fidelity.
    /// </summary>
    /// <value>The default raw data format.</value>
    @Override
    public PixelDataFormat getRawDataFormat() {
        synchronized (syncRoot) {
            // The stored bits per channel is a byte, so & 0xff reads it as unsigned before
            // createDctFormat accepts only 8 or 12; any other depth or an unknown colour type
            // makes this getter throw.
            return createDctFormat(jpegOptions.getColorType(), jpegOptions.getBitsPerChannel() & 0xff);
        }
    }

    /// <summary>
    /// Returns or sets vertical resolution, in dots per inch.
    /// </summary>
    /// <value>Vertical resolution, in dots per inch.</value>
    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // Mirrors getHorizontalResolution: Exif Y is used only when both Exif rationals exist,
            // then the JFIF Y density, then 72.
            if ((getExifData() != null) && (getExifData().getXResolution() != null) &&
                    (getExifData().getYResolution() != null)) {
                return getExifData().getYResolution().getValueD();
            }

            return getJfif() != null ? (double) getJfif().getYDensity() : 72;
        }
    }

    @Override
    public void setVerticalResolution(double value) {
        // Same creation and unit rules as setHorizontalResolution, applied to the Y fields, so
        // setResolution ends with both blocks carrying both axes.
        synchronized (syncRoot) {
            if (getExifData() == null) {
                setExifData(new JpegExifData());
            }

            getExifData().setResolutionUnit(2);
            getExifData().setYResolution(new TiffRational(TypeUtils.toUnsignedInt(value)));
            if (getJfif() == null) {
                setJfif(new JFIFData());
            }

            getJfif().setDensityUnits((byte) 1);
            getJfif().setYDensity(TypeUtils.toUnsignedShort(value));
        }
    }

    /// <summary>
    /// Returns the width.
    /// </summary>
    /// <value>The width.</value>
    @Override
    public int getWidth() {
        return this.width;
    }

    /// <summary>
    /// Gets the RGB color profile of image. Pass the value of new RGB color profile.
    /// </summary>
    /// <value>The RGB color profile.</value>
    public StreamSource getRgbColorProfile() {
        synchronized (syncRoot) {
            return this.rgbColorProfile;
        }
    }

    public void setRgbColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.rgbColorProfile = value;
        }
    }

    /// <summary>
    /// Gets the CMYK color profile of image. Pass the value of new CMYK color profile.
    /// </summary>
    /// <value>The CMYK color profile.</value>
    public StreamSource getCmykColorProfile() {
        synchronized (syncRoot) {
            return this.cmykColorProfile;
        }
    }

    public void setCmykColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            this.cmykColorProfile = value;
        }
    }

    /**
     * Destination profiles live in jpegOptions, unlike the source profiles above; for colour type
     * 3, save2 overwrites the destination CMYK profile with the one it wrote and fills in a
     * default RGB profile when none is set.
     */
    public StreamSource getDestinationRgbColorProfile() {
        synchronized (syncRoot) {
            return jpegOptions.getRgbColorProfile();
        }
    }

    public void setDestinationRgbColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            jpegOptions.setRgbColorProfile(value);
        }
    }

    public StreamSource getDestinationCmykColorProfile() {
        synchronized (syncRoot) {
            return jpegOptions.getCmykColorProfile();
        }
    }

    public void setDestinationCmykColorProfile(StreamSource value) {
        synchronized (syncRoot) {
            jpegOptions.setCmykColorProfile(value);
        }
    }

    /// <summary>
    /// Gets a value indicating whether embedded color profile should be ignored.
    /// </summary>
    /// <value><c>true</c> if ignore embedded color profile; otherwise, <c>false</c>.</value>
    public boolean getIgnoreEmbeddedColorProfile() {
        return ignoreEmbeddedColorProfile;
    }

    public void setIgnoreEmbeddedColorProfile(boolean value) {
        ignoreEmbeddedColorProfile = value;
    }

    /**
     * Returns the same additionalData array that setData stores, as a reference; save2 writes it
     * as a marker segment.
     */
    public final byte[] getPixelLoader() {
        return additionalData;
    }

    public final void setData(byte[] value) {
        additionalData = value;
    }

    @Override
    public Clock getModifyDateValue(boolean useEXIF) {
        // Uses the base implementation when useEXIF is true, when there is no Exif block, or when
        // its DateTime text is null or empty; only otherwise is the Exif text parsed here.
        if (useEXIF ||
                getExifData() == null ||
                StringUtils.isNullOrEmpty(getExifData().getDateTime())) {
            return super.getModifyDateValue(useEXIF);
        }

        //YYYY:MM:DD HH:MM:SS
        String[] parts = StringUtils.split(getExifData().getDateTime(), ' ');
        // The text must split on a space into exactly two parts, the date part on colons into
        // three, and the time part on colons into three; any other count throws FrameworkException
        // quoting the original text.
        if (parts.length != 2) {
            throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}",
                    new Object[] { getExifData().getDateTime() }));
        }

        String[] dateParts = StringUtils.split(parts[0], ':');
        if (dateParts.length != 3) {
            throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}",
                    new Object[] { getExifData().getDateTime() }));
        }

        String[] timeParts = StringUtils.split(parts[1], ':');
        if (timeParts.length != 3) {
            throw new FrameworkException(StringUtils.format("Can't parse Exif date {0}",
                    new Object[] { getExifData().getDateTime() }));
        }

        // The six fields are parsed by Int32Formatter in year, month, day, hour, minute, second
        // order to build the Clock.
        return new Clock(Int32Formatter.parse(dateParts[0]), Int32Formatter.parse(dateParts[1]), Int32Formatter.parse(dateParts[2]),
                Int32Formatter.parse(timeParts[0]), Int32Formatter.parse(timeParts[1]), Int32Formatter.parse(timeParts[2]));
    }

    /// <summary>
    /// Sets the resolution of the image in DPI (Dots per inch).
    /// </summary>
    /// <param name="dpiX">The horizontal resolution.</param>
    /// <param name="dpiY">The vertical resolution.</param>
    @Override
    public void setResolution(double dpiX, double dpiY) {
        // Each axis setter creates Exif and JFIF blocks as needed, so this call can add both
        // segments to a file that had none.
        this.setHorizontalResolution(dpiX);
        this.setVerticalResolution(dpiY);
    }

    /// <summary> 
    /// Rotates the image according to the Exif orientation and resets the orientation to 1.
    /// </summary>
    /// <exception cref="ArgumentOutOfRangeException">The Exif orientation does not have a valid value.</exception>
    public void autoRotate() {
        // Without Exif data nothing happens. Orientation 1 means no change, 2 to 8 each map to one
        // rotateFlip code, and any other value throws before the orientation is touched.
        if (getExifData() != null) {
            switch (getExifData().getOrientation()) {
                case 1:
                    break;
                case 2:
                    rotateFlip(4);
                    break;
                case 3:
                    rotateFlip(12);
                    break;
                case 4:
                    rotateFlip(8);
                    break;
                case 5:
                    rotateFlip(5);
                    break;
                case 6:
                    rotateFlip(1);
                    break;
                case 7:
                    rotateFlip(9);
                    break;
                case 8:
                    rotateFlip(13);
                    break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

            // Resetting the orientation to 1 after the transform makes a second call a no-op
            // instead of rotating again.
            getExifData().setOrientation(1);
        }
    }

    @Override
    protected boolean doUseRecursion(int recursionCall) {
        // Recursion calls 1 and 2 always report true here; other values are left to the base
        // class.
        switch (recursionCall) {
            case 2:
            case 1: {
                return true;
            }
        }

        return super.doUseRecursion(recursionCall);
    }

    /// <summary>
    /// Releases inheritor's managed resources. 
    /// This method is called by the image dispose method immediately before managed resources are released.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // Thumbnails are detached from both metadata blocks and queued first, so the loop below
        // disposes them and the metadata no longer points at disposed images.
        if ((getExifData() != null) && (getExifData().getThumbnail() != null)) {
            imagesToDispose.addItem(getExifData().getThumbnail());
            getExifData().setThumbnail(null);
        }

        if ((getJfif() != null) && (getJfif().getThumbnail() != null)) {
            imagesToDispose.addItem(getJfif().getThumbnail());
            getJfif().setThumbnail(null);
        }

        // Only entries that cast to IDisposable are disposed; the finally also disposes the
        // iterator when it implements IDisposable, even if an image's dispose throws.
        Iterator iterator = imagesToDispose.iterator();
        try {
            while (iterator.hasNext()) {
                IDisposable disposableImage = TypeUtils.asType((Image) iterator.next(), IDisposable.class);
                if (disposableImage != null) {
                    disposableImage.dispose();
                }
            }
        } finally {
            if (TypeUtils.isType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Base resources are released after the thumbnails; an exception from a thumbnail's
        // dispose skips this call.
        super.releaseManagedResources();
    }

    @Override
    protected void updateMetadata() {
        // Only when XMP updating is enabled does this stamp the Exif DateTime with the current
        // clock, creating an Exif block if none exists.
        if (getUpdateXmpData()) {
            try {
                JpegExifData exif = getExifData();
                if (exif == null) {
                    exif = new JpegExifData();
                }

                Clock ts = Clock.getNow();
                // The pattern zero-pads to four digits for the year and two for the other fields,
                // the same shape getModifyDateValue parses; a month of 3 becomes 03.
                exif.setDateTime(StringUtils.format("{0:D4}:{1:D2}:{2:D2} {3:D2}:{4:D2}:{5:D2}",
                        new Object[] { ts.getYear(), ts.getMonth(), ts.getDay(), ts.getHour(), ts.getMinute(), ts.getSecond() }));
                setExifData(exif);
            } catch (RuntimeException ex) {
                DiagnosticLog.debug(StringUtils.concat(new String[] { "Exception on WaveletMap.Duplicate: ", ex.toString() }));
            }
        }

        super.updateMetadata();
    }

    public static byte[] toExifSegment(JpegExifData exifData) {
        // 65535 & 0xfff8 evaluates to 65528, the largest serialized Exif size accepted; anything
        // larger throws JpegException before any bytes are written.
        final int MaxSegmentContentSize = 65535 & 0xfff8;

        byte[] exifRawDate = exifData.serializeExifData();
        if (exifRawDate.length > MaxSegmentContentSize) {
            throw new JpegException("Exif segment is excessively big to be stored in jpeg file. " +
                    "Consider JpegExifData.serializeExifData() method for result data size estimation.");
        }

        // The in-memory container is disposed in finally, after toBytes has produced the returned
        // array.
        StreamContainer stream = new StreamContainer(new MemoryStream(), true);
        try {
            TiffBigEndianStreamWriter writer = new TiffBigEndianStreamWriter(stream);

            writer.write(new byte[] { (byte) 0xff, (byte) 0xe1 }); //Jpeg marker
            // The length counts the 2 length bytes, the 6-byte header and the payload, so 1000
            // Exif bytes give 1008.
            writer.writeUShort((exifRawDate.length + 8) & 0xffff); //Segment data size
            writer.write(new byte[] { 69, 120, 105, 102, 0, 0 }); //APP1 exif header "Exif00"
            writer.write(exifRawDate);

            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Builds an APP1 segment (marker FF E1) holding the XMP namespace header with its terminating
     * zero, followed by the serialized packet, both encoded with CssParser's encoding.
     */
    public static byte[] toXmpSegment(XmpPacketWrapper xmpData) {
        if (xmpData == null) {
            throw new ArgumentNullException("xmpData");
        }

        String xmpStr = xmpData.serializeToString();
        byte[] xmpStrRaw = CssParser.getEncoding().getBytes(xmpStr);

        // namespace header followed by a terminating zero
        int headerSize = "http://ns.adobe.com/xap/1.0/".length() + 1;
        // segmentSize counts the 2 length bytes, the 29-byte header and the packet; maxSegmentSize
        // is 65533 - 29 = 65504. A 1000-byte packet gives 1031 and passes, while anything whose
        // total exceeds 65504 throws.
        int segmentSize = xmpStrRaw.length + 2 + headerSize;
        int maxSegmentSize = 65533 - headerSize;
        if (segmentSize > maxSegmentSize) {
            throw new JpegException(StringUtils.format("XMP could not be grater than {0} bytes",
                    new Object[] { maxSegmentSize }));
        }

        int segmentDataSize = segmentSize & 0xffff;

        // The zero char appended here is the terminator that headerSize counts with its +1.
        String xpacketDescription = StringUtils.concatObjects(new Object[] { "http://ns.adobe.com/xap/1.0/", '\0' });
        byte[] xapHeaderRaw = CssParser.getEncoding().getBytes(xpacketDescription);

        StreamContainer stream = new StreamContainer(new MemoryStream(), true);
        try {
            TiffBigEndianStreamWriter writer = new TiffBigEndianStreamWriter(stream);

            writer.write(new byte[] { (byte) 0xff, (byte) 0xe1 });
            writer.writeUShort(segmentDataSize & 0xffff);
            writer.write(xapHeaderRaw);
            writer.write(xmpStrRaw);

            return stream.toBytes();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes a complete JPEG stream in a fixed order: SOI, optional JFIF, Exif, XMP, comment, the
     * additionalData segment, colour tables and Adobe segment by colour type, scan data chosen by
     * compression type, then EOI. exifData and options can be changed in place along the way. The
     * JpegStreamWriter is closed in finally, even when encoding throws.
     */
    public static void save2(RasterImage source, Stream output, JFIFData jfif, JpegExifData exifData,
                      XmpPacketWrapper xmpData, byte[] additionalData, JpegOptions options, Rectangle sourceRectangle) {
        JpegStreamWriter writer = new JpegStreamWriter(output);
        try {
            writeStartOfImage(writer);

            // Resolution settings in the options override Exif resolution. The Exif block is
            // created if missing, otherwise the caller's block is changed, and X and Y are stored
            // as rationals over 1.
            if (options.getResolutionSettings() != null) {
                if (exifData == null) {
                    exifData = new JpegExifData();
                }

                exifData.setXResolution(new TiffRational(
                        TypeUtils.toUnsignedInt(options.getResolutionSettings().getHorizontalResolution()), 1L));
                exifData.setYResolution(new TiffRational(
                        TypeUtils.toUnsignedInt(options.getResolutionSettings().getVerticalResolution()), 1L));
                // Option units 2, 1 and 0 become Exif units 3, 2 and 1, the TIFF codes for
                // centimetres, inches and no unit; any other unit throws NotSupportedException
                // after SOI has already been written.
                switch (options.getResolutionUnit()) {
                    case 2:
                        exifData.setResolutionUnit(3);
                        break;
                    case 1:
                        exifData.setResolutionUnit(2);
                        break;
                    case 0:
                        exifData.setResolutionUnit(1);
                        break;
                    default:
                        throw new NotSupportedException(StringUtils.concat(new String[] { "Unsupported resolution unit ",
                                EnumExtensions.toString(ResolutionUnit.class, options.getResolutionUnit()) }));
                }
            }

            // JFIF goes directly after SOI and before Exif and XMP; writeExif and writeXmp skip
            // null values themselves.
            if (jfif != null) {
                JFIFData.write(jfif, writer);
            }

            writeExif(writer, exifData);
            writeXmp(writer, xmpData);

            if (!StringUtils.isNullOrEmpty(options.getComment())) {
                writeComment(writer, options.getComment());
            }

            // The extra segment is written through JpegMarkerSegment straight to output rather
            // than through writer.
            if (additionalData != null) {
                JpegMarkerSegment seg = new JpegMarkerSegment();
                seg.setData(additionalData);
                seg.writeTo(output);
            }

            // Colour type 3 acquires a cached profile handle keyed by the options' CMYK profile
            // stream, or the default CMYK profile, and holds its lock while writing, so saves
            // sharing that handle run one at a time; the handle is released in finally.
            if (options.getColorType() == 3) {
                //CMYK
                Stream cacheKeyStream = options.getCmykColorProfile() != null
                        ? options.getCmykColorProfile().getStream()
                        : DefaultProfileLoader.getDefaultCmykProfile().getStream();
                ProfileHandle handle = ProfileCache.getInstance().acquire(cacheKeyStream);
                try {
                    synchronized (handle.getSyncRoot()) {
                        Stream cmykStream;
                        // Profile precedence: the options' CMYK profile, then the source's own
                        // CMYK profile if the source is a JpegImage, then the default profile.
                        if (options.getCmykColorProfile() != null) {
                            cmykStream = options.getCmykColorProfile().getStream();
                        } else {
                            JpegImage srcJpeg = TypeUtils.asType(source, JpegImage.class);
                            cmykStream = srcJpeg != null && srcJpeg.getCmykColorProfile() != null
                                    ? srcJpeg.getCmykColorProfile().getStream()
                                    : DefaultProfileLoader.getDefaultCmykProfile().getStream();
                        }

                        // Tables from the chosen profile stream go to output, followed by an Adobe
                        // segment with transform 2, the Adobe value for YCCK-coded data.
                        JpegTableCollection.write(cmykStream, output);

                        AdobeSegment adobeSeg = new AdobeSegment();
                        adobeSeg.setVersion(100);
                        adobeSeg.setFlags0(0);
                        adobeSeg.setFlags1(0);
                        adobeSeg.setTransform((byte) 2);
                        AdobeSegment.write(output, adobeSeg);

                        // The chosen profile is stored back into options, and a default RGB
                        // profile is filled in, before encoding starts, so every later consumer of
                        // these options gets the profile that was written.
                        options.setCmykColorProfile(new StreamSource(cmykStream));
                        if (options.getRgbColorProfile() == null) {
                            options.setRgbColorProfile(DefaultProfileLoader.getDefaultRgbProfile());
                        }
                    }
                } finally {
                    ProfileCache.getInstance().release(handle);
                }
            } else if (options.getColorType() == 4) {
                //RGB
                AdobeSegment adobeSeg = new AdobeSegment();
                // Colour type 4 gets an Adobe segment with transform 0, meaning no colour
                // transform; colour types other than 3 and 4 get no Adobe segment.
                adobeSeg.setVersion(100);
                adobeSeg.setFlags0(0);
                adobeSeg.setFlags1(0);
                adobeSeg.setTransform((byte) 0);
                AdobeSegment.write(output, adobeSeg);
            }

            // Compression types 0 and 1 both use DCT, 2 uses lossless and 3 uses JPEG-LS; other
            // values throw ArgumentException with the headers already written.
            switch (options.getCompressionType()) {
                case 0:
                case 1:
                    encodeDct(source, options, writer, sourceRectangle);
                    break;
                case 2:
                    encodeLossless(source, options, writer, sourceRectangle);
                    break;
                case 3:
                    encodeJpegLs(source, options, writer, sourceRectangle);
                    break;
                default:
                    throw new ArgumentException();
            }

            // EOI is written only after the chosen encoder returns normally.
            writeEndOfImage(writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Encodes DCT data in repeated passes over the source pixels. Each pass builds a new
     * JpegEncoder and PassController for the current pass command, streams pixels into the
     * controller, completes it, and asks it for the next command.
     */
    private static void encodeDct(RasterImage source, JpegOptions options, JpegStreamWriter writer, Rectangle bounds) {
        RawDataSettings settings = new RawDataSettings();
        List tables = null;

        PixelDataFormat pixelDataFormat = createDctFormat(options.getColorType(), options.getBitsPerChannel() & 0xff);
        // The encoder works in a rectangle at the origin with the size of bounds; the actual read
        // area is computed inside each pass.
        Rectangle sourceRect = new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());

        // state carries the controller state from the first pass into later passes, and tables
        // carries Huffman tables from the table pass to the last pass.
        PassState state = null;
        // pass commands: 2 starts encoding, 0 collects the tables for the last pass, 1 is the last pass
        int passCmd = 2;
        boolean repeat = true;
        while (repeat) {
            JpegEncoder encoder =
                    new JpegEncoder(sourceRect, options, writer, pixelDataFormat, passCmd, tables, source.getProgressHandler());
            try {
                PassController passController =
                        new PassController(writer, options, sourceRect, pixelDataFormat, encoder, passCmd, state);

                settings.setPixelDataFormat(pixelDataFormat);

                //NOTE: we have to check intersection here as JPEG could be build as spatial tiles with internal 
                //loading of content, in such case source rectangle (sourceRect) will be big enough for 
                //new intersection with JPEG buffer.
                Rectangle spatialBounds = Rectangle.intersect(source.getBounds(), bounds);
                // An empty intersection loads no pixels, but the controller is still completed and
                // the pass sequence still advances.
                if (spatialBounds.getWidth() > 0 && spatialBounds.getHeight() > 0) {
                    // The ARGB path is taken when the source has no raw data, when its raw bits
                    // per pixel differ from the target format, or for colour type 3; otherwise raw
                    // samples go through PropertyValue without ARGB conversion.
                    if (!source.isRawDataAvailable() ||
                            (settings.getPixelDataFormat().getBitsPerPixel() != source.getRawDataFormat().getBitsPerPixel()) ||
                            options.getColorType() == 3) {
                        ColorConverter colorConverter =
                                ColorConverter.create(passController, options);

                        // Source pixels enter the outermost loader and are passed inward to
                        // PixelLoader, which feeds the colour converter and, through it, the pass
                        // controller.
                        PixelLoader loader = new PixelLoader(source, bounds, colorConverter, source.getPalette());
                        try {
                            IPartialArgb32PixelLoader pipeline = loader;

                            // Here a transparent colour alone adds the TransparencyLoader, whereas
                            // the lossless and JPEG-LS paths also require a background colour.
                            if (source.hasTransparentColor()) {
                                pipeline = new TransparencyLoader(
                                        source.getTransparentColor().toArgb(),
                                        source.getBackgroundColor().toArgb(),
                                        pipeline);
                            }

                            // Preblending onto white is added only when the source has alpha and
                            // the options ask for it.
                            if (source.hasAlpha() && options.getPreblendAlphaIfPresent()) {
                                pipeline = new AlphaPreblendLoader(Color.getWhite().toArgb(), pipeline);
                            }

                            source.loadPartialArgb32Pixels(spatialBounds, pipeline);
                        } finally {
                            loader.dispose();
                        }
                    } else {
                        // Raw path: no palette, the source's own converters and fallback index are
                        // reused, and the line size is bounds width times channel count, e.g. 640
                        // × 3 = 1920 for an RGB format.
                        settings.setColorPalette(null);
                        settings.setCustomColorConverter(source.getRawCustomColorConverter());
                        settings.setFallbackIndex(source.getRawFallbackIndex());
                        settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                        settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());

                        PropertyValue pipeline = new PropertyValue(source, settings, bounds, passController);
                        try {
                            source.loadRawData(spatialBounds, spatialBounds, settings, pipeline);
                        } finally {
                            pipeline.dispose();
                        }
                    }
                }

                passController.complete(true);

                // If the controller answers 2, its state is saved and the next command is 0 when
                // JpegEncoder.requiresTablePass(options) says so, else 1. After a 0 answer the
                // encoder's Huffman tables go to the last pass, and a 1 answer ends the loop. If
                // the controller reports the commands in turn, a table pass gives 2, 0, 1 with
                // three reads of the source; without one, 2 then 1.
                passCmd = passController.getNextPass();
                if (passCmd == 2) {
                    state = passController.getState();

                    passCmd = JpegEncoder.requiresTablePass(options) ? 0 : 1;
                } else if (passCmd == 0) {
                    tables = encoder.getHuffmanTables();

                    passCmd = 1;
                } else if (passCmd == 1) {
                    repeat = false;
                }
            } finally {
                // Each pass's encoder is disposed in finally; its Huffman tables have already been
                // taken inside the try.
                encoder.dispose();
            }
        }
    }

    /**
     * Lossless encoding runs in a single pass. Pixels flow through LosslessPipeline into a
     * LosslessEncoder placed at the origin and sized to the intersection of the source bounds and
     * the requested rectangle.
     */
    private static void encodeLossless(RasterImage source, JpegOptions options, JpegStreamWriter writer,
                                       Rectangle bounds) {
        RawDataSettings settings = new RawDataSettings();

        // createLosslessFormat throws for depths outside 2 to 8 or unknown colour types before the
        // encoder is created.
        PixelDataFormat pixelDataFormat = createLosslessFormat(options.getColorType(), options.getBitsPerChannel());

        Rectangle sourceRect = Rectangle.intersect(source.getBounds(), bounds);
        LosslessEncoder encoder =
                new LosslessEncoder(new Rectangle(Point.getEmpty(), sourceRect.getSize()), options, writer, source.getProgressHandler());
        try {
            LosslessPipeline pipeline = new LosslessPipeline(writer, pixelDataFormat, encoder);

            settings.setPixelDataFormat(pixelDataFormat);

            if (sourceRect.getWidth() > 0 && sourceRect.getHeight() > 0) {
                // Same path choice as in encodeDct: ARGB conversion unless raw data is available
                // at the same bits per pixel and the colour type is not 3.
                if (!source.isRawDataAvailable() ||
                        (settings.getPixelDataFormat().getBitsPerPixel() != source.getRawDataFormat().getBitsPerPixel()) ||
                        options.getColorType() == 3) {
                    ColorConverter colorConverter =
                            ColorConverter.create(pipeline, options);

                    PixelLoader loader = new PixelLoader(source, bounds, colorConverter, source.getPalette());
                    try {
                        IPartialArgb32PixelLoader argbLoader = loader;

                        // Transparent-colour replacement here needs both a transparent and a
                        // background colour.
                        if (source.hasTransparentColor() && source.hasBackgroundColor()) {
                            argbLoader = new TransparencyLoader(
                                    source.getTransparentColor().toArgb(),
                                    source.getBackgroundColor().toArgb(),
                                    argbLoader);
                        }

                        if (source.hasAlpha() && options.getPreblendAlphaIfPresent()) {
                            argbLoader = new AlphaPreblendLoader(Color.getWhite().toArgb(), argbLoader);
                        }

                        source.loadPartialArgb32Pixels(sourceRect, argbLoader);
                    } finally {
                        loader.dispose();
                    }
                } else {
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(source.getRawCustomColorConverter());
                    settings.setFallbackIndex(source.getRawFallbackIndex());
                    settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                    // Line size is the full bounds width times the channel count, e.g. 100 pixels
                    // of a three-channel format give 300.
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());

                    PropertyValue pipelineLoader = new PropertyValue(source, settings, bounds, pipeline);
                    try {
                        source.loadRawData(sourceRect, sourceRect, settings, pipelineLoader);
                    } finally {
                        pipelineLoader.dispose();
                    }
                }
            }
        } finally {
            encoder.dispose();
        }
    }

    /**
     * Fills JpegLsParameters from the options and the intersected area, then feeds pixels into the
     * JpegLsEncoder, which is the sink for both the ARGB and the raw path.
     */
    private static void encodeJpegLs(RasterImage source, JpegOptions options, JpegStreamWriter writer, Rectangle bounds) {
        PixelDataFormat pixelDataFormat = createJpegLsFormat(options.getColorType(), options.getBitsPerChannel());
        Rectangle sourceRect = Rectangle.intersect(source.getBounds(), bounds);

        JpegLsParameters parameters = new JpegLsParameters();
        parameters.setWidth(sourceRect.getWidth());
        parameters.setHeight(sourceRect.getHeight());
        parameters.setAllowedLossyError(options.getJpegLsAllowedLossyError());
        parameters.setInterleaveMode(options.getJpegLsInterleaveMode());
        parameters.setPreset(options.getJpegLsPreset());
        // The byte depth is read as unsigned, so the 2 to 8 range already enforced by
        // createJpegLsFormat carries over to the parameters.
        parameters.setBitsPerSample(options.getBitsPerChannel() & 0xff);
        parameters.setComponentCount(pixelDataFormat.getChannelsCount());

        // Per-component sampling falls back to 1 when the options carry no array; a supplied array
        // needs at least one entry per component or the indexing throws. With three components and
        // no arrays both become {1, 1, 1}.
        byte[] samplingH = options.getHorizontalSampling();
        byte[] samplingV = options.getVerticalSampling();
        byte[] componentSamplingH = new byte[parameters.getComponentCount()];
        byte[] componentSamplingV = new byte[parameters.getComponentCount()];
        for (int i = 0; i < parameters.getComponentCount(); i++) {
            componentSamplingH[i] = samplingH == null ? (byte) 1 : samplingH[i];
            componentSamplingV[i] = samplingV == null ? (byte) 1 : samplingV[i];
        }

        parameters.setHorizontalSampling(componentSamplingH);
        parameters.setVerticalSampling(componentSamplingV);
        // validate is called before the encoder is built, so any check it makes happens before
        // scan data is written.
        parameters.validate();

        JpegLsEncoder encoder = new JpegLsEncoder(
                writer,
                parameters,
                new Rectangle(Point.getEmpty().Clone(), sourceRect.getSize().Clone()),
                source.getProgressHandler());
        try {
            RawDataSettings settings = new RawDataSettings();
            settings.setPixelDataFormat(pixelDataFormat);

            if (sourceRect.getWidth() > 0 && sourceRect.getHeight() > 0) {
                // Same path choice as the other encoders, with the JPEG-LS encoder itself
                // receiving converted or raw samples.
                if (!source.isRawDataAvailable() ||
                        (settings.getPixelDataFormat().getBitsPerPixel() != source.getRawDataFormat().getBitsPerPixel()) ||
                        options.getColorType() == 3) {
                    ColorConverter colorConverter =
                            ColorConverter.create(encoder, options);
                    PixelLoader loader = new PixelLoader(source, bounds, colorConverter, source.getPalette());
                    try {
                        IPartialArgb32PixelLoader argb32PixelLoader = loader;

                        // As in encodeLossless, transparency replacement needs both a transparent
                        // and a background colour.
                        if (source.hasTransparentColor() && source.hasBackgroundColor()) {
                            argb32PixelLoader = new TransparencyLoader(
                                    source.getTransparentColor().toArgb(),
                                    source.getBackgroundColor().toArgb(),
                                    argb32PixelLoader);
                        }

                        if (source.hasAlpha() && options.getPreblendAlphaIfPresent()) {
                            argb32PixelLoader = new AlphaPreblendLoader(Color.getWhite().toArgb(), argb32PixelLoader);
                        }

                        source.loadPartialArgb32Pixels(sourceRect, argb32PixelLoader);
                    } finally {
                        loader.dispose();
                    }
                } else {
                    settings.setColorPalette(null);
                    settings.setCustomColorConverter(source.getRawCustomColorConverter());
                    settings.setFallbackIndex(source.getRawFallbackIndex());
                    settings.setIndexedColorConverter(source.getRawIndexedColorConverter());
                    settings.setLineSize(bounds.getWidth() * settings.getPixelDataFormat().getChannelsCount());

                    PropertyValue pipelineLoader = new PropertyValue(source, settings, bounds, encoder);
                    try {
                        source.loadRawData(sourceRect, sourceRect, settings, pipelineLoader);
                    } finally {
                        pipelineLoader.dispose();
                    }
                }
            }
        } finally {
            encoder.dispose();
        }
    }

    /**
     * DCT accepts only 8 or 12 bits per channel. Colour types map 4→RGB, 2→CMYK, 0→grayscale,
     * 3→YCCK and 1→YCbCr, so type 3 at 8 bits yields YCCK at 8 bits; other types throw
     * ArgumentOutOfRangeException.
     */
    private static PixelDataFormat createDctFormat(int colorType, int bitsPerChannel) {
        if (bitsPerChannel != 8 && bitsPerChannel != 12) {
            throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        PixelDataFormat format;

        switch (colorType) {
            case 4:
                format = PixelDataFormat.getRgb(bitsPerChannel);
                break;
            case 2:
                format = PixelDataFormat.getCmyk(bitsPerChannel);
                break;
            case 0:
                format = PixelDataFormat.getGrayscale(bitsPerChannel);
                break;
            case 3:
                format = PixelDataFormat.getYcck(bitsPerChannel);
                break;
            case 1:
                format = PixelDataFormat.getYCbCr(bitsPerChannel);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return format;
    }

    /**
     * The first check rejects depths outside 2 to 16 and the second anything above 8, so only 2 to
     * 8 pass; 12 fails with the second message and 20 with the first. The colour type mapping
     * matches createDctFormat.
     */
    private static PixelDataFormat createLosslessFormat(int colorType, byte bitsPerChannel) {
        int bits = bitsPerChannel & 0xff;
        if (bits < 2 || bits > 16) {
            throw new NotSupportedException("Lossless JPEG supports only 2 - 16 bits per channel");
        }

        if (bits > 8) {
            throw new NotSupportedException("More than 8 bits per channel is not supported yet.");
        }

        PixelDataFormat format;

        switch (colorType) {
            case 4:
                format = PixelDataFormat.getRgb(bits);
                break;
            case 2:
                format = PixelDataFormat.getCmyk(bits);
                break;
            case 0:
                format = PixelDataFormat.getGrayscale(bits);
                break;
            case 3:
                format = PixelDataFormat.getYcck(bits);
                break;
            case 1:
                format = PixelDataFormat.getYCbCr(bits);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return format;
    }

    /**
     * Same two-step depth check as createLosslessFormat, leaving 2 to 8 bits, and the same colour
     * type mapping.
     */
    private static PixelDataFormat createJpegLsFormat(int colorType, byte bitsPerChannel) {
        int bits = bitsPerChannel & 0xff;

        if (bits < 2 || bits > 16) {
            throw new NotSupportedException("JPEG-LS supports only 2-16 bits per channel");
        }

        if (bits > 8) {
            throw new NotSupportedException("Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        PixelDataFormat format;

        switch (colorType) {
            case 4:
                format = PixelDataFormat.getRgb(bits);
                break;
            case 2:
                format = PixelDataFormat.getCmyk(bits);
                break;
            case 0:
                format = PixelDataFormat.getGrayscale(bits);
                break;
            case 3:
                format = PixelDataFormat.getYcck(bits);
                break;
            case 1:
                format = PixelDataFormat.getYCbCr(bits);
                break;
            default:
                throw new ArgumentOutOfRangeException("colorType");
        }

        return format;
    }

    // Saves to stream override.
    /// <summary>
    /// Saves the current <see cref="Image"/> to the stream.
    /// </summary>
    /// <param name="stream">The stream where the image will be saved.</param>
    @Override
    protected void saveData(Stream stream) {
        // updateMetadata runs first, so the refreshed Exif timestamp is what getExifData hands to
        // save2; the whole image bounds are encoded.
        updateMetadata();

        save2(this, stream, getJfif(), getExifData(), getXmpData(), this.additionalData, jpegOptions, getBounds());
    }

    // Updates image dimensions.
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Keeps width and similarTo in step after a resize, so getWidth and getHeight report the
        // new size.
        this.width = newWidth;
        this.similarTo = newHeight;
    }


    /// <summary>
    /// Writes Exif data to image stream without reforming the whole stream.
    /// </summary>
    /// <param name="stream">Target Jpeg stream.</param>
    /// <param name="exifData">Exif metadata.</param>
    private static void writeExif(StreamContainer stream, JpegExifData exifData) {
        // A null block writes nothing; otherwise toExifSegment throws JpegException when the
        // payload exceeds 65528 bytes.
        if (exifData == null) {
            return;
        }

        byte[] segment = JpegImage.toExifSegment(exifData);
        stream.write(segment, 0, segment.length);
    }

    /// <summary>
    /// Writes <see cref="XmpData"/> to image stream without reforming the whole stream.
    /// </summary>
    /// <param name="stream">Target Jpeg stream.</param>
    /// <param name="xmpData">Xmp metadata.</param>
    private static void writeXmp(StreamContainer stream, XmpPacketWrapper xmpData) {
        // A null packet writes nothing; otherwise toXmpSegment throws JpegException when the
        // segment exceeds 65504 bytes.
        if (xmpData == null) {
            return;
        }

        byte[] segment = JpegImage.toXmpSegment(xmpData);
        stream.write(segment, 0, segment.length);
    }

    private static void writeStartOfImage(StreamContainer stream) {
        // FF D8 is the JPEG start-of-image marker and must be the first two bytes, which is why
        // save2 writes it before anything else.
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xd8);
    }

    private static void writeEndOfImage(JpegStreamWriter stream) {
        // FF D9 is the end-of-image marker that closes the stream.
        stream.writeByte((byte) 0xff);
        stream.writeByte((byte) 0xd9);
    }

    /**
     * Writes a COM segment (marker FF FE) whose length counts its own 2 bytes plus the encoded
     * comment, so a comment encoding to 5 bytes gives length 7; null or empty text writes nothing.
     */
    private static void writeComment(StreamContainer stream, String comment) {
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }

        byte[] commentRaw = CssParser.getEncoding().getBytes(comment);

        // The segment is built in memory and copied to the target only after the memory container
        // is disposed, so a failure while building leaves the target untouched.
        StreamContainer segmentContainer = new StreamContainer(new MemoryStream(), true);
        TiffBigEndianStreamWriter segmentWriter;
        byte[] segmentRaw;
        try {
            segmentWriter = new TiffBigEndianStreamWriter(segmentContainer);

            segmentWriter.write(new byte[] { (byte) 0xff, (byte) 0xfe });
            segmentWriter.writeUShort((2 + commentRaw.length) & 0xffff);
            segmentWriter.write(commentRaw);

            segmentRaw = segmentContainer.toBytes();
        } finally {
            segmentContainer.dispose();
        }

        stream.write(segmentRaw, 0, segmentRaw.length);
    }

    /**
     * Dimensions are read from the image the ImageSource wraps before initialize stores the
     * loader.
     */
    private void initializeFromSource(ImageSource imageSource) {
        initialize(imageSource, imageSource.getImage().getWidth(), imageSource.getImage().getHeight());
    }

    /**
     * Installs the data loader and the dimensions, then replaces jpegOptions with a fresh
     * instance, so any options set before this call are discarded.
     */
    private void initialize(IRasterImageArgb32PixelLoader dpl, int width, int height) {
        this.setDataLoader(dpl);
        this.width = width;
        this.similarTo = height;
        this.jpegOptions = new JpegOptions();

        // When the loader is a decode task, the options inherit what was decoded. That covers
        // JPEG-LS lossy error, interleave mode and preset for compression mode 3, per-component
        // sampling from the frame, and the compression mode itself, so a later save re-encodes
        // with matching settings.
        JpegDecodeTask decodeTask = TypeUtils.asType(dpl, JpegDecodeTask.class);

        if (decodeTask != null) {
            if (decodeTask.getCompressionMode() == 3) {
                this.jpegOptions.setJpegLsAllowedLossyError(decodeTask.getDecoder().getJpegLsHeader().allowedLossyError & 0xff);
                this.jpegOptions.setJpegLsInterleaveMode(decodeTask.getDecoder().getJpegLsHeader().interleaveMode);
                this.jpegOptions.setJpegLsPreset(decodeTask.getDecoder().getPresetParameters());
            }

            JpegComponent2[] components = decodeTask.getDecoder().getFrame().getComponents();
            byte[] samplingHorizontal = new byte[components.length];
            byte[] samplingVertical = new byte[components.length];
            for (int i = 0; i < components.length; i++) {
                samplingHorizontal[i] = components[i].getHorizontalSampling();
                samplingVertical[i] = components[i].getVerticalSampling();
            }

            this.jpegOptions.setHorizontalSampling(samplingHorizontal);
            this.jpegOptions.setVerticalSampling(samplingVertical);
            this.jpegOptions.setCompressionType(decodeTask.getCompressionMode());
        }

        ImageSource source = TypeUtils.asType(dpl, ImageSource.class);
        // Metadata copying needs an ImageSource with a non-null image; otherwise initialization
        // ends here.
        if ((source == null) || (source.getImage() == null)) {
            return;
        }

        // Only a wrapped JpegImage passes on its Exif, comment, JFIF and XMP, and the same
        // references are set on the new options.
        JpegImage source2 = TypeUtils.asType(source.getImage(), JpegImage.class);
        if (source2 != null) {
            this.jpegOptions.setExifData(source2.getExifData());
            this.jpegOptions.setComment(source2.getComment());
            this.jpegOptions.setJfif(source2.getJfif());
            this.jpegOptions.setXmpData(source2.getXmpData());
        }
    }

    /**
     * Static entry to the private constructor; the format code must be 0, 1, 3, 4 or 5, or
     * ArgumentOutOfRangeException is thrown.
     */
    public static JpegImage create2(int width, int height, int format, IRasterImageArgb32PixelLoader source) {
        return new JpegImage(width, height, format, source);
    }
}
