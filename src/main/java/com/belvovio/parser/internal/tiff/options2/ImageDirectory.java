/*
 * Holds a set of TIFF tags and offers typed getters and setters over them. Absent tags become
 * fixed defaults, and values are checked before they are stored. Tags live in two structures kept
 * in step under the same locks: a map keyed by tag ID and a list in insertion order. The write
 * helpers go through getOrCreateTag and then addTag, which reuse a stored tag of the matching type
 * or replace it. Each addTag also drops the long-array cache. Constructors apply a numbered
 * preset, deep-clone another directory's tags, or take a tag array, and createValidator picks a
 * validator from the fill order, compression and photometric interpretation.
 */
package com.belvovio.parser.internal.tiff.options2;

import com.belvovio.parser.internal.vendor.imaging.common.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.imaging.common.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.imaging.common.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.common.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.imaging.common.internal.tagwriters.ByteArrayWriter;
import com.belvovio.parser.internal.vendor.imaging.common.internal.tagwriters.DoubleWriter;
import com.belvovio.parser.internal.vendor.imaging.common.internal.tagwriters.IntegerWriter;
import com.belvovio.parser.internal.vendor.imaging.common.internal.tagwriters.ShortWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.ExtraSamples;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.PhotometricInterpretation;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.PlanarConfiguration;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.ResolutionUnit;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.TiffCompression;
import com.belvovio.parser.internal.vendor.imaging.common.internal.enums.TiffPredictor;
import com.belvovio.parser.internal.drawing5.internal.jpeg.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.ByteArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.TiffAsciiString;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.TiffRationalArray;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedIntArrayValue;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnsignedShortArrayValue;
import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.streams2.ImageOptionsBase2;
import com.belvovio.parser.internal.streams2.ArgbPalette;
import com.belvovio.parser.internal.vendor.imaging.common.internal.options.ResolutionSetting;
import com.belvovio.parser.internal.vendor.imaging.common.internal.palette.ImageTagSet;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.vendor.imaging.common.internal.tagfactory.TagFactory;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiff.TiffBitsPerSampleValidator;
import com.belvovio.parser.internal.vendor.imaging.common.internal.validation.TiffDefaultValidator;
import com.belvovio.parser.internal.c.a.s.internal.tiff.TiffRgbDetailedValidator;
import com.belvovio.parser.internal.c.a.s.internal.tiff.TiffRgbValidator;
import com.belvovio.parser.internal.c.a.s.internal.tiff.TiffValidator;
import com.belvovio.parser.internal.c.a.s.internal.tiff.Validator;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.RuntimeType;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.EnumBase;
import com.belvovio.parser.internal.vendor.imaging.common.ms.System.StringHelper;

/// Represents collection of the TIFF image tags.
public class ImageDirectory extends ImageOptionsBase2 {
    /**
     * Lookup side of the tag store, keyed by tag ID. It always holds the same tag objects as
     * tagList, and every method that changes both locks tagList first and tagMap second.
     */
    private final Dictionary<Integer, TiffDataType2> tagMap = new Dictionary<Integer, TiffDataType2>();
    /**
     * Ordered side of the tag store. New IDs are appended, and a replaced tag moves to the end, so
     * getTags returns tags in the order they were last added or replaced.
     */
    private final List<TiffDataType2> tagList = new List<TiffDataType2>();
    /**
     * Results of getLongArray keyed by tag ID, including null results for absent tags.
     * clearLongArrayCache empties it at the start of every addTag.
     */
    private final Dictionary<Integer, long[]> cachedLongArrays;
    /**
     * Stored but never interpreted in this class. The two-argument constructor overwrites it after
     * the preset is applied, and the copy constructor copies it.
     */
    private int byteOrder = 18761;
    /**
     * Enabled flag passed to the ArgbPalette built by toPalette. Only setSettings and the copy
     * constructor change it.
     */
    private boolean paletteEnabled;
    /**
     * Within this class it is only set to false or copied from another directory, and isTiled
     * reports it.
     */
    private boolean tiled;
    /**
     * Each constructor gives it a fresh deep clone of the default. getConversionOptions returns
     * this object itself, so a caller's changes affect this directory.
     */
    private Color2 colorInfo;
    private int maxBufferSize;
    /**
     * Separate from the fill-order tag read by getFillOrderTag. createValidator tests this field,
     * not the tag, for 0.
     */
    private int fillOrder;
    /**
     * False after clearLongArrayCache. The first getLongArray miss after that sets it to true, and
     * cached entries are then served until the next addTag.
     */
    private boolean cacheValid;

    /**
     * Delegates with the same byte-order value that the field initializer uses.
     */
    public ImageDirectory(int preset) {
        this(preset, 18761);
    }

    /**
     * Builds a directory from a numbered preset, then records the given byte order.
     */
    public ImageDirectory(int preset, int byteOrder) {
        tiled = false;
        cachedLongArrays = new Dictionary<Integer, long[]>();
        colorInfo = Color2.getDefault().deepClone();
        maxBufferSize = 104857600;
        fillOrder = 1;
        cacheValid = false;
        // Photometric interpretation 0 is written first, so any preset number not listed, such as
        // 13, leaves it in place. Presets 2, 3, 4, 8, 9, 11, 12, 14 and 15 overwrite it, and
        // presets 1, 5, 6, 7 and 10 keep it.
        setPhotometricInterpretation(0);
        // Setters that take an enum type throw ArgumentOutOfRangeException for undefined values.
        // setBitsPerSample also stores samples per pixel as the array length, so a preset with
        // four 8-bit entries ends with 4 samples per pixel.
        switch (preset) {
            case 1:
                setCompression(5);
                break;

            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;

            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;

            case 4:
                setCompression(5);
                setPhotometricInterpretation(5);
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
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;

            case 9:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;

            case 10:
                setCompression(2);
                break;

            case 11:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;

            case 12:
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;

            case 14:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;

            case 15:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
        }
        // Assigned after the switch. None of the preset writes read this field, so the order does
        // not change the stored tags.
        this.byteOrder = byteOrder;
    }

