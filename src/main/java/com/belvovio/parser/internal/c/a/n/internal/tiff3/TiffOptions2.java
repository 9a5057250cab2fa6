/*
 * Holds TIFF writing options as a set of tag entries keyed by numeric tag id, and offers typed
 * getters and setters that read and write those entries. The entries live in a dictionary for
 * lookup by id and in a list that keeps insertion order, and every write goes through addTag so
 * the two change together. Setters get their entry from a factory, reusing a stored entry of the
 * same tag type or replacing one of another type; getters fall back to fixed defaults when a tag
 * is missing or stored with a type they do not read. The palette is converted to and from the
 * color map tag, and checkPhotometric cross-checks photometric, bits per sample, color map and
 * compression, either returning false or throwing.
 */
package com.belvovio.parser.internal.c.a.n.internal.tiff3;

import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.geometry.ColorHelper;
import com.belvovio.parser.internal.c.a.n.internal.raster.Density;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.geometry.DeviceColorPalette2;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.geometry.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.RuntimeType;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.operators.ElementCaster;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.Threshholding;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.Compression;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.CellLength;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.ExtraSamples;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.SubfileType;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.Orientation;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.Photometric;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.PlanarConfiguration;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.Predictor;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.ResolutionUnit;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffenums.T4Options;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiff.TiffAsciiValue;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiff.TiffByteArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffLongArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffRationalArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffShortArrayValue;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiff.TiffNullValue;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiff.TiffUndefinedValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.Rational;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tifffactories.TiffAsciiValueFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tifffactories.TiffByteArrayValueFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tifffactories.TiffLongArrayValueFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tifffactories.TiffRationalArrayValueFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tifffactories.TiffShortArrayValueFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.tiffbase.TiffEntryFactory;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.shaded.imaging.dotnet.internal.errors.TiffOptionsException;
import com.belvovio.parser.internal.shaded.imaging.dotnet.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.imaging.dotnet.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.imaging.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.imaging.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.imaging.dotnet.system.exceptions.InvalidOperationException;

/**
 * Every option except byte order and the alpha flag is stored as a TiffEntry, so getTags and the
 * tag constructors see the full state that the typed properties expose.
 */
public class TiffOptions2 extends ImageOptionsBase {
    /**
     * One entry per tag id. getTag, hasTag and removeTag look entries up here, and it must hold
     * exactly the entries in tagList.
     */
    private final Dictionary<Integer, TiffEntry> tagsById = new Dictionary<>();
    /**
     * Keeps entries in the order they were first added. A tag replaced with a new instance moves
     * to the end, while a stored entry that is changed in place keeps its position.
     */
    private final List<TiffEntry> tagList = new List<>();
    /**
     * Set by setPalette from the palette's alpha flag and passed on when buildPalette rebuilds a
     * palette. It is not a tag, so the copy constructor does not carry it over.
     */
    private boolean alphaChannel;
    /**
     * Kept outside the tag set and returned unchanged by getByteOrder. The copy constructor and
     * the tag-array constructor leave it at 18761.
     */
    private int byteOrder = 18761;

    /**
     * Applies a preset of compression, photometric, bits per sample and extra samples chosen by
     * rawFormat; 11 and any unlisted value add no tags. setBitsPerSample also writes samples per
     * pixel (tag 277) as the array length, so case 3 ends with four samples per pixel and extra
     * samples 2. setCompression checks the code against the Compression enum and throws
     * ArgumentOutOfRangeException if it is not defined there.
     */
    public TiffOptions2(int rawFormat, int byteOrder) {
        switch (rawFormat) {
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
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            default:
                break;
        }
        // None of the setters in the switch touch byteOrder, so assigning it last gives the same
        // result as assigning it first.
        this.byteOrder = byteOrder;
    }

    /**
     * Uses 18761 as the byte order.
     */
    public TiffOptions2(int rawFormat) {
        this(rawFormat, 18761);
    }

    /**
     * Deep-clones each entry of the source, so editing a tag in either object does not change the
     * other. Byte order and the alpha flag are not copied.
     */
    public TiffOptions2(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (options.tagList != null) {
            addAllTags(options.tagList.toArray(new TiffEntry[0]));
        }
    }

    /**
     * Like the copy constructor, this stores clones of the given entries, not the instances
     * themselves. A later entry with the same id replaces an earlier one through addTag.
     */
    public TiffOptions2(TiffEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        addAllTags(tags);
    }

    /**
     * Runs the same checks as validateTags, but a failed check returns false instead of throwing.
     */
    public boolean isValid() {
        return checkPhotometric(true);
    }

    public String getArtist() {
        return readStringTag(315);
    }

    public void setArtist(String value) {
        storeString(315, value);
    }

