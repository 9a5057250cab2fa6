package com.belvovio.parser.internal.components.graphics.imaging.fileformats.tga;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.ColorPalette;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.c.a.i.ImageResizeSettings;
import com.belvovio.parser.internal.c.a.i.RasterCachedImage;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.imageoptions.TgaOptions;
import com.belvovio.parser.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.components.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.components.graphics.imaging.internal.core.LicenseManager;
import com.belvovio.parser.internal.components.graphics.imaging.internal.core.LicenseState;
import com.belvovio.parser.internal.components.graphics.imaging.internal.core.SourceImageLoader;
import com.belvovio.parser.internal.components.graphics.imaging.internal.tgaheader.ImageSpecification;
import com.belvovio.parser.internal.components.graphics.imaging.internal.utilities.TypeUtils;
import com.belvovio.parser.internal.components.graphics.imaging.system.io.Stream;
import com.belvovio.parser.internal.primitives.Clock;
import com.belvovio.parser.internal.components.graphics.imaging.internal.primitives.HighlightFactory;
import com.belvovio.parser.internal.primitives.Int32Formatter;
import com.belvovio.parser.internal.primitives.MathHelper;
import com.belvovio.parser.internal.primitives.ObjectsHelper;
import com.belvovio.parser.internal.components.graphics.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.components.graphics.imaging.internal.primitives.TimeSpan;

import java.io.InputStream;
import java.util.Date;

public class TgaImage extends RasterCachedImage {

    private final Object originLock = new Object();
    private final Object imageIdLock = new Object();
    private final Object authorNameLock = new Object();
    private final Object authorCommentsLock = new Object();
    private final Object jobNameLock = new Object();
    private final Object jobTimeLock = new Object();
    private final Object dateTimeLock = new Object();
    private final Object softwareLock = new Object();
    private final Object transparentColorLock = new Object();
    private final Object headerLock = new Object();
    private final Object imageDataLock = new Object();
    private final Object developerAreaLock = new Object();
    private final Object extensionAreaLock = new Object();
    private final Object scanLineTableLock = new Object();

    private final com.belvovio.parser.internal.components.graphics.imaging.internal.tgafooter.TgaFooterWriter footerWriter = new com.belvovio.parser.internal.components.graphics.imaging.internal.tgafooter.TgaFooterWriter();

    private com.belvovio.parser.internal.components.graphics.imaging.internal.tgadeveloperarea.TgaDeveloperArea developerArea;
    private com.belvovio.parser.internal.components.graphics.imaging.internal.tgaextensionarea.TgaExtensionArea extensionArea;
    private com.belvovio.parser.internal.components.graphics.imaging.internal.tgascanlinetable.TgaScanLineTable scanLineTable = new com.belvovio.parser.internal.components.graphics.imaging.internal.tgascanlinetable.TgaScanLineTable();
    private com.belvovio.parser.internal.components.graphics.imaging.internal.tgaheader.TgaHeader header = new com.belvovio.parser.internal.components.graphics.imaging.internal.tgaheader.TgaHeader();
    private com.belvovio.parser.internal.components.graphics.imaging.internal.tgaimagedata.TgaImageData imageData = new com.belvovio.parser.internal.components.graphics.imaging.internal.tgaimagedata.TgaImageData();
    private boolean copiedFromTga = false;

    /**
     * Load the TGA image from a path.
     *
     * @param path the path
     */
    public TgaImage(String path) {
        this();
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        this.loadFrom(new SourceImageLoader(path));
    }

    /**
     * Load the TGA image from a RasterImage.
     *
     * @param rasterImage the raster image
     */
    public TgaImage(RasterImage rasterImage) {
        this();
        this.loadFrom(new SourceImageLoader(rasterImage));
    }

    /**
     * Load the TGA image from a stream.
     *
     * @param stream the stream
     */
    public TgaImage(InputStream stream) {
        this(Stream.fromJava(stream));
    }

    /**
     * Load the TGA image from a stream.
     *
     * @param stream the stream
     */
    /*package*/ TgaImage(Stream stream) {
        this();
        this.loadFrom(new SourceImageLoader(stream));
    }

    /**
     * Create an empty TGA image.
     */
    /*package*/ TgaImage() {
        // A new image defaults to 32 bits per pixel before the defaults are built.
        this.header.getImageSpecification().setPixelDepth((byte) 32);

        // This creates the extension area, stamps it with the current time and sets its attribute
        // type from the alpha bits.
        this.ensureDefaults();

        this.header.getImageSpecification().setPixelDepth((byte) 32);
        // The footer is refreshed only after the extension area exists.
        this.syncFooter();

        // An empty image has no loaded pixels yet, so saving re-encodes until loadFrom clears
        // this.
        this.setPendingLoad(true);
    }

    public static TgaImage create() {
        return new TgaImage();
    }

