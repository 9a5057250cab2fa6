/*
 * Represents a JPEG image as a width, a height and an ImageOptions record (rasterData) that holds
 * the Exif directory, JFIF header, XMP root, title, color type, precision, sampling factors and
 * encoding mode. The metadata accessors lock on syncRoot and read or write that record. The path,
 * stream and raster constructors, and the private pixel-format constructor, go through writeFrom,
 * which installs the pixel source, replaces rasterData and copies encoding or metadata settings
 * from the source. The other two constructors take the options directly. Saving runs writeTo, then
 * updateMetadata, then writeJpeg, which emits SOI, JFIF, Exif, XMP, comment and ICC/Adobe
 * segments, one of three scan writers, and EOI. Replaced Exif image data and JFIF thumbnails are
 * queued in disposables and disposed in releaseResources.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegImageCodec;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PngEncoder;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.AlphaBlender;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.IndexRemapper;
import com.belvovio.parser.internal.imaging.InterlacedDecoder;
import com.belvovio.parser.internal.imaging.InterlacedPixelWriter;
import com.belvovio.parser.internal.imaging.PaletteFilterBase;
import com.belvovio.parser.internal.imaging.RasterImageWrapper;
import com.belvovio.parser.internal.imaging.RefCountedStream;
import com.belvovio.parser.internal.imaging.StreamCache;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.rdoptimization.ComponentTable;
import com.belvovio.parser.internal.c.a.b.internal.writers.SegmentWriter;

import java.util.Iterator;

/**
 * Jpeg image container.
 */
public class JpegImage extends PaletteFilterBase {


    /**
     * Height of an image, in pixels.
     */
    private int height;
    /**
     * Aggregated parameters of raster data.
     */
    private com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions rasterData;
    /**
     * Width of an image, in pixels.
     */
    private int width;


    /**
     * Flag kept only for callers through isInitialized and setInitialized; no other code in this
     * class reads or sets it.
     */
    private boolean initialized;
    /**
     * Stored and returned by its accessors only; nothing in this class reads it when writing.
     */
    private com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec primaryStream;
    /**
     * Read by writeJpeg for color type 3 as the ICC profile source when the options carry no
     * top-pad profile and the raster being written is a JpegImage.
     */
    private com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec secondaryStream;

    /**
     * Objects released together with the image.
     */
    private ObjectList<Code39Decoder> disposables = new ObjectList<>();

    /**
     * Initializes a new instance of the {@link JpegImage} class.
     * Opens the image at the specified path.
     *
     * @param path Specifies absolute or relative path to source file.
     */
    public JpegImage(String path) {
        // Rejects null before a wrapper is built, so the failure names the argument instead of
        // surfacing inside RasterImageWrapper.
        if (path == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("path");
        }

        // initFromSource reads the wrapped image's width and height, then hands the wrapper to
        // writeFrom as the pixel source.
        initFromSource(new RasterImageWrapper(path));
    }


    /**
     * Initializes a new instance of the {@link JpegImage} class.
     * Attaches to
     * a specified input stream.
     *
     * @param stream Stream with file content.
     */
    public JpegImage(com.belvovio.parser.internal.io.streams.AbstractStream stream) {
        if (stream == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("stream");
        }

        // Same route as the path constructor: the wrapper supplies both the size and the pixel
        // source.
        initFromSource(new RasterImageWrapper(stream));
    }

    /**
     * Initializes a new instance of the {@link JpegImage} class.
     * Binds image container with an external bitmap data.
     *
     * @param rasterImage Image container holding bitmap data.
     */
    public JpegImage(TiffImageData rasterImage) {
        if (rasterImage == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("rasterImage");
        }


        // Wrapping lets writeFrom find a RasterImageWrapper and copy the Exif, title, JFIF and XMP
        // references when the raster is itself a JpegImage.
        RasterImageWrapper source = new RasterImageWrapper(rasterImage);

        // Size comes from the raster directly rather than through the wrapper, unlike
        // initFromSource.
        writeFrom(source, rasterImage.getWidth(), rasterImage.getHeight());
    }

    /**
     * Initializes a new instance of the {@link JpegImage} class.
     * Creates JPEG metadata container
     * for an image of specified size.
     *
     * @param width  Image width, in pixels.
     * @param height Image height, in pixels.
     */
    public JpegImage(int width, int height) {
        // Starts from a default ImageOptions, so no metadata, title or encoding settings are
        // present until set.
        this(new com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions(), width, height);
    }

    /**
     * Initializes a new instance of the {@link JpegImage} class.
     *
     * @param rasterData Aggregated parameters of raster data.
     * @param width      Width of an image, in pixels.
     * @param height     Height of an image, in pixels.
     */
    public JpegImage(com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions rasterData, int width, int height) {
        // Keeps the caller's options object as is; writeFrom is not run, so no pixel source is
        // attached and later metadata edits change that same object.
        this.rasterData = rasterData;
        this.width = width;
        this.height = height;
    }


    /**
     * Initializes a new instance of the {@link JpegImage} class.
     *
     * @param width       Image width, in pixels.
     * @param height      Image height, in pixels.
     * @param pixelFormat Pixel format.
     * @param callback    Render callback.
     */
    private JpegImage(int width, int height, int pixelFormat, com.belvovio.parser.internal.callbacks.ClipCallback callback) {
        // Initialize image data
        this.writeFrom(callback, width, height);

        // Set pixel format
        switch (pixelFormat) {
            // writeFrom must run before this switch because it creates the rasterData that
            // setDensity writes to. Formats map 0 to 0, 1 to 4, 3 to 1, 4 to 2 and 5 to 3; for
            // example pixelFormat 4 stores density 2.
            case 0:
                rasterData.setDensity(0);
                break;

            case 1:
                rasterData.setDensity(4);
                break;

            case 3:
                rasterData.setDensity(1);
                break;

            case 4:
                rasterData.setDensity(2);
                break;

            case 5:
                rasterData.setDensity(3);
                break;

            default:
                // Format 2 and any unlisted value are rejected after writeFrom has already
                // installed the callback and size.
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("pixelFormat");

        }

    }

    /**
     * Size of internal data element, in bits. Always equals to 8.
     *
     * @return The long value.
     */
    @Override
    public long getElementSize() {
        // Reported as 8 whatever the precision in rasterData, including 12-bit data.
        return 8L;
    }

    /**
     * Aggregated parameters of raster data.
     *
     * @return The image options.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions clearState() {
        // Returns the live options record, so a caller's changes take effect on the next writeTo.
        return rasterData;
    }

    /**
     * Bit depth of the jpeg image.
     *
     * @return The integer value.
     */
    @Override
    public int getBitsPerPixel() {
        // Eight bits per channel of the color model built from rasterData; a 3-channel model gives
        // 24 and a 4-channel one 32. It throws whenever getColorModel throws, such as for a
        // precision other than 8 or 12.
        return 8 * this.getColorModel().getChannelCount();
    }