    /**
     * Copies another directory's tags, flags and base-class options into a new instance.
     */
    public ImageDirectory(ImageDirectory imageOptions) {
        super(imageOptions);
        tiled = false;
        cachedLongArrays = new Dictionary<Integer, long[]>();
        colorInfo = Color2.getDefault().deepClone();
        maxBufferSize = 104857600;
        fillOrder = 1;
        cacheValid = false;
        if (imageOptions == null) throw new ArgumentNullException("options");

        // Each source tag goes through deepClone in addTags before it is added here, so this
        // directory never holds the source's own tag objects.
        if (imageOptions.tagList != null)
            addTags(imageOptions.tagList.toArray(new TiffDataType2[0]));
        byteOrder = imageOptions.byteOrder;
        paletteEnabled = imageOptions.paletteEnabled;
        tiled = imageOptions.isTiled();
        // colorInfo was just set to a new clone of the default, so copyTo fills this directory's
        // own Color2 object, and the two directories keep separate instances.
        imageOptions.colorInfo.copyTo(colorInfo);
        maxBufferSize = imageOptions.maxBufferSize;
        fillOrder = imageOptions.fillOrder;
        if (imageOptions.getSourceStream() != null)
            setSourceStream(imageOptions.getSourceStream());
        // Calls this class's setFormatOptions override, which after the tags are cloned rewrites
        // both resolution tags from the source's format options. Null base values are skipped and
        // keep their defaults.
        if (imageOptions.getFormatOptions() != null)
            setFormatOptions(imageOptions.getFormatOptions());
        if (imageOptions.getPalette() != null)
            setPalette(imageOptions.getPalette());
        if (imageOptions.getColorProfile() != null)
            setColorProfile(imageOptions.getColorProfile());
        context = imageOptions.context;
    }

    /**
     * Builds a directory from an array of tags, each deep-cloned through addTags.
     */
    public ImageDirectory(TiffDataType2[] tags) {
        tiled = false;
        cachedLongArrays = new Dictionary<Integer, long[]>();
        colorInfo = Color2.getDefault().deepClone();
        maxBufferSize = 104857600;
        fillOrder = 1;
        cacheValid = false;
        // Throws before any tag is added, so a null array leaves nothing half-built.
        if (tags == null) throw new ArgumentNullException("tags");

        addTags(tags);
    }

    /// Gets the fill order.
    ///
    /// The default is 1.
    public final int getFillOrder() {
        return fillOrder;
    }

    /// Gets the maximum buffer size.
    ///
    /// Default value is 100mb
    public final int getMaxBufferSize() {
        return maxBufferSize;
    }

    /// Gets a value indicating whether this instance is tiled.
    public final boolean isTiled() {
        return tiled;
    }

    /// Gets the color info.
    public final Color2 getConversionOptions() {
        return colorInfo;
    }

    /// Additional information data.
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.xmp.XmpDocument" />.
    @Override
    public XmpDocument getContext() {
        return context;
    }

    @Override
    public void setContext(XmpDocument value) {
        context = value;
    }

    /// Gets the YCb cr subsampling of TIFF image.
    ///
    /// This tag contains the subsampling factors used for the chrominance components of a YCbCr image.
    ///
    /// The default values are [2, 2].
    public final int[] getYCbCrSubsampling() {
        // Reads the stored array, or uses [2, 2] when the tag is absent. The checks below run on
        // every call, so invalid stored data fails at read time.
        int[] ycbcrsubsampling = readIntArray(530);
        if (ycbcrsubsampling == null) {
            ycbcrsubsampling = new int[]{2, 2};
        }
        // Exactly two values are required. For example, a stored three-element array throws, while
        // the default always passes this check.
        if (ycbcrsubsampling.length != 2) {
            throw new TiffException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Each factor, taken as an unsigned 16-bit value, must be 1, 2 or 4. For example, [4, 2]
        // passes and [3, 1] throws.
        if ((ycbcrsubsampling[0] & 0xffff) != 1 && (ycbcrsubsampling[0] & 0xffff) != 2 && (ycbcrsubsampling[0] & 0xffff) != 4 || (ycbcrsubsampling[1] & 0xffff) != 1 && (ycbcrsubsampling[1] & 0xffff) != 2 && (ycbcrsubsampling[1] & 0xffff) != 4) {
            throw new TiffException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[]{ycbcrsubsampling[0], ycbcrsubsampling[1]}));
        }