    /**
     * Create a TGA image with a specified size.
     *
     * @param width  The width
     * @param height The height
     */
    /*package*/ TgaImage(int width, int height) {
        this();
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        // The TGA header holds 16-bit sizes, so larger values wrap. For example, a width of 70000
        // is stored as 4464.
        this.header.getImageSpecification().setWidth(width & 0xffff);
        this.header.getImageSpecification().setHeight(height & 0xffff);
    }

    /*package*/ TgaImage(TgaOptions options, int width, int height) {
        this(width, height);
    }

    public static TgaImage createWithOptions(TgaOptions options, int width, int height) {
        return new TgaImage(options, width, height);
    }

    /**
     * Create a copy of another TGA image.
     *
     * @param tgaImage the other TGA image
     */
    /*package*/ TgaImage(TgaImage tgaImage) {
        this();
        // Clones every structure from the source, then loads pixels through it. loadFrom also sets
        // copiedFromTga, because the source is a TgaImage.
        this.deepClone(tgaImage);
        this.loadFrom(new SourceImageLoader(tgaImage));
    }

    /**
     * The number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // The depth is a signed byte, and the mask reads it as 0–255.
        return this.header.getImageSpecification().getPixelDepth() & 0xff;
    }

    /**
     * The number of bytes per pixel.
     */

    public final int getBytesPerPixel() {
        // Rounds up to whole bytes: 15 or 16 bits give 2, 24 give 3, and 32 give 4. The mask stops
        // depths above 127 from turning negative.
        return TypeUtils.toInt32(MathHelper.ceiling((this.getPixelDepth() & 0xff) / 8.0));
    }

    /**
     * True if image has an alpha channel
     */
    @Override
    public boolean hasAlpha() {
        // Attribute types 0, 1 and 2 switch alpha off even when the descriptor declares alpha
        // bits. With no extension area, the alpha bit count alone decides.
        int useAlpha = 1;
        if (this.extensionArea != null) {
            switch (this.extensionArea.getAttributesType()) {
                case 0:
                case 1:
                case 2:
                    useAlpha = 0;
                    break;
            }
        }

        return (this.header.getImageSpecification().getImageDescriptor().getAlphaChannelBits() & 0xff) > 0 && useAlpha != 0;
    }

    /**
     * True if image is a grayscale image.
     */

    public final boolean isGrayScale() {
        // Types 3 and 11 are the uncompressed and run-length encoded grayscale types of the TGA
        // format.
        return this.getImageType() == 11
                || this.getImageType() == 3;
    }

    /**
     * File width.
     */
    @Override
    public int getWidth() {
        // Masking returns 0–65535 even when the stored short is negative.
        return this.header.getImageSpecification().getWidth() & 0xffff;
    }

    /**
     * File Height.
     */
    @Override
    public int getHeight() {
        return this.header.getImageSpecification().getHeight() & 0xffff;
    }

    /**
     * Returns file format.
     */
    @Override
    public long getFileFormat() {
        return 0x01000000;
    }

    /**
     * Returns Boolean value, indicating if image has a color map.
     */

    public final boolean hasColorMap() {
        return this.header.hasColorMap();
    }

    /**
     * Set Boolean value, indicating if image has a color map.
     */

    public final void setColorMapEnabled(boolean value) {
        this.header.setColorMap(value);
    }

    /**
     * Gamma value numerator
     */

    public final int getGammaValueNumerator() {
        // extensionArea is set by ensureDefaults in every constructor. It is null only after
        // setExtensionArea(null), and then this and the other extension accessors throw.
        return this.extensionArea.getGammaValueNumerator();
    }

    public final void setGammaValueNumerator(int value) {
        this.extensionArea.setGammaValueNumerator(value);
    }

    /**
     * Gamma value denominatory
     */

    public final int getGammaValueDenominator() {
        return this.extensionArea.getGammaValueDenominator();
    }

    public final void setGammaValueDenominator(int value) {
        this.extensionArea.setGammaValueDenominator(value);
    }

    /**
     * Gets or sets the ratio between a pixel's width and its height.
     */

    public final int getPixelAspectRatioNumerator() {
        return this.extensionArea.getPixelAspectRatioNumerator();
    }

    public final void setPixelAspectRatioNumerator(int value) {
        this.extensionArea.setPixelAspectRatioNumerator(value);
    }

    /**
     * Gets or sets the denominator of the pixel aspect ratio.
     */

    public final int getPixelAspectRatioDenominator() {
        return this.extensionArea.getPixelAspectRatioDenominator();
    }

    public final void setPixelAspectRatioDenominator(int value) {
        this.extensionArea.setPixelAspectRatioDenominator(value);
    }

    /**
     * X origin of the image
     */

    public final int getXOrigin() {
        // Each field group has its own lock, so a getter and setter pair is atomic only for that
        // field. Calls covering several fields are not atomic as a whole. The descriptor shares
        // originLock with the origin.
        synchronized (this.originLock) {
            return this.header.getImageSpecification().getXOrigin();
        }
    }