    public boolean hasTag(int id) {
        return this.tagsById.containsKey(id);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    public int[] getBitsPerSample() {
        // Only a TiffShortArrayValue is read. A missing tag, or one stored with another type,
        // gives the default of a single 1-bit sample.
        int[] val = readIntArray(258);
        if (val == null) {
            val = new int[]{1};
        } else if (val.length < (getSamplesPerPixel() & 0xffff) && getPhotometric() == 2) {
            // The padding applies only when the stored array is shorter than samples per pixel and
            // photometric is 2. The stored values are copied to the front of an array of length
            // samples per pixel.
            int[] newVal = new int[getSamplesPerPixel() & 0xffff];
            Buffers.copy(Buffers.wrap(val), Buffers.wrap(newVal), val.length);
            int bitsExtra = 0;
            // The number of extra samples is the value count of tag 338, not the value it holds.
            // With {8,8,8} stored, four samples per pixel and one extra-sample value, the result
            // is {8,8,8,8}. Without tag 338 the added slot stays 0, giving {8,8,8,0}.
            TiffEntry extraSamples = getTag(338);
            if (ElementCaster.is(extraSamples, TiffShortArrayValue.class)) {
                TiffShortArrayValue extraSamplesTiffValue = ElementCaster.as(extraSamples, TiffShortArrayValue.class);
                if (extraSamplesTiffValue.getValues() != null) {
                    bitsExtra = extraSamplesTiffValue.getValues().length;
                }
            }
            // the extra samples at the end are filled in as 8-bit channels
            int i = bitsExtra;
            while (i > 0) {
                newVal[newVal.length - i] = 8;
                i--;
            }
            val = newVal;
        }
        return val;
    }

    /**
     * Rejects null and empty arrays. Storing the array also overwrites samples per pixel (tag 277)
     * with its length, masked to 16 bits, and that write skips the enum check because it passes no
     * enum type.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            storeIntArray(258, value);
            storeEnumInt(277, null, value.length & 0xffff);
        }
    }

    public int getCompression() {
        // Compression defaults to 1 when tag 259 is absent, and the result is masked to an
        // unsigned 16-bit value.
        return readIntTag(259, 1) & 0xffff;
    }

    public void setCompression(int value) {
        storeEnumInt(259, ElementCaster.typeOf(Compression.class), value);
    }

    public String getCopyright() {
        return readStringTag(33432);
    }

    public void setCopyright(String value) {
        storeString(33432, value);
    }

    public int[] getColorMap() {
        return readIntArray(320);
    }

    /**
     * A color map needs exactly one sample per pixel and 3 * 2^(sum of bits per sample) entries.
     * With 8 bits that is 768, and with no bits-per-sample tag the default {1} makes it 6. The sum
     * is 0 only when the stored bits-per-sample values add up to 0.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & 0xffff) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerSampleSum = getBitsPerSampleSum();
            if (bitsPerSampleSum == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            }
            if (value.length != ((int) (3.0d * FloatMath.pow(2.0d, bitsPerSampleSum)))) {
                throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
            }
            storeIntArray(320, value);
        }
    }

    /**
     * Rebuilds a new palette from the color map tag on every call, or returns null when there is
     * no usable color map.
     */
    @Override
    public ColorPalette2 getPalette() {
        return buildPalette();
    }

    /**
     * A null or empty palette removes the color map tag and leaves the alpha flag untouched.
     * Otherwise the colors are written in three planes: all reds, then all greens, then all blues,
     * each numOfEntries long. With a bit sum of 2 there are 4 entries, so color i goes to slots i,
     * 4+i and 8+i of a 12-element map.
     */
    @Override
    public void setPalette(ColorPalette2 palette) {
        if (palette == null || palette.getEntryCount() == 0) {
            removeTag(320);
            return;
        }
        int[] colors = palette.getArgb32Entries();
        int count = palette.getEntryCount();
        int bitsPerSampleSum = getBitsPerSampleSum();
        if (bitsPerSampleSum == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
        }
        int[] colorMap;
        int numOfEntries = (int) FloatMath.pow(2.0d, bitsPerSampleSum);
        colorMap = new int[(3 * numOfEntries)];
        // Palette colors beyond 2^bits are dropped, and map slots past the palette's entry count
        // stay 0.
        int size = FloatMath.min(count, numOfEntries);
        for (int i = 0; i < size; i++) {
            int r = (colors[i] >> 16) & 255;
            int g = (colors[i] >> 8) & 255;
            int b = colors[i] & 255;
            // The cast applies before the mask, and each channel is already in 0..255, so the
            // stored value equals the channel.
            colorMap[i] = (byte) r & 255;
            colorMap[i + numOfEntries] = (byte) g & 255;
            colorMap[(numOfEntries * 2) + i] = (byte) b & 255;
        }
        // setColorMap still requires one sample per pixel and may throw here. In that case the
        // alpha flag below is not updated.
        setColorMap(colorMap);
        this.alphaChannel = palette.hasAlpha();
    }

    public String getDateTime() {
        return readStringTag(306);
    }

    public void setDateTime(String value) {
        storeString(306, value);
    }

    public String getDocumentName() {
        return readStringTag(269);
    }

    public void setDocumentName(String value) {
        storeString(269, value);
    }

    public int getExtraSamples() {
        // Extra samples default to 0 when tag 338 is absent, and the result is masked to 16 bits.
        return readIntTag(338, 0) & 0xffff;
    }

    public void setExtraSamples(int value) {
        storeEnumInt(338, ElementCaster.typeOf(ExtraSamples.class), value);
    }

    public int getCellLength() {
        // Defaults to 1 when tag 266 is absent.
        return readIntTag(266, 1) & 0xffff;
    }

    public void setCellLength(int value) {
        storeEnumInt(266, ElementCaster.typeOf(CellLength.class), value);
    }

    public int[] getHalftoneHints() {
        return readIntArray(321);
    }

    /**
     * Exactly two values are required; any other length throws ArgumentOutOfRangeException before
     * anything is stored.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        } else {
            storeIntArray(321, value);
        }
    }

    public String getImageDescription() {
        return readStringTag(270);
    }

    public void setImageDescription(String value) {
        storeString(270, value);
    }

    public String getInkNames() {
        return readStringTag(333);
    }

    public void setInkNames(String value) {
        storeString(333, value);
    }

    public String getMake() {
        return readStringTag(271);
    }

    public void setMake(String value) {
        storeString(271, value);
    }

    public int[] getMaxSampleValue() {
        // When tag 281 is absent, each channel's maximum is derived as 2^bits - 1. {8,8,8} gives
        // {255,255,255}, and the default {1} gives {1}.
        int[] maxSampleValue = readIntArray(281);
        if (maxSampleValue == null) {
            int[] bitsPerSample = getBitsPerSample();
            maxSampleValue = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                maxSampleValue[i] = ElementCaster.castToUInt16(Integer.valueOf((ElementCaster.castToInt32(Double.valueOf(FloatMath.pow(2.0d, ElementCaster.castToDouble(Integer.valueOf(bitsPerSample[i]), 8))), 14) - 1)), 9);
            }
        }
        return maxSampleValue;
    }

    /**
     * The length must equal samples per pixel, so bits per sample (which also sets samples per
     * pixel) should be set before this is called.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != ElementCaster.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            storeIntArray(281, value);
        }
    }

    public int[] getMinSampleValue() {
        // When tag 280 is absent, the result is an array of zeros with one slot per sample.
        int[] minSampleValue = readIntArray(280);
        if (minSampleValue == null) {
            return new int[getSamplesPerPixel()];
        }
        return minSampleValue;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != ElementCaster.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        } else {
            storeIntArray(280, value);
        }
    }

    public String getModel() {
        return readStringTag(272);
    }

    public void setModel(String value) {
        storeString(272, value);
    }

    public int getOrientation() {
        // Orientation defaults to 1 when tag 274 is absent.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(274, 1)), 8);
    }

    public void setOrientation(int value) {
        storeEnumInt(274, ElementCaster.typeOf(Orientation.class), value);
    }

    public String getPageName() {
        return readStringTag(285);
    }

    public void setPageName(String value) {
        storeString(285, value);
    }

    public int[] getPageNumber() {
        return readIntArray(297);
    }

    /**
     * Slot 0 holds the page number and slot 1 the page count; getPageNumberValue reads slot 1.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        } else {
            storeIntArray(297, value);
        }
    }

    public int getPhotometric() {
        // Photometric defaults to 0 when tag 262 is absent. Together with the default bits per
        // sample {1} and compression 1, that makes an options object with no tags pass
        // checkPhotometric.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(262, 0)), 8);
    }

    public void setPhotometric(int value) {
        storeEnumInt(262, ElementCaster.typeOf(Photometric.class), value);
    }

    public int getPlanarConfiguration() {
        // Planar configuration defaults to 1 when tag 284 is absent.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value) {
        storeEnumInt(284, ElementCaster.typeOf(PlanarConfiguration.class), value);
    }

    public int getResolutionUnit() {
        // Resolution unit defaults to 2 when tag 296 is absent.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        storeEnumInt(296, ElementCaster.typeOf(ResolutionUnit.class), value);
    }

    public long getRowsPerStrip() {
        // Reads the first value of whatever entry type storeLongValues chose. An absent tag gives
        // 4294967295, the largest unsigned 32-bit value.
        return readUnsignedLongTag(278, 4294967295L);
    }

    public void setRowsPerStrip(long value) {
        // Not a min/max tag, so the value is stored as a short array when it is at most 65535 and
        // as a long array otherwise. For example, 300 is stored as a short and 70000 as a long.
        storeLongValues(278, new long[]{value}, false);
    }

    public int[] getSampleFormat() {
        // When tag 339 is absent, every sample defaults to format 1. Otherwise each stored value
        // is converted into a fresh array.
        int[] sampleFormat = readIntArray(339);
        if (sampleFormat == null) {
            sampleFormat = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = 1;
            }
        } else {
            int[] result = new int[sampleFormat.length];
            for (int i2 = 0; i2 < sampleFormat.length; i2++) {
                result[i2] = ElementCaster.castToInt32(Integer.valueOf(sampleFormat[i2]), 8);
            }
            sampleFormat = result;
        }
        return sampleFormat;
    }

    public void setSampleFormat(int[] value) {
        // The length must equal samples per pixel. The values are copied before being stored, so
        // later changes to the caller's array do not reach the tag.
        checkArrayLength(Buffers.wrap(value), ElementCaster.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] arr = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            arr[i] = value[i];
        }
        storeIntArray(339, arr);
    }

    public int getSamplesPerPixel() {
        // Samples per pixel defaults to 1 when tag 277 is absent. Unlike some callers, this getter
        // does not mask the value.
        return readIntTag(277, 1);
    }

    public long[] getSMaxSampleValue() {
        // When tag 341 is absent, the result is one 4294967295 per sample.
        return readLongsOrDefault(341, 4294967295L, ElementCaster.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMaxSampleValue(long[] value) {
        checkArrayLength(Buffers.wrap(value), ElementCaster.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        // Marked as a min/max tag, so values whose maximum is at most 255 are stored as bytes.
        // {255,255,255} becomes a byte array, while {256,0,0} becomes shorts.
        storeLongValues(341, value, true);
    }

    public long[] getSMinSampleValue() {
        // When tag 340 is absent, the result is one 0 per sample.
        return readLongsOrDefault(340, 0L, ElementCaster.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValue(long[] value) {
        checkArrayLength(Buffers.wrap(value), ElementCaster.castToInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        storeLongValues(340, value, true);
    }

    public String getSoftware() {
        return readStringTag(305);
    }

    public void setSoftware(String value) {
        storeString(305, value);
    }

    public long[] getStripByteCounts() {
        // Reads any stored entry whose value is a Buffers, so byte, short or long storage chosen
        // by storeLongValues is read back as unsigned 32-bit values. An absent tag gives null.
        return readRationalArray(279);
    }

    public void setStripByteCounts(long[] value) {
        // Each strip write picks short or long storage from the largest value, replacing a stored
        // entry of the other type.
        storeLongValues(279, value, false);
    }

    public long[] getStripOffsets() {
        return readRationalArray(273);
    }

    public void setStripOffsets(long[] value) {
        storeLongValues(273, value, false);
    }

    public long getSubfileType() {
        // Only a TiffLongArrayValue is read, which matches storeEnumLong in the setter. An absent
        // tag gives 0.
        return ElementCaster.castToUInt32(Long.valueOf(readLongTag(254, 0L)), 10);
    }

    public void setSubfileType(long value) {
        // The value must be defined in the SubfileType enum, or ArgumentOutOfRangeException is
        // thrown.
        storeEnumLong(254, ElementCaster.typeOf(SubfileType.class), value);
    }

    public String getTargetPrinter() {
        return readStringTag(337);
    }

    public void setTargetPrinter(String value) {
        storeString(337, value);
    }

    public int getThreshholding() {
        // Defaults to 1 when tag 263 is absent.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(263, 1)), 8);
    }

    public void setThreshholding(int value) {
        storeEnumInt(263, ElementCaster.typeOf(Threshholding.class), value);
    }

    public int getPageNumberValue() {
        // Returns slot 1 of tag 297, the page count per setPageNumber. The result is 0 when the
        // tag is absent, not a short array, or holds fewer than two values.
        int pageNumberValue = 0;
        TiffShortArrayValue pageNumberTag = ElementCaster.as(getTag(297), TiffShortArrayValue.class);
        if (!(pageNumberTag == null || pageNumberTag.getValues() == null || pageNumberTag.getValues().length <= 1)) {
            pageNumberValue = pageNumberTag.getValues()[1];
        }
        return pageNumberValue;
    }

    public Rational getXPosition() {
        return readRationalTag(286);
    }

    public void setXPosition(Rational value) {
        // No enum type is passed, so any Rational is stored without a check. A null value is
        // stored as a one-element array holding null, and the getter then returns null.
        storeEnumRational(286, null, value);
    }

    @Override
    public Density getResolution() {
        return super.getResolution();
    }

    /**
     * Updates the base resolution and mirrors it into the X and Y resolution tags as whole-number
     * rationals, so 96 dpi becomes 96/1. A null density stores null rationals instead of removing
     * the tags.
     */
    @Override
    public void setResolution(Density value) {
        super.setResolution(value);
        if (value != null) {
            setXResolution(new Rational(ElementCaster.castToUInt32(Double.valueOf(value.getDpiX()), 14), 1L));
            setYResolution(new Rational(ElementCaster.castToUInt32(Double.valueOf(value.getDpiY()), 14), 1L));
            return;
        }
        setXResolution((Rational) null);
        setYResolution((Rational) null);
    }

    public Rational getXResolution() {
        return readRationalTag(282);
    }

    public void setXResolution(Rational value) {
        storeEnumRational(282, null, value);
    }

    public Rational getYPosition() {
        return readRationalTag(287);
    }

    public void setYPosition(Rational value) {
        storeEnumRational(287, null, value);
    }

    public Rational getYResolution() {
        return readRationalTag(283);
    }

    public void setYResolution(Rational value) {
        storeEnumRational(283, null, value);
    }

    public long getT4Options() {
        // Defaults to 0 when tag 292 is absent, and is read only from a long-array entry.
        return ElementCaster.castToUInt32(Long.valueOf(readLongTag(292, 0L)), 10);
    }

    public void setT4Options(long value) {
        storeEnumLong(292, ElementCaster.typeOf(T4Options.class), value);
    }

    public int getPredictor() {
        // Predictor defaults to 1 when tag 317 is absent.
        return ElementCaster.castToUInt16(Integer.valueOf(readIntTag(317, 1)), 8);
    }

    public void setPredictor(int value) {
        storeEnumInt(317, ElementCaster.typeOf(Predictor.class), value);
    }

    public long getHeight() {
        // Height defaults to 0 when tag 257 is absent; setHeight stores it as a short or a long
        // depending on its size.
        return readUnsignedLongTag(257, 0L);
    }

    public void setHeight(long value) {
        storeLongValues(257, new long[]{value}, false);
    }

    public long getWidth() {
        // Width follows the same rules as height, using tag 256.
        return readUnsignedLongTag(256, 0L);
    }

    public void setWidth(long value) {
        storeLongValues(256, new long[]{value}, false);
    }

    public byte[] getIccProfile() {
        // The profile in tag 34675 is returned only when it is stored as an undefined-type entry.
        // Any other entry type gives null.
        TiffEntry iccEntry = getTag(34675);
        if (iccEntry == null || !(iccEntry instanceof TiffUndefinedValue)) {
            return null;
        }
        return ((TiffUndefinedValue) iccEntry).getData();
    }

    public TiffEntry[] getTags() {
        // The array is new and follows insertion order, but it holds the stored entry objects
        // themselves rather than clones.
        return this.tagList.toArray(new TiffEntry[0]);
    }

    /**
     * Clears both structures before adding, so passing null removes every tag. The given entries
     * are stored without cloning, unlike in the constructors, and a later entry with a duplicate
     * id replaces the earlier one.
     */
    public void setTags(TiffEntry[] value) {
        this.tagList.clear();
        this.tagsById.clear();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addTag(value[i]);
            }
        }
    }

    public int countTags() {
        // Counts stored entries that are not TiffNullValue instances and report themselves as
        // valid, so the result can be smaller than the number of entries in getTags.
        return countValidTags(this.tagList.toArray(new TiffEntry[0]));
    }

    public int getBitsPerSampleSum() {
        // getBitsPerSample falls back to {1}, so the sum is at least 1 unless the stored values
        // add up to 0. RGB {8,8,8} gives 24.
        int ret = 0;
        int[] bps = getBitsPerSample();
        if (bps != null) {
            for (int i = 0; i < bps.length; i++) {
                ret += ElementCaster.castToInt32(Integer.valueOf(bps[i]), 8);
            }
        }
        return ret;
    }

    /**
     * Removes the entry from both the map and the list. Returns false, and changes nothing, when
     * the id is not present.
     */
    public boolean removeTag(int id) {
        boolean result = false;
        if (this.tagsById.containsKey(id)) {
            TiffEntry tagToRemove = this.tagsById.get_Item(id);
            this.tagsById.removeItemByKey(id);
            this.tagList.removeItem(tagToRemove);
            result = true;
        }
        return result;
    }

    public void validateTags() {
        // Throws a TiffOptionsException describing the first failed check; isValid runs the same
        // checks without throwing.
        checkPhotometric(false);
    }

    /**
     * Entries are added in array order without cloning. A null element throws from addTag after
     * the earlier elements have already been stored.
     */
    public void addTags(TiffEntry[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }
        for (TiffEntry add : tagsToAdd) {
            addTag(add);
        }
    }

    /**
     * The store helpers rely on this method. They change an existing entry in place and then call
     * addTag, which finds the same instance already stored and leaves the list as it is.
     */
    public void addTag(TiffEntry tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        // An id already present with another entry is replaced in both the map and the list.
        if (!this.tagsById.containsKey(Integer.valueOf(tagToAdd.getTagId()))) {
            // A new id goes to the end of the list.
            this.tagList.addItem(tagToAdd);
        } else if (this.tagsById.get_Item(Integer.valueOf(tagToAdd.getTagId())) != tagToAdd) {
            this.tagList.removeItem(this.tagsById.get_Item(Integer.valueOf(tagToAdd.getTagId())));
            this.tagList.addItem(tagToAdd);
        }
        // Written in every branch, so the map and the list always end up referring to the same
        // instance for this id.
        this.tagsById.set_Item(Integer.valueOf(tagToAdd.getTagId()), tagToAdd);
    }

    /**
     * Returns null when the id has no entry.
     */
    public TiffEntry getTag(int id) {
        TiffEntry result = null;
        if (this.tagsById.containsKey(id)) {
            result = this.tagsById.get_Item(id);
        }
        return result;
    }

    /**
     * Null entries, TiffNullValue entries and entries that report themselves invalid are skipped.
     * A null array counts as 0.
     */
    public static int countValidTags(TiffEntry[] tags) {
        int count = 0;
        if (tags != null) {
            for (TiffEntry tag : tags) {
                if (!(tag == null || ElementCaster.is(tag, TiffNullValue.class) || !tag.isValid())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns null when there is no color map or it holds fewer than three values.
     */
    private ColorPalette2 buildPalette() {
        boolean needsScale = false;
        DeviceColorPalette2 deviceColorPalette2 = null;
        int[] colorMap = getColorMap();
        // If any value is above 255, the map is treated as 16-bit and every value is reduced to
        // its high byte. For example, 0xFF00 becomes 255 and 0x00FF in the same map becomes 0.
        if (colorMap != null) {
            int i = 0;
            while (true) {
                if (i >= colorMap.length) {
                    break;
                } else if (ElementCaster.castToUInt16(Integer.valueOf(colorMap[i]), 8) <= 255) {
                    i++;
                } else {
                    needsScale = true;
                    break;
                }
            }
            // 16-bit color map entries are reduced to their high byte
            int[] scaledMap;
            if (needsScale) {
                scaledMap = new int[colorMap.length];
                for (int i2 = 0; i2 < scaledMap.length; i2++) {
                    scaledMap[i2] = ElementCaster.castToUInt16(Integer.valueOf((ElementCaster.castToUInt16(Integer.valueOf(colorMap[i2]), 8) >> 8) & 255), 9);
                }
            } else {
                scaledMap = colorMap;
            }
            // The map is split into three equal planes. A 768-value map gives 256 colors, with
            // color j taking red from j, green from j+256 and blue from j+512. One or two leftover
            // values at the end are ignored.
            int num2 = scaledMap.length / 3;
            if (num2 > 0) {
                int[] colorPalette = new int[num2];
                for (int j = 0; j < colorPalette.length; j++) {
                    colorPalette[j] = ColorHelper.fromRgb(ElementCaster.castToInt32(Integer.valueOf(scaledMap[j]), 8), ElementCaster.castToInt32(Integer.valueOf(scaledMap[j + num2]), 8), ElementCaster.castToInt32(Integer.valueOf(scaledMap[(j + num2) + num2]), 8));
                }
                // The alpha flag from the last setPalette call decides whether the rebuilt palette
                // reports alpha.
                deviceColorPalette2 = new DeviceColorPalette2(colorPalette, this.alphaChannel);
            }
        }
        return deviceColorPalette2;
    }

    /**
     * arrayName is appended to the message, so callers pass the phrase that completes the
     * sentence.
     */
    private void checkArrayLength(Buffers array, int expectedLength, String arrayName) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (array.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", arrayName}));
        }
    }

    private long[] readRationalArray(int tag) {
        // Accepts any entry whose value is a Buffers and converts each element to an unsigned
        // 32-bit long. Returns null when the tag is missing or its value is not a Buffers.
        long[] values = null;
        TiffEntry tiffTag = getTag(tag);
        if (tiffTag != null && ElementCaster.is(tiffTag.getValue(), Buffers.class)) {
            Buffers array = ElementCaster.as(tiffTag.getValue(), Buffers.class);
            values = new long[array.getLength()];
            for (int i = 0; i < array.getLength(); i++) {
                values[i] = ObjectConverter.toUInt32(array.getValue(i));
            }
        }
        return values;
    }

    private long[] readLongsOrDefault(int tag, long defaultValue, int numberOfFramesPerPixel) {
        // Only a missing or non-Buffers tag triggers the default. A stored array of any length is
        // returned as it is, even if its length differs from numberOfFramesPerPixel.
        long[] values = readRationalArray(tag);
        if (values == null) {
            values = new long[numberOfFramesPerPixel];
            for (int i = 0; i < values.length; i++) {
                values[i] = defaultValue;
            }
        }
        return values;
    }

    // stores the values with the narrowest tag type that holds the largest of them
    private void storeLongValues(int tag, long[] value, boolean isMinOrMax) {
        // The largest value is found by comparing unsigned 32-bit casts, starting from 0, so an
        // empty array leaves max at 0 and takes the byte path only for min/max tags.
        long max = 0;
        for (long j : value) {
            if (ElementCaster.castToUInt32(Long.valueOf(j), 10) > ElementCaster.castToUInt32(Long.valueOf(max), 10)) {
                max = j;
            }
        }
        // Byte storage is used only for min/max tags whose largest value is at most 255. Every
        // other call stores shorts when the maximum fits in 65535 and longs otherwise.
        if (!isMinOrMax || ElementCaster.castToUInt32(Long.valueOf(max), 10) > 255) {
            int[] intValue;
            if (ElementCaster.castToUInt32(Long.valueOf(max), 10) <= ElementCaster.castToUInt16(Integer.valueOf(65535), 8)) {
                intValue = new int[value.length];
                for (int i2 = 0; i2 < value.length; i2++) {
                    intValue[i2] = ElementCaster.castToUInt16(Long.valueOf(value[i2]), 10);
                }
                TiffEntry tag4 = getTag(tag);
                // An entry stored with another tag type is removed first, so the new short array
                // is appended to the end of the tag list.
                if (tag4 != null && tag4.getTagType() != 3) {
                    removeTag(tag);
                }
                storeIntArray(tag, intValue);
                return;
            }
            TiffEntry tag2 = getTag(tag);
            if (tag2 != null && tag2.getTagType() != 4) {
                removeTag(tag);
            }
            storeLongArray(tag, value);
            return;
        }
        // Byte path: for min/max tags where every value fits in one byte, as when SMinSampleValue
        // is {0,0,0}.
        byte[] byteValue = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            byteValue[i] = ElementCaster.castToByte(Long.valueOf(value[i]), 10);
        }
        TiffEntry tag3 = getTag(tag);
        if (tag3 != null && tag3.getTagType() != 1) {
            removeTag(tag);
        }
        storeByteArray(tag, byteValue);
    }

    private void addAllTags(TiffEntry[] tags) {
        // Cloning keeps the new options from sharing entry objects with the source array or the
        // source options.
        for (TiffEntry tag : tags) {
            addTag(tag.deepClone());
        }
    }

    private void storeByteArray(int tag, byte[] value) {
        // The cast works because getOrCreateTag returns either the factory's new entry or a stored
        // entry with the same tag type.
        TiffByteArrayValue val = (TiffByteArrayValue) getOrCreateTag(tag, new TiffByteArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    private void storeIntArray(int tag, int[] value) {
        TiffShortArrayValue val = (TiffShortArrayValue) getOrCreateTag(tag, new TiffShortArrayValueFactory());
        val.setValues(value);
        // For a reused entry this call leaves its list position unchanged; for a new entry it
        // appends it.
        addTag(val);
    }

    private void storeLongArray(int tag, long[] value) {
        TiffLongArrayValue val = (TiffLongArrayValue) getOrCreateTag(tag, new TiffLongArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    private void storeRationalArray(int tag, Rational[] value) {
        TiffRationalArrayValue val = (TiffRationalArrayValue) getOrCreateTag(tag, new TiffRationalArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    /**
     * Every caller passes null for enumType, so the value is stored without an enum check.
     */
    private void storeEnumRational(int tag, RuntimeType enumType, Rational value) {
        if (enumType == null || EnumHelper.isDefined(enumType, value)) {
            storeRationalArray(tag, new Rational[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    private void storeEnumLong(int tag, RuntimeType enumType, long value) {
        // When an enum type is given, a value not defined in it throws ArgumentOutOfRangeException
        // and nothing is stored.
        if (enumType == null || EnumHelper.isDefined(enumType, ElementCaster.box(Long.valueOf(value)))) {
            storeLongArray(tag, new long[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    private void storeEnumInt(int tag, RuntimeType enumType, int value) {
        // Used both for enum tags and, with a null type, for plain numbers such as samples per
        // pixel. In both cases a single value is stored as a one-element short array.
        if (enumType == null || EnumHelper.isDefined(enumType, ElementCaster.box(Integer.valueOf(value)))) {
            storeIntArray(tag, new int[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    private int[] readIntArray(int tag) {
        // Only short-array entries are read. A tag stored as bytes or longs by storeLongValues, or
        // loaded with another type, gives null here.
        int[] values = null;
        TiffShortArrayValue tiffShortArrayValue = ElementCaster.as(getTag(tag), TiffShortArrayValue.class);
        if (tiffShortArrayValue != null) {
            values = tiffShortArrayValue.getValues();
        }
        return values;
    }

    private int readIntTag(int tag, int defaultValue) {
        // The default is returned when the entry is missing, is not a short array, or holds no
        // values. Only the first value is read.
        int value = defaultValue;
        TiffShortArrayValue tiffShortArrayValue = ElementCaster.as(getTag(tag), TiffShortArrayValue.class);
        if (tiffShortArrayValue != null && tiffShortArrayValue.getValues() != null && tiffShortArrayValue.getValues().length > 0) {
            value = tiffShortArrayValue.getValues()[0];
        }
        return value;
    }

    private long readLongTag(int tag, long defaultValue) {
        // Only long-array entries are read, so a value stored as a short gives the default.
        long value = defaultValue;
        TiffLongArrayValue tiffLongArrayValue = ElementCaster.as(getTag(tag), TiffLongArrayValue.class);
        if (tiffLongArrayValue != null && tiffLongArrayValue.getValues() != null && tiffLongArrayValue.getValues().length > 0) {
            value = tiffLongArrayValue.getValues()[0];
        }
        return value;
    }

    private long readUnsignedLongTag(int tag, long defaultValue) {
        // Reads the first element of any Buffers-valued entry, so it works whichever width
        // storeLongValues chose. An empty buffer gives the default.
        TiffEntry tiffEntry = getTag(tag);
        long value = defaultValue;
        if (!(tiffEntry == null || tiffEntry.getValue() == null || !ElementCaster.is(tiffEntry.getValue(), Buffers.class) || ElementCaster.as(tiffEntry.getValue(), Buffers.class).getLength() <= 0)) {
            value = ObjectConverter.toUInt32(ElementCaster.as(tiffEntry.getValue(), Buffers.class).getValue(0));
        }
        return value;
    }

    private void storeString(int tag, String value) {
        // A stored non-ASCII entry for this id is replaced by a new ASCII entry. A null string is
        // passed to setValue as it is, so the tag stays present.
        TiffAsciiValue val = (TiffAsciiValue) getOrCreateTag(tag, new TiffAsciiValueFactory());
        val.setValue(value);
        addTag(val);
    }

    private Rational readRationalTag(int tag) {
        Rational value = null;
        // Returns null when the tag is missing, is not a rational array, or is empty. A stored
        // null rational is also returned as null.
        TiffRationalArrayValue tiffTag = ElementCaster.as(getTag(tag), TiffRationalArrayValue.class);
        if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0) {
            value = tiffTag.getValues()[0];
        }
        return value;
    }

    private String readStringTag(int tag) {
        String value = null;
        TiffAsciiValue tiffTag = ElementCaster.as(getTag(tag), TiffAsciiValue.class);
        if (tiffTag != null) {
            value = tiffTag.getValue();
        }
        return value;
    }

    // reuses the stored tag unless its type differs from the one the factory makes
    private TiffEntry getOrCreateTag(int id, TiffEntryFactory factory) {
        // The factory's entry is always created, because its tag type is needed for the
        // comparison, and it is returned only when no matching entry is stored.
        TiffEntry val;
        val = factory.createTag(id);
        TiffEntry result = null;
        if (this.tagsById.containsKey(Integer.valueOf(id))) {
            result = this.tagsById.get_Item(Integer.valueOf(id));
            if (result.getTagType() != val.getTagType()) {
                // Removing the mismatched entry here lets the caller's addTag append the new entry
                // instead of replacing it in place.
                removeTag(id);
                result = null;
            }
        }
        return result != null ? result : val;
    }

    /**
     * Runs two stages. The first checks bits per sample against the photometric value, and the
     * second, which runs only if the first passed, checks the compression. With returnFalse set,
     * any failure yields false; otherwise the first failure throws. For example, rawFormat 10
     * (compression 7, photometric 6, three samples) passes both stages, and an empty options
     * object passes as photometric 0 with compression 1.
     */
    private boolean checkPhotometric(boolean returnFalse) {
        boolean result = true;
        // The sample count here is the length of getBitsPerSample, including any padding it adds
        // for photometric 2.
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                // Photometric 0 and 1 need exactly one sample.
                if (bitsPerSample.length != 1) {
                    if (returnFalse) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 2:
                // Photometric 2 accepts three or more samples, so {8,8,8,8} with extra samples
                // also passes.
                if (bitsPerSample.length < 3) {
                    if (returnFalse) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 3:
                // Photometric 3 needs one sample and a color map of 3 * 2^bits values, for example
                // 48 values for 4 bits.
                if (bitsPerSample.length == 1) {
                    int[] colorMap = getColorMap();
                    if (colorMap == null) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else if (colorMap.length != ElementCaster.castToInt32(Double.valueOf(FloatMath.pow(2.0d, ElementCaster.castToDouble(Integer.valueOf(bitsPerSample[0]), 8)) * 3.0d), 14)) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                        }
                    }
                } else if (returnFalse) {
                    result = false;
                } else {
                    throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            case 6:
                // Photometric 6 needs exactly three samples and compression 7 or 6.
                if (bitsPerSample.length != 3) {
                    if (returnFalse) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (!(getCompression() == 7 || getCompression() == 6)) {
                    if (returnFalse) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For  photometric ", EnumHelper.getName(Photometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }
                break;
            default:
                if (returnFalse) {
                    result = false;
                } else {
                    throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumHelper.getName(Photometric.class, photometric)}));
                }
        }
        if (result) {
            int compression = getCompression();
            // Compression 1, 5, 8, 32773 and 32946 need no further checks. 2, 3, 4 and 32771 need
            // a single 1-bit sample with photometric 0 or 1. 7 needs photometric 1, 2 or 6. Any
            // other code fails.
            switch (compression) {
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                case 2:
                case 3:
                case 4:
                case 32771:
                    // rawFormat 4 leaves photometric at its default 0 and bits per sample at {1},
                    // which satisfies all three checks below.
                    if (bitsPerSample.length != 1) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    } else if (photometric != 1 && photometric != 0) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    } else if (ElementCaster.castToUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }
                    break;
                case 7:
                    // rawFormat 9 (photometric 2) and 10 (photometric 6) both pass this check.
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (returnFalse) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }
                    break;
                default:
                    if (returnFalse) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{ElementCaster.box(Integer.valueOf(compression))}));
                    }
            }
        }
        return result;
    }
}
