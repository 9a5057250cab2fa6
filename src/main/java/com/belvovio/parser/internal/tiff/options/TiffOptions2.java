/*
 * Holds TIFF encoder/decoder settings as a set of directory entries, kept both in a map keyed by
 * tag id and in a list that fixes their order. Each typed getter reads one tag through a small
 * family of private readers, and each typed setter writes it through getOrCreateTag and addTag.
 * Missing tags give documented defaults. The format constructor fills in preset tags, and the two
 * copying constructors deep-clone another tag set. validate checks photometric, bits per sample
 * and compression together, either throwing ImageException or just returning false.
 */
package com.belvovio.parser.internal.tiff.options;

import com.belvovio.parser.internal.core.ext.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.ext.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.ext.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.ext.imaging.internal.creators.AsciiTagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.creators.ByteTagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.creators.LongTagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.creators.RationalTagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.creators.ShortTagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffCellLength;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffCompression;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffExtraSamples;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffOrientation;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffPhotometric;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffPlanarConfiguration;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffPredictor;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffResolutionUnit;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffSubfileType;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffT4Options;
import com.belvovio.parser.internal.core.ext.imaging.internal.enums.TiffThresholding;
import com.belvovio.parser.internal.core.ext.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.core.ext.imaging.internal.factory.TagCreator;
import com.belvovio.parser.internal.core.ext.imaging.internal.geometry.ColorHelper;
import com.belvovio.parser.internal.core.ext.imaging.internal.geometry.ColorPalette2;
import com.belvovio.parser.internal.core.ext.imaging.internal.geometry.ImageOptionsBase;
import com.belvovio.parser.internal.core.ext.imaging.internal.geometry.ResolutionSetting;
import com.belvovio.parser.internal.core.ext.imaging.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.core.ext.imaging.internal.lang.Base64;
import com.belvovio.parser.internal.core.ext.imaging.internal.lang.MathHelper;
import com.belvovio.parser.internal.core.ext.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.core.ext.imaging.internal.lang.TypeInfo;
import com.belvovio.parser.internal.core.ext.imaging.internal.palettes.Palette;
import com.belvovio.parser.internal.core.ext.imaging.internal.tagtypes.AsciiValue;
import com.belvovio.parser.internal.tiff.values2.ByteArrayValue;
import com.belvovio.parser.internal.core.ext.imaging.internal.tagtypes.ByteValue;
import com.belvovio.parser.internal.core.ext.imaging.internal.tagtypes.Handler;
import com.belvovio.parser.internal.tiff.values2.RationalArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedLongArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedShortArrayValue;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.tiff2.Rational;
import com.belvovio.parser.internal.core.ext.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.core.ext.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.ext.imaging.system.collections.Generic.List;

/**
 * Represents the options related to TIFF encoder/decoder.
 */
public class TiffOptions2 extends ImageOptionsBase {
    /**
     * Lookup index over the same entries as tagList. addTag, removeTag and setTags change both
     * together, so an id is in the map exactly when its entry is in the list.
     */
    private final Dictionary<Integer, DirectoryEntry> tagsById = new Dictionary<>();
    /**
     * Keeps entries in the order they were first added. getTags and getValidTagCount work from
     * this list, while all reads by id go through tagsById.
     */
    private final List<DirectoryEntry> tagList = new List<>();
    /**
     * Not stored as a tag. The format constructor always overwrites it, and the copying
     * constructors keep this initializer value.
     */
    private int byteOrder = 18761;
    /**
     * Set only by setPalette and handed to ColorPalette2 when createPalette rebuilds the palette.
     * It is not a tag, so the copy constructor does not carry it over.
     */
    private boolean hasAlpha;

    /**
     * Photometric 0 is written first and then overridden by presets that need another value.
     * Formats outside the switch, for example 0 or 11, keep only that one tag, so compression
     * falls back to the getter default of 1. setBitsPerSample also writes samples per pixel.
     * Format 3, for example, ends with compression 5, photometric 2, bits {8,8,8,8}, samples per
     * pixel 4 and extra samples 2. Compression, photometric and extra-sample setters reject values
     * their enum does not define.
     */
    public TiffOptions2(int format, int byteOrder) {
        setPhotometricInterpretation(0);
        switch (format) {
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
                setCompression(3);
                break;
            case 5:
                setCompression(4);
                break;
            case 6:
                setCompression(8);
                break;
            case 7:
                setCompression(8);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
        }
        // The presets never touch the byte order, so it can be assigned last.
        this.byteOrder = byteOrder;
    }

    /**
     * Passes the same default byte order that the field initializer uses.
     */
    public TiffOptions2(int format) {
        this(format, 18761);
    }

    /**
     * Only the tags are copied, each one deep-cloned, so changes to the copy do not reach the
     * source's entries. hasAlpha starts false and byteOrder keeps its initializer value.
     */
    public TiffOptions2(TiffOptions2 tiffOptions) {
        if (tiffOptions == null) {
            throw new ArgumentNullException("options");
        }
        if (tiffOptions.tagList != null) {
            copyTags(tiffOptions.tagList.toArray(new DirectoryEntry[0]));
        }
    }