    public final void setXOrigin(int value) {
        synchronized (this.originLock) {
            this.header.getImageSpecification().setXOrigin(value);
        }
    }

    /**
     * Y origin of the image
     */

    public final int getYOrigin() {
        synchronized (this.originLock) {
            return this.header.getImageSpecification().getYOrigin();
        }
    }

    public final void setYOrigin(int value) {
        synchronized (this.originLock) {
            this.header.getImageSpecification().setYOrigin(value);
        }
    }

    /**
     * Returns the image identification.
     */

    public final String getImageId() {
        synchronized (this.imageIdLock) {
            // Guarded by imageIdLock and also, inside getImageData, by imageDataLock. The locks
            // are always taken in that order.
            return this.getImageData().getImageId();
        }
    }

    public final void setImageId(String value) {
        synchronized (this.imageIdLock) {
            this.getImageData().setImageId(value);
            if (value == null) {
                this.header.setImageIdLength((byte) 0x00);
            } else {
                // The header stores the length in one byte, so it is capped at 255. For example, a
                // 300-character id records 255, which the byte cast keeps as 0xFF.
                this.header.setImageIdLength((byte) MathHelper.min(value.length(), 0xff));
            }
        }
    }

    /**
     * Returns comment that can be saved in the file.
     */

    public final String getAuthorComments() {
        synchronized (this.authorCommentsLock) {
            return this.extensionArea.getAuthorComments();
        }
    }

    public final void setAuthorComments(String value) {
        synchronized (this.authorCommentsLock) {
            this.extensionArea.setAuthorComments(value);
        }
    }

    /**
     * Returns the name of the author.
     */

    public final String getAuthorName() {
        synchronized (this.authorNameLock) {
            return this.extensionArea.getAuthorName();
        }
    }

    public final void setAuthorName(String value) {
        synchronized (this.authorNameLock) {
            this.extensionArea.setAuthorName(value);
        }
    }

    public final Date getDateTimeStamp() {
        synchronized (this.dateTimeLock) {
            HighlightFactory dateTimeStamp = this.extensionArea.getDateTimeStamp();
            // An empty value means no stamp was stored or it was cleared.
            if (dateTimeStamp.hasValue()) {
                return Clock.toDate(((Clock) dateTimeStamp.getValue()));
            }

            return null;
        }
    }

    public final void setDateTimeStamp(Date value) {
        synchronized (this.dateTimeLock) {
            // Null clears the stamp, and the getter then returns null.
            this.extensionArea.setDateTimeStamp(value == null ? new HighlightFactory()
                    : new HighlightFactory(Clock.fromDate(value)));
        }
    }

    /**
     * The job name or job ID of the image
     */

    public final String getJobNameOrId() {
        synchronized (this.jobNameLock) {
            return this.extensionArea.getJobNameOrId();
        }
    }

    public final void setJobNameOrId(String value) {
        synchronized (this.jobNameLock) {
            this.extensionArea.setJobNameOrId(value);
        }
    }

    /**
     * The job time for the image
     */

    public final Date getJobTime() {
        synchronized (this.jobTimeLock) {
            HighlightFactory jobTime = this.extensionArea.getJobTime();
            // The stored span is turned into a Date counting from the epoch. For example, a job
            // time of 90 minutes returns a Date 5,400,000 ms after the epoch. The setter reads
            // getTime() back as the span, so milliseconds round-trip.
            return jobTime.hasValue() ? new Date(((TimeSpan) jobTime.getValue()).getTotalMilliseconds()) : null;
        }
    }

    public final void setJobTime(Date value) {
        synchronized (this.jobTimeLock) {
            // Null stores an empty value, so the getter returns null again.
            this.extensionArea.setJobTime(value == null ? new HighlightFactory()
                    : new HighlightFactory(TimeSpan.fromMilliseconds(value.getTime())));
        }
    }

    /**
     * Returns the color that is transparent. If transparent color does not
     * exist, returns transparent empty color.
     */
    @Override
    public Color getTransparentColor() {
        synchronized (this.transparentColorLock) {
            HighlightFactory transparentColor = this.extensionArea.getTransparentColor();
            if (transparentColor.hasValue()) {
                Color value = (Color) transparentColor.getValue();
                // With alpha in use, a stored ARGB of 0 is reported as the library's transparent
                // colour rather than the raw value.
                if (this.hasAlpha() && value.toArgb() == 0) {
                    return Color.getTransparent();
                }

                return value;
            }

            return Color.getTransparent();
        }
    }

    /**
     * Sets the color that is transparent.
     */
    @Override
    public void setTransparentColor(Color value) {
        synchronized (this.transparentColorLock) {
            this.extensionArea.setTransparentColor(new HighlightFactory<Color>(value));
        }
    }

