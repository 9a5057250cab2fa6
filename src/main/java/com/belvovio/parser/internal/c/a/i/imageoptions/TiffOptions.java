/*
 * Holds the TIFF tag entries for one image as typed tag objects keyed by numeric tag id, and
 * exposes them through getters that fall back to defaults and setters that check their input.
 * Setters go through getOrCreateTag, which reuses an existing tag of the same tag type or makes a
 * fresh one; they then set its values and pass it to addTag, which clears the long-value cache and
 * registers the tag in both the id map and the ordered list. Those two collections must always
 * hold the same tag objects, and every method that locks both takes the list lock before the map
 * lock. Validation is delegated to a validator picked from the file standard, compression and
 * photometric values. The resolution tags are mirrored into the inherited resolution settings.
 */
package com.belvovio.parser.internal.c.a.i.imageoptions;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.ColorPalette;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.i.ResolutionSetting;
import com.belvovio.parser.internal.c.a.i.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffExifIfd;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffFillOrders;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffNewSubFileTypes;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffOrientations;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffTags;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.enums.TiffThresholds;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffIfdType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.parser.internal.c.a.i.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.AsciiTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.ByteTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.IfdTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.LongTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.RationalTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.tagcreators.ShortTagCreator;
import com.belvovio.parser.internal.c.a.i.internal.validators.FileStandardValidator;
import com.belvovio.parser.internal.c.a.i.internal.validators.OptionsValidator;
import com.belvovio.parser.internal.c.a.i.internal.validators.MinIsBlackValidator;
import com.belvovio.parser.internal.c.a.i.internal.validators.RgbValidator;
import com.belvovio.parser.internal.c.a.i.internal.validators.YCbCrValidator;
import com.belvovio.parser.internal.c.a.i.internal.validators.GenericValidator;
import com.belvovio.parser.internal.c.a.i.internal.collections.Dictionary;
import com.belvovio.parser.internal.c.a.i.internal.lists.OffsetCollector;
import com.belvovio.parser.internal.c.a.i.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.util.Base64;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.ObjectWriter;
import com.belvovio.parser.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.parser.internal.c.a.i.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;
import com.belvovio.parser.internal.c.a.i.system.io.MemoryStream;
import com.belvovio.parser.internal.c.a.i.xmp.XmpPacketWrapper;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Tagged Image File Format options
 */
public class TiffOptions extends ImageOptionsBase {
    /**
     * Lookup side of the tag store: tag id to tag object. isTagPresent and getTagByType lock only
     * this map, so single reads do not wait on list-only operations.
     */
    private final Dictionary<TiffDataType> tagMap = new Dictionary<TiffDataType>();
    /**
     * Ordered side of the tag store, holding the same objects as tagMap; getTags returns them in
     * this order. When putTag replaces a tag under an existing id, the new object is appended, so
     * it moves to the end.
     */
    private final List<TiffDataType> tagList = new List<TiffDataType>();
    /**
     * Per-id arrays produced by readLongArray for getLongValues; resetLongCache empties it on each
     * addTag and setTags.
     */
    private final Dictionary<long[]> longValueCache = new Dictionary<long[]>();

    /**
     * Overwritten by the main constructor's byteOrder argument; other code in this class only
     * stores and returns it.
     */
    private int byteOrder = 18761;
    /**
     * Kept alongside the color map so that a palette given to setPalette comes back from
     * getPalette with the same compact flag.
     */
    private boolean compactPalette;

    private boolean premultiplyComponents = false;
    /**
     * The reference never changes: both the setter and the copy constructor copy into this
     * instance with CloneTo, and the getter hands out the live object, so changing the returned
     * Color changes these options.
     */
    private final Color backgroundColor = Color.getWhite();
    /**
     * 100 * 1024 * 1024 = 104,857,600; the deprecated setter keeps this value when given zero or a
     * negative number.
     */
    private int memoryAllocationLimit = 100 * 1024 * 1024;
    /**
     * Only the value 0 changes behavior here: it makes createOptionsValidator pick
     * FileStandardValidator whatever the compression is.
     */
    private int fileStandard = 1;
    /**
     * Set by getLongValues on a cache miss and cleared by resetLongCache; a cached array is
     * returned only while this is true.
     */
    private boolean cacheValid = false;
    /**
     * Always 1 to 100 once a constructor has run, since every constructor ends by calling the
     * range-checked setter.
     */
    private int compressedQuality;


    /**
     * Presets compression, photometric and bits per sample for the given expected format; formats
     * not listed keep only the photometric value set first and no compression tag, so
     * getCompression then reports its default of 1.
     */
    public TiffOptions(int expectedFormat, int byteOrder) {
        // Written first so that every format has a photometric tag; the cases below overwrite it
        // where needed. setEnumShortTag checks each value against its enum.
        setPhotometric(0);

        // setBitsPerSample also writes the samples-per-pixel tag from the array length, so {8, 8,
        // 8} yields 3 samples per pixel and {8, 8, 8, 8} yields 4.
        switch (expectedFormat) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                // Writes a one-entry tag 338, the same tag getExtraSamples reads and
                // getBitsPerSample counts when padding missing bit depths.
                setAlphaStorage(2);
                break;
            case 4:
                setCompression(5);
                setPhotometric(5);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                setCompression(3);
                break;
            case 6:
                setCompression(4);
                break;
            case 7:
                setCompression(8);
                break;
            case 8:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
            case 15:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setAlphaStorage(2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 14:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
        }

        // Assigned after the switch; none of the preset setters read the byte order.
        this.byteOrder = byteOrder;
        // Goes through the range-checked setter so the quality starts inside 1..100.
        setCompressedQuality(75);
    }

    /**
     * Uses the same byte order value as the field initializer.
     */
    public TiffOptions(int expectedFormat) {
        this(expectedFormat, 18761);
    }

    /**
     * Copy constructor, also used by memberwiseClone; tags are deep-cloned so the two objects
     * never share tag instances.
     */
    public TiffOptions(TiffOptions options) {
        super(options);
        // Each source tag is cloned with deepClone and added through addTag, so the new list keeps
        // the source order.
        if (options.tagList != null)
            copyTags(options.tagList.toArray(new TiffDataType[0]));

        byteOrder = options.byteOrder;
        compactPalette = options.compactPalette;

        premultiplyComponents = options.premultiplyComponents;
        // Copies into this object's own Color rather than sharing the source's instance.
        options.backgroundColor.CloneTo(this.backgroundColor);
        memoryAllocationLimit = options.memoryAllocationLimit;
        fileStandard = options.fileStandard;
        // Each optional setting is copied only when the source has one, leaving this object's
        // inherited default otherwise.
        if (options.getSource() != null)
            setSource(options.getSource());
        // This calls the overridden setResolutionSettings, which also rewrites the X and Y
        // resolution tags already cloned above from the setting's values.
        if (options.getResolutionSettings() != null)
            setResolutionSettings(options.getResolutionSettings());
        if (options.getVectorRasterizationOptions() != null)
            setVectorRasterizationOptions(options.getVectorRasterizationOptions());
        if (options.getMultiPageOptions() != null)
            setMultiPageOptions(options.getMultiPageOptions());

        // The XMP wrapper is assigned by reference, so both objects point at the same packet.
        this.xmpData = options.xmpData;
        // The source's quality always passed the same 1..100 check, so this call does not throw.
        setCompressedQuality(options.compressedQuality);
    }