    /**
     * Each entry is deep-cloned through addTag. If two entries share an id, the later one replaces
     * the earlier one in the earlier one's list position. A null element fails when deepClone is
     * called on it.
     */
    public TiffOptions2(DirectoryEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        copyTags(tags);
    }

    /**
     * Runs the same checks as validateOrThrow but reports failure as false instead of an
     * exception.
     */
    public boolean isValid() {
        return validate(true);
    }

    public String getArtist() {
        // Returns null when tag 315 is absent or is not an AsciiValue. The other string getters
        // behave the same way.
        return getStringValue(315);
    }

    public void setArtist(String value) {
        setStringTag(315, value);
    }

    /**
     * Checks presence only, whatever the tag's type or content.
     */
    public boolean containsTag(int tagId) {
        return this.tagsById.containsKey(tagId);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * Changes only the field. No tag is written.
     */
    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Falls back to {1} when tag 258 is missing or is not a short array. When photometric is 2 and
     * the tag holds fewer values than samples per pixel, the array is widened to that count. The
     * last slots get 8 bits for each value stored in tag 338, and any other new slot stays 0.
     * Example: {8,8,8} with samples per pixel 4 and one extra-sample value gives {8,8,8,8}. With
     * tag 338 missing it gives {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] bitsPerSample = getIntValues(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[]{1};
        } else if (bitsPerSample.length < (getSamplesPerPixel() & 65535) && getPhotometricInterpretation() == 2) {
            int[] expanded = new int[(getSamplesPerPixel() & 65535)];
            System.arraycopy(bitsPerSample, 0, expanded, 0, bitsPerSample.length);
            int i = 0;
            // Only the number of values in tag 338 matters here, not the values themselves.
            DirectoryEntry tag = getTag(338);
            if (TypeUtils.is(tag, UnsignedShortArrayValue.class)) {
                UnsignedShortArrayValue extraSamples = TypeUtils.as(tag, UnsignedShortArrayValue.class);
                if (extraSamples.getValues() != null) {
                    i = extraSamples.getValues().length;
                }
            }
            // extra samples get 8 bits each
            for (i = i; i > 0; i--) {
                expanded[expanded.length - i] = 8;
            }
            bitsPerSample = expanded;
        }
        return bitsPerSample;
    }

    /**
     * Also writes tag 277 with the array length. Samples per pixel has no setter of its own, so
     * this is the usual way to keep the two tags consistent. Example: {8,8,8} stores 3 in tag 277.
     * Null and empty arrays are rejected before any tag changes.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            setShortTag(258, value);
            setShortTag(277, null, value.length & 65535);
        }
    }

    public int getCompression() {
        // Defaults to 1 when tag 259 is absent. The mask keeps the result in the unsigned 16-bit
        // range.
        return getShortValue(259, 1) & 65535;
    }

    /**
     * A value that TiffCompression does not define throws ArgumentOutOfRangeException and leaves
     * the existing tag untouched.
     */
    public void setCompression(int value) {
        setShortTag(259, TypeUtils.typeOf(TiffCompression.class), value);
    }

    public String getCopyright() {
        return getStringValue(33432);
    }

    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    public int[] getColorMap() {
        // Returns null when tag 320 is absent or is not a short array. createPalette and validate
        // both treat null as "no color map".
        return getIntValues(320);
    }