    /**
     * Gets an indication, whether source image has transparent color or not.
     */
    @Override
    public boolean hasTransparentColor() {
        synchronized (this.transparentColorLock) {
            return this.extensionArea.getTransparentColor().hasValue();
        }
    }

    /**
     * Sets an indication, whether source image has transparent color or not.
     * True value will set required color as transparent color; False value will
     * remove current transparent color.
     */
    @Override
    public void setTransparentColor(boolean value) {
        synchronized (this.transparentColorLock) {
            if (value) {
                // True adds a transparent colour only if none is set, keeping an existing one.
                // False stores an empty value, so hasTransparentColor then returns false.
                if (!this.extensionArea.getTransparentColor().hasValue()) {
                    this.extensionArea.setTransparentColor(new HighlightFactory<Color>(Color.getTransparent()));
                }
            } else {
                this.extensionArea.setTransparentColor(new HighlightFactory<Color>());
            }
        }
    }

    /**
     * Returns the color that is transparent. If transparent color does not
     * exist, returns transparent empty color. Same as 'TransparentColor'.
     */
    @Override
    public Color getBackgroundColor() {
        return this.getTransparentColor();
    }

    /**
     * Sets the color that is background. Same as 'TransparentColor'.
     */
    @Override
    public void setBackgroundColor(Color value) {
        // A copy is passed so later changes to the caller's Color don't reach the stored value.
        this.setTransparentColor(value.Clone());
    }

    /**
     * Returns True, if image has a color that is transparent. Same as
     * 'HasTransparentColor'.
     */
    @Override
    public boolean hasBackgroundColor() {
        return this.hasTransparentColor();
    }

    /**
     * Sets whether image has a color that is transparent. Same as
     * 'HasTransparentColor'.
     */
    @Override
    public void setBackgroundColor(boolean value) {
        this.setTransparentColor(value);
    }

    /**
     * The version of software used while creating the image
     */

    public final String getSoftwareVersion() {
        synchronized (this.softwareLock) {
            return this.extensionArea.getSoftwareVersion();
        }

    }

    public final void setSoftwareVersion(String value) {
        synchronized (this.softwareLock) {
            this.extensionArea.setSoftwareVersion(value);
        }

    }

    /**
     * The version letter of the software
     */

    public final char getSoftwareVersionLetter() {
        synchronized (this.softwareLock) {
            return this.extensionArea.getSoftwareVersionLetter();
        }

    }

    public final void setSoftwareVersionLetter(char value) {
        synchronized (this.softwareLock) {
            this.extensionArea.setSoftwareVersionLetter(value);
        }

    }

    /**
     * The version number of the software
     */

    public final int getSoftwareVersionNumber() {
        synchronized (this.softwareLock) {
            return this.extensionArea.getSoftwareVersionNumber();
        }

    }

    public final void setSoftwareVersionNumber(int value) {
        synchronized (this.softwareLock) {
            this.extensionArea.setSoftwareVersionNumber(value);
        }

    }

    /**
     * The id of the software
     */

    public final String getSoftwareId() {
        synchronized (this.softwareLock) {
            return this.extensionArea.getSoftwareId();
        }
    }

    public final void setSoftwareId(String value) {
        synchronized (this.softwareLock) {
            this.extensionArea.setSoftwareId(value);
        }
    }

    /**
     * Gets or sets a value indicating whether this TgaImage is copied from
     * existing TGA file.
     */

    public final boolean isCopiedFromTga() {
        return this.copiedFromTga;
    }

    public final void setCopiedFromTga(boolean value) {
        this.copiedFromTga = value;
    }

    /**
     * Image descriptor.
     */

    public final byte getAlphaBits() {
        // Shares the descriptor with orientation but is not guarded by originLock.
        return this.header.getImageSpecification().getImageDescriptor().getAlphaChannelBits();
    }

    public final void setAlphaBits(byte value) {
        this.header.getImageSpecification().getImageDescriptor().setAlphaChannelBits(value);
    }

    public final byte getAttributesType() {
        return this.extensionArea.getAttributesType();
    }

    public final void setAttributesType(byte value) {
        this.extensionArea.setAttributesType(value);
    }

    public final byte getDescriptor() {
        synchronized (this.originLock) {
            // Orientation bits as toggled by setFlipFlags. applyOrientation reads these values.
            return this.header.getImageSpecification().getImageDescriptor().getOrientation();
        }
    }

    public final void setDescriptor(byte value) {
        synchronized (this.originLock) {
            this.header.getImageSpecification().getImageDescriptor().setOrientation(value);
        }
    }

    /**
     * The image type, e.g. uncompressed, RLE encoded etc.
     */

    public final byte getImageType() {
        return this.header.getImageType();
    }

    public final void setImageType(byte value) {
        this.header.setImageType(value);
    }

