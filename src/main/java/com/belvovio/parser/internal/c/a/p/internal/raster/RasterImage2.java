/*
 * Holds a raster image as a header (pixelData), a color and ID data block (colorData), metadata,
 * extras and a profile, and maps image properties such as size, bit depth, author, dates and
 * transparency onto fields of those objects. The constructors first build a default 32-bit state.
 * copyFromImage then pulls in a path, stream or image through an ImageSource2: a source of this
 * same type has its parts shared and its palette and orientation applied, while any other image
 * contributes only size, depth, background color and palette. Geometry operations clear the field
 * dirty after delegating to the base class. saveData weighs that field, a tag flag, license state
 * and the inherited dirty state to decide whether to re-encode pixels (indexed with a palette, or
 * direct) before handing off to RasterImageSaver.
 */
package com.belvovio.parser.internal.c.a.p.internal.raster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extras.Extras;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metadata.Metadata;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.profile.ImageProfile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header.ColorMapSpec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header.ImageHeader;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header.ImageSpecification;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.metadata.ImageMetadata;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.saving.RasterImageSaver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels2.PixelBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels2.RasterReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writing.TgaWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.DateFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Optional;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.DateValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.Conversions;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.ResampleMode;
import com.belvovio.parser.internal.c.a.p.internal.imageformat.ImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.InputStream;
import java.util.Date;

public class RasterImage2 extends CachedRasterImage {
    /**
     * Each lock below guards only the accessors that name it, so accessors using different locks
     * can run at the same time even when they touch the same metadata object. Some accessors, such
     * as color model, color type, bit depth, resolutions and tile sizes, take no lock at all.
     */
    private final Object headerLock = new Object();
    private final Object nameLock = new Object();
    private final Object keywordsLock = new Object();
    private final Object softwareLock = new Object();
    private final Object descriptionLock = new Object();
    private final Object modifiedLock = new Object();
    private final Object createdLock = new Object();
    private final Object propertiesLock = new Object();
    private final Object transparencyLock = new Object();
    private final Object pixelDataLock = new Object();
    private final Object colorDataLock = new Object();
    private final Object extrasLock = new Object();
    private final Object metadataLock = new Object();
    private final Object profileLock = new Object();

    /**
     * Writer that refreshMetadata runs with this image as its argument; it is created once per
     * instance in the no-arg constructor.
     */
    private final TgaWriter postProcessor;

    /**
     * Extras and metadata may be null: copyFrom and contentEquals allow for that, and
     * ensureDefaults fills in metadata and profile only when they are missing.
     */
    private Extras extras;
    private Metadata metadata;
    private ImageProfile profile;
    /**
     * Header that stores width, height, pixel depth, color type, pixel format code and color map
     * spec; every size written in this class is masked to 16 bits before it is stored here.
     */
    private ImageHeader pixelData;
    /**
     * Receives the image ID text, the pixel bytes that saveData encodes through setImageIdBytes,
     * and the color map bytes written by storePalette.
     */
    private ImageMetadata colorData;
    // true while the image still holds the unmodified data of a source image of this type
    private boolean dirty;