    /**
     * The samples-per-pixel check comes first, then the length check against the summed bits per
     * sample. Example: bits {4} needs 3 * 16 = 48 values, and bits {8} needs 768. Values are
     * stored as given and not range-checked.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & 65535) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int totalBitsPerSample = getTotalBitsPerSample();
            if (totalBitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            }
            int expectedLength = (int) (3.0d * MathHelper.pow(2.0d, (double) totalBitsPerSample));
            if (value.length != expectedLength) {
                throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
            }
            setShortTag(320, value);
        }
    }

    @Override
    public Palette getPalette() {
        return createPalette();
    }

    @Override
    public void setPalette(Palette palette) {
        // A null or empty palette removes tag 320 and leaves hasAlpha as it was.
        if (palette == null || palette.getEntriesCount() == 0) {
            removeTag(320);
            return;
        }
        int[] entries = palette.getArgb32Entries();
        int count = palette.getEntriesCount();
        int totalBitsPerSample = getTotalBitsPerSample();
        if (totalBitsPerSample != 0) {
            // The map size follows the current bits per sample, not the palette size. limit drops
            // palette entries beyond 2^bits, and slots the palette does not reach stay 0. Example:
            // 2 bits gives 12 values with length 4, so a 6-entry palette uses its first 4 colors.
            int[] colorMap = new int[(3 * ((int) MathHelper.pow(2.0d, (double) totalBitsPerSample)))];
            int limit = MathHelper.min(count, (int) MathHelper.pow(2.0d, (double) totalBitsPerSample));
            int i = 0;
            int length = colorMap.length / 3;
            // the color map holds all red values, then all green, then all blue
            while (i < limit) {
                // Takes the red, green and blue bytes of the ARGB entry. Alpha is dropped from the
                // map and kept only through hasAlpha.
                int red = (entries[i] >> 16) & 255;
                int green = (entries[i] >> 8) & 255;
                int blue = entries[i] & 255;
                colorMap[i] = ((byte) red) & 255;
                colorMap[i + length] = ((byte) green) & 255;
                colorMap[i + (length * 2)] = ((byte) blue) & 255;
                i++;
            }
            // setColorMap still applies its samples-per-pixel check and may throw. hasAlpha is
            // assigned afterwards, so it changes only when the map was stored.
            setColorMap(colorMap);
            this.hasAlpha = palette.hasAlpha();
            return;
        }
        // Reached only when the stored bits per sample sum to 0, because a missing tag defaults to
        // {1}.
        throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
    }

    public String getDateTime() {
        return getStringValue(306);
    }

    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    public String getDocumentName() {
        return getStringValue(269);
    }

    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    public int getExtraSamples() {
        // Returns only the first value of tag 338, or 0 when the tag is absent.
        return getShortValue(338, 0) & 65535;
    }

    public void setExtraSamples(int value) {
        // Always stores a single value, so getBitsPerSample then counts one extra sample.
        setShortTag(338, TypeUtils.typeOf(TiffExtraSamples.class), value);
    }

    public int getCellLength() {
        // Defaults to 1 when tag 266 is absent.
        return getShortValue(266, 1) & 65535;
    }

    public void setCellLength(int value) {
        setShortTag(266, TypeUtils.typeOf(TiffCellLength.class), value);
    }

    public int[] getHalftoneHints() {
        return getIntValues(321);
    }

    /**
     * Requires exactly two values. Null and wrong lengths throw before anything is written.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        } else {
            setShortTag(321, value);
        }
    }

    public String getImageDescription() {
        return getStringValue(270);
    }

    public void setImageDescription(String value) {
        setStringTag(270, value);
    }

    public String getInkNames() {
        return getStringValue(333);
    }

    public void setInkNames(String value) {
        setStringTag(333, value);
    }

    public String getMake() {
        return getStringValue(271);
    }

    public void setMake(String value) {
        setStringTag(271, value);
    }

    public int[] getMaxSampleValue() {
        // When tag 281 is absent, each default entry is 2^bits - 1 for the matching
        // bits-per-sample entry. Example: bits {8,8,8} gives {255,255,255}, and the default bits
        // {1} gives {1}.
        int[] maxSampleValue = getIntValues(281);
        if (maxSampleValue == null) {
            int[] bitsPerSample = getBitsPerSample();
            maxSampleValue = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                maxSampleValue[i] = TypeUtils.castToInt(Integer.valueOf(TypeUtils.convertToInt(Double.valueOf(MathHelper.pow(2.0d,
                        (double) (bitsPerSample[i] & 65535))), 14) - 1), 9);
            }
        }
        return maxSampleValue;
    }

    /**
     * The length must equal samples per pixel, which comes from tag 277, not from the
     * bits-per-sample array.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != TypeUtils.castToInt(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            setShortTag(281, value);
        }
    }

    public int[] getMinSampleValue() {
        int[] minSampleValue = getIntValues(280);
        // A missing tag 280 yields zeros, one per sample.
        return minSampleValue == null ? new int[getSamplesPerPixel()] : minSampleValue;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != TypeUtils.castToInt(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            setShortTag(280, value);
        }
    }

    public String getModel() {
        return getStringValue(272);
    }

    public void setModel(String value) {
        setStringTag(272, value);
    }

    public int getOrientation() {
        // Defaults to 1 when tag 274 is absent.
        return TypeUtils.castToInt(Integer.valueOf(getShortValue(274, 1)), 8);
    }

    public void setOrientation(int value) {
        setShortTag(274, TypeUtils.typeOf(TiffOrientation.class), value);
    }

    public String getPageName() {
        return getStringValue(285);
    }

    public void setPageName(String value) {
        setStringTag(285, value);
    }

    public int[] getPageNumber() {
        return getIntValues(297);
    }

    /**
     * Exactly two values are required. getTotalPages reads the second one.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        } else {
            setShortTag(297, value);
        }
    }

    public int getPhotometricInterpretation() {
        // Defaults to 0, which is also the value the format constructor writes first.
        return getShortValue(262, 0);
    }

    public void setPhotometricInterpretation(int value) {
        setShortTag(262, TypeUtils.typeOf(TiffPhotometric.class), value);
    }

    public int getPlanarConfiguration() {
        // Defaults to 1 when tag 284 is absent.
        return TypeUtils.castToInt(Integer.valueOf(getShortValue(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value) {
        setShortTag(284, TypeUtils.typeOf(TiffPlanarConfiguration.class), value);
    }

    public int getResolutionUnit() {
        // Defaults to 2 when tag 296 is absent.
        return TypeUtils.castToInt(Integer.valueOf(getShortValue(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        setShortTag(296, TypeUtils.typeOf(TiffResolutionUnit.class), value);
    }

    public long getRowsPerStrip() {
        // Defaults to the largest unsigned 32-bit value. getNumericValue accepts the tag whatever
        // numeric array type setNumericTag picked for it.
        return getNumericValue(278, 4294967295L);
    }

    public void setRowsPerStrip(long value) {
        // With allowBytes false, the value is stored as a short tag up to 65535 and as a long tag
        // above that.
        setNumericTag(278, new long[]{value}, false);
    }

    public int[] getSampleFormat() {
        // Without tag 339, each sample gets format 1. Example: samples per pixel 3 gives {1,1,1}.
        // A stored tag is copied into a new array.
        int[] sampleFormat = getIntValues(339);
        int[] result;
        int i;
        if (sampleFormat == null) {
            result = new int[getSamplesPerPixel()];
            for (i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[sampleFormat.length];
            for (i = 0; i < sampleFormat.length; i++) {
                result[i] = TypeUtils.convertToInt(Integer.valueOf(sampleFormat[i]), 8);
            }
        }
        return result;
    }

    public void setSampleFormat(int[] value) {
        // The length must match samples per pixel. The values are copied before storing, so later
        // changes to the caller's array do not reach the tag.
        checkArrayLength(ArrayUtils.fromArray(value), TypeUtils.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] copy = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            copy[i] = value[i];
        }
        setShortTag(339, copy);
    }

    public int getSamplesPerPixel() {
        // Defaults to 1. Tag 277 is normally written as a side effect of setBitsPerSample.
        return getShortValue(277, 1);
    }

    public long[] getSMinSampleValue() {
        // Without tag 341, each sample defaults to the largest unsigned 32-bit value. Any numeric
        // array type is read, including a byte tag.
        return getLongValuesOrDefault(341, 4294967295L, TypeUtils.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValue(long[] values) {
        checkArrayLength(ArrayUtils.fromArray(values), TypeUtils.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        // allowBytes is true, so values all at most 255 are stored as a byte tag.
        setNumericTag(341, values, true);
    }

    public long[] getSMaxSampleValue() {
        // Without tag 340, each sample defaults to 0.
        return getLongValuesOrDefault(340, 0, TypeUtils.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMaxSampleValue(long[] values) {
        checkArrayLength(ArrayUtils.fromArray(values), TypeUtils.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        setNumericTag(340, values, true);
    }

    public String getSoftware() {
        return getStringValue(305);
    }

    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    public long[] getStripByteCounts() {
        // Returns null when tag 279 is absent. Any array-valued tag type is read element by
        // element.
        return getLongValues(279);
    }

    public void setStripByteCounts(long[] values) {
        // The tag type follows the largest value: short up to 65535, long above. A null array
        // fails in setNumericTag's loop.
        setNumericTag(279, values, false);
    }

    public long[] getStripOffsets() {
        return getLongValues(273);
    }

    public void setStripOffsets(long[] values) {
        setNumericTag(273, values, false);
    }

    public long getSubfileType() {
        // Reads only an unsigned long tag and defaults to 0. A tag of another type is ignored
        // here.
        return TypeUtils.castToLong(Long.valueOf(getLongValue(254, 0L)), 10);
    }

    public void setSubfileType(long value) {
        // Checked against TiffSubfileType before anything is written.
        setLongTag(254, TypeUtils.typeOf(TiffSubfileType.class), value);
    }

    public String getTargetPrinter() {
        return getStringValue(337);
    }

    public void setTargetPrinter(String value) {
        setStringTag(337, value);
    }

    public int getThresholding() {
        // Defaults to 1 when tag 263 is absent.
        return TypeUtils.castToInt(Integer.valueOf(getShortValue(263, 1)), 8);
    }

    public void setThresholding(int value) {
        setShortTag(263, TypeUtils.typeOf(TiffThresholding.class), value);
    }

    public int getTotalPages() {
        // Gives 0 when tag 297 is missing, is not a short array, or holds fewer than two values.
        int totalPages = 0;
        UnsignedShortArrayValue pageNumber = TypeUtils.as(getTag(297), UnsignedShortArrayValue.class);
        if (!(pageNumber == null || pageNumber.getValues() == null || pageNumber.getValues().length <= 1)) {
            totalPages = pageNumber.getValues()[1];
        }
        return totalPages;
    }

    public Rational getXPosition() {
        // Returns null when tag 286 is missing or holds no value.
        return getRationalValue(286);
    }

    public void setXPosition(Rational rational) {
        // No enum type is passed, so any rational is accepted.
        setRationalTag(286, null, rational);
    }

    @Override
    public ResolutionSetting getResolution() {
        return super.getResolution();
    }

    @Override
    public void setResolution(ResolutionSetting resolution) {
        super.setResolution(resolution);
        if (resolution != null) {
            setXResolution(new Rational(TypeUtils.castToLong(Double.valueOf(resolution.getHorizontalResolution()), 14), 1L));
            setYResolution(new Rational(TypeUtils.castToLong(Double.valueOf(resolution.getVerticalResolution()), 14), 1L));
            return;
        }
        setXResolution((Rational) null);
        setYResolution((Rational) null);
    }

    public Rational getXResolution() {
        return getRationalValue(282);
    }

    public void setXResolution(Rational rational) {
        setRationalTag(282, null, rational);
    }

    public Rational getYPosition() {
        return getRationalValue(287);
    }

    public void setYPosition(Rational rational) {
        setRationalTag(287, null, rational);
    }

    public Rational getYResolution() {
        return getRationalValue(283);
    }

    public void setYResolution(Rational rational) {
        setRationalTag(283, null, rational);
    }

    public long getT4Options() {
        // Defaults to 0 and reads only an unsigned long tag.
        return TypeUtils.castToLong(Long.valueOf(getLongValue(292, 0L)), 10);
    }

    public void setT4Options(long value) {
        setLongTag(292, TypeUtils.typeOf(TiffT4Options.class), value);
    }

    public int getPredictor() {
        // Defaults to 1 when tag 317 is absent.
        return TypeUtils.castToInt(Integer.valueOf(getShortValue(317, 1)), 8);
    }

    public void setPredictor(int value) {
        setShortTag(317, TypeUtils.typeOf(TiffPredictor.class), value);
    }

    public long getImageLength() {
        // Defaults to 0. Example for the setter: 1000 is stored as a short tag, while 70000 needs
        // a long tag.
        return getNumericValue(257, 0L);
    }

    public void setImageLength(long value) {
        setNumericTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        // Defaults to 0, read with the same rules as getImageLength.
        return getNumericValue(256, 0L);
    }

    public void setImageWidth(long value) {
        setNumericTag(256, new long[]{value}, false);
    }

    public byte[] getIccProfile() {
        // Only a ByteArrayValue entry is returned. Any other type under tag 34675 gives null.
        DirectoryEntry tag = getTag(34675);
        if (tag == null || !(tag instanceof ByteArrayValue)) {
            return null;
        }
        return ((ByteArrayValue) tag).getValues();
    }

    public DirectoryEntry[] getTags() {
        // Returns a new array in list order, so changing it does not change the options.
        return this.tagList.toArray(new DirectoryEntry[0]);
    }

    /**
     * The entries are stored as given, not cloned, unlike in the constructors. Null clears every
     * tag. A null element throws from addTag after the earlier elements have been added.
     */
    public void setTags(DirectoryEntry[] tags) {
        this.tagList.clear();
        this.tagsById.clear();
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                addTag(tags[i]);
            }
        }
    }

    public int getValidTagCount() {
        // Applies the same filter as countValidTags to the current list.
        return countValidTags(this.tagList.toArray(new DirectoryEntry[0]));
    }

    /**
     * Sums every entry of getBitsPerSample, including any widened slots. Example: {8,8,8,8} gives
     * 32.
     */
    public int getTotalBitsPerSample() {
        int[] bitsPerSample = getBitsPerSample();
        int total = 0;
        if (bitsPerSample != null) {
            for (int bits : bitsPerSample) {
                total += TypeUtils.convertToInt(Integer.valueOf(bits), 8);
            }
        }
        return total;
    }

    /**
     * Removes from both structures. It returns false and changes nothing when the id is absent.
     */
    public boolean removeTag(int tagId) {
        boolean removed = false;
        if (this.tagsById.containsKey(tagId)) {
            DirectoryEntry tag = this.tagsById.get_Item(tagId);
            this.tagsById.removeItemByKey(tagId);
            this.tagList.removeItem(tag);
            removed = true;
        }
        return removed;
    }

    /**
     * Throws an ImageException at the first check that fails and does nothing when all checks
     * pass.
     */
    public void validateOrThrow() {
        validate(false);
    }

    /**
     * Entries are added one by one and not cloned. A null element throws after the earlier ones
     * are already stored.
     */
    public void addTags(DirectoryEntry[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }
        for (DirectoryEntry tag : tagsToAdd) {
            addTag(tag);
        }
    }

    public void addTag(DirectoryEntry tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        // An id that is already present keeps its place in tagList. In both the map and tagList
        // the new entry replaces the old one.
        if (!this.tagsById.containsKey(tagToAdd.getTagId())) {
            this.tagList.addItem(tagToAdd);
        } else if (this.tagsById.get_Item(tagToAdd.getTagId()) != tagToAdd) {
            replaceInList(this.tagsById.get_Item(tagToAdd.getTagId()), tagToAdd);
        }
        // Always runs, so the map points at the newest entry in either case.
        this.tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
    }

    public DirectoryEntry getTag(int tagId) {
        // Returns null when the id is absent.
        DirectoryEntry directoryEntry = null;
        if (this.tagsById.containsKey(tagId)) {
            directoryEntry = this.tagsById.get_Item(tagId);
        }
        return directoryEntry;
    }

    /**
     * Rebuilds the whole list and swaps entries by identity, so every other entry keeps its
     * position.
     */
    private void replaceInList(DirectoryEntry oldTag, DirectoryEntry newTag) {
        DirectoryEntry[] tags = this.tagList.toArray(new DirectoryEntry[0]);
        this.tagList.clear();
        for (DirectoryEntry tag : tags) {
            this.tagList.addItem(tag == oldTag ? newTag : tag);
        }
    }

    /**
     * Counts only entries that are non-null, not Handler instances, and report isValid true. A
     * null array counts as 0.
     */
    public static int countValidTags(DirectoryEntry[] tags) {
        int count = 0;
        if (tags != null) {
            for (DirectoryEntry directoryEntry : tags) {
                if (directoryEntry != null && !TypeUtils.is(directoryEntry, Handler.class) && directoryEntry.isValid()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns null when there is no color map or when it has fewer than 3 values.
     */
    private Palette createPalette() {
        ColorPalette2 palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean hasWideEntries = false;
            for (int entry : colorMap) {
                // A single value above 255 makes the whole map count as 16-bit. Example: 0xFF00
                // becomes 0xFF, but a value of 0x00FF in the same map becomes 0.
                if (TypeUtils.castToInt(Integer.valueOf(entry), 8) > 255) {
                    hasWideEntries = true;
                    break;
                }
            }
            int[] components;
            if (hasWideEntries) {
                // 16-bit color map entries are reduced to their high byte
                int[] reduced = new int[colorMap.length];
                for (int i = 0; i < reduced.length; i++) {
                    reduced[i] = TypeUtils.castToInt(Integer.valueOf((TypeUtils.castToInt(Integer.valueOf(colorMap[i]), 8) >> 8) & 255), 9);
                }
                components = reduced;
            } else {
                components = colorMap;
            }
            // Each color uses one value from each third of the map. Example: 768 values give 256
            // colors, with red at i, green at i + 256 and blue at i + 512.
            int count = components.length / 3;
            if (count > 0) {
                int[] entries = new int[count];
                for (int i = 0; i < entries.length; i++) {
                    entries[i] = ColorHelper.toArgb(TypeUtils.convertToInt(Integer.valueOf(components[i]), 8),
                            TypeUtils.convertToInt(Integer.valueOf(components[i + count]), 8),
                            TypeUtils.convertToInt(Integer.valueOf(components[i + (count * 2)]), 8));
                }
                // The alpha flag comes from the last successful setPalette, not from the tags.
                palette = new ColorPalette2(entries, this.hasAlpha);
            }
        }
        return palette;
    }

    /**
     * Appends the expectation text to the message. The null check runs on the wrapped array
     * object.
     */
    private void checkArrayLength(ArrayUtils array, int expectedLength, String expectation) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException("array", StringUtils.concat(new String[]{"The array length is not valid. Expected length equal to ", expectation}));
        }
    }

    /**
     * Accepts any tag whose value is an ArrayUtils, so byte, short and long tags all read the same
     * way. Each element goes through Base64.toUInt32. It returns null when the tag is absent or
     * not array-valued.
     */
    private long[] getLongValues(int tagId) {
        long[] values = null;
        DirectoryEntry tag = getTag(tagId);
        if (!(tag == null || !TypeUtils.is(tag.getValue(), ArrayUtils.class))) {
            ArrayUtils array = TypeUtils.as(tag.getValue(), ArrayUtils.class);
            int length = array.getLength();
            values = new long[length];
            for (int i = 0; i < length; i++) {
                values[i] = Base64.toUInt32(array.getValue(i));
            }
        }
        return values;
    }

    /**
     * Used only when the tag is absent. Its count comes from samples per pixel.
     */
    private long[] getLongValuesOrDefault(int tagId, long defaultValue, int count) {
        long[] values = getLongValues(tagId);
        if (values == null) {
            values = new long[count];
            for (int i = 0; i < values.length; i++) {
                values[i] = defaultValue;
            }
        }
        return values;
    }

    // Stores the values in the smallest tag type that holds the largest of them.
    private void setNumericTag(int tagId, long[] values, boolean allowBytes) {
        // max starts at 0, so an empty array is stored as a byte tag when allowBytes is true and
        // as a short tag otherwise.
        long max = 0;
        for (long value : values) {
            if (TypeUtils.castToLong(Long.valueOf(value), 10) > TypeUtils.castToLong(Long.valueOf(max), 10)) {
                max = value;
            }
        }
        DirectoryEntry tag;
        // Examples: with allowBytes true, {10, 200} becomes a byte tag and {10, 300} a short tag.
        // With allowBytes false, {10} becomes a short tag and {70000} a long tag.
        if (!allowBytes || TypeUtils.castToLong(Long.valueOf(max), 10) > 255) {
            if (TypeUtils.castToLong(Long.valueOf(max), 10) <= TypeUtils.castToInt(Integer.valueOf(65535), 8)) {
                int[] shorts = new int[values.length];
                for (int i = 0; i < values.length; i++) {
                    shorts[i] = TypeUtils.castToInt(Long.valueOf(values[i]), 10);
                }
                tag = getTag(tagId);
                // A stored tag of another type is removed first. The new entry is therefore
                // appended to the end of the tag list instead of keeping its old position.
                if (tag != null && tag.getTagType() != 3) {
                    removeTag(tagId);
                }
                setShortTag(tagId, shorts);
                return;
            }
            tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 4) {
                removeTag(tagId);
            }
            setLongTag(tagId, values);
            return;
        }
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = TypeUtils.castToByte(Long.valueOf(values[i]), 10);
        }
        tag = getTag(tagId);
        if (tag != null && tag.getTagType() != 1) {
            removeTag(tagId);
        }
        setByteTag(tagId, bytes);
    }

    /**
     * Each entry is deep-cloned before addTag. A null element fails when deepClone is called on
     * it.
     */
    private void copyTags(DirectoryEntry[] tags) {
        for (DirectoryEntry tag : tags) {
            addTag(tag.deepClone());
        }
    }

    /**
     * When a tag of the right type already exists, its values are changed in place and addTag
     * leaves the order as it is. Otherwise the new entry is appended to the list.
     */
    private void setByteTag(int tagId, byte[] values) {
        ByteValue byteValue = (ByteValue) getOrCreateTag(tagId, new ByteTagCreator());
        byteValue.setValues(values);
        addTag(byteValue);
    }

    private void setShortTag(int tagId, int[] values) {
        UnsignedShortArrayValue unsignedShortArrayValue = (UnsignedShortArrayValue) getOrCreateTag(tagId, new ShortTagCreator());
        unsignedShortArrayValue.setValues(values);
        addTag(unsignedShortArrayValue);
    }

    private void setLongTag(int tagId, long[] values) {
        UnsignedLongArrayValue unsignedLongArrayValue = (UnsignedLongArrayValue) getOrCreateTag(tagId, new LongTagCreator());
        unsignedLongArrayValue.setValues(values);
        addTag(unsignedLongArrayValue);
    }

    private void setRationalTag(int tagId, Rational[] rationals) {
        RationalArrayValue rationalArrayValue = (RationalArrayValue) getOrCreateTag(tagId, new RationalTagCreator());
        rationalArrayValue.setValues(rationals);
        addTag(rationalArrayValue);
    }

    /**
     * Values not defined in enumType throw before any tag is touched. A null enumType skips the
     * check, as setBitsPerSample does for tag 277.
     */
    private void setShortTag(int tagId, TypeInfo enumType, int value) {
        int[] values;
        if (enumType == null || com.belvovio.parser.internal.core.ext.imaging.system.Enum.isDefined(enumType, value)) {
            values = new int[1];
            values[0] = value;
            setShortTag(tagId, values);
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    /**
     * Works like the short variant, but for single unsigned long values such as the subfile type
     * and T4 options.
     */
    private void setLongTag(int tagId, TypeInfo enumType, long value) {
        long[] values;
        if (enumType == null || com.belvovio.parser.internal.core.ext.imaging.system.Enum.isDefined(enumType, value)) {
            values = new long[1];
            values[0] = value;
            setLongTag(tagId, values);
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    /**
     * Every caller in this class passes a null enumType, so rationals are stored without a check.
     */
    private void setRationalTag(int tagId, TypeInfo enumType, Rational rational) {
        Rational[] rationals;
        if (enumType == null || com.belvovio.parser.internal.core.ext.imaging.system.Enum.isDefined(enumType, rational)) {
            rationals = new Rational[1];
            rationals[0] = rational;
            setRationalTag(tagId, rationals);
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    /**
     * Only short arrays are read. A byte or long tag under the same id yields null.
     */
    private int[] getIntValues(int tagId) {
        int[] values = null;
        UnsignedShortArrayValue tag = TypeUtils.as(getTag(tagId), UnsignedShortArrayValue.class);
        if (tag != null) {
            values = tag.getValues();
        }
        return values;
    }

    private int getShortValue(int tagId, int defaultValue) {
        // Returns the first value, or the default when the tag is absent, has another type, or is
        // empty.
        UnsignedShortArrayValue tag = TypeUtils.as(getTag(tagId), UnsignedShortArrayValue.class);
        if (tag == null || tag.getValues() == null || tag.getValues().length <= 0) {
            return defaultValue;
        }
        return tag.getValues()[0];
    }

    private long getLongValue(int tagId, long defaultValue) {
        // Ignores tags that are not unsigned long arrays.
        UnsignedLongArrayValue tag = TypeUtils.as(getTag(tagId), UnsignedLongArrayValue.class);
        if (tag == null || tag.getValues() == null || tag.getValues().length <= 0) {
            return defaultValue;
        }
        return tag.getValues()[0];
    }

    /**
     * Returns the first element of any array-valued tag through Base64.toUInt32, so the getters
     * read back whatever type setNumericTag chose.
     */
    private long getNumericValue(int tagId, long defaultValue) {
        DirectoryEntry tag = getTag(tagId);
        return (tag == null || tag.getValue() == null || !TypeUtils.is(tag.getValue(), ArrayUtils.class) || TypeUtils.as(tag.getValue(), ArrayUtils.class).getLength() <= 0) ? defaultValue : Base64.toUInt32(TypeUtils.as(tag.getValue(), ArrayUtils.class).getValue(0));
    }

    private void setStringTag(int tagId, String value) {
        // An existing ASCII tag is reused, and its text is replaced.
        AsciiValue asciiValue = (AsciiValue) getOrCreateTag(tagId, new AsciiTagCreator());
        asciiValue.setValues(value);
        addTag(asciiValue);
    }

    private Rational getRationalValue(int tagId) {
        RationalArrayValue rationalArrayValue;
        rationalArrayValue = TypeUtils.as(getTag(tagId), RationalArrayValue.class);
        // Returns null when the tag is missing, has another type, or holds no value.
        return (rationalArrayValue == null || rationalArrayValue.getValues() == null || rationalArrayValue.getValues().length <= 0) ? null : rationalArrayValue.getValues()[0];
    }

    private String getStringValue(int tagId) {
        // Returns null for a missing tag or a tag of another type.
        AsciiValue asciiValue = TypeUtils.as(getTag(tagId), AsciiValue.class);
        return asciiValue != null ? asciiValue.getValues() : null;
    }

    // Reuses the existing tag unless its type differs from the one the creator makes.
    private DirectoryEntry getOrCreateTag(int tagId, TagCreator creator) {
        // A fresh entry is built on every call, even when an existing one is reused, because its
        // type is what the check compares against. A new or replacing entry is not stored here.
        // The caller's addTag registers it.
        DirectoryEntry created = creator.create(tagId);
        DirectoryEntry directoryEntry = null;
        if (this.tagsById.containsKey(tagId)) {
            directoryEntry = this.tagsById.get_Item(tagId);
            // A mismatched entry is removed, so its replacement goes to the end of the list.
            if (directoryEntry.getTagType() != created.getTagType()) {
                removeTag(tagId);
                directoryEntry = null;
            }
        }
        return directoryEntry == null ? created : directoryEntry;
    }

    // When silent is true, an invalid combination returns false instead of throwing.
    private boolean validate(boolean silent) {
        // Has two stages: photometric against bits per sample, then compression. The second stage
        // runs only when the first one passed.
        boolean valid = true;
        // The length of this array stands for the sample count. Options with no tags therefore get
        // {1} and photometric 0, which pass the first stage.
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometricInterpretation();
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (!silent) {
                        throw new ImageException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            case 2:
                if (bitsPerSample.length < 3) {
                    if (!silent) {
                        throw new ImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            case 3: {
                if (bitsPerSample.length != 1) {
                    if (!silent) {
                        throw new ImageException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                // For palette images, the color map must have 3 * 2^bits values, using the single
                // bits-per-sample value. Example: 4 bits requires 48.
                int[] colorMap = getColorMap();
                if (colorMap == null) {
                    if (!silent) {
                        throw new ImageException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                    valid = false;
                    break;
                }
                int expectedLength = TypeUtils.convertToInt(Double.valueOf(3.0d * MathHelper.pow(2.0d, (double) (bitsPerSample[0] & 65535))), 14);
                if (colorMap.length != expectedLength) {
                    if (!silent) {
                        throw new ImageException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }
                    valid = false;
                    break;
                }
                break;
            }
            // Photometric 6 needs exactly three samples and compression 7 or 6.
            case 6:
                if (bitsPerSample.length != 3) {
                    if (!silent) {
                        throw new ImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                } else if (getCompression() != 7 && getCompression() != 6) {
                    if (!silent) {
                        throw new ImageException(StringUtils.concat(new String[]{"For  photometric ",
                                com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffPhotometric.class, photometric),
                                " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    valid = false;
                    break;
                }
                break;
            // Any photometric other than 0, 1, 2, 3 or 6 fails.
            default:
                if (!silent) {
                    throw new ImageException(StringUtils.format("The Photometric={0} format is not supported at the moment.",
                            new Object[]{com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffPhotometric.class, photometric)}));
                }
                valid = false;
                break;
        }
        if (valid) {
            // Compression is read again so that the second stage sees the default 1 when the tag
            // is absent.
            int compression = getCompression();
            switch (compression) {
                // These compression values have no extra requirements.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These compression values need exactly one 1-bit sample with photometric 0 or 1.
                // Example: format 4 gives compression 3, photometric 0 and the default bits {1},
                // which passes.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (!silent) {
                            throw new ImageException(StringUtils.concat(new String[]{"For compression ",
                                    com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffCompression.class, compression),
                                    " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                        valid = false;
                        break;
                    } else if (photometric != 1 && photometric != 0) {
                        if (!silent) {
                            throw new ImageException(StringUtils.concat(new String[]{"For compression ",
                                    com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffCompression.class, compression),
                                    " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    } else if (TypeUtils.castToInt(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (!silent) {
                            throw new ImageException(StringUtils.concat(new String[]{"For compression ",
                                    com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffCompression.class, compression),
                                    " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    break;
                // Compression 7 requires photometric 1, 2 or 6. Format 9 (photometric 2) and
                // format 10 (photometric 6) pass, while photometric 0 fails.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (!silent) {
                            throw new ImageException(StringUtils.concat(new String[]{"For compression ",
                                    com.belvovio.parser.internal.core.ext.imaging.system.Enum.getName(TiffCompression.class, compression),
                                    " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    break;
                // Any compression value not listed above fails.
                default:
                    if (!silent) {
                        throw new ImageException(StringUtils.format("The compression {0} is not supported at the moment.",
                                new Object[]{Integer.valueOf(compression)}));
                    }
                    valid = false;
                    break;
            }
        }
        return valid;
    }
}