    /**
     * Builds options from an existing tag set; every element is deep-cloned, and a later tag with
     * a repeated id replaces the earlier one.
     */
    public TiffOptions(TiffDataType[] tags) {
        // A null array is rejected rather than treated as empty.
        if (tags == null)
            throw new ArgumentNullException("tags");

        copyTags(tags);
        setCompressedQuality(75);
    }

    /**
     * Counts tags that are non-null, not TiffUnknownType and report isValid; a null array gives 0.
     * Example: {valid short tag, null, unknown tag, invalid ASCII tag} gives 1.
     */
    public static int getValidTagsCount(TiffDataType[] tags) {
        int validCount = 0;
        if (tags != null)
            for (TiffDataType type : tags)
                if ((type != null) && (!TypeUtils.is(type, TiffUnknownType.class))) {
                    if (type.isValid())
                        validCount++;
                }

        return validCount;
    }

    /**
     * Picks a validator in a fixed order: file standard 0 wins first; then compression 7 with
     * photometric 1, 2 or 6 gets its dedicated validator; everything else, such as compression 7
     * with photometric 5, gets GenericValidator.
     */
    static OptionsValidator createOptionsValidator(TiffOptions options) {
        if (options.fileStandard == 0)
            return new FileStandardValidator(options);

        if (options.getCompression() == 7)
            switch (options.getPhotometric()) {
                case 1:
                    return new MinIsBlackValidator(options);

                case 2:
                    return new RgbValidator(options);

                case 6:
                    return new YCbCrValidator(options);
            }

        return new GenericValidator(options);
    }

    public int getFileStandard() {
        return fileStandard;
    }

    /**
     * No range check; any value other than 0 leaves validator selection to compression and
     * photometric.
     */
    public void setFileStandard(int value) {
        fileStandard = value;
    }

    /**
     * The default memory allocation limit.
     */
    @Deprecated
    public int getDefaultMemoryAllocationLimit() {
        return memoryAllocationLimit;
    }

    @Deprecated
    public void setDefaultMemoryAllocationLimit(int value) {
        // Example: setting -5 or 0 leaves the limit at 104,857,600; setting 1,024 replaces it.
        memoryAllocationLimit = value > 0 ? value : memoryAllocationLimit;
    }

    /**
     * Indicates if color components must be multiplied with alpha channel.
     */
    public boolean getPremultiplyComponents() {
        return premultiplyComponents;
    }

    public void setPremultiplyComponents(boolean value) {
        premultiplyComponents = value;
    }

    /**
     * Background color.
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        // The argument must be non-null since CloneTo is called on it; the stored Color instance
        // stays the same object.
        color.CloneTo(backgroundColor);
    }

    /**
     * Provides xmp data if present.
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
     * isValid passes true and validate passes false as the throwException flag to the validator
     * chosen by createOptionsValidator; validate discards the result.
     */
    public boolean isValid() {
        return checkValid(true);
    }

    public int[] getYCbCrSubsampling() {
        // An absent tag reads as {2, 2}, which passes all the checks below.
        int[] subsampling = getShortValues(530);
        if (subsampling == null)
            subsampling = new int[]{2, 2};

        int[] result = subsampling;
        if (result.length != 2)
            throw new TiffImageException("Invalid field length. YCbCrSubsampling field must consist of two values.");

        // Each factor is compared as an unsigned 16-bit value and must be 1, 2 or 4; {3, 3} or {8,
        // 1} throws.
        if (((((result[0] & 0xffff) != 1) && ((result[0] & 0xffff) != 2)) && ((result[0] & 0xffff) != 4)) || ((((result[1] & 0xffff) != 1) && ((result[1] & 0xffff) != 2)) && ((result[1] & 0xffff) != 4)))
            throw new TiffImageException(StringUtils.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[]{Integer.valueOf(result[0]), Integer.valueOf(result[1])}));