    /**
     * Title of an image.
     *
     * @return The string value.
     */
    public final String syncScale() {
        // Title lives in rasterData; writeJpeg emits it as the comment segment when it is not null
        // or empty.
        synchronized (syncRoot) {
            return rasterData.getTitle();
        }
    }

    /**
     * Title of an image.
     *
     * @param value Title value.
     */
    public final void setLabel(String value) {
        synchronized (syncRoot) {
            rasterData.setTitle(value);
        }
    }

    /**
     * Exif segment.
     *
     * @return The exif directory value.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory getExif() {
        synchronized (syncRoot) {
            // The Exif directory is stored in the format slot of rasterData.
            return rasterData.getFormat();
        }
    }

    /**
     * Exif segment.
     *
     * @param value Exif directory value.
     */
    public final void setExif(com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory value) {
        synchronized (syncRoot) {
            // The outgoing directory's image data is queued rather than disposed at once, so it is
            // released only in releaseResources.
            if (rasterData != null && rasterData.getFormat() != null && rasterData.getFormat().getImageData() != null) {
                disposables.append(rasterData.getFormat().getImageData());
            }
            // With no rasterData the setter does nothing after the guard above.
            if (rasterData != null) {
                rasterData.setFormat(value);
            }
        }
    }

    /**
     * XMP root.
     *
     * @return The xmp document root value.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument getMetadataRoot() {
        synchronized (syncRoot) {
            return rasterData.getMetadata();
        }
    }

    /**
     * XMP root.
     *
     * @param value XMP document root value.
     */
    @Override
    public void setMetadataRoot(com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument value) {
        synchronized (syncRoot) {
            rasterData.setMetadata(value);
        }
    }

    /**
     * Height of an image, in pixels.
     * See Also:{@linkplain #getWidth()}.
     *
     * @return The integer value.
     */
    @Override
    public int getHeight() {
        // Plain field; rasterData does not hold the size.
        return height;
    }

    /**
     * Horizontal resolution, in dots per inch (dpi).
     *
     * @return The double value.
     */
    @Override
    public double getHorizontalResolution() {
        synchronized (syncRoot) {
            // Exif resolution is used only when both the X and Y values exist, even though only X
            // is returned; otherwise the JFIF density is used, and 72 dpi when there is no JFIF
            // header.
            if (this.getExif() != null && this.getExif().getXResolution() != null && this.getExif().getYResolution() != null) {
                return this.getExif().getXResolution().toDouble();
            }

            // Falls back to 72 dpi only when no JFIF header exists.
            return this.getJfif() != null ? this.getJfif().getHorizontalDpi() : 72d;
        }
    }

    /**
     * Horizontal resolution, in dots per inch (dpi).
     *
     * @param value Horizontal resolution.
     */
    @Override
    public void setHorizontalResolution(double value) {
        synchronized (syncRoot) {
            // Creates an Exif directory on demand; setExif queues nothing here because there was
            // no previous image data.
            if (this.getExif() == null) {
                this.setExif(new com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory());
            }

            // Both the Exif directory and the JFIF header are updated so either source read by
            // getHorizontalResolution agrees; the Exif value is read back only once a Y resolution
            // also exists.
            this.getExif().setResolutionUnit(2);
            this
                    .getExif()
                    .setXResolution(
                            new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational(
                                    com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToLong(value, 14)));

            // Same on-demand creation for the JFIF header before the density unit and X density
            // are set.
            if (this.getJfif() == null) {
                this.setJfif(new JfifHeader());
            }

            this.getJfif().setDensityUnits((byte) 1);
            this.getJfif().setXDensity(
                    com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToShort(value, 14));
        }
    }

    /**
     * JFIF container. Contains metadata necessary for
     * current image interpretation.
     *
     * @return The jfif header value.
     */
    public final JfifHeader getJfif() {
        synchronized (syncRoot) {
            // The JFIF header is stored in the palette slot of rasterData.
            return rasterData.getPalette();
        }
    }

    /**
     * JFIF container. Contains metadata necessary for
     * current image interpretation.
     *
     * @param value Jfif header value.
     */
    public final void setJfif(JfifHeader value) {
        synchronized (syncRoot) {
            // The thumbnail of the header being replaced is queued for release in
            // releaseResources.
            if (rasterData != null && rasterData.getPalette() != null && rasterData.getPalette().getThumbnail() != null) {
                disposables.append(rasterData.getPalette().getThumbnail());
            }
            if (rasterData != null) {
                rasterData.setPalette(value);
            }
        }
    }

    /**
     * Gets the color model of the pixel data.
     *
     * @return The color model of the pixel data.
     */
    @Override
    public ColorModel2 getColorModel() {
        synchronized (syncRoot) {
            // Precision is masked to an unsigned byte before the DCT model is built, so only 8 and
            // 12 are accepted.
            return createDctColorModel(rasterData.getColorType(), rasterData.getPrecision() & 0xff);
        }
    }

    /**
     * Vertical resolution, in dots per inch (dpi).
     * See Also:{@linkplain #setVerticalResolution(double)}.
     *
     * @return The double value.
     */
    @Override
    public double getVerticalResolution() {
        synchronized (syncRoot) {
            // Mirrors the horizontal getter: the Exif Y value is used only when both X and Y
            // resolutions exist.
            if (this.getExif() != null && this.getExif().getXResolution() != null && this.getExif().getYResolution() != null) {
                return this.getExif().getYResolution().toDouble();
            }

            return this.getJfif() != null ? this.getJfif().getVerticalDpi() : 72d;
        }
    }

    /**
     * Vertical resolution, in dots per inch (dpi).
     * See Also:{@linkplain #getVerticalResolution()}.
     *
     * @param value Vertical resolution.
     */
    @Override
    public void setVerticalResolution(double value) {
        synchronized (syncRoot) {
            // Creates the Exif directory on demand, as the horizontal setter does.
            if (this.getExif() == null) {
                this.setExif(new com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory());
            }

            // Sets the unit and Y resolution; a prior horizontal set together with this one lets
            // the getters read Exif.
            this.getExif().setResolutionUnit(2);
            this
                    .getExif()
                    .setYResolution(
                            new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational(
                                    com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToLong(value, 14)));

            // Creates the JFIF header on demand before the density unit and Y density are set.
            if (this.getJfif() == null) {
                this.setJfif(new JfifHeader());
            }

            this.getJfif().setDensityUnits((byte) 1);
            this.getJfif().setYDensity(
                    com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToShort(value, 14));
        }
    }