    public final byte getPixelDepth() {
        return this.header.getImageSpecification().getPixelDepth();
    }

    public final void setPixelDepth(byte value) {
        this.header.getImageSpecification().setPixelDepth(value);
    }

    /**
     * Reference to the header of an image
     */

    public final com.belvovio.parser.internal.components.graphics.imaging.internal.tgaheader.TgaHeader getHeader() {
        synchronized (this.headerLock) {
            return this.header;
        }
    }

    public final void setHeader(com.belvovio.parser.internal.components.graphics.imaging.internal.tgaheader.TgaHeader value) {
        synchronized (this.headerLock) {
            this.header = value;
        }
    }

    /**
     * Reference to the image data of an TGA image
     */

    public final com.belvovio.parser.internal.components.graphics.imaging.internal.tgaimagedata.TgaImageData getImageData() {
        synchronized (this.imageDataLock) {
            return this.imageData;
        }
    }

    public final void setImageData(com.belvovio.parser.internal.components.graphics.imaging.internal.tgaimagedata.TgaImageData value) {
        synchronized (this.imageDataLock) {
            this.imageData = value;
        }
    }

    /**
     * Reference to the extension area of an TGA image
     */

    public final com.belvovio.parser.internal.components.graphics.imaging.internal.tgaextensionarea.TgaExtensionArea getExtensionArea() {
        synchronized (this.extensionAreaLock) {
            return this.extensionArea;
        }
    }

    public final void setExtensionArea(com.belvovio.parser.internal.components.graphics.imaging.internal.tgaextensionarea.TgaExtensionArea value) {
        synchronized (this.extensionAreaLock) {
            this.extensionArea = value;
        }
    }

    /**
     * Gets the developer area.
     */

    public final com.belvovio.parser.internal.components.graphics.imaging.internal.tgadeveloperarea.TgaDeveloperArea getDeveloperArea() {
        synchronized (this.developerAreaLock) {
            return this.developerArea;
        }
    }

    public final void setDeveloperArea(com.belvovio.parser.internal.components.graphics.imaging.internal.tgadeveloperarea.TgaDeveloperArea value) {
        synchronized (this.developerAreaLock) {
            this.developerArea = value;
        }
    }

    /**
     * Reference to the Scan Line Table of an TGA image
     */

    public final com.belvovio.parser.internal.components.graphics.imaging.internal.tgascanlinetable.TgaScanLineTable getScanLineTable() {
        synchronized (this.scanLineTableLock) {
            return this.scanLineTable;
        }
    }

    public final void setScanLineTable(com.belvovio.parser.internal.components.graphics.imaging.internal.tgascanlinetable.TgaScanLineTable value) {
        synchronized (this.scanLineTableLock) {
            this.scanLineTable = value;
        }
    }

    /**
     * Compares two {@link TgaImage} objects for equality.
     *
     * @param first  A {@link TgaImage} to the left of the equality operator.
     * @param second A {@link TgaImage} to the right of the equality operator.
     * @return True if the two images are equal; otherwise, false.
     */
    public static boolean op_Equality(TgaImage first, TgaImage second) {
        // Null-aware comparison that relies on equals(Object), so two nulls compare equal.
        return ObjectsHelper.areEqual(first, second);
    }

    /**
     * Compares two {@link TgaImage} objects for inequality.
     *
     * @param first  A {@link TgaImage} to the left of the inequality operator.
     * @param second A {@link TgaImage} to the right of the inequality operator.
     * @return True if the two images are not equal; otherwise, false.
     */
    public static boolean op_Inequality(TgaImage first, TgaImage second) {
        return !ObjectsHelper.areEqual(first, second);
    }

    /**
     * Performs deep cloning of image. Returns a new instance if
     * {@link TgaImage} as a result.
     *
     * @return A new instance of {@link TgaImage} with same values.
     */
    public final TgaImage deepClone() {
        // Goes through the copy constructor, which also sets copiedFromTga.
        return new TgaImage(this);
    }

    /**
     * Performs deep cloning of {@link TgaImage}.
     *
     * @param tgaImage The {@link TgaImage} which should be cloned into
     *                 this instance.
     */
    public final void deepClone(TgaImage tgaImage) {
        // A null developer or extension area in the source leaves this image's own area in place
        // rather than clearing it.
        this.header = tgaImage.header.deepClone();
        this.setImageData(tgaImage.getImageData().deepClone());
        if (tgaImage.getDeveloperArea() != null) {
            this.setDeveloperArea(tgaImage.getDeveloperArea().deepClone());
        }

        if (tgaImage.getExtensionArea() != null) {
            this.setExtensionArea(tgaImage.getExtensionArea().deepClone());
        }
        this.setScanLineTable(tgaImage.getScanLineTable().deepClone());

        // Copied too, so the clone saves the original bytes whenever the source would.
        this.copiedFromTga = tgaImage.copiedFromTga;
    }