        // Vertical must not exceed horizontal. For example, [2, 4] throws here because 4 is
        // greater than 2, while [2, 2] and [4, 1] pass.
        if ((ycbcrsubsampling[1] & 0xffff) > (ycbcrsubsampling[0] & 0xffff)) {
            throw new TiffException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[]{ycbcrsubsampling[1], ycbcrsubsampling[0]}));
        }

        return ycbcrsubsampling;
    }

    /**
     * Stores the array without the getter's checks, so an invalid pair fails only when
     * getYCbCrSubsampling is next called.
     */
    public final void setYCbCrSubsampling(int[] value) {
        if (value == null) throw new ArgumentNullException("value");

        writeIntArray(530, value);
    }

    /// Gets the luma coefficients.
    ///
    /// Returns null unless the photometric interpretation is 6.
    public final com.belvovio.parser.internal.tiff4.Rational[] getLumaCoefficients() {
        // The photometric value is compared as stored, without a 16-bit mask. Every value other
        // than 6 returns null, even if coefficients are stored.
        if (getPhotometricInterpretation() != 6) {
            return null;
        }

        // A stored array must hold exactly three rationals. With none stored, the defaults
        // 299/1000, 587/1000 and 114/1000 are returned, and these add up to exactly 1.
        com.belvovio.parser.internal.tiff4.Rational[] rationals = readRationalArray(529);
        if (rationals != null) {
            if (rationals.length != 3) {
                throw new TiffException("Invalid count of rational coefficient values. Must be equal to 3.");
            }

            return rationals;
        } else return new com.belvovio.parser.internal.tiff4.Rational[]{new com.belvovio.parser.internal.tiff4.Rational(299L, 1000L), new com.belvovio.parser.internal.tiff4.Rational(587L, 1000L), new com.belvovio.parser.internal.tiff4.Rational(114L, 1000L)};
    }

    /// Determines whether this image can be saved in tiled tiff.
    ///
    /// <returns>
    /// 	<c>true</c> if this instance has tile layout; otherwise, <c>false</c>.
    /// </returns>
    public final boolean hasTileLayout() {
        // All four tag IDs must be present. After that, only the arrays held by 322 and 323 are
        // checked, and each must be non-null and non-empty.
        if (containsTag(324) && containsTag(325) && containsTag(322) && containsTag(323)) {
            // A null result from castTo counts the same as an empty array and gives false.
            int[] tileoffsets = ObjectCasts.castTo(getTag(322).getValue(), int[].class);
            if (tileoffsets == null || tileoffsets.length == 0) {
                return false;
            }

            int[] tilebytecount = ObjectCasts.castTo(getTag(323).getValue(), int[].class);
            if (tilebytecount == null || tilebytecount.length == 0) {
                return false;
            }

            return true;
        } else return false;
    }

    /// Defines if specified tag collection has a tag with specified ID.
    public final boolean containsTag(int id) {
        // Takes only the tagMap lock. Writers hold tagList and then tagMap, so this check waits
        // until a write in progress has finished.
        synchronized (tagMap) {
            return tagMap.containsKey(id);
        }
    }

    /// Byte order of current TIFF image.
    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    /// Gets the ICC profile data.
    public final byte[] getIccProfileData() {
        // Copies the profile bytes out of the stream that getIccProfile builds.
        return getIccProfile().toArray();
    }

    /// Gets the ICC profile stream.
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.streams.MemoryStream2" />.
    public MemoryStream2 getIccProfile() {
        // Builds a new stream on each call from the tag's bytes. Returns null when the tag is
        // absent or its value is not an ArrayHelper2.
        MemoryStream2 icc = null;
        byte[] iccdata = readByteArray(34675);
        if (iccdata != null) {
            icc = new MemoryStream2(iccdata);
        }

        return icc;
    }

    /// Gets the BitsPerSample of TIFF image.
    ///
    /// For photometric interpretation 2 or 6, missing entries of extra samples are filled with 8.
    ///
    /// Default value is {1}
    public final int[] getBitsPerSample() {
        // Uses {1} when the tag is absent. A stored array is returned as read unless the padding
        // below applies.
        int[] bitpersampletag = readIntArray(258);
        if (bitpersampletag == null) {
            bitpersampletag = new int[]{1};
        } else {
            // Padding runs only when fewer entries than samples per pixel are stored and the
            // photometric interpretation is 2 or 6. Otherwise the short array is returned
            // unchanged.
            if (bitpersampletag.length < (getSamplesPerPixel() & 0xffff)) {
                if (getPhotometricInterpretation() == 2 || getPhotometricInterpretation() == 6) {
                    int[] tmpbitpersampleslength = new int[getSamplesPerPixel() & 0xffff];
                    ArrayHelper2.copy(bitpersampletag, tmpbitpersampleslength, bitpersampletag.length);
                    // Counts the values in the extra-samples tag. The count stays 0 when that tag
                    // is absent or is not an UnsignedShortArrayValue.
                    int missedbits = 0;
                    TiffDataType2 tag = getTag(338);
                    if (ObjectCasts.isInstanceOf(tag, UnsignedShortArrayValue.class)) {
                        UnsignedShortArrayValue extrasamples = ObjectCasts.castTo(tag, UnsignedShortArrayValue.class);
                        if (extrasamples.getValues() != null)
                            missedbits = extrasamples.getValues().length;
                    }
                    // Sets the last missedbits positions to 8. For example, samples per pixel 4, a
                    // stored {8, 8, 8} and one extra-sample value give {8, 8, 8, 8}. Without an
                    // extra-sample tag, the added entry stays 0.
                    for (int i = missedbits; i > 0; i--)
                        tmpbitpersampleslength[tmpbitpersampleslength.length - i] = 8;
                    bitpersampletag = tmpbitpersampleslength;
                }
            }
        }

        return bitpersampletag;
    }

    public final void setBitsPerSample(int[] value) {
        if (value == null) throw new ArgumentNullException("value");
        // An empty array is rejected because samples per pixel is derived from the length and
        // would become 0.
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        writeIntArray(258, value);
        // Samples per pixel is rewritten to the array length with no enum check, since the type is
        // null. For example, {8, 8, 8} stores 3.
        writeEnumValue(277, null, value.length & 0xffff);
    }

    /// Gets the type of the compression.
    public final int getCompression() {
        // Defaults to 1 when the tag is absent. The stored first value is masked to its unsigned
        // 16-bit range.
        return (int) readInt(259, 1) & 0xffff;
    }

    public final void setCompression(int value) {
        // The value is checked against TiffCompression before it is written. Every preset in the
        // constructor goes through this check.
        writeEnumValue(259, ObjectCasts.typeOf(TiffCompression.class), value & 0xffff);
    }

    /// Gets the color map of TIFF image: all red entries, then all green entries, then all blue entries.
    ///
    /// Default value is null
    public final int[] getColorMap() {
        // Returns the stored entries unmasked, with red, green and blue each filling one third of
        // the array.
        return readIntArray(320);
    }

    public final void setColorMap(int[] value) {
        if (value == null) throw new ArgumentNullException("value");
        // A color map requires exactly one sample per pixel, so bits per sample must be set to a
        // one-entry array first.
        if ((getSamplesPerPixel() & 0xffff) != 1) {
            throw new TiffException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        // Uses getTotalBitsPerPixel, so the result depends on the current bits-per-sample tag, or
        // on its {1} default when absent.
        int totalbits = getTotalBitsPerPixel();
        if (totalbits == 0) {
            throw new TiffException("The bits per sample are not defined.");
        }

        // The required length is three times 2 to the power of the total bits. For example, 4 bits
        // need 48 entries and 8 bits need 768.
        int arraylength = ObjectCasts.toInt32(Double.valueOf(3.0 * MathHelper.pow(2.0, totalbits)), 14);
        if (value.length != arraylength) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        writeIntArray(320, value);
    }

    @Override
    public ImageTagSet getSettings() {
        // Rebuilt from the color map on each call, so it reflects the current tag. Returns null
        // when no color map is stored.
        return toPalette();
    }

    @Override
    public void setSettings(ImageTagSet value) {
        // A null or empty set removes the color map instead of storing an empty one.
        // paletteEnabled is left as it was in that case.
        if (value == null || value.getEntryCount() == 0) {
            removeTag(320);
        } else {
            int[] array = value.getArgbEntries();
            int arrayend = value.getEntryCount();
            int totalbits = getTotalBitsPerPixel();
            if (totalbits == 0) {
                throw new TiffException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // The number of palette slots is 2 to the power of the total bits, and the TIFF array
            // holds three planes of that size.
            int pltlength = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0, totalbits)), 14);
            int[] tiffpalette = new int[3 * pltlength];
            int i = 0;
            // Entries beyond the slot count are dropped, and unused slots stay 0 in all three
            // planes.
            int length = MathHelper.min(arrayend, pltlength);
            for (i = 0; i < length; i++) {
                int rgb = array[i];
                // Splits each ARGB entry into bytes and drops alpha. For example, 0x00FF8040 with
                // 16 slots puts 255 at i, 128 at i + 16 and 64 at i + 32.
                int r = rgb >> 16 & 0xff;
                int g = rgb >> 8 & 0xff;
                int b = rgb & 0xff;
                tiffpalette[i] = (byte) r & 0xff;
                tiffpalette[i + pltlength] = (byte) g & 0xff;
                tiffpalette[i + 2 * pltlength] = (byte) b & 0xff;
            }

            // setColorMap repeats its samples-per-pixel and length checks and can throw.
            // paletteEnabled is updated only after it succeeds.
            setColorMap(tiffpalette);
            paletteEnabled = value.isEnabled();
        }
    }

    /// Gets the extra samples of TIFF image.
    ///
    /// Default value is 0
    public final int getExtraSamples() {
        // Only the first stored value is read. It defaults to 0 and is masked to 16 bits.
        return (int) readInt(338, 0) & 0xffff;
    }

    public final void setExtraSamples(int value) {
        writeEnumValue(338, ObjectCasts.typeOf(ExtraSamples.class), value & 0xffff);
    }

    /// Gets a value that indicates whether extra samples tag contains value in this tiff image.
    public final boolean hasExtraSamples() {
        // 65535 serves as the absence marker. The result is false when no tag exists, and also
        // when the tag's first value is 65535.
        int defaultvalue = 65535;
        return defaultvalue != ((int) readInt(338, defaultvalue) & 0xffff);
    }

    /// Gets the fill order tag.
    ///
    /// Default is 1
    public final int getFillOrderTag() {
        // Reads the fill-order tag itself. getFillOrder returns the separate field.
        return (int) readInt(266, 1) & 0xffff;
    }

    /// Gets the name of the ink.
    public final String getInkNames() {
        return readString(333);
    }

    /// Gets the photometric interpretation.
    ///
    /// This field describes the color interpretation of a decoded image.
    ///
    /// Default value is 0
    public final int getPhotometricInterpretation() {
        // Unlike the other 16-bit getters, this value is returned without a 0xffff mask.
        return (int) readInt(262, 0);
    }

    public final void setPhotometricInterpretation(int value) {
        writeEnumValue(262, ObjectCasts.typeOf(PhotometricInterpretation.class), value);
    }

    /// Gets the planar configuration of TIFF image.
    ///
    /// Default value is 1
    public final int getPlanarConfiguration() {
        return (int) readInt(284, 1) & 0xffff;
    }

    public final void setPlanarConfiguration(int value) {
        writeEnumValue(284, ObjectCasts.typeOf(PlanarConfiguration.class), value & 0xffff);
    }

    /// Gets the resolution unit of TIFF image.
    ///
    /// Default value is 2
    public final int getResolutionUnit() {
        return (int) readInt(296, 2) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        writeEnumValue(296, ObjectCasts.typeOf(ResolutionUnit.class), value & 0xffff);
    }

    /// Gets the rows per strip of TIFF image.
    ///
    /// Default value is 4294967295
    public final long getRowsPerStrip() {
        // The default applies when the tag is absent or empty. readLongFromArray reads the first
        // element at whatever width writeLongValue chose.
        return readLongFromArray(278, 4294967295L);
    }

    public final void setRowsPerStrip(long value) {
        // writeLongValue picks the width. For example, 16 rows are stored as a short array and
        // 100000 as an int array.
        writeLongValue(278, new long[]{value}, false);
    }

    /// Gets the sample format.
    ///
    /// This field specifies how to interpret each data sample in a pixel.
    ///
    /// Default value is 1 for every sample
    public final int[] getSampleFormat() {
        // With no tag, it returns one format value of 1 per sample, sized by getSamplesPerPixel.
        int[] sampleformats = readIntArray(339);
        if (sampleformats == null) {
            sampleformats = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleformats.length; i++)
                sampleformats[i] = 1;
        } else {
            // A stored array is copied with each entry masked to 16 bits, so the caller gets a new
            // array.
            int[] tmpvalues = new int[sampleformats.length];
            for (int i = 0; i < sampleformats.length; i++)
                tmpvalues[i] = sampleformats[i] & 0xffff;
            sampleformats = tmpvalues;
        }

        return sampleformats;
    }

    public final void setSampleFormat(int[] value) {
        // The length must equal samples per pixel, so bits per sample should be set first. For
        // example, with {8, 8, 8} stored, a two-entry array throws.
        checkArrayLength(ArrayHelper2.fromArray(value), getSamplesPerPixel() & 0xffff, "samples per pixel.");
        int[] shortarray = new int[value.length];
        for (int i = 0; i < value.length; i++)
            shortarray[i] = value[i] & 0xffff;
        writeIntArray(339, shortarray);
    }

    /// Gets the samples per pixel of TIFF image.
    ///
    /// The number of components per pixel.
    ///
    /// Default value is 1
    public final int getSamplesPerPixel() {
        return (int) readInt(277, 1);
    }

    /// Gets the strip offsets of TIFF image.
    ///
    /// Default value is null
    public final long[] getStripOffsets() {
        return readLongArray(279);
    }

    public final void setStripOffsets(long[] value) {
        // Stored at the narrowest width that writeLongValue finds for the largest value. A
        // getLongArray cache entry for this ID is cleared through addTag.
        writeLongValue(279, value, false);
    }

    /// Gets the strip byte counts of TIFF image.
    ///
    /// Default value is null
    public final long[] getStripByteCounts() {
        return readLongArray(273);
    }

    public final void setStripByteCounts(long[] value) {
        writeLongValue(273, value, false);
    }

    /// Format Options.
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.options.ResolutionSetting" />.
    @Override
    public ResolutionSetting getFormatOptions() {
        return super.getFormatOptions();
    }

    @Override
    public void setFormatOptions(ResolutionSetting value) {
        // Stores the base value first. Then each resolution becomes an unsigned 32-bit numerator
        // over a denominator of 1, so 300.0 is written as 300/1.
        super.setFormatOptions(value);
        if (value != null) {
            setXResolution(new com.belvovio.parser.internal.tiff4.Rational(ObjectCasts.toUInt32(Double.valueOf(value.getHorizontalResolution()), 14), 1L));
            setYResolution(new com.belvovio.parser.internal.tiff4.Rational(ObjectCasts.toUInt32(Double.valueOf(value.getVerticalResolution()), 14), 1L));
        } else {
            // Null options still write both resolution tags, passing null as their value.
            setXResolution((com.belvovio.parser.internal.tiff4.Rational) null);
            setYResolution((com.belvovio.parser.internal.tiff4.Rational) null);
        }
    }

    /// Gets the x resolution of TIFF image.
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.tiffdata.Rational" />.
    public final com.belvovio.parser.internal.tiff4.Rational getXResolution() {
        // Returns only the first rational of the stored array, or null when the tag is absent or
        // empty.
        return readRational(282);
    }

    /// Sets the x resolution of TIFF image.
    public final void setXResolution(com.belvovio.parser.internal.tiff4.Rational value) {
        // The enum type is null, so no definition check runs before the write.
        writeEnumValue(282, null, value);
    }

    /// Gets the y resolution of TIFF image.
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.tiffdata.Rational" />.
    public final com.belvovio.parser.internal.tiff4.Rational getYResolution() {
        return readRational(283);
    }

    /// Sets the y resolution of TIFF image.
    public final void setYResolution(com.belvovio.parser.internal.tiff4.Rational value) {
        writeEnumValue(283, null, value);
    }

    /// Gets the T4 options of TIFF image.
    ///
    /// Default value is 0
    public final long getT4Options() {
        // Reads the first unsigned-int value and masks it to 32 bits, with 0 as the default.
        return readLong(292, 0L) & 0xffffffffL;
    }

    /// Gets the predictor.
    ///
    /// Default value is 1
    public final int getPredictor() {
        // Defaults to 1 and is masked to 16 bits. The setter checks the value against
        // TiffPredictor.
        return (int) readInt(317, 1) & 0xffff;
    }

    public final void setPredictor(int value) {
        writeEnumValue(317, ObjectCasts.typeOf(TiffPredictor.class), value & 0xffff);
    }

    /// Gets the length of the image.
    public final long getImageLength() {
        // 0 when the tag is absent. The value is read from any array width.
        return readLongFromArray(257, 0L);
    }

    public final void setImageLength(long value) {
        writeLongValue(257, new long[]{value}, false);
    }

    /// Gets the width of the image.
    public final long getImageWidth() {
        // 0 when the tag is absent. The value is read from any array width.
        return readLongFromArray(256, 0L);
    }

    public final void setImageWidth(long value) {
        writeLongValue(256, new long[]{value}, false);
    }

    /// Gets all tags.
    public final TiffDataType2[] getTags() {
        TiffDataType2[] tags = null;
        synchronized (tagList) {
            // Copied under the list lock, so the caller gets a snapshot in list order that later
            // adds and removals do not change.
            tags = tagList.toArray(new TiffDataType2[0]);
        }
        return tags;
    }

    public final void setTags(TiffDataType2[] value) {
        synchronized (tagList) {
            synchronized (tagMap) {
                // Both stores are cleared under both locks before refilling. A null array just
                // empties the directory.
                tagList.clear();
                tagMap.clear();
                if (value != null) {
                    // Tags are added as given, without the deepClone that the constructors use, so
                    // this directory then shares the caller's tag objects.
                    for (int i = 0; i < value.length; i++)
                        addTag(value[i]);
                }
            }
        }
    }

    /// Gets a value that indicates total number of bits per pixel.
    public final int getTotalBitsPerPixel() {
        // Sums the unsigned 16-bit entries of getBitsPerSample, including its padding. For
        // example, {8, 8, 8, 8} gives 32, and with no tag the {1} default gives 1.
        int result = 0;
        int[] bitspersample = getBitsPerSample();
        if (bitspersample != null) {
            for (int i = 0; i < bitspersample.length; i++)
                result += (bitspersample[i] & 0xffff);
        }
        return result;
    }

    /// Remove the tag.
    ///
    /// <param name="tag">Tag ID.</param>
    public final boolean removeTag(int tag) {
        boolean result = false;
        // Locks tagList before tagMap, the same order as addTag, setTags and getOrCreateTag, so
        // two writers cannot deadlock each other.
        synchronized (tagList) {
            synchronized (tagMap) {
                // Returns false and changes nothing when the ID is absent. Otherwise the same
                // object is removed from both stores.
                if (tagMap.containsKey(tag)) {
                    TiffDataType2 tagtoremove = tagMap.get_Item(tag);
                    tagMap.removeItemByKey(tag);
                    tagList.removeItem(tagtoremove);
                    result = true;
                }
            }
        }

        return result;
    }

    /// Runs the validator chosen for these options without the throw flag set.
    public final void invalidateCache() {
        // Builds a validator through createValidator and discards its result.
        validate(false);
    }

    /// Adds the specified tag to the collection.
    public final void addTag(TiffDataType2 tagToAdd) {
        // The cache is cleared before the null check, so even a rejected call drops every cached
        // array.
        clearLongArrayCache();
        if (tagToAdd == null) throw new ArgumentNullException("tagToAdd");
        synchronized (tagList) {
            synchronized (tagMap) {
                // A tag whose ID is already present with another object is replaced in both the
                // map and the list.
                if (!tagMap.containsKey(tagToAdd.getTagId())) {
                    // A new ID is appended to the end of the list.
                    tagList.addItem(tagToAdd);
                } else if (tagMap.get_Item(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagMap.get_Item(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }
                // The map entry is written in every branch. Re-adding the object already stored
                // keeps its list position and only rewrites the map.
                tagMap.set_Item(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /// Gets the specified tag.
    ///
    /// <param name="tag">The tag.</param>
    ///
    /// Result type <see cref="com.belvovio.parser.internal.vendor.imaging.common.internal.tiffdata.TiffDataType2" />.
    public final TiffDataType2 getTag(int tag) {
        // Returns null for an ID that is not present, and takes only the map lock.
        TiffDataType2 result = null;
        synchronized (tagMap) {
            if (tagMap.containsKey(tag)) {
                result = tagMap.get_Item(tag);
            }
        }
        return result;
    }

    /// Reads tag data as an array of long, using a cache that is cleared when a tag is added.
    ///
    /// <param name="tagId">Tag ID.</param>
    public final long[] getLongArray(int tagId) {
        // On a miss, reads through readLongArray and caches the result, including null for an
        // absent tag, which later calls then return without a reread. addTag clears the whole
        // cache, so values written by the setters show up on the next call.
        synchronized (cachedLongArrays) {
            long[] arrayvalue = null;
            if (cacheValid && cachedLongArrays.containsKey(tagId)) {
                arrayvalue = cachedLongArrays.get_Item(tagId);
            } else {
                arrayvalue = readLongArray(tagId);
                cacheValid = true;
                cachedLongArrays.set_Item(tagId, arrayvalue);
            }
            return arrayvalue;
        }
    }

    private void clearLongArrayCache() {
        // Resets the flag and the entries together under the cache lock, so getLongArray never
        // sees one without the other.
        synchronized (cachedLongArrays) {
            cacheValid = false;
            cachedLongArrays.clear();
        }
    }

    private ImageTagSet toPalette() {
        ImageTagSet imagetagset = null;
        // Returns null when no color map is stored.
        int[] maps = getColorMap();
        if (maps != null) {
            boolean is16bit = false;
            int i = 0;
            // If any entry exceeds 255, the map is treated as 16-bit, and each entry keeps only
            // its high byte. For example, 0xFFFF becomes 255 and 0x8000 becomes 128. Otherwise the
            // entries are used as they are.
            for (i = 0; i < maps.length; i++) {
                if ((maps[i] & 0xffff) > 255) {
                    is16bit = true;
                    break;
                }
            }
            int[] mappalette = null;
            if (is16bit) {
                mappalette = new int[maps.length];
                for (i = 0; i < mappalette.length; i++) {
                    mappalette[i] = (((maps[i] & 0xffff) >> 8) & 0xff) & 0xffff;
                }
            } else mappalette = maps;
            // Each plane is a third of the array. A map with fewer than 3 entries gives a length
            // of 0, and the result stays null.
            int palettelength = mappalette.length / 3;
            int[] palette = null;
            if (palettelength > 0) {
                palette = new int[palettelength];
                for (i = 0; i < palette.length; i++) {
                    int a = 0xff;
                    // Each value is cut to its low byte and alpha is always 0xff. For example, r
                    // 255, g 128 and b 64 give 0xFFFF8040.
                    int r = ((byte) mappalette[i]) & 0xff;
                    int g = ((byte) mappalette[i + palettelength]) & 0xff;
                    int b = ((byte) mappalette[i + (palettelength << 1)]) & 0xff;
                    palette[i] = (a << 24) | (r << 16) | (g << 8) | b;
                }

                imagetagset = new ArgbPalette(palette, paletteEnabled);
            }
        }

        return imagetagset;
    }

    /**
     * Throws for a null array or a length other than expected. The message ends with the text that
     * the caller passes in.
     */
    private void checkArrayLength(ArrayHelper2 array, int excpectedlength, String message1) {
        if (array == null) throw new ArgumentNullException("array");

        if (array.getLength() != excpectedlength) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", message1}));
        }
    }

    /**
     * Accepts any tag whose value is an ArrayHelper2 and converts each element with
     * EnumValueConverter.toLong. Returns null when the tag is absent or its value is not an array.
     */
    private long[] readLongArray(int tagId) {
        long[] readvalue = null;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && ObjectCasts.isInstanceOf(tag.getValue(), ArrayHelper2.class)) {
            ArrayHelper2 array = ObjectCasts.castTo(tag.getValue(), ArrayHelper2.class);
            readvalue = new long[array.getLength()];
            for (int i = 0; i < array.getLength(); i++)
                readvalue[i] = EnumValueConverter.toLong(array.getValue(i));
        }
        return readvalue;
    }

    /**
     * Same path as readLongArray, but each element is converted with EnumValueConverter.toByte.
     */
    private byte[] readByteArray(int tagId) {
        byte[] readvalue = null;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && ObjectCasts.isInstanceOf(tag.getValue(), ArrayHelper2.class)) {
            ArrayHelper2 array = ObjectCasts.castTo(tag.getValue(), ArrayHelper2.class);
            readvalue = new byte[array.getLength()];
            for (int i = 0; i < array.getLength(); i++)
                readvalue[i] = EnumValueConverter.toByte(array.getValue(i));
        }
        return readvalue;
    }

    /// Stores the values as bytes, unsigned shorts or unsigned ints, whichever fits the largest value.
    private void writeLongValue(int tag, long[] longarray, boolean writeasbyte) {
        // Compares as unsigned 32-bit values. For example, {10, 70000} gives a maxvalue of 70000
        // and takes the int branch, while {640} takes the short branch.
        long maxvalue = 0;
        for (int i = 0; i < longarray.length; i++) {
            if ((longarray[i] & 0xffffffffL) > (maxvalue & 0xffffffffL)) {
                maxvalue = longarray[i];
            }
        }

        if (writeasbyte && (maxvalue & 0xffffffffL) <= 255L) {
            byte[] temparray = new byte[longarray.length];
            for (int i = 0; i < longarray.length; i++)
                temparray[i] = (byte) longarray[i];
            TiffDataType2 tme = getTag(tag);
            if (tme != null && tme.getTagType() != 1) {
                removeTag(tag);
            }

            writeByteArray(tag, temparray);
        } else if ((maxvalue & 0xffffffffL) <= 65535L) {
            int[] temparray = new int[longarray.length];
            for (int i = 0; i < longarray.length; i++)
                temparray[i] = (int) (longarray[i] & 0xffffL);
            TiffDataType2 tme = getTag(tag);
            if (tme != null && tme.getTagType() != 3) {
                removeTag(tag);
            }

            writeIntArray(tag, temparray);
        } else {
            // Values above 65535 keep their full long array. A stored tag whose type is not 4 is
            // removed first.
            TiffDataType2 tme = getTag(tag);
            if (tme != null && tme.getTagType() != 4) {
                removeTag(tag);
            }

            writeLongArray(tag, longarray);
        }
    }

    private void addTags(TiffDataType2[] tags) {
        // Each tag is deep-cloned and added in array order, so a later tag with the same ID
        // replaces an earlier one.
        for (TiffDataType2 item : tags)
            addTag(item.deepClone());
    }

    private void writeByteArray(int tag, byte[] value) {
        // Reuses or creates the tag for this ID, sets its data and re-registers it. The cast
        // throws ClassCastException if the returned tag is of another class.
        ByteArrayValue result = (ByteArrayValue) getOrCreateTag(tag, new IntegerWriter());
        result.setData(value);
        addTag(result);
    }

    private void writeIntArray(int tag, int[] value) {
        // Same reuse-and-register path as the other write helpers, for UnsignedShortArrayValue
        // tags. Almost every 16-bit setter ends here.
        UnsignedShortArrayValue result = (UnsignedShortArrayValue) getOrCreateTag(tag, new DoubleWriter());
        result.setValues(value);
        addTag(result);
    }

    private void writeLongArray(int tag, long[] value) {
        // Same reuse-and-register path, for UnsignedIntArrayValue tags. Only writeLongValue's
        // widest branch calls it.
        UnsignedIntArrayValue result = (UnsignedIntArrayValue) getOrCreateTag(tag, new ByteArrayWriter());
        result.setValues(value);
        addTag(result);
    }

    private void writeRationalArray(int tag, com.belvovio.parser.internal.tiff4.Rational[] value) {
        // Same reuse-and-register path, for TiffRationalArray tags. The resolution setters reach
        // it through writeEnumValue.
        TiffRationalArray result = (TiffRationalArray) getOrCreateTag(tag, new ShortWriter());
        result.setValues(value);
        addTag(result);
    }

    private void writeEnumValue(int tag, RuntimeType enumType, int value) {
        // A null enum type skips the check. Otherwise an undefined value throws before anything is
        // written, leaving the stored tag untouched.
        if (enumType != null) {
            if (!EnumBase.isDefined(enumType, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        writeIntArray(tag, new int[]{value});
    }

    private void writeEnumValue(int tag, RuntimeType enumType, com.belvovio.parser.internal.tiff4.Rational value) {
        if (enumType != null) {
            if (!EnumBase.isDefined(enumType, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        // The rational is wrapped in a one-element array, so readRational later returns this
        // value.
        writeRationalArray(tag, new com.belvovio.parser.internal.tiff4.Rational[]{value});
    }

    private int[] readIntArray(int tag) {
        int[] result = null;
        // Returns the stored values without masking. Callers apply 0xffff where they need unsigned
        // values, and a null cast result counts as no tag.
        UnsignedShortArrayValue intarray = ObjectCasts.castTo(getTag(tag), UnsignedShortArrayValue.class);
        if (intarray != null) {
            result = intarray.getValues();
        }

        return result;
    }

    private int readInt(int tag, int defaultvalue) {
        int result = defaultvalue;
        UnsignedShortArrayValue intarray = ObjectCasts.castTo(getTag(tag), UnsignedShortArrayValue.class);
        // Falls back to the default when the tag is absent or holds a null or empty array. Only
        // the first value is read.
        if (intarray != null && intarray.getValues() != null && intarray.getValues().length > 0) {
            result = intarray.getValues()[0];
        }

        return result;
    }

    private long readLong(int tag, long defaultvalue) {
        long result = defaultvalue;
        UnsignedIntArrayValue longarray = ObjectCasts.castTo(getTag(tag), UnsignedIntArrayValue.class);
        // Same fallback rules as readInt, for UnsignedIntArrayValue tags.
        if (longarray != null && longarray.getValues() != null && longarray.getValues().length > 0) {
            result = longarray.getValues()[0];
        }

        return result;
    }

    private long readLongFromArray(int tag, long defaultvalue) {
        long result = defaultvalue;
        TiffDataType2 value = getTag(tag);
        // Works on any ArrayHelper2 value, so it reads the first element whether writeLongValue
        // stored bytes, shorts or ints.
        if (value != null && value.getValue() != null && ObjectCasts.isInstanceOf(value.getValue(), ArrayHelper2.class) && ObjectCasts.castTo(value.getValue(), ArrayHelper2.class).getLength() > 0) {
            result = EnumValueConverter.toLong((Object) ObjectCasts.castTo(value.getValue(), ArrayHelper2.class).getValue(0));
        }

        return result;
    }

    private com.belvovio.parser.internal.tiff4.Rational readRational(int tag) {
        com.belvovio.parser.internal.tiff4.Rational result = null;
        TiffRationalArray ratarray = ObjectCasts.castTo(getTag(tag), TiffRationalArray.class);
        // Null when the tag is absent or its array is null or empty. Only the first rational is
        // returned.
        if (ratarray != null && ratarray.getValues() != null && ratarray.getValues().length > 0) {
            result = ratarray.getValues()[0];
        }

        return result;
    }

    private com.belvovio.parser.internal.tiff4.Rational[] readRationalArray(int tag) {
        com.belvovio.parser.internal.tiff4.Rational[] rationals = null;
        TiffRationalArray ratarray = ObjectCasts.castTo(getTag(tag), TiffRationalArray.class);
        if (ratarray != null && ratarray.getValues() != null && ratarray.getValues().length > 0) {
            // Copies into a new array of the same length. Null when the tag is absent or empty.
            rationals = new com.belvovio.parser.internal.tiff4.Rational[ratarray.getValues().length];
            ArrayHelper2.copy(ratarray.getValues(), rationals, ratarray.getValues().length);
        }

        return rationals;
    }

    private String readString(int tag) {
        String result = null;
        // Null when the tag is absent or the cast yields null. Otherwise the tag's text is
        // returned.
        TiffAsciiString asciistring = ObjectCasts.castTo(getTag(tag), TiffAsciiString.class);
        if (asciistring != null) {
            result = asciistring.getText();
        }

        return result;
    }

    /// Returns the existing tag with this ID if it has the same type as a new one, else the new tag.
    private TiffDataType2 getOrCreateTag(int tag, TagFactory factory) {
        // The factory makes a fresh tag on every call, even when an existing one is reused,
        // because its tag type is what the stored tag is compared against.
        TiffDataType2 value = factory.createTag(tag & 0xffff);
        TiffDataType2 itemvalue = null;
        synchronized (tagList) {
            synchronized (tagMap) {
                if (tagMap.containsKey(tag)) {
                    itemvalue = tagMap.get_Item(tag);
                    // For example, a tag stored with one type and rewritten with another is
                    // removed here, and the caller then adds the new one through addTag.
                    if (itemvalue.getTagType() != value.getTagType()) {
                        // removeTag takes both locks again. Java monitors let the thread already
                        // holding them reenter, so this does not block.
                        removeTag(tag);
                        itemvalue = null;
                    }
                }
            }
        }

        if (itemvalue == null) {
            itemvalue = value;
        }

        return itemvalue;
    }

    static Validator createValidator(ImageDirectory options) {
        // The checks run in order, and a fill-order field of 0 returns before compression is
        // looked at.
        if (options.getFillOrder() == 0) {
            return new TiffDefaultValidator(options);
        }

        // Compression 7 with photometric interpretation 1, 2 or 6 picks a specific validator.
        // Every other combination falls through to TiffValidator.
        if (options.getCompression() == 7) {
            switch (options.getPhotometricInterpretation()) {
                case 1:
                    return new TiffBitsPerSampleValidator(options);

                case 2:
                    return new TiffRgbDetailedValidator(options);

                case 6:
                    return new TiffRgbValidator(options);
            }
        }

        return new TiffValidator(options);
    }

    private boolean validate(boolean throwexception) {
        // A new validator is built on each call, so it reflects the tags as they are at that
        // moment.
        return createValidator(this).validate(throwexception);
    }
}