    /**
     * Width of an image, in pixels.
     * See Also:{@linkplain #getHeight()}.
     *
     * @return The integer value.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Primary internal stream attached to an image.
     *
     * @return The raw stream spec.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec getPrimaryStream() {
        synchronized (syncRoot) {
            // Guarded by syncRoot like the other metadata accessors.
            return primaryStream;
        }
    }

    /**
     * Primary internal stream attached to an image.
     *
     * @param value Raw stream spec.
     */
    public final void setPrimaryStream(com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec value) {
        synchronized (syncRoot) {
            primaryStream = value;
        }
    }

    /**
     * Secondary internal stream attached to an image. Used as
     * the color profile source when an ICC profile is written.
     *
     * @return The stream spec.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec getSecondaryStream() {
        // Read by writeJpeg under the stream-cache lock as the second choice of ICC profile.
        synchronized (syncRoot) {
            return secondaryStream;
        }
    }

    /**
     * Secondary internal stream attached to an image. Used as
     * the color profile source when an ICC profile is written.
     *
     * @param value Stream spec.
     */
    public final void setSecondaryStream(com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec value) {
        synchronized (syncRoot) {
            secondaryStream = value;
        }
    }

    /**
     * Color profile stream.
     *
     * @return The reference spec value.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec getColorProfile() {
        synchronized (syncRoot) {
            // Stored in the bottom-pad slot; writeJpeg fills it with the default profile for color
            // type 3 when it is null.
            return rasterData.getBottomPad();
        }
    }

    /**
     * Color profile stream.
     *
     * @param value ICC profile image spec.
     */
    public final void setColorProfile(com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec value) {
        synchronized (syncRoot) {
            rasterData.setBottomPad(value);
        }
    }

    /**
     * Color profile stream written with the ICC segment.
     *
     * @return The reference spec value.
     */
    public final com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec getThumbnail() {
        synchronized (syncRoot) {
            // Stored in the top-pad slot, which writeJpeg checks first for the ICC profile stream
            // for color type 3.
            return rasterData.getTopPad();
        }
    }

    /**
     * Color profile stream written with the ICC segment.
     *
     * @param value Profile stream.
     */
    public final void setThumbnail(com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec value) {
        synchronized (syncRoot) {
            rasterData.setTopPad(value);
        }
    }

    /**
     * Not synchronized, unlike the metadata accessors.
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Plain field assignment; no other state changes.
     */
    public final void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Gets the modification date stored in the Exif segment.
     *
     * @param useUtcFormat When true, the Exif date is not used.
     * @return The modification datetime.
     */
    @Override
    public com.belvovio.parser.internal.c.a.b.internal.system.DateTime getModifyDate(boolean useUtcFormat) {
        // Parses the Exif text only when useUtcFormat is false and the string is not empty.
        // Expected shape is "YYYY:MM:DD hh:mm:ss": one space-separated date and time, each made of
        // three colon-separated parts.
        if (!useUtcFormat && this.getExif() != null
                && !StringUtils.isNullOrEmpty(this.getExif().getDateTime())) {
            String[] parts


                    = StringUtils.split(this.getExif().getDateTime(), ' ');
            // Anything other than exactly one space-separated date and time throws
            // FormatException.
            if (parts.length != 2) {
                throw new com.belvovio.parser.internal.c.a.b.internal.formats.FormatException(StringUtils.format(
                        "Can't parse Exif date {0}", new Object[]{this.getExif().getDateTime()}));
            }

            String[] dateParts =
                    StringUtils
                            .split(parts[0], ':');
            // The date part must split into exactly three fields.
            if (dateParts.length != 3) {
                throw new com.belvovio.parser.internal.c.a.b.internal.formats.FormatException(StringUtils.format(
                        "Can't parse Exif date {0}", new Object[]{this.getExif().getDateTime()}));
            }

            String[] timeParts =
                    StringUtils
                            .split(parts[1], ':');
            // The time part must split into exactly three fields.
            if (timeParts.length != 3) {
                throw new com.belvovio.parser.internal.c.a.b.internal.formats.FormatException(StringUtils.format(
                        "Can't parse Exif date {0}", new Object[]{this.getExif().getDateTime()}));
            }

            // Fields go in order year, month, day, hour, minute, second; a non-numeric field fails
            // inside IntFormatter.parse.
            return new com.belvovio.parser.internal.c.a.b.internal.system.DateTime(
                    IntFormatter.parse(dateParts[0]), IntFormatter.parse(dateParts[1]),
                    IntFormatter.parse(dateParts[2]), IntFormatter.parse(timeParts[0]),
                    IntFormatter.parse(timeParts[1]), IntFormatter.parse(timeParts[2]));
        }

        // Used when UTC is requested or no Exif date text exists.
        return super.getModifyDate(useUtcFormat);
    }

    /**
     * Sets the resolution.
     *
     * @param horizontal Horizontal resolution, in DPI.
     * @param vertical   Vertical resolution, in DPI.
     */
    @Override
    public void setResolution(double horizontal, double vertical) {
        // Horizontal then vertical; after both, the Exif directory holds X and Y, so both getters
        // read from Exif.
        this.setHorizontalResolution(horizontal);
        this.setVerticalResolution(vertical);
    }

    /**
     * Determines whether the specified state is supported.
     *
     * @param stateKey State key.
     * @return true if the specified state is supported; otherwise, false.
     */
    @Override
    protected boolean isSupported(int stateKey) {
        // State keys 1 and 2 are always reported as supported; all others defer to the base class.
        switch (stateKey) {
            case 2:
            case 1:
                return true;
            default:
                return super.isSupported(stateKey);
        }
    }