        // Vertical must not exceed horizontal: {2, 1} and {4, 4} pass, {1, 2} throws.
        if ((result[1] & 0xffff) > (result[0] & 0xffff))
            throw new TiffImageException(StringUtils.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                    new Object[]{Integer.valueOf(result[1]), Integer.valueOf(result[0])}));

        return result;
    }

    /**
     * Chrominance subsampling. The first entry is YCbCrSubsampleHoriz (chroma subsampling factor in the horizontal direction),
     * the second is YCbCrSubsampleVert (chroma subsampling factor in the vertical direction). YCbCrSubsampleHoriz can take
     * any of the values 1, 2, or 4. YCbCrSubsampleVert can take any of the values 1, 2, or 4. Most often the same value
     * is assigned to both YCbCrSubsampleHoriz and YCbCrSubsampleVert.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        // No range check on write; getYCbCrSubsampling applies the length and value rules when
        // read.
        setShortTag(530, value);
    }

    public TiffRational[] getYCbCrCoefficients() {
        TiffRational[] rationals;
        // Only photometric 6, the value createOptionsValidator routes to YCbCrValidator, has
        // coefficients; any other photometric yields null even if tag 529 is stored.
        if (getPhotometric() == 6) {
            rationals = getRationalValues(529);
            if (rationals != null) {
                // A stored tag must hold exactly three rationals; an absent or empty tag falls
                // through to the defaults.
                if (rationals.length != 3)
                    throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
                return rationals;
            }

            // Defaults are 299/1000, 587/1000 and 114/1000, in that order.
            return new TiffRational[]{new TiffRational(299L, 1000L), new TiffRational(587L, 1000L), new TiffRational(114L, 1000L)};
        }

        return null;
    }

    public void setYCbCrCoefficients(TiffRational[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value.length != 3)
            throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");

        setRationalTags(529, value);
    }

    public boolean isTiled() {
        // All four tile tags must be present; a missing one answers false before any value is
        // inspected.
        if (!isTagPresent(324) || (!isTagPresent(325)) || ((!isTagPresent(322))) || ((!isTagPresent(323))))
            return false;

        // Width and length must each yield a non-empty int[] through TypeUtils.as; a null result
        // or an empty array counts as not tiled.
        int[] tileWidths = TypeUtils.as(getTagByType(322).getValue(), int[].class);
        if ((tileWidths == null) || (tileWidths.length == 0))
            return false;

        int[] tileLengths = TypeUtils.as(getTagByType(323).getValue(), int[].class);
        return (tileLengths != null) && (tileLengths.length != 0);
    }

    public String getArtist() {
        return getAsciiValue(315);
    }

    /**
     * The name of the person who created the image.
     */
    public void setArtist(String value) {
        setAsciiTag(315, value);
    }

    /**
     * Locks only the map, so the answer can change as soon as the lock is released.
     */
    public boolean isTagPresent(int tag) {
        boolean present;
        synchronized (tagMap) {
            present = tagMap.containsKey(tag);
        }

        return present;
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int value) {
        byteOrder = value;
    }

    public byte[] getIccProfile() {
        // Rebuilds a fresh byte array from the tag on every call; null when the tag is absent or
        // its value is not an ArrayUtils.
        return readByteArray(34675);
    }

    public MemoryStream getIccProfileStream() {
        MemoryStream stream = null;
        // The stream wraps a freshly built array, so it does not share storage with the tag.
        byte[] profile = readByteArray(34675);
        if (profile != null)
            stream = new MemoryStream(profile);

        return stream;
    }

    /**
     * Bytes of an inter-color profile.
     */
    public void setIccProfile(byte[] value) {
        setByteTag(34675, value);
    }

    public int[] getBitsPerSample() {
        // Without a stored tag the image is treated as one sample of 1 bit.
        int[] bits = getShortValues(258);
        if (bits == null) {
            bits = new int[]{1};
        } else if ((bits.length < (getSamplesPerPixel() & 0xffff)) && ((getPhotometric() == 2) || (getPhotometric() == 6))) {
            // Pads a short list up to the samples-per-pixel count for photometric 2 and 6, copying
            // the stored depths first and leaving the rest 0.
            int[] samplePerPixel = new int[getSamplesPerPixel() & 0xffff];
            System.arraycopy(bits, 0, samplePerPixel, 0, bits.length);
            // The number of entries in tag 338 says how many trailing slots get 8 bits. Example:
            // stored {8, 8, 8}, 4 samples per pixel, one extra-sample entry gives {8, 8, 8, 8};
            // with no tag 338 it gives {8, 8, 8, 0}.
            TiffDataType tagByType = getTagByType(338);
            int extraLength = 0;
            if (TypeUtils.is(tagByType, TiffShortType.class)) {
                TiffShortType extra = TypeUtils.as(tagByType, TiffShortType.class);
                if (extra.getValues() != null)
                    extraLength = extra.getValues().length;
            }

            // Fills from the end: with extraLength 2 and 4 slots, indices 2 and 3 become 8.
            for (int i = extraLength; i > 0; i--)
                samplePerPixel[samplePerPixel.length - i] = 8;

            bits = samplePerPixel;
        }

        return bits;
    }

    /**
     * Number of bits per component.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value.length == 0)
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");

        // The bits tag and the samples-per-pixel tag are written together so that the checks in
        // setColorMap, setMaxSampleValue and setSampleFormat see a matching count.
        setShortTag(258, value);
        // A null enum type skips the defined-value check; the count is the array length masked to
        // 16 bits.
        setEnumShortTag(277, null, value.length & 0xffff);
    }

    public final int[] getExtraSamples() {
        // Returns null when tag 338 is absent; otherwise its length must fit both the bits tag and
        // the samples-per-pixel count.
        int[] samples = getShortValues(338);
        if (samples != null) {
            int samplesLength = samples.length;
            int[] bits = getShortValues(258);
            // Example: extras {0} with bits {8, 8} and 2 samples per pixel passes; extras {0, 0,
            // 0} with 2 samples per pixel throws, as does any extras array when the bits tag is
            // absent.
            if ((bits == null) || (bits.length < samplesLength) || (samplesLength > (getSamplesPerPixel() & 0xffff)))
                throw new TiffImageException(StringUtils.format("Invalid length of extra components. ExtraSamples.Length = {0}",
                        new Object[]{Integer.valueOf(samplesLength)}));
        }

        return samples;
    }

    /**
     * Description of extra components.
     */
    public void setExtraSamples(int[] value) {
        if (value == null) {
            // Null means remove the tag; an empty array is rejected instead of being stored.
            removeTag(338);
        } else {
            if (value.length == 0)
                throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");

            setShortTag(338, value);
        }
    }

    /**
     * Gets the extra samples count.
     */
    public final long getExtraSamplesCount() {
        // Reads the tag's own count and gives 0 when the tag is absent.
        return getTagCount(338);
    }

    public int getCompression() {
        // Reads the first value as an unsigned 16-bit number and gives 1 when the tag is absent or
        // empty.
        return getShortOrDefault(259, 1) & 0xffff;
    }

    /**
     * Compression scheme used on the image data.
     */
    public void setCompression(int value) {
        // Values not defined in TiffCompressions are rejected before anything is written.
        setEnumShortTag(259, TypeUtils.toType(TiffCompressions.class), value);
    }

    /**
     * Gets the quality of compression.
     */
    public final int getCompressedQuality() {
        return compressedQuality;
    }

    /**
     * Sets the quality of compression.
     */
    public final void setCompressedQuality(int value) {
        // Inclusive range: 1 and 100 are accepted, 0 and 101 throw.
        if ((value > 100) || (value < 1))
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");

        compressedQuality = value;
    }

    public String getCopyright() {
        return getAsciiValue(33432);
    }

    public void setCopyright(String value) {
        setAsciiTag(33432, value);
    }

    public int[] getColorMap() {
        return getShortValues(320);
    }

    /**
     * A color map for palette color images. This field defines a Red-Green-Blue color map (often called a lookup table)
     * for palette-color images. In a palette-color image, a pixel value is used to index into an RGB lookup table.
     * For example, a palette-color pixel having a value of 0 would be displayed according to
     * the 0th Red, Green, Blue triplet.
     */
    public void setColorMap(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        // A color map is accepted only for single-sample images; since setBitsPerSample sets
        // samples per pixel, the bits must be set to one entry first.
        if ((getSamplesPerPixel() & 0xffff) != 1)
            throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");

        // getBitsPerSample falls back to {1}, so this is 0 only when the stored depths sum to 0.
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0)
            throw new TiffImageException("The bits per sample are not defined.");

        // Length is 3 * 2^bits: 8 bits gives 768 entries, 4 bits gives 48, 1 bit gives 6. The
        // layout is all reds, then all greens, then all blues.
        int expectedLength = TypeUtils.castToInt(3.0d * MathHelper.pow(2.0d, bitsPerPixel));
        if (value.length != expectedLength)
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");

        // Entries are stored as given; createPalette later decides from their range whether they
        // are 8-bit or 16-bit.
        setShortTag(320, value);
    }

    @Override
    public IColorPalette getPalette() {
        return createPalette();
    }

    @Override
    public void setPalette(IColorPalette value) {
        // Null or an empty palette removes the color map; the compact flag is left as it was in
        // that case.
        if ((value == null) || (value.getEntriesCount() == 0)) {
            removeTag(320);
        } else {
            // Entries are read as packed ARGB integers; only the RGB bytes are kept.
            int[] entries = value.getArgb32Entries();
            int entriesCount = value.getEntriesCount();

            int bitsPerPixel = getBitsPerPixel();
            if (bitsPerPixel == 0)
                throw new TiffImageException("The bits per sample are not defined. Please specify the BitsPerSample first.");

            // Slots needed for the current bit depth; 2 bits gives 4 colors and an array of 12.
            int colorsCount = TypeUtils.castToInt(MathHelper.pow(2.0d, bitsPerPixel));
            int[] array = new int[3 * colorsCount];
            // Takes the smaller of the palette size and the slot count: extra palette entries are
            // dropped, and slots beyond the palette stay 0 (black).
            int entriesToSkip = MathHelper.min(entriesCount, colorsCount);

            // Writes in the planar layout setColorMap expects. Example with 4 slots: entry
            // 0xFF112233 at index 0 puts 0x11 at [0], 0x22 at [4] and 0x33 at [8].
            for (int c = 0; c < entriesToSkip; c++) {
                int colorArgb = entries[c];

                int colorR = (colorArgb >> 16) & 0xFF;
                int colorG = (colorArgb >> 8) & 0xFF;
                int colorB = (colorArgb) & 0xFF;

                // Values stay in 0..255, which createPalette reads back as an 8-bit map without
                // shifting.
                array[c] = ((byte) colorR) & 0xff;
                array[c + colorsCount] = ((byte) colorG) & 0xff;
                array[c + 2 * colorsCount] = ((byte) colorB) & 0xff;
            }
            // The array length always matches setColorMap's formula because it is built from the
            // same bit depth; setColorMap can still throw when samples per pixel is not 1.
            setColorMap(array);
            // Updated only after setColorMap succeeded, so a rejected palette leaves the previous
            // flag.
            compactPalette = value.isCompactPalette();
        }
    }

    public String getDateTime() {
        return getAsciiValue(306);
    }

    public void setDateTime(String value) {
        setAsciiTag(306, value);
    }

    public String getDocumentName() {
        return getAsciiValue(269);
    }

    /**
     * The name of the document from which this image was scanned.
     */
    public void setDocumentName(String value) {
        setAsciiTag(269, value);
    }

    public int getAlphaStorage() {
        // Reads the first value of tag 338, the same tag setExtraSamples writes, as an unsigned
        // 16-bit number; 0 when absent.
        return getShortOrDefault(338, 0) & 0xffff;
    }

    /**
     * Alpha component storage attribute.
     */
    public void setAlphaStorage(int value) {
        setEnumShortTag(338, TypeUtils.toType(TiffAlphaStorage.class), value);
    }

    /**
     * An extra components field is present.
     */
    public boolean isExtraSamplesPresent() {
        // 0xFFFF marks absence, so this is true whenever tag 338 has a first value; a stored first
        // value of 0xFFFF also reads as false.
        return 0xFFFF != (getShortOrDefault(338, 0xFFFF) & 0xffff);
    }

    public int getFillOrder() {
        // Defaults to 1 when the tag is absent or empty.
        return getShortOrDefault(266, 1) & 0xffff;
    }

    /**
     * The logical order of bits within a byte.
     */
    public void setFillOrder(int value) {
        setEnumShortTag(266, TypeUtils.toType(TiffFillOrders.class), value);
    }

    public int[] getHalfToneHints() {
        return getShortValues(321);
    }

    public void setHalfToneHints(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value.length != 2)
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");

        setShortTag(321, value);
    }

    public String getImageDescription() {
        return getAsciiValue(270);
    }

    public void setImageDescription(String value) {
        setAsciiTag(270, value);
    }

    public String getInkNames() {
        return getAsciiValue(333);
    }

    /**
     * The set of inks used in a separated TiffImageFileType image.
     */
    public void setInkNames(String value) {
        setAsciiTag(333, value);
    }

    public String getScannerManufacturer() {
        return getAsciiValue(271);
    }

    public void setScannerManufacturer(String value) {
        setAsciiTag(271, value);
    }

    public int[] getMaxSampleValue() {
        // With a stored tag the values are returned as stored, without length checks.
        int[] values = getShortValues(281);
        if (values == null) {
            int[] bitsPerSample = getBitsPerSample();
            values = new int[bitsPerSample.length];
            // Derives 2^bits - 1 per bit-depth entry, masked to 16 bits: 1 bit gives 1, 8 bits
            // gives 255, 16 bits gives 65535. The length follows the bits array, not samples per
            // pixel.
            for (int i = 0; i < bitsPerSample.length; i++)
                values[i] = TypeUtils.castToInt(MathHelper.pow(2.0d, bitsPerSample[i] & 0xffffL)) - 1 & 0xffff;
        }

        return values;
    }

    /**
     * The maximum component value used.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        // The length must equal samples per pixel, so the bit depths (which set that count) must
        // be written first.
        if (value.length != (getSamplesPerPixel() & 0xffff))
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");

        setShortTag(281, value);
    }

    public int[] getMinSampleValue() {
        int[] values = getShortValues(280);
        // Absent tag reads as all zeros, one per sample.
        if (values == null)
            values = new int[getSamplesPerPixel()];

        return values;
    }

    /**
     * The minimum component value used.
     */
    public void setMinSampleValue(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value.length != (getSamplesPerPixel() & 0xffff))
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");

        setShortTag(280, value);
    }

    public String getScannerModel() {
        return getAsciiValue(272);
    }

    /**
     * The scanner model name or number.
     */
    public void setScannerModel(String value) {
        setAsciiTag(272, value);
    }

    public int getOrientation() {
        return getShortOrDefault(274, 1) & 0xffff;
    }

    /**
     * The orientation of the image with respect to the rows and columns.
     */
    public void setOrientation(int value) {
        setEnumShortTag(274, TypeUtils.toType(TiffOrientations.class), value);
    }

    public String getPageName() {
        return getAsciiValue(285);
    }

    public void setPageName(String value) {
        setAsciiTag(285, value);
    }

    public int[] getPageNumber() {
        return getShortValues(297);
    }

    /**
     * The page number of the page from which this image was scanned.
     */
    public void setPageNumber(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");

        if (value.length != 2)
            throw new ArgumentOutOfRangeException("value",
                    "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");

        setShortTag(297, value);
    }

    public int getPhotometric() {
        final int defaultValue = 0xFFFF;
        // 0xFFFF marks a missing tag; a stored 0xFFFF also takes the fallback.
        int value = getShortOrDefault(262, defaultValue) & 0xffff;
        // The fallback comes from getDefaultPhotometric: 2 when more than one bit-depth entry
        // exists, else 0.
        return value != defaultValue ? value : getDefaultPhotometric();
    }

    /**
     * The kind of photometric interpretation to be used.
     */
    public void setPhotometric(int value) {
        setEnumShortTag(262, TypeUtils.toType(TiffPhotometrics.class), value);
    }

    public int getPlanarConfiguration() {
        return getShortOrDefault(284, 1) & 0xffff;
    }

    /**
     * The channels in this image are stored as planes in the image.
     * When the data component in not stored in a specific interleaved arrangement in the data,
     * the number of component planes of the image can be divided into the number of components for each pixel,
     * giving the number of image planes in the file.
     * Each of these planes has the same number of bits per component value and dimensions as the current page with
     * the same layout. Each plane is stored as strips of data. The subtypes of the different planes are all identical,
     * and their TiffPhotometrics field values are equal to the original subtype.
     */
    public void setPlanarConfiguration(int value) {
        setEnumShortTag(284, TypeUtils.toType(TiffPlanarConfigs.class), value);
    }

    public int getResolutionUnit() {
        return getShortOrDefault(296, 2) & 0xffff;
    }

    /**
     * The unit of measurement for XResolution and YResolution. This parameter is used for number of pixels per resolution unit
     * in the height direction and the width direction. Values are as: 1 - Unspecified, 2 - Inch, 3 - Centimeter.
     */
    public void setResolutionUnit(int value) {
        setEnumShortTag(296, TypeUtils.toType(TiffResolutionUnits.class), value);
    }

    public long getRowsPerStrip() {
        // Reads the first element whatever tag type setLongTagCompact chose; 0xFFFFFFFF when the
        // tag is absent or empty.
        return getLongValueOrDefault(278, 0xFFFFFFFFL);
    }

    /**
     * The number of rows per strip. This is the number of rows in the image of one strip when an image is being
     * split into strips. The total number of strips in an image can be calculated from the height of the
     * image using the equation: NumberOfStrips = (ImageLength + RowsPerStrip - 1)/RowsPerStrip.
     */
    public void setRowsPerStrip(long value) {
        // Without forceCompact the value goes into a short tag up to 65535 and a long tag above
        // that: 16 rows gives a short tag, 70000 gives a long tag.
        setLongTagCompact(278, new long[]{value}, false);
    }

    public long getTileWidth() {
        return getLongValueOrDefault(322, 0xFFFFFFFFL);
    }

    public void setTileWidth(long value) {
        setLongTagCompact(322, new long[]{value}, false);
    }

    public long getTileLength() {
        return getLongValueOrDefault(323, 0xFFFFFFFFL);
    }

    public void setTileLength(long value) {
        setLongTagCompact(323, new long[]{value}, false);
    }

    public int[] getSampleFormat() {
        // Present values are masked to unsigned 16-bit; an absent tag gives one 1 per sample.
        int[] formats = getShortValues(339);

        int[] result;
        if (formats == null) {
            result = new int[getSamplesPerPixel()];
            Arrays.fill(result, 1);
        } else {
            result = new int[formats.length];
            for (int i = 0; i < formats.length; i++)
                result[i] = formats[i] & 0xffff;
        }

        return result;
    }

    public void setSampleFormat(int[] value) {
        // The length must equal samples per pixel, so set the bit depths first.
        checkArrayLength(value, getSamplesPerPixel() & 0xffff, "samples per pixel.");

        // The tag gets its own copy, so the caller's array is not stored.
        int[] samples = new int[value.length];
        System.arraycopy(value, 0, samples, 0, value.length);

        setShortTag(339, samples);
    }

    public int getSamplesPerPixel() {
        // Returned unmasked; callers mask with 0xffff before comparing or allocating.
        return getShortOrDefault(277, 1);
    }

    /**
     * Gets the maximum sample value.
     */
    public long[] getSmaxSampleValue() {
        // Absent tag reads as one 0xFFFFFFFF per sample.
        return getLongArrayOrFill(341, 0xFFFFFFFFL,
                getSamplesPerPixel() & 0xffff);
    }

    /**
     * Sets the maximum sample value.
     */
    public void setSmaxSampleValue(long[] value) {
        checkArrayLength(value, getSamplesPerPixel() & 0xffff, "samples per pixel.");

        // forceCompact allows a byte tag: {255, 255, 255} is stored as bytes, {256, 10, 10} as
        // shorts and {70000} as a long tag.
        setLongTagCompact(341, value, true);
    }

    /**
     * Gets the minimum sample value.
     */
    public long[] getSminSampleValue() {
        // Absent tag reads as one 0 per sample.
        return getLongArrayOrFill(340, 0x0L,
                getSamplesPerPixel() & 0xffff);
    }

    /**
     * Sets the minimum sample value.
     */
    public void setSminSampleValue(long[] value) {
        checkArrayLength(value, getSamplesPerPixel() & 0xffff, "samples per pixel.");

        setLongTagCompact(340, value, true);
    }

    public String getSoftwareType() {
        return getAsciiValue(305);
    }

    /**
     * The name and version number of the software package(s) used in creating the image.
     */
    public void setSoftwareType(String value) {
        setAsciiTag(305, value);
    }

    /**
     * The number of bytes in each strip of image data. This field parallels the StripOffsets field; for each strip,
     * it specifies the number of bytes in the strip. Notice that this is the number of bytes in the strip after any
     * compression; this will be the actual number of bytes of data that must be read when reading the strip.
     */
    public long[] getStripByteCounts() {
        // Rebuilt from the tag on every call; getLongValues offers the cached variant of the same
        // read.
        return readLongArray(279);
    }

    public void setStripByteCounts(long[] value) {
        setLongTagCompact(279, value, false);
    }

    /**
     * The byte offset for each strip. These are specified in the order in which the strips occur in the image.
     */
    public long[] getStripOffsets() {
        return readLongArray(273);
    }

    public void setStripOffsets(long[] value) {
        setLongTagCompact(273, value, false);
    }

    /**
     * The number of bytes in each tile of image data. This field parallels the TileOffsets field; for each
     * tile, it specifies the number of bytes in the tile. Notice that this is the number of bytes in the tile
     * after any compression; this will be the actual number of bytes of data that must be read when reading the tile.
     */
    public long[] getTileByteCounts() {
        return readLongArray(325);
    }

    public void setTileByteCounts(long[] value) {
        setLongTagCompact(325, value, false);
    }

    /**
     * The byte offset for each tile. These are specified in the order in which the tiles occur in the image.
     */
    public long[] getTileOffsets() {
        return readLongArray(324);
    }

    public void setTileOffsets(long[] value) {
        setLongTagCompact(324, value, false);
    }

    public long getSubFileType() {
        // Only a TiffLongType tag is read, which is what setSubFileType writes; the result is
        // treated as unsigned 32-bit, default 0.
        return getLongOrDefault(254, 0L) & 0xffffffffL;
    }

    /**
     * A general indication of the kind of data contained in this subfile.
     */
    public void setSubFileType(long value) {
        // Values not defined in TiffNewSubFileTypes are rejected.
        setEnumLongTag(254, TypeUtils.toType(TiffNewSubFileTypes.class), value);
    }

    public String getTargetPrinter() {
        return getAsciiValue(337);
    }

    /**
     * The description of the printing environment for which this separation is intended.
     */
    public void setTargetPrinter(String value) {
        setAsciiTag(337, value);
    }

    public int getThreshholding() {
        return getShortOrDefault(263, 1) & 0xffff;
    }

    /**
     * For black and white TiffImageFileType images, the TiffPhotometrics field specifies whether a 1 bit or a 0 bit displays as black.
     * This field specifies whether the image data was digitized from an original that used thresholding to generate the bilevel data,
     * or whether a halftoning technique was used.
     */
    public void setThreshholding(int value) {
        setEnumShortTag(263, TypeUtils.toType(TiffThresholds.class), value);
    }

    public int getTotalPages() {
        // Reads the second entry of the page-number tag; 0 when the tag is absent, not a short
        // tag, or has fewer than two entries.
        int pages = 0;
        TiffShortType pageNumber = TypeUtils.as(getTagByType(297), TiffShortType.class);
        if ((pageNumber != null) && (pageNumber.getValues() != null) && (pageNumber.getValues().length > 1))
            pages = pageNumber.getValues()[1];

        return pages;
    }

    public TiffRational getXposition() {
        return getRationalValue(286);
    }

    public void setXposition(TiffRational value) {
        setEnumRationalTag(286, TypeUtils.toType(TiffTags.class), value);
    }

    /**
     * Resolution settings of the image that should be used in vector rasterization.
     */
    @Override
    public ResolutionSetting getResolutionSettings() {
        return super.getResolutionSettings();
    }

    @Override
    public void setResolutionSettings(ResolutionSetting value) {
        // The base setting is stored before the tags are written, so syncResolution below finds it
        // and updates it instead of creating another.
        super.setResolutionSettings(value);

        if (value != null) {
            // Setting X first syncs with the old Y; the Y call then syncs both, so the stored
            // setting ends with the values read back from the two fractions.
            setXresolution(TiffRational.approximateFraction(value.getHorizontalResolution()));
            setYresolution(TiffRational.approximateFraction(value.getVerticalResolution()));
        } else {
            setXresolution(null);
            setYresolution(null);
        }
    }

    public TiffRational getXresolution() {
        return getRationalValue(282);
    }

    public void setXresolution(TiffRational value) {
        // syncResolution keeps the inherited resolution settings in step, but only once both X and
        // Y resolutions are present.
        setEnumRationalTag(282, TypeUtils.toType(TiffTags.class), value);
        syncResolution(value, getYresolution());
    }

    public TiffRational getYposition() {
        return getRationalValue(287);
    }

    public void setYposition(TiffRational value) {
        setEnumRationalTag(287, TypeUtils.toType(TiffTags.class), value);
    }

    public TiffRational getYresolution() {
        return getRationalValue(283);
    }

    public void setYresolution(TiffRational value) {
        setEnumRationalTag(283, TypeUtils.toType(TiffTags.class), value);
        // Uses the X value already stored, so after both setters the base setting holds both
        // fractions' values.
        syncResolution(getXresolution(), value);
    }

    public long getFaxT4Options() {
        return getLongOrDefault(292, 0L) & 0xffffffffL;
    }

    /**
     * T4-4 compression options.
     */
    public void setFaxT4Options(long value) {
        // Stored as a long tag masked to 32 bits, with no enum check.
        setLongTag(292, new long[]{value & 0xffffffffL});
    }

    public int getPredictor() {
        return getShortOrDefault(317, 1) & 0xffff;
    }

    /**
     * A predictor to the compression algorithm.
     */
    public void setPredictor(int value) {
        setEnumShortTag(317, TypeUtils.toType(TiffPredictor.class), value);
    }

    public long getImageLength() {
        return getLongValueOrDefault(257, 0L);
    }

    /**
     * The number of rows of pixels in the image.
     */
    public void setImageLength(long value) {
        setLongTagCompact(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return getLongValueOrDefault(256, 0L);
    }

    /**
     * The number of columns in the image, i.e., the number of pixels per row.
     */
    public void setImageWidth(long value) {
        setLongTagCompact(256, new long[]{value}, false);
    }

    public TiffExifIfd getExifIfd() {
        // 0xFFFFFFFF marks an absent offset; any other first value, whatever its tag type, becomes
        // the offset of the returned IFD.
        long offset = getLongValueOrDefault(34665, 0xFFFFFFFFL);
        return (0xFFFFFFFFL != (offset & 0xffffffffL)) ? new TiffExifIfd(offset) : new TiffExifIfd();
    }

    final void setExifIfd_internalized(TiffExifIfd value) {
        // An absent or empty IFD leaves any existing tag untouched rather than removing it.
        if ((value != null) && value.hasValue()) {
            setIfdTag(34665, value);
        }
    }

    public TiffDataType[] getTags() {
        TiffDataType[] types;
        synchronized (tagList) {
            // A snapshot under the list lock; changes made after it returns are not reflected in
            // the array.
            types = tagList.toArray(new TiffDataType[0]);
        }

        return types;
    }

    public void setTags(TiffDataType[] value) {
        // Every method that holds both locks takes the list lock first, as here, so two threads
        // cannot hold them in opposite order.
        synchronized (tagList) {
            synchronized (tagMap) {
                // Both collections are rebuilt through putTag, which applies the same rules as
                // addTag, so for duplicate ids in value the last entry wins in the map and the
                // list. The long cache is reset only after the tag locks are released.
                tagList.clear();
                tagMap.clear();
                if (value != null)
                    for (TiffDataType type : value)
                        putTag(type);
            }
        }
        resetLongCache();
    }

    public int getValidTagCount() {
        TiffDataType[] tags;
        synchronized (tagList) {
            // Copies under the lock, then counts without it, so isValid calls on the tags do not
            // hold the list lock.
            tags = tagList.toArray(new TiffDataType[0]);
        }

        return getValidTagsCount(tags);
    }

    public int getBitsPerPixel() {
        int[] bits = getBitsPerSample();
        int totalBits = 0;

        // Sums the masked depths: {8, 8, 8} gives 24 and the default {1} gives 1.
        if (bits != null)
            for (int bit : bits)
                totalBits += bit & 0xffff;

        return totalBits;
    }

    public final String getXPTitle() {
        // The XP text tags are byte tags: the setters append a NUL terminator and encode with
        // CssParser's encoding, and the getters decode and trim NULs, so "abc" reads back as
        // "abc".
        return getEncodedTextValue(40091);
    }

    public final void setXPTitle(String value) {
        // Null removes the tag instead of storing empty text.
        setEncodedTextTag(40091, value);
    }

    public final String getXPComment() {
        return getEncodedTextValue(40092);
    }

    public final void setXPComment(String value) {
        setEncodedTextTag(40092, value);
    }

    public final String getXPAuthor() {
        return getEncodedTextValue(40093);
    }

    public final void setXPAuthor(String value) {
        setEncodedTextTag(40093, value);
    }

    public final String getXPKeywords() {
        return getEncodedTextValue(40094);
    }

    public final void setXPKeywords(String value) {
        setEncodedTextTag(40094, value);
    }

    public final String getXPSubject() {
        return getEncodedTextValue(40095);
    }

    public final void setXPSubject(String value) {
        setEncodedTextTag(40095, value);
    }

    public boolean removeTag(int tag) {
        synchronized (tagList) {
            synchronized (tagMap) {
                // Returns false and changes nothing when the id is absent.
                if (!tagMap.containsKey(tag))
                    return false;

                TiffDataType type = tagMap.get(tag);
                tagMap.remove(tag);
                // Removes the exact object held in the map, which is the same object held in the
                // list.
                tagList.removeItem(type);
                return true;
            }
        }
    }

    public void validate() {
        checkValid(false);
    }

    public void addTags(TiffDataType[] tagsToAdd) {
        if (tagsToAdd == null)
            throw new ArgumentNullException("tagsToAdd");

        // A null element throws inside addTag, leaving the elements before it already added.
        for (TiffDataType item : tagsToAdd)
            addTag(item);
    }

    public void addTag(TiffDataType tagToAdd) {
        // The cache is cleared before the tag is stored because the new tag can change what
        // readLongArray returns for its id.
        resetLongCache();
        putTag(tagToAdd);
    }

    /**
     * Adds or replaces the tag in both collections without touching the long cache, so setTags can
     * use it while holding the tag locks.
     */
    private void putTag(TiffDataType tagToAdd) {
        // Null tags are rejected here, which covers addTag, addTags and setTags.
        if (tagToAdd == null)
            throw new ArgumentNullException("tagToAdd");

        synchronized (tagList) {
            synchronized (tagMap) {
                // A tag id that is already present with another object is replaced in both the
                // map and the list.
                if (!tagMap.containsKey(tagToAdd.getTagId()))
                    tagList.addItem(tagToAdd);
                else if (tagMap.get(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagMap.get(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }
                // The map entry is written in every case, including when the same object is added
                // again, in which case the list is left as it is.
                tagMap.put(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    public TiffDataType getTagByType(int tagKey) {
        // Null when the id is absent; locks only the map.
        TiffDataType tag = null;

        synchronized (tagMap) {
            if (tagMap.containsKey(tagKey))
                tag = tagMap.get(tagKey);
        }

        return tag;
    }

    public long[] getLongValues(int key) {
        // Repeated calls for the same id return the same array instance until the next reset, so a
        // caller changing it changes later results.
        synchronized (longValueCache) {
            long[] offsets;
            if (cacheValid && longValueCache.containsKey(key)) {
                offsets = longValueCache.get(key);
            } else {
                offsets = readLongArray(key);
                // Marks the cache usable after the first read; addTag and setTags clear it again.
                cacheValid = true;
                longValueCache.put(key, offsets);
            }
            return offsets;
        }
    }

    private void resetLongCache() {
        // Clears the flag and the entries together under the cache lock so getLongValues never
        // sees one without the other.
        synchronized (longValueCache) {
            cacheValid = false;
            longValueCache.clear();
        }
    }

    private IColorPalette createPalette() {
        ColorPalette palette = null;
        int[] map = getColorMap();
        // With no color map stored, the palette is null.
        if (map != null) {
            boolean has16bitPalette = false;
            // Any entry above 255 means the map holds 16-bit values.
            for (int color : map)
                if ((color & 0xffff) > 255) {
                    has16bitPalette = true;
                    break;
                }

            if (has16bitPalette) {
                int[] new8bitMap = new int[map.length];
                // For a 16-bit map every entry keeps its high byte: 0xFFFF becomes 0xFF, 0x1234
                // becomes 0x12. An 8-bit map is used as stored.
                for (int i = 0; i < new8bitMap.length; i++)
                    new8bitMap[i] = (((map[i] & 0xffff) >> 8) & 0xff) & 0xffff;

                map = new8bitMap;
            }

            // Entries are planar, so a 768-entry map yields 256 colors with red at i, green at i +
            // 256 and blue at i + 512; fewer than 3 entries yield a null palette.
            int countColors = map.length / 3;
            if (countColors <= 0)
                return palette;

            // Each color is opaque; the byte casts keep only the low 8 bits of each component.
            int[] argb32Entries = new int[countColors];
            for (int i = 0; i < argb32Entries.length; i++)
                argb32Entries[i] = 0xFF000000
                        | (((byte) map[i]) & 0xff) << 16
                        | (((byte) map[i + countColors]) & 0xff) << 8
                        | ((byte) map[i + (countColors << 1)]) & 0xff;

            palette = new ColorPalette(argb32Entries, compactPalette);
        }

        return palette;
    }

    private static void checkArrayLength(Object array, int expectedLength, String message) {
        // Accepts any array type, which is why it takes Object and uses reflection for the length;
        // a null array throws.
        if (array == null)
            throw new ArgumentNullException("array");

        // Only an exact match passes; the message appends the caller's description of the expected
        // count.
        if (Array.getLength(array) == expectedLength)
            return;

        throw new ArgumentOutOfRangeException("array",
                StringUtils.concat(new String[]{"The array length is not valid. Expected length equal to ", message}));
    }

    private long[] readLongArray(int tagId) {
        long[] offsets = null;
        // Null when the tag is absent or its value is not an ArrayUtils; this works for byte,
        // short, long and IFD tags alike.
        TiffDataType offsetsTag = getTagByType(tagId);

        // Each element is passed through Base64.toLong, giving a new array on every call.
        if ((offsetsTag == null) || (!(TypeUtils.is(offsetsTag.getValue(), ArrayUtils.class))))
            return offsets;

        ArrayUtils arr = TypeUtils.as(offsetsTag.getValue(), ArrayUtils.class);
        int length = arr.length();
        offsets = new long[length];

        for (int i = 0; i < length; i++)
            offsets[i] = Base64.toLong(arr.get(i));

        return offsets;
    }

    private byte[] readByteArray(int tagId) {
        byte[] bytes = null;
        TiffDataType dataTag = getTagByType(tagId);

        if ((dataTag == null) || ((!(TypeUtils.is(dataTag.getValue(), ArrayUtils.class)))))
            return bytes;

        ArrayUtils arr = TypeUtils.as(dataTag.getValue(), ArrayUtils.class);
        bytes = new byte[arr.length()];

        for (int i = 0; i < arr.length(); i++)
            bytes[i] = Base64.toByte(arr.get(i));

        return bytes;
    }

    private long[] getLongArrayOrFill(int tagId, long defaultValue, int length) {
        // Absent tag yields a filled array of the requested length; a present tag is returned at
        // its own length.
        long[] values = readLongArray(tagId);
        if (values == null) {
            values = new long[length];
            Arrays.fill(values, defaultValue);
        }

        return values;
    }

    private long getTagCount(int tagId) {
        TiffDataType type = getTagByType(tagId);
        // Absent tags count as 0.
        return (type == null) ? 0 : type.getCount();
    }

    /**
     * Stores the values as byte (only when allowed), short or long tag, whichever is the smallest that fits.
     */
    private void setLongTagCompact(int tagKey, long[] values, boolean forceCompact) {
        // The maximum is found by unsigned 32-bit comparison, so -1 counts as 0xFFFFFFFF and
        // forces a long tag. An empty array leaves the maximum at 0.
        long max = 0;
        for (long value : values) {
            if ((value & 0xffffffffL) > (max & 0xffffffffL))
                max = value;
        }

        // A byte tag is used only when the caller allows it and every value fits in 0..255.
        if (forceCompact && (max & 0xffffffffL) <= 0xFFL) {
            byte[] bytes = new byte[values.length];
            for (int i = 0; i < values.length; i++)
                bytes[i] = (byte) values[i];

            // A tag of another type under this id is removed first so the store holds one tag per
            // id with the chosen type.
            TiffDataType typeRep = getTagByType(tagKey);
            if ((typeRep != null) && (typeRep.getTagType() != 1))
                removeTag(tagKey);

            setByteTag(tagKey, bytes);
        } else if ((max & 0xffffffffL) <= 0xFFFFL) {
            // Every value is at most 65535 here, so the 32-bit mask loses nothing.
            int[] shorts = new int[values.length];
            for (int i = 0; i < values.length; i++)
                shorts[i] = (int) (values[i] & 0xffffffffL);

            TiffDataType typeRep = getTagByType(tagKey);
            if ((typeRep != null) && (typeRep.getTagType() != 3))
                removeTag(tagKey);

            setShortTag(tagKey, shorts);
        } else {
            // Values above 65535 keep the 32-bit long type.
            TiffDataType typeRep = getTagByType(tagKey);
            if ((typeRep != null) && (typeRep.getTagType() != 4))
                removeTag(tagKey);

            setLongTag(tagKey, values);
        }
    }

    /**
     * Deep-clones each tag before adding so the new options never share tag objects with the
     * source.
     */
    private void copyTags(TiffDataType[] tags) {
        for (TiffDataType sourceTag : tags)
            addTag(sourceTag.deepClone());
    }

    /**
     * Sets the byte tag.
     */
    private void setByteTag(int tagKey, byte[] values) {
        // The cast relies on getOrCreateTag returning either the creator's new byte tag or an
        // existing tag of the same tag type.
        TiffByteType byteData = (TiffByteType) getOrCreateTag(tagKey, new ByteTagCreator());
        // An existing tag is changed in place here; addTag then re-registers the same object and
        // clears the long cache.
        byteData.setValues(values);
        addTag(byteData);
    }

    private void setShortTag(int tagKey, int[] values) {
        TiffShortType shortData = (TiffShortType) getOrCreateTag(tagKey, new ShortTagCreator());
        shortData.setValues(values);
        addTag(shortData);
    }

    private void setLongTag(int tagKey, long[] values) {
        TiffLongType longData = (TiffLongType) getOrCreateTag(tagKey, new LongTagCreator());
        longData.setValues(values);
        addTag(longData);
    }

    private void setIfdTags(int tagKey, TiffExifIfd[] items) {
        // Null items leave the tag store unchanged.
        OffsetCollector offsets = new OffsetCollector();
        if (items == null)
            return;

        for (TiffExifIfd item : items)
            if (item.hasValue())
                offsets.add(item.getOffset());

        // Only items with a value count; when none has one, no tag is written and an existing tag
        // stays as it was.
        if (offsets.size() > 0) {
            TiffIfdType ifdData = (TiffIfdType) getOrCreateTag(tagKey, new IfdTagCreator());
            long[] values = new long[offsets.size()];
            int index = 0;
            // Fills values in item order, skipping items without a value: items at offset 100 and
            // without a value give {100}.
            for (TiffExifIfd item : items)
                if (item.hasValue())
                    values[index++] = item.getOffset();
            ifdData.setValues(values);
            addTag(ifdData);
        }
    }

    /**
     * Sets the rational tags.
     */
    private void setRationalTags(int tagKey, TiffRational[] items) {
        TiffRationalType rationalData = (TiffRationalType) getOrCreateTag(tagKey,
                new RationalTagCreator());
        rationalData.setValues(items);
        addTag(rationalData);
    }


    /**
     * Sets the short tag.
     */
    private void setEnumShortTag(int tagKey, ObjectWriter enumType, int value) {
        // A null enum type skips the defined-value check; setBitsPerSample uses that for the
        // samples-per-pixel count.
        if ((enumType != null) && (!com.belvovio.parser.internal.c.a.i.system.Enum.isDefined(enumType, value)))
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");

        // Any value that passed the check is written as a one-element short tag.
        setShortTag(tagKey, new int[]{value});
    }

    private void setEnumLongTag(int tagKey, ObjectWriter enumType, long value) {
        // Same check as the short variant, for long tags.
        if ((enumType != null) && (!com.belvovio.parser.internal.c.a.i.system.Enum.isDefined(enumType, value)))
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");

        setLongTag(tagKey, new long[]{value});
    }

    private void setIfdTag(int key, TiffExifIfd data) {
        setIfdTags(key, new TiffExifIfd[]{data});

    }

    /**
     * Sets the enum rational tag.
     */
    private void setEnumRationalTag(int tagKey, ObjectWriter enumType, TiffRational value) {
        // Used by the position and resolution setters with TiffTags as the enum type.
        if ((enumType != null) && (!com.belvovio.parser.internal.c.a.i.system.Enum.isDefined(enumType, tagKey)))
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");

        setRationalTags(tagKey, new TiffRational[]{value});
    }

    /**
     * Gets the value of short type tag.
     */
    private int[] getShortValues(int tagKey) {
        int[] values = null;

        // Null when the id is absent or the tag is not a short tag, for example when
        // setLongTagCompact stored a byte or long tag.
        TiffShortType shortData = TypeUtils.as(getTagByType(tagKey), TiffShortType.class);
        if (shortData != null)
            values = shortData.getValues();
        return values;
    }

    private int getShortOrDefault(int tagKey, int defaultValue) {
        int value = defaultValue;

        TiffShortType shortData = TypeUtils.as(getTagByType(tagKey), TiffShortType.class);
        // The first value is returned unmasked; an empty or null value array falls back to the
        // default.
        if ((shortData != null) && (shortData.getValues() != null) && (shortData.getValues().length > 0))
            value = shortData.getValues()[0];

        return value;
    }

    private long getLongOrDefault(int tagKey, long defaultValue) {
        long value = defaultValue;

        // Only long tags are read; a short or byte tag under the same id yields the default.
        TiffLongType longData = TypeUtils.as(getTagByType(tagKey), TiffLongType.class);
        if ((longData != null) && (longData.getValues() != null) && (longData.getValues().length > 0))
            value = longData.getValues()[0];

        return value;
    }

    private long getLongValueOrDefault(int tagKey, long defaultValue) {
        long value = defaultValue;

        TiffDataType dataObject = getTagByType(tagKey);
        // Any array-valued tag qualifies, so this reads ids written by setLongTagCompact whatever
        // width it chose.
        if ((dataObject == null) || (dataObject.getValue() == null)
                || (!TypeUtils.is(dataObject.getValue(), ArrayUtils.class))
                || (TypeUtils.as(dataObject.getValue(), ArrayUtils.class).length() <= 0))
            return value;

        // Only the first element is read, through the same Base64.toLong conversion readLongArray
        // uses.
        value = Base64.toLong(TypeUtils.as(dataObject.getValue(), ArrayUtils.class).get(0));
        return value;
    }

    private void setAsciiTag(int tagKey, String text) {
        // Null text removes the tag.
        if (text == null) {
            removeTag(tagKey);
            return;
        }

        // Reuses an existing ASCII tag for the id or makes a new one; addTag then stores it.
        TiffASCIIType asciiData = (TiffASCIIType) getOrCreateTag(tagKey, new AsciiTagCreator());
        asciiData.setText(text);
        addTag(asciiData);
    }

    private void setEncodedTextTag(int tagId, String text) {
        if (text == null) {
            removeTag(tagId);
            return;
        }

        TiffByteType byteData = (TiffByteType) getOrCreateTag(tagId, new ByteTagCreator());

        // The appended NUL becomes the terminator that getEncodedTextValue trims off.
        byteData.setValues(CssParser.getEncoding().encode(StringUtils.concat(new String[]{text, "\0"})));
        addTag(byteData);
    }

    private TiffRational getRationalValue(int tagId) {
        TiffRational value = null;

        TiffRationalType rationalData = TypeUtils.as(getTagByType(tagId), TiffRationalType.class);
        // Returns the first rational or null when the tag is absent, not rational, or empty.
        if ((rationalData != null) && (rationalData.getValues() != null) && (rationalData.getValues().length > 0))
            value = rationalData.getValues()[0];

        return value;
    }

    private TiffRational[] getRationalValues(int tagId) {
        TiffRational[] value = null;
        TiffRationalType rationalData = TypeUtils.as(getTagByType(tagId), TiffRationalType.class);
        if (rationalData != null) {
            TiffRational[] rationalValues = rationalData.getValues();
            if ((rationalValues != null) && (rationalValues.length > 0)) {
                // Returns a copy, so callers cannot replace entries in the tag's own array through
                // it.
                value = new TiffRational[rationalValues.length];
                System.arraycopy(rationalValues, 0, value, 0, rationalValues.length);
            }
        }

        return value;
    }

    private String getAsciiValue(int tagKey) {
        String data = null;

        TiffASCIIType asciiData = TypeUtils.as(getTagByType(tagKey), TiffASCIIType.class);
        // Null when the tag is absent or is not an ASCII tag.
        if (asciiData != null)
            data = asciiData.getText();

        return data;
    }

    private String getEncodedTextValue(int tagId) {
        String data = null;
        TiffByteType byteData = TypeUtils.as(getTagByType(tagId), TiffByteType.class);

        // Decodes with the same encoding the setter uses and strips NUL characters from the ends.
        if (byteData != null)
            data = StringUtils.trim(CssParser.getEncoding().decode(byteData.getValues()), new char[]{'\0'});

        return data;
    }

    private TiffDataType getOrCreateTag(int key, ITiffTagCreator creator) {
        // A new instance is always created, both as the fallback result and to learn the tag type
        // the caller needs.
        TiffDataType rep = creator.createInstance(key);
        TiffDataType result = null;

        synchronized (tagList) {
            synchronized (tagMap) {
                // An existing tag of the same tag type is returned for the caller to change in
                // place.
                if (tagMap.containsKey(key)) {
                    result = tagMap.get(key);
                    // A tag of another type under this id is removed from both collections;
                    // removeTag takes the same locks again, which Java allows for a thread already
                    // holding them.
                    if (result.getTagType() != rep.getTagType()) {
                        removeTag(key);
                        result = null;
                    }
                }
            }
        }

        // The new instance is not registered here; callers must call addTag after setting its
        // values.
        if (result == null)
            result = rep;

        return result;
    }

    private boolean checkValid(boolean throwException) {
        // Builds a fresh validator each time, so changes to file standard, compression or
        // photometric take effect on the next check.
        return createOptionsValidator(this).validate(throwException);
    }

    @Override
    protected Object memberwiseClone() {
        // Cloning goes through the copy constructor, so the clone gets deep copies of all tags.
        return new TiffOptions(this);
    }

    private int getDefaultPhotometric() {
        // Example: bits {8, 8, 8} gives 2, the default {1} gives 0.
        return (getBitsPerSample().length > 1) ? 2 : 0;
    }

    private void syncResolution(TiffRational horizontal, TiffRational vertical) {
        // Both resolutions must be present; setting only one leaves the base setting unchanged.
        if ((horizontal == null) || (vertical == null))
            return;

        ResolutionSetting setting = getResolutionSettings();
        if (setting == null) {
            // Calls the base setter directly because the override would write the resolution tags
            // again and re-enter this method.
            super.setResolutionSettings(new ResolutionSetting(horizontal.getValueD(), vertical.getValueD()));
        } else {
            setting.setHorizontalResolution(horizontal.getValueD());
            setting.setVerticalResolution(vertical.getValueD());
        }
    }
}