    /**
     * Checks whether two objects of the type {@link TgaImage} are
     * containing equal values.
     *
     * @param other The {@link TgaImage} to compare with.
     * @return True if header, image data, developer area, extension area and
     * scan line table are equal; otherwise, false.
     */
    public final boolean equals(TgaImage other) {

        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        boolean headerValue = ObjectsHelper.areEqual(this.header, other.header);
        boolean imageDataValue = ObjectsHelper.areEqual(this.getImageData(), other.getImageData());
        boolean developerAreaValue = ObjectsHelper.areEqual(this.getDeveloperArea(), other.getDeveloperArea());
        boolean extensionAreaValue = ObjectsHelper.areEqual(this.getExtensionArea(), other.getExtensionArea());
        boolean scanLineTableValue = ObjectsHelper.areEqual(this.getScanLineTable(), other.getScanLineTable());

        // Non-short-circuit & evaluates all five comparisons. Null areas are equal only to null.
        return headerValue &
                imageDataValue &
                developerAreaValue &
                extensionAreaValue &
                scanLineTableValue;
    }

    @Override
    public boolean equals(Object other) {
        // Delegates to the typed overload, which compares all five structures.
        if (this == other)
            return true;
        if (!(other instanceof TgaImage))
            return false;
        return equals((TgaImage) other);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        boolean flipX;
        boolean flipY;
        // Types 12–15 toggle both flip bits, 4–7 toggle X and 8–11 toggle Y. The descriptor is
        // updated before the pixels are transformed by the base class.
        switch (rotateFlipType) {
            case 12:
            case 14:
            case 15:
            case 13:
                flipX = true;
                flipY = true;
                break;

            case 4:
            case 6:
            case 7:
            case 5:
                flipX = true;
                flipY = false;
                break;

            case 8:
            case 10:
            case 11:
            case 9:
                flipX = false;
                flipY = true;
                break;

            default:
                flipX = false;
                flipY = false;
                break;
        }

        this.setFlipFlags(flipX, flipY);

        super.rotateFlip(rotateFlipType);

        // Only types 0, 4, 8 and 12 keep copiedFromTga. Any other type, including the rest of each
        // group above, clears it so that saveData re-encodes the pixels instead of writing the old
        // data.
        if (rotateFlipType != 0
                && rotateFlipType != 4
                && rotateFlipType != 8
                && rotateFlipType != 12) {
            this.copiedFromTga = false;
        }
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A 32-bit signed integer that is the hash code for this instance.
     */
    @Override
    public int hashCode() {
        int headerHashCode;
        synchronized (this.headerLock) {
            headerHashCode = this.header != null ? this.header.hashCode() : 0;
        }

        int imageDataHashCode;
        synchronized (this.imageDataLock) {
            // Calling getImageData inside this block re-enters imageDataLock, which is allowed
            // because Java monitors are reentrant.
            imageDataHashCode = this.getImageData() != null ? this.getImageData().hashCode() : 0;
        }

        int developerAreaHashCode;
        synchronized (this.developerAreaLock) {
            developerAreaHashCode = this.developerArea != null ? this.developerArea.hashCode() : 0;
        }

        int extensionAreaHashCode;
        synchronized (this.extensionAreaLock) {
            extensionAreaHashCode = this.getExtensionArea() != null ? this.getExtensionArea().hashCode() : 0;
        }

        int scanLineTableHashCode;
        synchronized (this.scanLineTableLock) {
            scanLineTableHashCode = this.getScanLineTable() != null ? this.getScanLineTable().hashCode() : 0;
        }

        // Each part is multiplied by 397 and then XORed with the next, so the order of the parts
        // affects the result. A null part counts as 0.
        return (((((headerHashCode * 397) ^ imageDataHashCode) * 397) ^ developerAreaHashCode) * 397 ^ extensionAreaHashCode) * 397 ^ scanLineTableHashCode;
    }

    @Override
    public void crop(Rectangle rectangle) {
        // perform standard cropping
        super.crop(rectangle.Clone());

        // change the flag
        this.copiedFromTga = false;
    }

    @Override
    public void crop(int leftShift, int rightShift, int topShift, int bottomShift) {
        super.crop(leftShift, rightShift, topShift, bottomShift);
        // Same reason as the other crop: the stored data is stale.
        this.copiedFromTga = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        super.resize(newWidth, newHeight, settings);
        // Resizing invalidates the stored pixel data.
        this.copiedFromTga = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
        this.copiedFromTga = false;
    }

    @Override
    public void rotate(float angle, boolean resizeProportionally, Color backgroundColor) {
        // Any rotation invalidates the stored pixel data, so saving re-encodes it.
        super.rotate(angle, resizeProportionally, backgroundColor.Clone());
        this.copiedFromTga = false;
    }

    public final void syncFooter() {
        // Refreshes the footer from this image's current structures. Call again after replacing an
        // area.
        this.footerWriter.update(this);
    }

    protected final void setDefaultAttributes() {
        // Sets type 2 when alpha bits exist, otherwise 0.
        this.updateAttributesType(false, false);
    }

    protected final void setAlphaAttributes(boolean premultipliedAlpha) {
        // The argument is passed as useAlpha, so true gives type 3.
        this.updateAttributesType(premultipliedAlpha, false);
    }

    /**
     * Type 2 is chosen when alpha bits exist but alpha is not used, which makes hasAlpha return
     * false. Types 3 and 4 keep alpha, and type 0 means no alpha bits at all.
     */
    public final void updateAttributesType(boolean useAlpha, boolean premultipliedAlpha) {
        if (useAlpha) {
            if (premultipliedAlpha) {
                this.getExtensionArea().setAttributesType((byte) 4);
            } else {
                this.getExtensionArea().setAttributesType((byte) 3);
            }
        } else if ((this.header.getImageSpecification().getImageDescriptor().getAlphaChannelBits() & 0xff) > 0) {
            this.getExtensionArea().setAttributesType((byte) 2);
        } else {
            this.getExtensionArea().setAttributesType((byte) 0);
        }
    }

    public final void loadColorPalette() {
        // Reads from this image's own header and data, not from a source image.
        int[] colors = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPaletteReader.readPalette(this);
        if (colors != null) {
            // A null palette leaves the current one unchanged.
            this.setPalette(new ColorPalette(colors));
        }

        // Apply orientation
        this.applyOrientation();
    }

    @Override
    protected void saveData(Stream stream) {
        // Check if image was copied from existing TGA image.

        int tag = 0;

        Object brush = this.getTag();

        if (brush != null) {
            // Any non-null tag is converted to an int. 0 and 1 are the only values that change the
            // branch below.
            tag = com.belvovio.parser.internal.components.graphics.imaging.internal.conversion.ObjectConverter.toInt32(brush);
        }

        // Pixels are re-encoded unless the image came from a TGA and nothing forces a rewrite. A
        // rewrite is forced by a tag of 1, by a tag of 0 while unlicensed, or by a still-pending
        // load. In the remaining case the stored image data is written back byte for byte.
        if (!this.copiedFromTga || (tag == 0 && LicenseManager.getLicenseState() != LicenseState.Licensed) || tag == 1 || this.isPendingLoad()) {
            byte[] data;

            // The whole image is loaded as ARGB before packing, so memory grows with width ×
            // height.
            int[] pixels = this.loadArgb32Pixels(new Rectangle(0, 0, this.getWidth(), this.getHeight()));

            // Only 8, 16, 24 and 32 bits are packed. Any other depth throws before anything is
            // written.
            switch (this.getBitsPerPixel()) {
                case 8:
                    data = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPixelPacker.to8Bit(pixels);
                    break;
                case 16:
                    // The 16-bit packer needs to know whether to keep an alpha bit.
                    data = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPixelPacker.to16Bit(pixels, this.hasAlpha());
                    break;
                case 24:
                    data = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPixelPacker.to24Bit(pixels);
                    break;
                case 32:
                    data = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPixelPacker.to32Bit(pixels);
                    break;
                default:
                    // The message includes the bit depth that was rejected.
                    throw new NotSupportedException(StringUtils.concat(new String[]{Int32Formatter.format(this.getBitsPerPixel()),
                            " bits per pixel format is not supported."}));
            }

            // The packed buffer replaces the stored data, so the header must now describe it. Type
            // 2 is uncompressed true-colour, and orientation 2 is the value applyOrientation
            // leaves untouched.
            this.imageData.setData(data);
            this.header.setImageType((byte) 2);
            this.header.getImageSpecification().getImageDescriptor().setOrientation((byte) 2);
        }

        // Write the image
        com.belvovio.parser.internal.components.graphics.imaging.internal.tgawriter.TgaWriter.write(this, stream);
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Same 16-bit wrap as the constructor, so a resized image above 65535 pixels wraps.
        this.header.getImageSpecification().setHeight(newHeight & 0xffff);
        this.header.getImageSpecification().setWidth(newWidth & 0xffff);
    }

    /**
     * The flag is cleared first so that it is true only when the source is itself a TgaImage.
     */
    private void loadFrom(IRasterImageArgb32PixelLoader loader) {
        // Reset flag.
        this.copiedFromTga = false;

        // Save raster image.
        this.setPixelLoaderChecked(loader);

        if (loader instanceof SourceImageLoader) {
            Image innerImage = ((SourceImageLoader) loader).getImage();

            if (innerImage instanceof TgaImage) {
                // Set flag.
                this.copiedFromTga = true;

                // Safe to cast, since the instanceof check above matched.
                TgaImage tgaImage = (TgaImage) innerImage;

                // Copy fields from another TGA image
                this.copyFrom(tgaImage);

                // Make sure default instances are created
                this.ensureDefaults();

                this.syncFooter();

                // Get indexed colors
                int[] colors = com.belvovio.parser.internal.components.graphics.imaging.internal.tgacodec.TgaPaletteReader.readPalette(tgaImage);
                // A null palette keeps the one set earlier.
                if (colors != null) {
                    this.setPalette(new ColorPalette(colors));
                }

                // Apply orientation
                this.applyOrientation();
            } else {
                // Update header and other related fields
                ImageSpecification imageSpec = this.header.getImageSpecification();

                // Sizes are wrapped to 16 bits, as in the sized constructor.
                imageSpec.setWidth(innerImage.getWidth() & 0xffff);
                imageSpec.setHeight(innerImage.getHeight() & 0xffff);
                // Depths above 255 wrap in the byte. saveData accepts only 8, 16, 24 and 32.
                imageSpec.setPixelDepth((byte) (innerImage.getBitsPerPixel() & 0xff));

                // Set transparent color
                this.setTransparentColor(innerImage.getBackgroundColor());

                //Set color palette
                this.setPalette(innerImage.getPalette());

                // Descriptor 2 marks the pixels as already in the loader's order, so
                // applyOrientation does nothing for them.
                this.setDescriptor((byte) 2);
            }
        }

        // Cleared only after the structures are set up. Until then saveData always re-encodes from
        // loaded pixels.
        this.setPendingLoad(false);
    }

    private void applyOrientation() {
        // Image type 0 carries no pixel data, so nothing is flipped. Calling super.rotateFlip
        // bypasses the override, so the descriptor bits and copiedFromTga stay as they were.
        // Descriptor 0 flips Y, 1 flips both, 3 flips X, and 2 (or any other value) needs no
        // change.
        if (this.getImageType() != 0) {
            switch (this.getDescriptor()) {
                case 0:
                    // Type 8 flips only Y, matching a bottom-up layout.
                    super.rotateFlip(8);
                    break;

                case 1:
                    // Type 12 flips both axes.
                    super.rotateFlip(12);
                    break;

                case 3:
                    // Type 4 flips only X.
                    super.rotateFlip(4);
                    break;

                default:
                    break;
            }
        }
    }

    protected final void flip() {
        // Only the descriptor bit is toggled. The pixels are not moved.
        this.setFlipFlags(true, false);
    }

    /**
     * Cannot toggle Y. Use setFlipFlags through rotateFlip for that.
     */
    protected final void flip(boolean horizontal) {
        // False leaves the descriptor unchanged, because no bit is toggled.
        this.setFlipFlags(horizontal, false);
    }

    // Toggles the descriptor's flip bits: 1 for x, 2 for y.
    private void setFlipFlags(boolean x, boolean y) {
        // The XOR flips the orientation bits instead of setting them, so calling twice restores
        // the original. For example, descriptor 2 with x only becomes 3, and descriptor 2 with
        // both x and y becomes 2 ^ 3 = 1.
        this.setDescriptor((byte) ((this.getDescriptor() & 0xff) ^ (((x ? 1 : 0) | (y ? 2 : 0)))));
    }

    private void copyFrom(TgaImage image) {
        // Structures are cloned, so this image shares no state with the source. Missing areas stay
        // null.
        this.setHeader(image.getHeader().deepClone());
        this.setDeveloperArea(image.getDeveloperArea() == null ? null : image.getDeveloperArea().deepClone());
        this.setExtensionArea(image.getExtensionArea() == null ? null : image.getExtensionArea().deepClone());
        this.setScanLineTable(image.getScanLineTable() == null ? null : image.getScanLineTable().deepClone());
        this.setImageData(image.getImageData().deepClone());
    }

    /**
     * Makes sure default instances are created for various optional structures
     * within the TGA.
     */
    private void ensureDefaults() {
        synchronized (this.scanLineTableLock) {
            // Reached from constructors and loadFrom, where a copied source may lack these
            // structures.
            if (this.getScanLineTable() == null) {
                this.setScanLineTable(new com.belvovio.parser.internal.components.graphics.imaging.internal.tgascanlinetable.TgaScanLineTable());
            }
        }

        synchronized (this.extensionAreaLock) {
            // Created once. Existing areas are kept as loaded.
            if (this.getExtensionArea() == null) {
                this.setExtensionArea(new com.belvovio.parser.internal.components.graphics.imaging.internal.tgaextensionarea.TgaExtensionArea());
                // A newly created area is stamped with the current time. An area copied from a
                // source keeps its own stamp.
                this.getExtensionArea().setDateTimeStamp(new HighlightFactory<Clock>(Clock.now()));
                // The attribute type follows the alpha bits: 2 if any are declared, otherwise 0.
                this.updateAttributesType(false, false);
            }
        }
    }
}