    /**
     * Releases all bound resources.
     */
    @Override
    protected void releaseResources() {
        /*
            Detach children
         */
        if (this.getExif() != null && this.getExif().getImageData() != null) {
            // Detaches the Exif image data before disposal so the directory no longer refers to a
            // disposed object.
            disposables.append(this.getExif().getImageData());
            this.getExif().setImageData((TiffImageData) null);
        }
        // Same detach-then-queue step for the JFIF thumbnail.
        if (this.getJfif() != null && this.getJfif().getThumbnail() != null) {
            disposables.append(this.getJfif().getThumbnail());
            this.getJfif().setThumbnail((TiffImageData) null);
        }

        // Dispose internal collection
        Iterator iterator = disposables.getEnumerator();
        // Disposes every queued object that is Disposable and skips the rest; the finally block
        // disposes the iterator too when it is Disposable.
        try {
            while (iterator.hasNext()) {
                Disposable disposable =
                        com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.as((Code39Decoder) iterator.next(), Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Base resources are released only after the queued objects.
        super.releaseResources();
    }

    /**
     * Update metadata when image is modified.
     */
    @Override
    protected void updateMetadata() {
        // Update exif modification date
        if (this.isModified()) {
            // Runs only for modified images. Any RuntimeException is logged and swallowed, so a
            // metadata failure never stops the save.
            try {
                com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory exif = this.getExif();
                // Creates a directory when none exists so a modified image always leaves here with
                // an Exif date.
                if (exif == null) {
                    exif = new com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory();
                }
                // Local time is used, not UTC.
                com.belvovio.parser.internal.c.a.b.internal.system.DateTime modifyDate =
                        com.belvovio.parser.internal.c.a.b.internal.system.DateTime.now().toLocal();
                // The six date fields go to StringUtils.format in year, month, day, hour, minute,
                // second order.
                exif.setDateTime(StringUtils.format("",
                        new Object[]{Integer.valueOf(modifyDate.getYear()), Integer.valueOf(modifyDate.getMonth()),
                                Integer.valueOf(modifyDate.getDay()), Integer.valueOf(modifyDate.getHour()),
                                Integer.valueOf(modifyDate.getMinute()), Integer.valueOf(modifyDate.getSecond())}));

                // Attaches the directory, which matters when it was newly created above.
                this.setExif(exif);
            }

            catch (RuntimeException exception) {
                // Logs and swallows; base updateMetadata still runs.
                com.belvovio.parser.internal.c.a.b.internal.logging.Debug.writeRaw(StringUtils.concat(
                        new String[]{"Exception on WaveletMap.Duplicate: ", exception.toString()}));
            }

        }

        // Runs whether or not the image was modified.
        super.updateMetadata();
    }

    /**
     * Serializes the Exif segment.
     *
     * @param exifData Exif data.
     * @return Exif segment bytes.
     */
    static byte[] serializeExif(com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory exifData) {
        // Serialized bytes above 65528 are rejected with DecodeException before anything is
        // buffered.
        byte[] exifBytes = exifData.toByteArray();
        if (exifBytes.length > 65528) {
            throw new com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException(
                    "Exif segment is excessively big to be stored in jpeg file. Consider JpegExifData.SerializeExifData() method for result data size estimation.");
        }

        // Builds the segment in memory; the buffer is disposed in the finally block after its
        // bytes are copied out.
        BaseStream buffer =
                new BaseStream(new com.belvovio.parser.internal.io.streams.ByteArrayStream(), true);

        try {
            SegmentWriter writer = new SegmentWriter(buffer);

            // Marker
            writer.writeBytes(new byte[]{});

            // Length, including 8 bytes of header
            writer.writeShort(exifBytes.length + 8 & 0xffff);

            // Identifier
            writer.writeBytes(new byte[]{});

            // Serialize exif data
            writer.writeBytes(exifBytes);

            // The byte array is taken before the finally block disposes the buffer.
            return buffer.toByteArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Serializes xmp data into stream.
     *
     * @param xmpData Xmp document.
     * @return Xmp serialized bytes.
     */
    static byte[] serializeXmp(com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument xmpData) {
        // Null is rejected here, although writeXmpSegment already skips null before calling.
        if (xmpData == null) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2("");
        }

        // Only the header string of the document is encoded, as UTF-8.
        String xmpHeader = xmpData.getHeader();
        byte[] xmpBytes = Encoding2.getUTF8().getBytes(xmpHeader);

        /*
            Check length
         */
        int identifierSize = "".length() + 1;
        // The identifier size appears on both sides: the payload plus 2 plus the identifier must
        // not exceed 65533 minus the identifier; the error message reports that right-hand bound.
        if (xmpBytes.length + 2 + identifierSize > 65533 - identifierSize) {
            throw new com.belvovio.parser.internal.c.a.b.internal.errors.DecodeException(StringUtils.format(
                    "XMP could not be grater than {0} bytes", new Object[]{Integer.valueOf(65533
                            - identifierSize)}));
        }
        // Length field is the payload plus 2 plus the identifier size, masked to 16 bits.
        int xmpMarkerLength = (xmpBytes.length + 2 + identifierSize) & 0x0FFFF;

        /*
            Write data
         */
        String identifierString =
                StringUtils.concat(new Object[]{"", Character.valueOf('\0')});
        // The identifier is written NUL-terminated, in UTF-8.
        byte[] identifierBytes = Encoding2.getUTF8().getBytes(identifierString);
        BaseStream buffer =
                new BaseStream(new com.belvovio.parser.internal.io.streams.ByteArrayStream(), true);
        try {
            SegmentWriter writer = new SegmentWriter(buffer);

            // Marker
            writer.writeBytes(new byte[]{});

            // Length
            writer.writeShort(xmpMarkerLength & 0x0FFFF);

            // Identifier
            writer.writeBytes(identifierBytes);

            // Serialize xmp data
            writer.writeBytes(xmpBytes);

            // Copied out before the buffer is disposed.
            return buffer.toByteArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    /**
     * Writes SOI, then JFIF, Exif, XMP and comment segments, then ICC/Adobe markers by color type,
     * then the scan data chosen by options.getRestartInterval(), then EOI. options is dereferenced
     * for the resolution and color type, so it must not be null, and ScanBitWriter wraps the
     * target stream for the segments written through it.
     */
    static void writeJpeg(TiffImageData rasterImage,
                          com.belvovio.parser.internal.io.streams.AbstractStream stream,
                          JfifHeader jfifData, com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory exifData, com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument xmpData,
                          com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions options, com.belvovio.parser.internal.text.sst.Rectangle2 bounds) {
        ScanBitWriter scanBitWriter = new ScanBitWriter(stream);

        // Write image header
        writeSoi(scanBitWriter);

        // Update and write jfif header
        if (options.getResolution() != null) {
            // A requested resolution goes into Exif when a directory exists, as rationals with
            // denominator 1 and unit 2; only without Exif is a JFIF header created or updated.
            if (exifData != null) {
                exifData.setXResolution(new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational(
                        com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToLong(options.getResolution().getHorizontal(), 14), 1L));
                exifData.setYResolution(new com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational(
                        com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToLong(options.getResolution().getVertical(), 14), 1L));
                exifData.setResolutionUnit(2);
            } else {
                if (jfifData == null) {
                    jfifData = new JfifHeader();
                }

                jfifData.setXDensity(com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToShort(options.getResolution().getHorizontal(), 14));
                jfifData.setYDensity(com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.scaleToShort(options.getResolution().getVertical(), 14));
            }
        }

        // The JFIF segment is written only if one existed or was just created for the resolution.
        if (jfifData != null) {
            JfifHeader.write(jfifData, scanBitWriter);
        }

        // Write exif
        writeExifSegment(scanBitWriter, exifData);

        // Write xmp
        writeXmpSegment(scanBitWriter, xmpData);

        // Write comment
        if (options != null && !StringUtils.isNullOrEmpty(options.getTitle())) {
            // The title becomes the comment segment only when it is not null or empty.
            writeComment(scanBitWriter, options.getTitle());
        }

        // Write adobe marker
        if (options.getColorType() == 2) {
        }

        // Color type 3 writes an ICC profile then an Adobe marker. The profile stream is acquired
        // from the shared StreamCache and locked on its value so concurrent writers sharing a
        // cached stream take turns; the finally block always releases it.
        if (options.getColorType() == 3) {
            // Obtain color profile
            com.belvovio.parser.internal.io.streams.AbstractStream profileStream =
                    options.getTopPad() != null
                            ? (options.getTopPad()).getReference() : IccProfiles.createSwopProfile()
                            .getReference();

            RefCountedStream wrappedStream =
                    StreamCache.getInstance().acquireDefault(profileStream);

            try {
                synchronized (wrappedStream.getValue()) {
                    // Write ICC
                    if (options.getTopPad() != null) {
                        // The profile actually written is chosen again here: top pad first, then
                        // the secondary stream of a JpegImage raster, then a SWOP profile.
                        profileStream = options.getTopPad().getReference();
                    } else {
                        JpegImage jpeg =
                                com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.as(rasterImage, JpegImage.class);
                        // Only a raster that is a JpegImage can supply its secondary stream as the
                        // profile.
                        if (jpeg != null && jpeg.getSecondaryStream() != null) {
                            profileStream = jpeg.getSecondaryStream().getReference();
                        } else {
                            profileStream = IccProfiles.createSwopProfile().getReference();
                        }
                    }

                    // ICC and Adobe segments go to the raw stream, not through scanBitWriter.
                    IccProfile.writeIccProfile(profileStream, stream);

                    // Adobe marker
                    AdobeMarker adobe = new AdobeMarker();
                    // Adobe marker with version 100, both flag fields 0 and transform 2 for color
                    // type 3.
                    adobe.setVersion(100);
                    adobe.setFlags0(0);
                    adobe.setFlags1(0);
                    adobe.setTransform((byte) 2);
                    AdobeMarker.write(stream, adobe);

                    // Update options
                    options
                            .setTopPad(
                                    new com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec(profileStream));
                    // Writes the chosen profile back into the options' top pad and fills a missing
                    // bottom pad with the default profile; from writeTo these options are
                    // rasterData, so the image itself keeps the change.
                    if (options.getBottomPad() == null) {
                        options
                                .setBottomPad(IccProfiles
                                        .createDefaultProfile());

                    }

                }
            } finally {
                StreamCache.getInstance().release(wrappedStream);
            }

        } else if (options.getColorType() == 4) {
            // Adobe marker
            AdobeMarker adobe = new AdobeMarker();
            // Color type 4 writes only an Adobe marker, with transform 0 and no ICC profile.
            adobe.setVersion(100);
            adobe.setFlags0(0);
            adobe.setFlags1(0);
            adobe.setTransform((byte) 0);

            AdobeMarker.write(stream, adobe);
        }

        // The restart-interval field selects the encoder: 0 or 1 baseline, 2 lossless, 3 JPEG-LS,
        // anything else throws. writeFrom stores a TileEncoder's mode here, so a mode-2 source is
        // written losslessly again.
        switch (options.getRestartInterval()) {
            case 0:
            case 1:
                writeBaseline(rasterImage, options, scanBitWriter, bounds.getBounds());
                break;
            case 2:
                writeLossless(rasterImage, options, scanBitWriter, bounds.getBounds());
                break;
            case 3:
                writeJpegLs(rasterImage, options, scanBitWriter, bounds.getBounds());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2();
        }

        // EOI closes the stream only after the chosen scan writer returns.
        writeEoi(scanBitWriter);
    }

    /**
     * Writes baseline jpeg stream.
     *
     * @param rasterImage Image data container.
     * @param options     Image creation options.
     * @param stream      Target stream.
     * @param sourceLabel Source bounds.
     */
    public static void writeBaseline(
            TiffImageData rasterImage, com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions options,
            ScanBitWriter stream, com.belvovio.parser.internal.text.sst.Rectangle2 sourceLabel) {

        // Encodes in repeated passes driven by mode, starting at 2. After each pass the scan
        // sink's reported mode decides the next step: 2 keeps its color map as reference and moves
        // to 0 for high precision or 1 otherwise, 0 collects the codec's tiles and moves to 1, and
        // 1 stops. If the sink reports back its given mode, this takes two passes (2, 1) or three
        // (2, 0, 1).
        ConversionSettings conv = new ConversionSettings();
        ColorModel2 colorSpace = createDctColorModel(options.getColorType(), options.getPrecision() & 0xFF);
        // Output bounds start at the origin with the source size, so the codec and scan sink work
        // in coordinates relative to the source rectangle.
        com.belvovio.parser.internal.text.sst.Rectangle2 outputLabel = new com.belvovio.parser.internal.text.sst.Rectangle2(0, 0, sourceLabel.getWidth(), sourceLabel.getHeight());

        ObjectList referenceTiles = null;
        ComponentTable referenceImage = null;

        int mode = 2;
        boolean usePreviousScan = true;

        // Repeats encoding until the scan reports mode 1
        while (usePreviousScan) {
            // A fresh codec per pass receives the tiles collected by the previous mode-0 pass, or
            // null before that.
            JpegImageCodec imageSink =
                    new JpegImageCodec(outputLabel.getBounds(), options, stream, colorSpace, mode, referenceTiles);

            try {
                // The scan sink receives the color map from the mode-2 pass once one exists.
                ScanDecoder scanSink =
                        new ScanDecoder(
                                stream, options, outputLabel.getBounds(), colorSpace, imageSink, mode, referenceImage);

                conv.setConverter(colorSpace);
                // Only the part of the source rectangle inside the image is read; an empty
                // intersection skips pixel transfer but still flushes the sink.
                com.belvovio.parser.internal.text.sst.Rectangle2 clip =
                        com.belvovio.parser.internal.text.sst.Rectangle2.intersect(rasterImage.getNamespace().getBounds(), sourceLabel.getBounds())
                                .getBounds();

                if (clip.getWidth() > 0 && clip.getHeight() > 0) {
                    // Pixels are rendered as ARGB when the raster has no pixel data, its bit depth
                    // differs from the target model, or the color type is 3; otherwise raw samples
                    // are converted and decoded directly.
                    if (!rasterImage.hasPixelData()
                            || conv.getConverter().getBitsPerPixel() != rasterImage.getColorModel()
                            .getBitsPerPixel() || options.getColorType() == 3) {
                        PredictiveCodec encoder = PredictiveCodec.create(scanSink, options);
                        InterlacedPixelWriter interlacedSink =
                                new InterlacedPixelWriter(rasterImage, sourceLabel.getBounds(), encoder,
                                        rasterImage.getRowCache());
                        try {
                            IntArrayCallback adapter = interlacedSink;
                            // Transparent rasters get a remapper between the background and
                            // transparent colors; unlike the lossless and JPEG-LS writers, this
                            // check does not also require hasBackgroundColor.
                            if (rasterImage.isTransparent()) {
                                adapter =
                                        new IndexRemapper(rasterImage.getBackgroundColor().toArgb(),
                                                rasterImage.getTransparentColor().toArgb(), adapter);
                            }
                            // When options are enabled, alpha rasters are blended against a fixed
                            // known color. The blender wraps outermost, so rendered rows pass
                            // through it before the remapper and the interlaced writer.
                            if (rasterImage.hasAlpha() && options.isEnabled()) {
                                adapter =
                                        new AlphaBlender(com.belvovio.parser.internal.text.sst.DrawingColor.knownColor164()
                                                .toArgb(), adapter);
                            }

                            // Renders only the clipped rectangle; the writer is disposed in
                            // finally whatever happens.
                            rasterImage.renderClip(clip.getBounds(), adapter);
                        } finally {
                            if (interlacedSink != null) {
                                interlacedSink.dispose();
                            }
                        }

                    } else {
                        // Raw path setup: the column count is the source width times the channel
                        // count, so a 100-pixel-wide, 3-channel source gives 300.
                        conv.setTarget((PathData) null);
                        conv.setProfile(rasterImage.getRasterOptions());
                        conv.setRowCount(rasterImage.getBitsPerSample());
                        conv.setColorSpace(rasterImage.getColorSpace());
                        conv.setColumnCount(sourceLabel.getWidth()
                                * conv.getConverter().getChannelCount());

                        InterlacedDecoder decoder = new InterlacedDecoder(rasterImage, conv, sourceLabel.getBounds(), scanSink);
                        try {
                            rasterImage.processIntersectingRegion(clip.getBounds(), clip.getBounds(), conv, decoder);
                        } finally {
                            if (decoder != null) {
                                decoder.dispose();
                            }
                        }
                    }
                }

                // Flush and reset encoder
                if (scanSink != null) {
                    // Flushing finishes the pass before the sink's mode is read for the next step.
                    scanSink.flushRows(true);
                    mode = scanSink.getMode();
                }

                if (mode == 2) {
                    referenceImage = scanSink.getColorMap();
                    mode =
                            JpegImageCodec.isHighPrecision(options) ? 0
                                    : 1;
                } else if (mode == 0) {
                    referenceTiles = imageSink.collectTiles();
                    mode = 1;
                } else if (mode == 1) {
                    usePreviousScan = false;
                }


            } finally {
                // Each pass's codec is disposed before the next pass builds a new one.
                if (imageSink != null) {
                    imageSink.dispose();
                }
            }
        }

    }

    /**
     * Writes lossless JPEG stream.
     *
     * @param rasterImage Raster source.
     * @param options     Image creation options.
     * @param stream      Target stream.
     */
    public static void writeLossless(TiffImageData rasterImage,
                                     com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions options,
                                     ScanBitWriter stream, com.belvovio.parser.internal.text.sst.Rectangle2 sourceLabel) {

        // Single-pass counterpart of writeBaseline using the lossless color model, which takes the
        // raw precision byte.
        ConversionSettings conv = new ConversionSettings();
        ColorModel2 colorSpace = createLosslessColorModel(options.getColorType(), options.getPrecision());
        com.belvovio.parser.internal.text.sst.Rectangle2 outputLabel = new com.belvovio.parser.internal.text.sst.Rectangle2(0, 0, sourceLabel.getWidth(), sourceLabel.getHeight());
        PngEncoder imageSink = new PngEncoder(outputLabel.getBounds(), options, stream);
        try {
            // Pixels from either branch below go into this scan encoder, which feeds imageSink.
            ScanEncoder scanSink = new ScanEncoder(stream, colorSpace, imageSink);
            conv.setConverter(colorSpace);
            // Reads only the part of the source rectangle that lies inside the image.
            com.belvovio.parser.internal.text.sst.Rectangle2 clip =
                    com.belvovio.parser.internal.text.sst.Rectangle2.intersect(rasterImage.getNamespace().getBounds(), sourceLabel.getBounds())
                            .getBounds();

            if (clip.getWidth() > 0 && clip.getHeight() > 0) {
                // Same branch rule as the baseline writer: render when pixel data is missing, bit
                // depths differ or the color type is 3.
                if (!rasterImage.hasPixelData()
                        || conv.getConverter().getBitsPerPixel() != rasterImage.getColorModel()
                        .getBitsPerPixel() || options.getColorType() == 3) {
                    PredictiveCodec encoder = PredictiveCodec.create(scanSink, options);
                    InterlacedPixelWriter interlacedSink = new InterlacedPixelWriter(rasterImage, sourceLabel.getBounds(), encoder, rasterImage.getRowCache());
                    try {
                        IntArrayCallback adapter = interlacedSink;
                        // Remapping here also requires a background color.
                        if (rasterImage.isTransparent() && rasterImage.hasBackgroundColor()) {
                            adapter = new IndexRemapper(rasterImage.getBackgroundColor().toArgb(),
                                    rasterImage.getTransparentColor().toArgb(), adapter);
                        }

                        // The blender wraps outermost, so rows are blended before being remapped
                        // and written.
                        if (rasterImage.hasAlpha() && options.isEnabled()) {
                            adapter = new AlphaBlender(com.belvovio.parser.internal.text.sst.DrawingColor.knownColor164()
                                    .toArgb(), adapter);
                        }

                        rasterImage.renderClip(clip.getBounds(), adapter);
                    } finally {
                        if (interlacedSink != null) {
                            interlacedSink.dispose();
                        }
                    }

                } else {
                    // Raw path: column count is source width times channel count, as in the
                    // baseline writer.
                    conv.setTarget((PathData) null);
                    conv.setProfile(rasterImage.getRasterOptions());
                    conv.setRowCount(rasterImage.getBitsPerSample());
                    conv.setColorSpace(rasterImage.getColorSpace());
                    conv.setColumnCount(sourceLabel.getWidth()
                            * conv.getConverter().getChannelCount());

                    InterlacedDecoder decoder = new InterlacedDecoder(rasterImage, conv, sourceLabel.getBounds(), scanSink);
                    try {
                        rasterImage.processIntersectingRegion(clip.getBounds(), clip.getBounds(), conv, decoder);

                    } finally {
                        if (decoder != null) {
                            decoder.dispose();
                        }
                    }

                }
            }
        } finally {
            // imageSink is disposed even when encoding throws.
            if (imageSink != null) {
                imageSink.dispose();
            }
        }

    }

    /**
     * Writes lossless JPEG LS stream.
     *
     * @param rasterImage Image data container.
     * @param options     Image creation options.
     * @param stream      Target stream.
     * @param sourceLabel Source bounds.
     */
    public static void writeJpegLs(TiffImageData rasterImage,
                                   com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions options, ScanBitWriter stream,
                                   com.belvovio.parser.internal.text.sst.Rectangle2 sourceLabel) {
        // The JPEG-LS model accepts only 2 to 8 bits of precision.
        ColorModel2 colorSpace =
                createJpegLsColorModel(options.getColorType(), options.getPrecision());
        // Unlike the other writers, the frame is sized from this clipped rectangle rather than
        // from the source rectangle.
        com.belvovio.parser.internal.text.sst.Rectangle2 ts =
                com.belvovio.parser.internal.text.sst.Rectangle2.intersect(rasterImage.getNamespace().getBounds(), sourceLabel.getBounds())
                        .getBounds();

        /*
         * Initialize frame
         */
        FrameHeader frame = new FrameHeader();
        frame.setWidth(ts.getWidth());
        frame.setHeight(ts.getHeight());
        frame.setPrecision(options.getLsPrecision());
        frame.setPredictor(options.getFilter2Index());
        frame.setMaxHorizontal(options.getFilter2());
        // The MCU width comes from the DCT precision field, while the frame precision comes from
        // the separate LS precision field.
        frame.setMcuWidth(options.getPrecision() & 0xFF);
        frame.setNumComponents(colorSpace.getChannelCount());
        byte[] horizontalFactors = options.getHeaderBytes();
        byte[] verticalFactors = options.getFooterBytes();
        byte[] componentIds = new byte[frame.getNumComponents()];
        byte[] tableIds = new byte[frame.getNumComponents()];
        // Each component takes its entry from the header and footer byte arrays, or 1 when an
        // array is null; a non-null array shorter than the channel count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < frame.getNumComponents(); i++) {
            componentIds[i] = horizontalFactors == null ? 1 : horizontalFactors[i];
            tableIds[i] = verticalFactors == null ? 1 : verticalFactors[i];
        }

        frame.setHorizontalFactors(componentIds);
        frame.setVerticalFactors(tableIds);
        // Scaling is computed only after both factor arrays are set.
        frame.computeScaling();

        JpegScanDecoder encoder = new JpegScanDecoder(stream, frame);
        ConversionSettings conv = new ConversionSettings();

        conv.setConverter(colorSpace);
        // An empty clip writes the frame setup but transfers no pixels.
        if (ts.getWidth() > 0 && ts.getHeight() > 0) {
            // Same render-or-decode rule as the other writers, feeding the JPEG-LS encoder.
            if (!rasterImage.hasPixelData()
                    || conv.getConverter().getBitsPerPixel() != rasterImage.getColorModel()
                    .getBitsPerPixel() || options.getColorType() == 3) {
                PredictiveCodec reader = PredictiveCodec.create(encoder, options);
                InterlacedPixelWriter imageReader = new InterlacedPixelWriter(rasterImage, sourceLabel.getBounds(), reader, rasterImage.getRowCache());
                try {
                    IntArrayCallback source = imageReader;
                    // Remapping requires both transparency and a background color.
                    if (rasterImage.isTransparent() && rasterImage.hasBackgroundColor()) {
                        source =
                                new IndexRemapper(rasterImage.getBackgroundColor().toArgb(),
                                        rasterImage.getTransparentColor().toArgb(), source);
                    }
                    // The blender wraps outermost, so rows are blended before being remapped.
                    if (rasterImage.hasAlpha() && options.isEnabled()) {
                        source =
                                new AlphaBlender(
                                        com.belvovio.parser.internal.text.sst.DrawingColor.knownColor164()
                                                .toArgb(),
                                        source);
                    }

                    rasterImage.renderClip(ts.getBounds(), source);
                } finally {
                    if (imageReader != null) {
                        imageReader.dispose();
                    }
                }

            } else {
                conv.setTarget((PathData) null);
                conv.setProfile(rasterImage.getRasterOptions());
                conv.setRowCount(rasterImage.getBitsPerSample());
                conv.setColorSpace(rasterImage.getColorSpace());
                conv.setColumnCount(sourceLabel.getWidth()
                        * conv.getConverter().getChannelCount());

                // Raw samples are decoded straight into the JPEG-LS encoder.
                InterlacedDecoder decoder = new InterlacedDecoder(rasterImage, conv, sourceLabel.getBounds(), encoder);
                try {
                    rasterImage.processIntersectingRegion(ts.getBounds(), ts.getBounds(), conv, decoder);
                } finally {
                    if (decoder != null) {
                        decoder.dispose();
                    }
                }

            }
        }
    }

    /**
     * Creates the color space.
     *
     * @param colorSpace Color space ID.
     * @param precision  Bit precision.
     * @return Sampler color space value.
     */
    public static ColorModel2 createDctColorModel(int colorSpace, int precision) {
        // Only 8 or 12 bits pass; a 12-bit YCbCr request (color type 4) returns forYCbCr(12).
        if (precision != 8 && precision != 12) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
                    "Jpeg DCT supports only 8 or 12 bits per channel.");
        }

        // Color ids map 0 gray, 1 RGB, 2 CMYK, 3 YCCK, 4 YCbCr; other ids throw.
        switch (colorSpace) {
            case 0:
                return ColorModel2.forGrayscale(precision);
            case 1:
                return ColorModel2.forRgb(precision);
            case 2:
                return ColorModel2.forCmyk(precision);
            case 3:
                return ColorModel2.forYcck(precision);
            case 4:
                return ColorModel2.forYCbCr(precision);
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("colorType");
        }
    }

    /**
     * Creates the lossless color space.
     *
     * @param colorSpace Color space ID.
     * @param precision  Bit precision.
     * @return Sampler color space value.
     */
    public static ColorModel2 createLosslessColorModel(int colorSpace, byte precision) {
        // The byte is masked to unsigned so values above 127 are not read as negative; 2 to 16
        // passes this check, but the next one rejects anything above 8, so 12 fails there.
        if ((precision & 0xFF) < 2 || (precision & 0xFF) > 16) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
                    "Lossless JPEG supports only 2 - 16 bits per channel");
        }

        if ((precision & 0xFF) > 8) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
                    "More than 8 bits per channel is not supported yet.");
        }