    /**
     * Initializes a new instance of the RasterImage class.
     *
     * @param path The path.
     */
    public RasterImage2(String path) {
        // The default state is built before the null check, so a null path still throws
        // ArgumentNullException, but only after that work is done.
        this();
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        copyFromImage(new ImageSource2(path));
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param source 源。
     */
    public RasterImage2(RasterImage4 source) {
        this();
        copyFromImage(new ImageSource2(source));
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param stream 流。
     */
    public RasterImage2(InputStream stream) {
        // Wraps the Java stream as a DataStream and continues in the package-private DataStream
        // constructor.
        this(DataStream.fromJava(stream));
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param dataStream 信息流。
     */
    RasterImage2(DataStream dataStream) {
        this();
        copyFromImage(new ImageSource2(dataStream));
    }

    /**
     * 初始化RasterImage类的新实例。
     */
    RasterImage2() {
        this.postProcessor = new TgaWriter();
        this.profile = new ImageProfile();
        this.pixelData = new ImageHeader();
        this.colorData = new ImageMetadata();
        this.dirty = false;
        pixelData.getSpecification().setPixelDepth((byte) 32);

        // The profile was just set, so only metadata is created here, with a creation time of now
        // and a color model chosen by updateAlphaState(false, false).
        ensureDefaults();
        pixelData.getSpecification().setPixelDepth((byte) 32);
        // Runs after ensureDefaults so the writer sees metadata and profile already set.
        refreshMetadata();
        // This is the inherited dirty state set through setDirty, not this class's field dirty.
        setDirty(true);
    }

    /**
     * Creates the instance of RasterImage.
     *
     * @return A new RasterImage instance.
     */
    public static RasterImage2 create() {
        return new RasterImage2();
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param width  宽度。
     * @param height 高度。
     */
    RasterImage2(int width, int height) {
        this();
        // The checks run after this(), so a rejected size still builds the defaults first. Sizes
        // above 65535 pass the check and are masked, e.g. 70000 is stored as 4464.
        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }
        pixelData.getSpecification().setWidth(width & 0xFFFF);
        pixelData.getSpecification().setHeight(height & 0xFFFF);
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param format 格式。
     * @param width  宽度。
     * @param height 高度。
     */
    RasterImage2(ImageFormat format, int width, int height) {
        this(width, height);
    }

    /**
     * Creates the instance of RasterImage.
     *
     * @param format The image format.
     * @param width  The width.
     * @param height The height.
     * @return A new RasterImage instance.
     */
    public static RasterImage2 create(ImageFormat format, int width, int height) {
        return new RasterImage2(format, width, height);
    }

    /**
     * 初始化RasterImage类的新实例。
     *
     * @param source 源。
     */
    RasterImage2(RasterImage2 source) {
        this();
        // copyFromImage sets the data loader and any shared state. copyFrom then replaces header,
        // color data, profile and any non-null extras or metadata with copies taken from source,
        // and takes over its dirty field.
        copyFromImage(new ImageSource2(source));
        copyFrom(source);
    }

    @Override
    public int getBitsPerPixel() {
        // The depth is stored as a byte, and the mask reads it as unsigned, in the range 0 to 255.
        return pixelData.getSpecification().getPixelDepth() & 0xFF;
    }

    /**
     * Gets the number of bytes per pixel.
     */
    public final int getBytesPerPixel() {
        // Rounds up: 16 bits gives 2, 24 gives 3, and 15 gives ceil(1.875) = 2.
        return Conversions.toInt(MathUtils.ceiling((getBitDepth() & 0xFF) / 8.0));
    }

    @Override
    public boolean hasAlpha() {
        // With no metadata the color model check is skipped and only the alpha bits decide.
        boolean colored = true;
        if (metadata != null) {
            switch (metadata.getColorModel()) {
                case 0:
                case 1:
                case 2:
                    colored = false;
                    break;
                default:
                    break;
            }
        }

        // Both conditions must hold: for example, 8 alpha bits with color model 2 still gives
        // false.
        return (pixelData.getSpecification().getImageDescriptor().getAlphaBits() & 0xFF) > 0 && colored;
    }

    /**
     * Checks if pixel is indexed
     */
    public final boolean usesPalette() {
        // True only for color type codes 11 and 3.
        return getColorType() == 11 || getColorType() == 3;
    }

    @Override
    public int getWidth() {
        return pixelData.getSpecification().getWidth() & 0xFFFF;
    }

    @Override
    public int getHeight() {
        return pixelData.getSpecification().getHeight() & 0xFFFF;
    }

    @Override
    public long getFileFormat() {
        // Constant format identifier, the same for every instance.
        return 16777216L;
    }

    /**
     * Gets Pixel Flag
     */
    public final boolean hasPixelFlag() {
        return pixelData.hasPixelFlag();
    }

    /**
     * Sets Pixel Flag
     */
    public final void setPixelFlag(boolean value) {
        pixelData.setPixelFlag(value);
    }

    /**
     * Gets Horizontal Resolution
     */
    public final int getHorizontalResolution2() {
        // Read straight from metadata without a lock; metadata must already be set.
        return metadata.getHorizontalResolution();
    }

    /**
     * Gets Vertical Resolution
     */
    public final int getVerticalResolution2() {
        return metadata.getVerticalResolution();
    }

    /**
     * Gets Tile Width
     */
    public final int getTileWidth() {
        return metadata.getTileWidth();
    }

    /**
     * Gets Tile Height
     */
    public final int getTileHeight() {
        return metadata.getTileHeight();
    }

    /**
     * Gets Compression
     */
    public final int getCompression() {
        // Stored in the header specification's X origin field, under headerLock.
        synchronized (headerLock) {
            return pixelData.getSpecification().getXOrigin();
        }
    }

    /**
     * Sets Compression
     */
    public final void setCompression(int value) {
        synchronized (headerLock) {
            pixelData.getSpecification().setXOrigin(value);
        }
    }

    /**
     * Gets Layer Count
     */
    public final int getLayerCount() {
        // Stored in the header specification's Y origin field, under headerLock.
        synchronized (headerLock) {
            return pixelData.getSpecification().getYOrigin();
        }
    }

    /**
     * Sets Layer Count
     */
    public final void setLayerCount(int value) {
        synchronized (headerLock) {
            pixelData.getSpecification().setYOrigin(value);
        }
    }

    /**
     * Gets Author
     */
    public final String getAuthor() {
        synchronized (nameLock) {
            return getColorData().getImageIdText();
        }
    }

    /**
     * Sets Author
     */
    public final void setAuthor(String value) {
        synchronized (nameLock) {
            getColorData().setImageIdText(value);
            // Keeps the header's ID length in step with the text, capped at 255: a 300-character
            // author gives 255 and null gives 0.
            if (value == null) {
                pixelData.setImageIdLength((byte) 0);
            } else {
                pixelData.setImageIdLength((byte) MathUtils.min(value.length(), 255));
            }
        }
    }

    /**
     * Gets Software
     */
    public final String getSoftware() {
        synchronized (softwareLock) {
            return metadata.getSoftware();
        }
    }

    /**
     * Sets Software
     */
    public final void setSoftware(String value) {
        synchronized (softwareLock) {
            metadata.setSoftware(value);
        }
    }

    /**
     * Gets Keywords
     */
    public final String getKeywords() {
        synchronized (keywordsLock) {
            return metadata.getKeywords();
        }
    }

    /**
     * Sets Keywords
     */
    public final void setKeywords(String value) {
        synchronized (keywordsLock) {
            metadata.setKeywords(value);
        }
    }

    /**
     * Gets Created Date
     */
    public final Date getCreatedDate() {
        synchronized (createdLock) {
            Optional<DateFormatter> created = metadata.getCreated();
            // An unset creation date is returned as null rather than as a default Date.
            if (created.hasValue()) {
                return DateFormatter.toDate(created.getValue());
            } else {
                return null;
            }
        }
    }

    /**
     * Sets Created Date
     */
    public final void setCreatedDate(Date value) {
        synchronized (createdLock) {
            // A null date clears the stored value instead of storing one.
            metadata.setCreated(value == null
                    ? new Optional<DateFormatter>()
                    : new Optional<DateFormatter>(DateFormatter.fromDate(value)));
        }
    }

    /**
     * Gets Description
     */
    public final String getDescription() {
        synchronized (descriptionLock) {
            return metadata.getDescription();
        }
    }

    /**
     * Sets Description
     */
    public final void setDescription(String value) {
        synchronized (descriptionLock) {
            metadata.setDescription(value);
        }
    }

    /**
     * Gets Modified Date
     */
    public final Date getModifiedDate() {
        synchronized (modifiedLock) {
            Optional<DateValue> modified = metadata.getModified();
            // Rebuilt from milliseconds, so each call returns a new Date object.
            return modified.hasValue() ? new Date(modified.getValue().getMillis()) : null;
        }
    }

    /**
     * Sets Modified Date
     */
    public final void setModifiedDate(Date value) {
        synchronized (modifiedLock) {
            metadata.setModified(value == null
                    ? new Optional<DateValue>()
                    : new Optional<DateValue>(DateValue.fromMillis(value.getTime())));
        }
    }

    @Override
    public Color2 getTransparentColor() {
        synchronized (transparencyLock) {
            // With no stored color, or with alpha present and a stored ARGB of 0, this returns
            // Color2.getTransparent(). Use hasTransparentColor to tell an unset color from a
            // stored one.
            Optional<Color2> transparentColor = metadata.getTransparentColor();
            if (transparentColor.hasValue()) {
                Color2 result = transparentColor.getValue();
                if (hasAlpha() && result.toArgb() == 0) {
                    return Color2.getTransparent();
                }
                return result;
            }
            return Color2.getTransparent();
        }
    }

    @Override
    public void setTransparentColor(Color2 value) {
        synchronized (transparencyLock) {
            // Always stores a present value, so hasTransparentColor becomes true afterwards.
            metadata.setTransparentColor(new Optional<Color2>(value));
        }
    }

    @Override
    public boolean hasTransparentColor() {
        synchronized (transparencyLock) {
            return metadata.getTransparentColor().hasValue();
        }
    }

    @Override
    public void setTransparentColor(boolean value) {
        synchronized (transparencyLock) {
            // true keeps any stored color and adds Color2.getTransparent() only when none is set;
            // false clears the color.
            if (value) {
                if (!metadata.getTransparentColor().hasValue()) {
                    metadata.setTransparentColor(new Optional<Color2>(Color2.getTransparent()));
                }
            } else {
                metadata.setTransparentColor(new Optional<Color2>());
            }
        }
    }

    @Override
    public Color2 getBackgroundColor() {
        // Background and transparent color are the same stored value, so setting one changes the
        // other.
        return getTransparentColor();
    }

    @Override
    public void setBackgroundColor(Color2 value) {
        setTransparentColor(value.Clone());
    }

    @Override
    public boolean hasBackgroundColor() {
        return hasTransparentColor();
    }

    @Override
    public void setBackgroundColor(boolean value) {
        setTransparentColor(value);
    }

    /**
     * Gets the title.
     */
    public final String getTitle() {
        // Title, delimiter, priority and subject all share propertiesLock.
        synchronized (propertiesLock) {
            return metadata.getTitle();
        }
    }

    /**
     * Sets the title.
     */
    public final void setTitle(String value) {
        synchronized (propertiesLock) {
            metadata.setTitle(value);
        }
    }

    /**
     * Gets the delimiter.
     */
    public final char getDelimiter() {
        synchronized (propertiesLock) {
            return metadata.getDelimiter();
        }
    }

    /**
     * Sets the delimiter.
     */
    public final void setDelimiter(char value) {
        synchronized (propertiesLock) {
            metadata.setDelimiter(value);
        }
    }

    /**
     * Gets the priority.
     */
    public final int getPriority() {
        synchronized (propertiesLock) {
            return metadata.getPriority();
        }
    }

    /**
     * Sets the priority.
     */
    public final void setPriority(int value) {
        synchronized (propertiesLock) {
            metadata.setPriority(value);
        }
    }

    /**
     * Gets the subject.
     */
    public final String getSubject() {
        synchronized (propertiesLock) {
            return metadata.getSubject();
        }
    }

    /**
     * Sets the subject.
     */
    public final void setSubject(String value) {
        synchronized (propertiesLock) {
            metadata.setSubject(value);
        }
    }

    /**
     * Gets Image Pixel Format Code
     */
    public final byte getColorModel() {
        // Unlocked; returns the code last set by updateAlphaState or loaded with the metadata.
        return metadata.getColorModel();
    }

    /**
     * Gets Pixel Format Code
     */
    public final byte getPixelFormatCode() {
        synchronized (headerLock) {
            return pixelData.getSpecification().getImageDescriptor().getPixelFormatCode();
        }
    }

    /**
     * Sets Pixel Format Code
     */
    public final void setPixelFormatCode(byte value) {
        synchronized (headerLock) {
            pixelData.getSpecification().getImageDescriptor().setPixelFormatCode(value);
        }
    }

    /**
     * Gets the type of the color.
     */
    public final byte getColorType() {
        return pixelData.getColorType();
    }

    /**
     * Sets the type of the color.
     */
    public final void setColorType(byte value) {
        pixelData.setColorType(value);
    }

    /**
     * Number of bits per pixel.
     */
    public final byte getBitDepth() {
        return pixelData.getSpecification().getPixelDepth();
    }

    /**
     * Gets the data.
     */
    public final ImageHeader getPixelData() {
        synchronized (pixelDataLock) {
            // Returns the live header, not a copy, so changes made through it affect this image.
            return this.pixelData;
        }
    }

    /**
     * Sets the data.
     */
    public final void setPixelData(ImageHeader value) {
        synchronized (pixelDataLock) {
            this.pixelData = value;
        }
    }

    /**
     * Gets the color data.
     */
    public final ImageMetadata getColorData() {
        synchronized (colorDataLock) {
            return this.colorData;
        }
    }

    /**
     * Sets the color data.
     */
    public final void setColorData(ImageMetadata value) {
        synchronized (colorDataLock) {
            this.colorData = value;
        }
    }

    /**
     * Gets the metadata.
     */
    public final Metadata getMetadata() {
        synchronized (metadataLock) {
            return this.metadata;
        }
    }

    /**
     * Sets the metadata.
     */
    public final void setMetadata(Metadata value) {
        synchronized (metadataLock) {
            this.metadata = value;
        }
    }

    /**
     * Gets the extras.
     */
    public final Extras getExtras() {
        synchronized (extrasLock) {
            return this.extras;
        }
    }

    /**
     * Sets the extras.
     */
    public final void setExtras(Extras value) {
        synchronized (extrasLock) {
            this.extras = value;
        }
    }

    /**
     * Gets the profile.
     */
    public final ImageProfile getProfile() {
        synchronized (profileLock) {
            return this.profile;
        }
    }

    /**
     * Sets the profile.
     */
    public final void setProfile(ImageProfile value) {
        synchronized (profileLock) {
            this.profile = value;
        }
    }

    public static boolean areEqual(RasterImage2 val1, RasterImage2 val2) {
        return ObjectUtils.areEqual(val1, val2);
    }

    public static boolean areNotEqual(RasterImage2 val1, RasterImage2 val2) {
        return !ObjectUtils.areEqual(val1, val2);
    }

    /**
     * Creates a copy of the current image.
     */
    public final RasterImage2 duplicate() {
        // Goes through the copy constructor, so the duplicate receives the results of copyFrom and
        // the same dirty field value.
        return new RasterImage2(this);
    }

    /**
     * Copies values from a specified image.
     *
     * @param source The other image to copy values from.
     */
    public final void copyFrom(RasterImage2 source) {
        // Unlike copyStateFrom, which shares references, this stores the result of each part's
        // copy(); the header is assigned directly, without pixelDataLock.
        this.pixelData = source.pixelData.copy();
        setColorData(source.getColorData().copy());
        // When source has null extras or metadata, this image keeps its current ones.
        if (source.getExtras() != null) {
            setExtras(source.getExtras().copy());
        }
        if (source.getMetadata() != null) {
            setMetadata(source.getMetadata().copy());
        }

        setProfile(source.getProfile().copy());
        // Only the field dirty is taken over here; the inherited dirty state is not copied.
        this.dirty = source.dirty;
    }

    /**
     * Verifies that two TGA Images are completely equal.
     *
     * @param other The other.
     * @return True if each value is equal to the corresponding value in the other image.
     */
    public final boolean contentEquals(RasterImage2 other) {
        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        // All five parts are compared even after a mismatch, and the result is true only when
        // every one of them matches.
        boolean opixelData = ObjectUtils.areEqual(pixelData, other.pixelData);
        boolean ocolorData = ObjectUtils.areEqual(getColorData(), other.getColorData());
        boolean oextras = ObjectUtils.areEqual(getExtras(), other.getExtras());
        boolean ometadata = ObjectUtils.areEqual(getMetadata(), other.getMetadata());
        boolean oprofile = ObjectUtils.areEqual(getProfile(), other.getProfile());

        return opixelData && ocolorData && oextras && ometadata && oprofile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without reaching
        // contentEquals.
        if (!(obj instanceof RasterImage2)) {
            return false;
        } else {
            return contentEquals((RasterImage2) obj);
        }
    }

    @Override
    public int hashCode() {

        int pixelDataHash = 0;
        int colorDataHash = 0;
        int extrasHash = 0;
        int metadataHash = 0;
        int profileHash = 0;
        // Each part is read under its own lock. getColorData, getMetadata and getProfile lock the
        // same object again, which Java's reentrant monitors allow.
        synchronized (pixelDataLock) {
            if (pixelData != null) {
                pixelDataHash = pixelData.hashCode();
            }
        }
        synchronized (colorDataLock) {
            if (getColorData() != null) {
                colorDataHash = getColorData().hashCode();
            }
        }
        synchronized (extrasLock) {
            if (extras != null) {
                extrasHash = extras.hashCode();
            }
        }
        synchronized (metadataLock) {
            if (getMetadata() != null) {
                metadataHash = getMetadata().hashCode();
            }
        }
        synchronized (profileLock) {
            if (getProfile() != null) {
                profileHash = getProfile().hashCode();
            }
        }

        // Null parts count as 0. Because * binds tighter than ^, each step is (397 * result) ^
        // next: for example, a pixel hash of 1 and a color hash of 2 give 397 ^ 2 = 399.
        int result = pixelDataHash;
        result = 397 * result ^ colorDataHash;
        result = 397 * result ^ extrasHash;
        result = 397 * result ^ metadataHash;
        result = 397 * result ^ profileHash;
        return result;
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        boolean rotateH;
        boolean rotateV;

        // Groups codes 12-15, 4-7 and 8-11; any other code toggles no flip bit.
        switch (rotateFlipType) {
            case 12:
            case 14:
            case 15:
            case 13:
                rotateH = true;
                rotateV = true;
                break;
            case 4:
            case 6:
            case 7:
            case 5:
                rotateH = true;
                rotateV = false;
                break;
            case 8:
            case 10:
            case 11:
            case 9:
                rotateH = false;
                rotateV = true;
                break;
            default:
                rotateH = false;
                rotateV = false;
        }

        // Flip bits are toggled before the base class moves pixels: rotateH XORs value 1 and
        // rotateV XORs value 2 into the pixel format code. For example, type 5 on code 0 gives
        // code 1.
        updateFlipBits(rotateH, rotateV);
        super.rotateFlip(rotateFlipType);

        // Codes 0, 4, 8 and 12 leave the field dirty as it is; any other code clears it, so
        // saveData re-encodes.
        if (rotateFlipType != 0 && rotateFlipType != 4 && rotateFlipType != 8 && rotateFlipType != 12) {
            dirty = false;
        }
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
        // Cleared so that saveData re-encodes the cropped pixels instead of saving the stored
        // data.
        dirty = false;
    }

    @Override
    public void crop(int left, int top, int width, int height) {
        super.crop(left, top, width, height);
        dirty = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, ResampleMode resampleMode) {
        super.resize(newWidth, newHeight, resampleMode);
        dirty = false;
    }

    @Override
    public void resize(int newWidth, int newHeight, int method) {
        super.resize(newWidth, newHeight, method);
        dirty = false;
    }

    @Override
    public void rotate(float angle, boolean resizeImage, Color2 backgroundColor) {
        super.rotate(angle, resizeImage, backgroundColor);
        dirty = false;
    }

    /**
     * Updates the TGA metadata.
     */
    public final void refreshMetadata() {
        // Passes this image to the TgaWriter created in the constructor.
        postProcessor.write(this);
    }

    /**
     * Updates image alpha state.
     */
    public final void updateAlphaState(boolean usesAlpha, boolean isPremultiplied) {
        // With alpha, isPremultiplied selects code 4 and its absence selects 3. Without alpha, the
        // code is 2 when the header has alpha bits and 0 otherwise; hasAlpha reports false for 0,
        // 1 and 2. metadata must be non-null.
        if (usesAlpha) {
            if (isPremultiplied) {
                getMetadata().setColorModel((byte) 4);
            } else {
                getMetadata().setColorModel((byte) 3);
            }
        } else {
            if ((pixelData.getSpecification().getImageDescriptor().getAlphaBits() & 0xFF) > 0) {
                getMetadata().setColorModel((byte) 2);
            } else {
                getMetadata().setColorModel((byte) 0);
            }
        }
    }

    /**
     * Applies stored palette to image pixels
     */
    public final void applyPalette() {
        // The palette is replaced only when the reader returns pixels; the orientation from the
        // pixel format code is applied either way.
        int[] pixels = RasterReader.readPixels(this);
        if (pixels != null) {
            setPalette(new ArgbColorPalette(pixels));
        }

        applyRotationFromOrientation();
    }

    @Override
    protected void saveData(DataStream dataStream) {
        // When a tag is set, ImageHeaderReader supplies the flag from it; with no tag the flag
        // stays 0.
        Object tagObject = this.getTag();
        int flag = 0;

        if (tagObject != null) {
            flag = ImageHeaderReader.readFlagValue(tagObject);
        }

        // && binds tighter than ||, so pixels are re-encoded when the field dirty is false, when
        // the flag is 0 and the license state is not Licensed, when the flag is 1, or when the
        // inherited dirty state is set. Otherwise the stored data is saved as it is.
        if (!this.dirty || flag == 0 && LicenseManager.getState() != LicenseState.Licensed || flag == 1 ||
                isDirty()) {
            // With a palette, colors go into the color map and pixels become nearest-palette
            // indexes (color type 1). Without one, all ARGB pixels are encoded at the current
            // depth (color type 2).
            if (getPalette() != null) {
                storePalette();
                storeIndexedPixels();
                pixelData.setColorType((byte) 1);
            } else {
                Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
                int[] pixels = loadArgb32Pixels(rect);
                colorData.setImageIdBytes(encodePixels(pixels));
                pixelData.setColorType((byte) 2);
            }
            // Both branches end with pixel format code 2, whatever flip bits were set before.
            pixelData.getSpecification().getImageDescriptor().setPixelFormatCode((byte) 2);
        }

        RasterImageSaver.save(this, dataStream);
    }

    @Override
    protected void updateDimensions(int width, int height) {
        // Masked to 16 bits, like every other size write in this class.
        width = width & 0xFFFF;
        height = height & 0xFFFF;

        pixelData.getSpecification().setHeight(height);
        pixelData.getSpecification().setWidth(width);
    }

    private void storePalette() {
        // Sets the header's pixel flag before the color map is written.
        setPixelFlag(true);

        boolean hasTransparency = false;
        int[] colors = getPalette().getArgb32Entries();
        for (int c : colors) {
            // Any entry whose alpha byte is not 0xFF counts as transparency: an entry such as
            // 0x80FFFFFF selects 32-bit ARGB entries, while a fully opaque palette uses 24-bit
            // RGB.
            if ((c & 0xFF000000) != 0xFF000000) {
                hasTransparency = true;
                break;
            }
        }

        ColorMapSpec mapSpec = pixelData.getColorMapSpec();
        if (hasTransparency) {
            colorData.setColorMap(PixelBytes.toArgb32Bytes(colors));
            mapSpec.setEntrySize((byte) 32);
        } else {
            colorData.setColorMap(PixelBytes.toRgb24Bytes(colors));
            mapSpec.setEntrySize((byte) 24);
        }
        // The entry count equals the palette size, whatever the entry width.
        mapSpec.setEntryCount(colors.length);
    }

    private void storeIndexedPixels() {
        Rectangle2 rect = new Rectangle2(0, 0, getWidth(), getHeight());
        int[] array = loadArgb32Pixels(rect);

        int count = array.length;
        int[] indexes = new int[count];
        Palette pallete = getPalette();
        for (int i = 0; i < count; ++i) {
            // Each pixel maps to its nearest palette index. The indexes are then encoded at
            // getBitsPerPixel like ordinary pixels, so at 8 bits the leadingBytes of the index
            // array are stored.
            indexes[i] = pallete.getNearestColorIndex(array[i]);
        }

        colorData.setImageIdBytes(encodePixels(indexes));
    }

    private byte[] encodePixels(int[] pixels) {
        byte[] bytes;
        // Only 8, 16, 24 and 32 bits per pixel are encoded; any other depth throws
        // NotSupportedException with the bit count in its message. At 16 bits, hasAlpha is passed
        // on to the RGB555 encoder.
        switch (getBitsPerPixel()) {
            case 8:
                bytes = PixelBytes.leadingBytes(pixels);
                break;
            case 16:
                bytes = PixelBytes.toRgb555Bytes(pixels, hasAlpha());
                break;
            case 24:
                bytes = PixelBytes.toRgb24Bytes(pixels);
                break;
            case 32:
                bytes = PixelBytes.toArgb32Bytes(pixels);
                break;
            default:
                throw new NotSupportedException(
                        StringUtils.concat(new String[]{GroupCodeFactory.formatInt(getBitsPerPixel()),
                                " bits per pixel format is not supported."})
                );
        }

        return bytes;
    }

    private void copyFromImage(DataLoader source) {
        // The field starts false, and only a source of this same type sets it true.
        dirty = false;
        setDataLoader(source);

        // Every caller in this class passes an ImageSource2, so this branch runs for all of them.
        if (source instanceof ImageSource2) {
            Image2 image = ((ImageSource2) source).getImage();
            if (image instanceof RasterImage2) {
                dirty = true;
                RasterImage2 tga = (RasterImage2) image;
                // Shares the source's header, extras, metadata, profile and color data by
                // reference. ensureDefaults then fills in a profile or metadata if the source
                // lacked one, and refreshMetadata runs the writer on the shared parts.
                copyStateFrom(tga);
                ensureDefaults();
                refreshMetadata();
                int[] pixels = RasterReader.readPixels(tga);
                if (pixels != null) {
                    setPalette(new ArgbColorPalette(pixels));
                }
                applyRotationFromOrientation();
            } else {
                ImageSpecification spec = pixelData.getSpecification();
                spec.setWidth(image.getWidth() & 0xFFFF);
                spec.setHeight(image.getHeight() & 0xFFFF);

                int bits = image.getBitsPerPixel();
                // Depths under 8 bits are widened to 24: a 1-bit source gets depth 24, while a
                // 32-bit source keeps 32.
                spec.setPixelDepth(bits < 8 ? (byte) 24 : (byte) bits);

                setTransparentColor(image.getBackgroundColor());

                setPalette(image.getPalette());
                setPixelFormatCode((byte) 2);
            }
        }

        // The inherited dirty state is cleared after loading, whichever branch ran.
        setDirty(false);
    }

    private void applyRotationFromOrientation() {
        // Color type 0 skips orientation. Format codes 0, 1 and 3 call the base rotateFlip with 8,
        // 12 and 4, bypassing this class's override, so neither the flip bits nor the field dirty
        // change here.
        if (getColorType() != 0) {
            switch (getPixelFormatCode()) {
                case 0:
                    super.rotateFlip(8);
                    break;
                case 1:
                    super.rotateFlip(12);
                    break;
                case 3:
                    super.rotateFlip(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flip image horizontally
     */
    protected final void flipHorizontal() {
        updateFlipBits(true, false);
    }

    /**
     * Toggles the first flip bit when the flag is set.
     */
    protected final void setFlip(boolean flipOrientationV) {
        // A false flag XORs 0 and leaves the code unchanged.
        updateFlipBits(flipOrientationV, false);
    }

    private void updateFlipBits(boolean changeV, boolean changeH) {
        // The code is read as unsigned, then XORed with 1 for changeV and 2 for changeH. Code 0
        // with both set becomes 3, and applying the same change twice restores the original code.
        int code = getPixelFormatCode() & 0xFF;
        code = code ^ ((changeH ? 2 : 0) | (changeV ? 1 : 0));
        setPixelFormatCode((byte) code);
    }

    private void copyStateFrom(RasterImage2 source) {
        // Assigns the source's objects themselves, so both images share them until one of them
        // replaces a part.
        setPixelData(source.getPixelData());
        setExtras(source.getExtras());
        setMetadata(source.getMetadata());
        setProfile(source.getProfile());
        setColorData(source.getColorData());
    }

    private void ensureDefaults() {
        // Only missing parts are created; an existing profile or metadata is kept.
        synchronized (profileLock) {
            if (getProfile() == null) {
                setProfile(new ImageProfile());
            }
        }

        synchronized (metadataLock) {
            if (getMetadata() == null) {
                setMetadata(new Metadata());
                // New metadata records the current time as its creation date, then gets color
                // model 2 or 0 depending on the header's alpha bits; updateAlphaState takes
                // metadataLock again, which reentrancy allows.
                getMetadata().setCreated(new Optional<DateFormatter>(DateFormatter.now()));

                updateAlphaState(false, false);
            }
        }
    }
}