        // Same color-id mapping as the DCT model.
        switch (colorSpace) {
            case 0:
                return ColorModel2.forGrayscale(precision & 0xFF);
            case 1:
                return ColorModel2.forRgb(precision & 0xFF);
            case 2:
                return ColorModel2.forCmyk(precision & 0xFF);
            case 3:
                return ColorModel2.forYcck(precision & 0xFF);
            case 4:
                return ColorModel2.forYCbCr(precision & 0xFF);
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("colorType");
        }
    }

    /**
     * Creates the color space.
     *
     * @param colorSpace Color space ID.
     * @param precision  Bit precision.
     * @return Sampler color space value.
     */
    public static ColorModel2 createJpegLsColorModel(int colorSpace, byte precision) {
        // Unsigned range check of 2 to 16, narrowed to 2 to 8 by the next check.
        if ((precision & 0xFF) < 2 || (precision & 0xFF) > 16) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
                    "JPEG-LS supports only 2-16 bits per channel");
        }

        if ((precision & 0xFF) > 8) {
            throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2(
                    "Only 2-8 bits per channel is supported in JPEG-LS at the moment.");
        }

        // Same color-id mapping as the other two factories.
        switch (colorSpace) {
            case 0:
                return ColorModel2.forGrayscale(precision & 0xFF);
            case 1:
                return ColorModel2.forRgb(precision & 0xFF);
            case 2:
                return ColorModel2.forCmyk(precision & 0xFF);
            case 3:
                return ColorModel2.forYcck(precision & 0xFF);
            case 4:
                return ColorModel2.forYCbCr(precision & 0xFF);
            default:
                throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2("colorType");
        }
    }

    /**
     * Write image to specified stream.
     *
     * @param stream Target stream.
     */
    @Override
    protected void writeTo(com.belvovio.parser.internal.io.streams.AbstractStream stream) {
        // Metadata is updated first so the new Exif modification date is in place when the getters
        // below read it.
        updateMetadata();
        writeJpeg(this, stream, getJfif(), getExif(), getMetadataRoot(), rasterData, getNamespace()
                .getBounds());
    }

    /**
     * Change source bounds range of a particular image.
     *
     * @param width  Image width.
     * @param height Image height.
     */
    @Override
    protected void applyRange(int width, int height) {
        // Only the size fields change; rasterData and the source are left alone.
        this.width = width;
        this.height = height;
    }

    /**
     * Writes exif data segment at current document position.
     *
     * @param stream   Target stream.
     * @param exifData Exif data.
     */
    public static void writeExifSegment(BaseStream stream, com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory exifData) {
        // A null directory writes nothing.
        if (exifData == null) {
            return;
        }

        byte[] data = serializeExif(exifData);
        // Writes the whole serialized segment in one call.
        stream.write(data, 0, data.length);
    }

    /**
     * Writes xmp data segment at current document position.
     *
     * @param stream Target stream.
     * @param xmp    Xmp document.
     */
    public static void writeXmpSegment(BaseStream stream, com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument xmp) {
        // A null document writes nothing, so serializeXmp's null check is not reached from here.
        if (xmp == null) {
            return;
        }

        byte[] data = serializeXmp(xmp);
        // Writes the whole serialized segment in one call.
        stream.write(data, 0, data.length);
    }

    /**
     * Write image SOI marker to the current document position.
     *
     * @param stream Target stream.
     */
    public static void writeSoi(BaseStream stream) {
        // SOI is the two bytes 0xFF, 0xD8.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD8);
    }

    /**
     * Write image EOI marker to the current document position.
     *
     * @param stream Target stream.
     */
    public static void writeEoi(ScanBitWriter stream) {
        // EOI is the two bytes 0xFF, 0xD9.
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xD9);
    }

    /**
     * Writes comment segment.
     *
     * @param stream  Target stream.
     * @param comment Comment value.
     */
    public static void writeComment(BaseStream stream, String comment) {
        // Null or empty comments produce no segment.
        if (StringUtils.isNullOrEmpty(comment)) {
            return;
        }

        // The comment is written as UTF-8 bytes.
        byte[] commentBytes = Encoding2.getUTF8().getBytes(comment);

        BaseStream buffer =
                new BaseStream(new com.belvovio.parser.internal.io.streams.ByteArrayStream(), true);

        byte[] data;
        try {
            SegmentWriter writer = new SegmentWriter(buffer);

            // Marker
            writer.writeBytes(new byte[]{});

            // Length
            writer.writeShort(commentBytes.length + 2 & 0xffff);

            // Comment data
            writer.writeBytes(commentBytes);

            // Bytes are copied out before the buffer is disposed, then written to the target after
            // the finally block.
            data = buffer.toByteArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }

        // Write to a main stream
        stream.write(data, 0, data.length);
    }


    /**
     * Primary initialization of jpeg image data.
     *
     * @param source Source wrap.
     */
    private void initFromSource(RasterImageWrapper source) {
        // The wrapped image must be non-null here, since its size is read before writeFrom runs.
        writeFrom(source, source.getImage().getWidth(), source.getImage().getHeight());
    }

    /**
     * Primary initialization of jpeg image data.
     *
     * @param clip   Source wrap.
     * @param width  Output width.
     * @param height Output height.
     */
    private void writeFrom(com.belvovio.parser.internal.callbacks.ClipCallback clip, int width, int height) {

        // Initialize fields
        setActiveSource(clip);
        // Replaces the size and discards any previous rasterData, so the settings and metadata
        // below come only from the new source.
        this.width = width;
        this.height = height;
        this.rasterData = new com.belvovio.parser.internal.c.a.b.internal.document.ImageOptions();

        // Obtain encoding info
        TileEncoder encoderSink = com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.as(clip, TileEncoder.class);
        if (encoderSink != null) {
            if (encoderSink.getMode() == 3) {
                rasterData.setWidth(encoderSink.getSourceInfo().getSubsampling().horizontal & 0xFF);
                rasterData.setHeight(encoderSink.getSourceInfo().getSubsampling().vertical & 0xFF);
                rasterData.setFilter(encoderSink.getSourceInfo().getFilter());
            }

            // One horizontal and one vertical factor per source component, stored in the header
            // and footer byte arrays that writeJpegLs reads back.
            FrameInfo[] frameCounters = encoderSink.getSourceInfo().getComponents().toArray();
            byte[] horizontalFactors = new byte[frameCounters.length];
            byte[] verticalFactors = new byte[frameCounters.length];

            for (int i = 0; i < frameCounters.length; i++) {
                horizontalFactors[i] = frameCounters[i].getHorizontalFactor();
                verticalFactors[i] = frameCounters[i].getVerticalFactor();
            }

            rasterData.setHeaderBytes(horizontalFactors);
            rasterData.setFooterBytes(verticalFactors);
            // Storing the mode as the restart interval makes writeJpeg choose the matching writer
            // on save.
            rasterData.setRestartInterval(encoderSink.getMode());
        }

        // Obtain all exif related data
        RasterImageWrapper source =
                com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.as(clip, RasterImageWrapper.class);

        // Metadata is copied only when the wrapped image is itself a JpegImage; any other source
        // leaves these fields at their defaults.
        if (source != null && source.getImage() != null) {
            JpegImage jpegImage =
                    com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils.as(source.getImage(), JpegImage.class);
            if (jpegImage != null) {
                // Attach to data
                rasterData.setFormat(jpegImage.getExif());
                rasterData.setTitle(jpegImage.syncScale());
                rasterData.setPalette(jpegImage.getJfif());
                rasterData.setMetadata(jpegImage.getMetadataRoot());
            }
        }
    }

    /**
     * Public entry to the private pixel-format constructor; an unsupported format throws after the
     * callback is installed.
     */
    public static JpegImage create(int width, int height, int pixelFormat, com.belvovio.parser.internal.callbacks.ClipCallback callback) {
        return new JpegImage(width, height, pixelFormat, callback);
    }
}
