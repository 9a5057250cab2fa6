/*
 * Holds the settings of a TIFF raster frame as tag objects keyed by numeric id, plus a few plain
 * fields: quality, byte order, planar configuration, white point and memory limit. Getters read a
 * tag through a typed reader that falls back to a default. Setters go through getOrCreateTag,
 * write the value and then call addTag, which keeps the ordered tagList and the tagsById map in
 * step and clears the long-array cache. The tag collections are locked in the fixed order tagList,
 * tagsById, longArrayCache. Checking the whole tag set is handed to a checker that createTagWriter
 * picks from planar configuration, compression and photometric interpretation.
 */
package com.belvovio.parser.internal.shaded.engine.core.internal.tiff;

import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.maps.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.system.TextRun;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.AsciiTagFactory;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.ByteTagFactory;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.IfdTagFactory;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.LongTagFactory;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.RationalTagFactory;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.tagfactories.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.AsciiString;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.BooleanItem;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.DescriptorItem;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.DoubleItem;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.DwgObject;
import com.belvovio.parser.internal.shaded.engine.core.internal.imaging.internal.validation.ObjectItem;
import com.belvovio.parser.internal.shaded.engine.core.internal.enums.EnumBase;
import com.belvovio.parser.internal.shaded.engine.core.internal.exceptions.DecodeException;
import com.belvovio.parser.internal.shaded.engine.core.internal.factories.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.ResolutionSettings;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.shaded.engine.core.internal.lists.ObjectList;
import com.belvovio.parser.internal.imaging.tiff.frame.ExifIfdPointer;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffCompressions;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffExtraSamples;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffFillOrders;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffNewSubFileTypes;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffOrientations;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffPhotometrics;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffPlanarConfigs;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffPredictors;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffResolutionUnits;
import com.belvovio.parser.internal.shaded.engine.core.internal.tiffenums.TiffThresholds;
import com.belvovio.parser.internal.shaded.engine.core.internal.tifftags.AsciiTagValue;
import com.belvovio.parser.internal.shaded.engine.core.internal.tifftags.ByteArrayTagValue;
import com.belvovio.parser.internal.shaded.engine.core.internal.tifftags.DxfValueList;
import com.belvovio.parser.internal.shaded.engine.core.internal.tifftags.IfdTagValue;
import com.belvovio.parser.internal.shaded.engine.core.internal.tifftags.RationalArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ShortArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.UnsignedIntArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Extends SaveOptions2, so resolution settings, palette and XMP data also pass through the
 * superclass. The overrides here mirror resolution settings into the X and Y resolution tags and
 * build the palette from the color map tag.
 */
public class RasterImageBase extends SaveOptions2 {

    /**
     * Tags in insertion order, read by getTagArray, getTagCount and the copy constructor. addTag
     * and removeTag update it together with tagsById.
     */
    private final ObjectList<TiffDataType2> tagList = new ObjectList<TiffDataType2>();
    /**
     * Lookup by tag id, holding at most one tag per id, because addTag replaces an earlier
     * instance stored under the same id.
     */
    private final ResourceMap<TiffDataType2> tagsById = new ResourceMap<TiffDataType2>();
    /**
     * Results of getTagLongArray per tag id; invalidateCache empties it whenever addTag runs.
     */
    private final ResourceMap<long[]> longArrayCache = new ResourceMap<long[]>();
    /**
     * Plain byte order value, not stored as a tag; 18761 unless a constructor or setByteOrder
     * supplies another.
     */
    private int byteOrder;
    /**
     * Memory limit in bytes, 104857600 (100 MiB) by default.
     */
    private int maxMemory;
    /**
     * Plain field, separate from the tag read by getPlanarConfigTag. createTagWriter picks its
     * checker from this field, and 0 selects AsciiString.
     */
    private int planarConfiguration;
    /**
     * Passed to the ArgbColorPalette that createPalette builds; set from the last palette accepted
     * by setPalette.
     */
    private boolean compactPalette;
    private boolean fillOrderReversed;
    private Color2 whitePoint;
    private int quality;
    /**
     * True once getTagLongArray has filled the cache since the last invalidateCache.
     */
    private boolean longCacheValid;
    /**
     * Plain flag, independent of isTiled, which looks at the tile tags instead.
     */
    private boolean tiledLayout;

    /**
     * Uses byte order 18761, the same default that the tag-array constructor sets.
     */
    public RasterImageBase(int compression) {
        this(compression, 18761);
    }

    /**
     * Sets the plain fields, then maps the compression argument to tags. Photometric
     * interpretation 0 is written first, so every instance built here has that tag, and the cases
     * below may overwrite it. For example, 2 gives compression tag 5, photometric 2 and bits
     * {8,8,8}, and setBitsPerSample also writes samples per pixel 3. Cases 9, 14 and 15 write no
     * compression tag, so getCompression reports its default of 1. A value with no case, such as 0
     * or 13, leaves only photometric 0 set.
     */
    public RasterImageBase(int compression, int byteOrder) {
        fillOrderReversed = false;
        whitePoint = Color2.getWhite();
        maxMemory = 1024 * 1024 * 100;
        planarConfiguration = 1;
        longCacheValid = false;
        tiledLayout = false;
        setPhotometricInterpretation(0);
        switch (compression) {
            case 9:
            case 15:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{
                        8, 8, 8, 8
                });
                // With four 8-bit samples the last one is marked as an extra sample with value 2,
                // which hasExtraSample then reports as true.
                setExtraSample(2);
                break;
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{
                        8, 8, 8
                });
                break;
            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{
                        8, 8, 8, 8
                });
                setExtraSample(2);
                break;
            case 4:
                setCompression(5);
                setPhotometricInterpretation(5);
                setBitsPerSample(new int[]{
                        8, 8, 8, 8
                });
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
                setBitsPerSample(new int[]{
                        8, 8, 8
                });
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{
                        8, 8, 8
                });
                break;
            case 12:
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[]{
                        8, 8, 8
                });
                break;
            case 14:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{
                        8, 8, 8
                });
                break;
        }
        this.byteOrder = byteOrder;
        compactPalette = false;
        // Quality goes through the setter, which accepts only 1 to 100; 75 is the starting value.
        setQuality(75);
    }

    /**
     * Builds a separate copy: tags are deep-cloned through addTagsCloned, the white point is
     * copied into this object's own Color2, and the plain fields are copied. Source, resolution,
     * rasterization and multi-page settings are copied only when set. The setResolutionSettings
     * called here is the override, so it also rewrites the X and Y resolution tags from the
     * settings. The cache map starts empty even when longCacheValid is copied as true, and
     * getTagLongArray also checks for the key before using it.
     */
    public RasterImageBase(RasterImageBase source) {
        super(source);
        fillOrderReversed = false;
        whitePoint = Color2.getWhite();
        maxMemory = 1024 * 1024 * 100;
        planarConfiguration = 1;
        longCacheValid = false;
        tiledLayout = false;
        if (source.tagList != null) {
            addTagsCloned(source.tagList.toArray(new TiffDataType2[0]));
        }
        byteOrder = source.byteOrder;
        compactPalette = source.compactPalette;
        fillOrderReversed = source.fillOrderReversed;
        // CloneTo writes the source's white point into the instance assigned above instead of
        // keeping the source's object.
        source.whitePoint.CloneTo(whitePoint);
        maxMemory = source.maxMemory;
        planarConfiguration = source.planarConfiguration;
        longCacheValid = source.longCacheValid;
        if (source.getSource() != null) {
            setSource(source.getSource());
        }
        if (source.getResolutionSettings() != null) {
            setResolutionSettings(source.getResolutionSettings());
        }
        if (source.getVectorRasterizationOptions() != null) {
            setVectorRasterizationOptions(source.getVectorRasterizationOptions());
        }
        if (source.getMultiPageOptions() != null) {
            setMultiPageOptions(source.getMultiPageOptions());
        }
        // xmpData is a superclass field, assigned directly here as setXmpData does.
        xmpData = source.xmpData;
        setQuality(source.quality);
        tiledLayout = source.tiledLayout;
    }

    /**
     * Stores deepClone of each given tag instead of the tag itself. A null array throws
     * ArgumentNullException, and a null entry fails when deepClone is called on it. Quality starts
     * at 75 and the byte order at 18761.
     */
    public RasterImageBase(TiffDataType2[] tagArray) {
        byteOrder = 18761;
        fillOrderReversed = false;
        whitePoint = Color2.getWhite();
        maxMemory = 1024 * 1024 * 100;
        planarConfiguration = 1;
        longCacheValid = false;
        tiledLayout = false;
        if (tagArray == null) {
            throw new ArgumentNullException("tags");
        }
        addTagsCloned(tagArray);
        setQuality(75);
    }

    /**
     * Counts entries that are non-null, not DxfValueList instances and report isValid. A null
     * array gives 0, and {valid, null, invalid} gives 1.
     */
    public static int countValidTags(TiffDataType2[] tagArray) {
        int i = 0;
        if (tagArray != null) {
            for (TiffDataType2 tiffTagBase : tagArray) {
                if (tiffTagBase != null && !TypeUtils.isInstanceOf(tiffTagBase, DxfValueList.class)
                        && tiffTagBase.isValid()) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Picks the checker used by hasValidTags and validateTags. A planarConfiguration field of 0
     * takes priority over everything else. Otherwise compression 7 with photometric 1, 2 or 6
     * selects ObjectItem, DescriptorItem or DoubleItem, and every other combination falls through
     * to DwgObject.
     */
    static BooleanItem createTagWriter(RasterImageBase image) {
        if (image.planarConfiguration == 0) {
            return new AsciiString(image);
        }
        if (image.getCompression() == 7) {
            switch (image.getPhotometricInterpretation()) {
                case 1:
                    return new ObjectItem(image);
                case 2:
                    return new DescriptorItem(image);
                case 6:
                    return new DoubleItem(image);
            }
        }
        return new DwgObject(image);
    }

    public int getPlanarConfiguration() {
        return planarConfiguration;
    }

    public void setPlanarConfiguration(int value) {
        planarConfiguration = value;
    }

    @Deprecated
    public int getMaxMemory() {
        return maxMemory;
    }

    /**
     * Zero or a negative value leaves the current limit unchanged, so the field stays positive.
     */
    @Deprecated
    public void setMaxMemory(int value) {
        maxMemory = value > 0 ? value : maxMemory;
    }

    public boolean isFillOrderReversed() {
        return fillOrderReversed;
    }

    public void setFillOrderReversed(boolean value) {
        fillOrderReversed = value;
    }

    /**
     * Returns the held instance itself, so changes the caller makes to it change this object.
     */
    public Color2 getWhitePoint() {
        return whitePoint;
    }

    /**
     * Copies the value into the held instance instead of keeping the argument; a null value fails
     * when CloneTo is invoked on it.
     */
    public void setWhitePoint(Color2 value) {
        value.CloneTo(whitePoint);
    }

    @Override
    public JpegQuantTable getXmpData() {
        return xmpData;
    }

    @Override
    public void setXmpData(JpegQuantTable value) {
        xmpData = value;
    }

    /**
     * Runs the checker from createTagWriter with throwExceptions set to true and returns its
     * answer.
     */
    public boolean hasValidTags() {
        return checkTagsValid(true);
    }

    /**
     * A missing tag gives {2,2}. A stored array whose length is not 2 throws DecodeException. Each
     * value, read as unsigned 16-bit, must be 1, 2 or 4, and the second may not exceed the first.
     * So {2,1} and {4,4} pass, while {1,2} and {3,1} throw.
     */
    public int[] getYCbCrSubsampling() {
        int[] value = readIntArrayTag(530);
        if (value == null) {
            value = new int[]{
                    2, 2
            };
        }
        if (value.length != 2) {
            throw new DecodeException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }
        if ((value[0] & 0xffff) != 1 && (value[0] & 0xffff) != 2 && (value[0] & 0xffff) != 4
                || (value[1] & 0xffff) != 1 && (value[1] & 0xffff) != 2 && (value[1] & 0xffff) != 4) {
            throw new DecodeException(TextRun.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[]{Integer.valueOf(value[0]), Integer.valueOf(value[1])}));
        }
        if ((value[1] & 0xffff) > (value[0] & 0xffff)) {
            throw new DecodeException(TextRun.format(
                    "YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                    new Object[]{Integer.valueOf(value[1]), Integer.valueOf(value[0])}));
        } else {
            return value;
        }
    }

    /**
     * Stores the array without the checks the getter applies, so an invalid pair only fails on the
     * next getYCbCrSubsampling call.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            setIntArrayTag(530, value);
            return;
        }
    }

    /**
     * Only photometric interpretation 6 yields coefficients; any other value returns null even
     * when the tag is set. With no tag, or an empty one that readRationalArrayTag reports as null,
     * the defaults 299/1000, 587/1000 and 114/1000 are returned. A stored array whose length is
     * not 3 throws DecodeException.
     */
    public LongRational[] getYCbCrCoefficients() {
        if (getPhotometricInterpretation() == 6) {
            LongRational[] value = readRationalArrayTag(529);
            if (value != null) {
                if (value.length != 3) {
                    throw new DecodeException("Invalid count of rational coefficient values. Must be equal to 3.");
                } else {
                    return value;
                }
            }
            return new LongRational[]{
                    new LongRational(299L, 1000L), new LongRational(587L, 1000L),
                    new LongRational(114L, 1000L)
            };
        } else {
            return null;
        }
    }

    /**
     * Requires exactly three rationals. Unlike the getter, it writes the tag whatever the
     * photometric interpretation is.
     */
    public void setYCbCrCoefficients(LongRational[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 3) {
            throw new DecodeException("Invalid count of rational coefficient values. Must be equal to 3.");
        } else {
            setRationalArrayTag(529, value);
            return;
        }
    }

    /**
     * Needs all four tags read by getTileOffsets, getTileByteCounts, getTileWidth and
     * getTileLength to be present. Only the width and length values are checked further, and each
     * must cast to a non-empty int[]. The offsets and byte counts only have to exist.
     */
    public boolean isTiled() {
        if (containsTag(324) && containsTag(325) && containsTag(322) && containsTag(323)) {
            int[] offset = TypeUtils.cast(getTag(322).getValue(), int[].class);
            if (offset == null || offset.length == 0) {
                return false;
            }
            int[] offsetLength = TypeUtils.cast(getTag(323).getValue(), int[].class);
            return offsetLength != null && offsetLength.length != 0;
        }
        return false;
    }

    public String getArtist() {
        return readAsciiTag(315);
    }

    public void setArtist(String value) {
        setAsciiTag(315, value);
    }

    /**
     * Locks only tagsById; every change to that map is made while this lock is held.
     */
    public boolean containsTag(int tagId) {
        boolean flag;
        synchronized (tagsById) {
            flag = tagsById.containsKey(tagId);
        }
        return flag;
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int value) {
        byteOrder = value;
    }

    public byte[] getIccProfile() {
        return readByteArrayTag(34675);
    }

    /**
     * Wraps the bytes from readByteArrayTag in a new MemoryStream2. Returns null when the tag is
     * missing or its value is not an ArrayHelper2.
     */
    public MemoryStream2 getIccProfileObject() {
        MemoryStream2 value = null;
        byte[] iccProfile = readByteArrayTag(34675);
        if (iccProfile != null) {
            value = new MemoryStream2(iccProfile);
        }
        return value;
    }

    public void setIccProfile(byte[] value) {
        setByteArrayTag(34675, value);
    }

    public final boolean isTiledLayout() {
        return tiledLayout;
    }

    public final void setTiledLayout(boolean value) {
        tiledLayout = value;
    }

    /**
     * A missing tag gives {1}. When the stored array is shorter than samples per pixel and
     * photometric is 2 or 6, it is widened to that length. Copied entries keep their values, the
     * last entries (one per value of the extra-samples tag) become 8, and any slot in between
     * stays 0. For example, {8,8,8} with samples per pixel 4 and a one-value extra-samples tag
     * becomes {8,8,8,8}; without that tag it becomes {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] arr = readIntArrayTag(258);
        if (arr == null) {
            arr = new int[]{
                    1
            };
        } else if (arr.length < (getSamplesPerPixel() & 0xffff) && (getPhotometricInterpretation() == 2
                || getPhotometricInterpretation() == 6)) {
            int[] newArr = new int[getSamplesPerPixel() & 0xffff];
            System.arraycopy(arr, 0, newArr, 0, arr.length);
            TiffDataType2 extraSamplesTag = getTag(338);
            int extraSampleCount = 0;
            // Only a ShortArrayTagValue extra-samples tag is counted; a tag of another type leaves
            // the count at 0.
            if (TypeUtils.isInstanceOf(extraSamplesTag, ShortArrayTagValue.class)) {
                ShortArrayTagValue shortArrayTag = TypeUtils.cast(extraSamplesTag, ShortArrayTagValue.class);
                if (shortArrayTag.getShorts() != null) {
                    extraSampleCount = shortArrayTag.getShorts().length;
                }
            }
            for (int i = extraSampleCount; i > 0; i--) {
                newArr[newArr.length - i] = 8;
            }
            arr = newArr;
        }
        return arr;
    }

    /**
     * Writes the array, then the samples-per-pixel tag with the array's length, so {8,8,8,8} sets
     * samples per pixel to 4. The null enum type means that length is not checked against any
     * enum. Null throws ArgumentNullException and an empty array throws
     * ArgumentOutOfRangeException, both before anything is written.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }
        setIntArrayTag(258, value);
        setEnumTag(277, null, value.length & 0xffff);
    }

    /**
     * Returns null when the tag is absent. Otherwise the raw bits-per-sample tag must exist, and
     * the extra-sample count may exceed neither its entry count nor samples per pixel. For
     * example, three extra samples with bits {8,8} throw DecodeException.
     */
    public final int[] getExtraSamples() {
        int[] extraSamples = readIntArrayTag(338);
        if (extraSamples != null) {
            int[] bitsPerSample = readIntArrayTag(258);
            int length = extraSamples.length;
            if (bitsPerSample == null || bitsPerSample.length < length || length > (getSamplesPerPixel() & 0xffff)) {
                throw new DecodeException(TextRun.format(
                        "Invalid length of extra components. ExtraSamples.Length = {0}",
                        new Object[]{Integer.valueOf(length)}));
            }
        }
        return extraSamples;
    }

    /**
     * Null removes the tag instead of failing, unlike most array setters here; an empty array
     * throws.
     */
    public void setExtraSamples(int[] value) {
        if (value == null) {
            removeTag(338);
        } else {
            if (value.length == 0) {
                throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
            }
            setIntArrayTag(338, value);
        }
    }

    /**
     * Count reported by the stored tag itself, or 0 when the tag is absent.
     */
    public final long getExtraSamplesTagCount() {
        return getTagCountOf(338);
    }

    /**
     * Returns the first stored value as unsigned 16-bit, or 1 when the tag is missing or empty.
     */
    public int getCompression() {
        return getIntTagOrDefault(259, 1) & 0xffff;
    }

    /**
     * setEnumTag throws ArgumentOutOfRangeException for values not defined in TiffCompressions.
     */
    public void setCompression(int value) {
        setEnumTag(259, TypeUtils.enumTypeOf(TiffCompressions.class), value);
    }

    public final int getQuality() {
        return quality;
    }

    /**
     * Accepts 1 to 100 inclusive; 0 or 101 throws and keeps the previous quality.
     */
    public final void setQuality(int value) {
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        } else {
            quality = value;
            return;
        }
    }

    public String getCopyright() {
        return readAsciiTag(33432);
    }

    public void setCopyright(String value) {
        setAsciiTag(33432, value);
    }

    public int[] getColorMap() {
        return readIntArrayTag(320);
    }

    /**
     * Allowed only when samples per pixel is 1 and the bits-per-sample total is non-zero. The
     * length must equal 3 times 2 to the power of bits per sample: 8 bits need 768 entries and 4
     * bits need 48. Once the length matches, the array is stored as given.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if ((getSamplesPerPixel() & 0xffff) != 1) {
            throw new DecodeException("The color map may be defined for samples per pixel equal to 1 only.");
        }
        int bitsPerPixel = getBitsPerSampleValue();
        if (bitsPerPixel == 0) {
            throw new DecodeException("The bits per sample are not defined.");
        }
        int expectedLength = TypeUtils.round(3D * MathUtils.pow(2D, bitsPerPixel));
        if (value.length != expectedLength) {
            throw new ArgumentOutOfRangeException(
                    "value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        } else {
            setIntArrayTag(320, value);
            return;
        }
    }

    @Override
    public Palette getPalette() {
        // Builds a new palette from the color map tag on every call; returns null when the tag is
        // absent or holds fewer than three entries.
        return createPalette();
    }

    /**
     * Splits each ARGB entry into red, green and blue and writes them into three planes of a color
     * map sized 3 * 2^bits; the alpha byte is dropped. With 8 bits, entry 0xFF102030 at index 5
     * sets colorMap[5]=0x10, colorMap[261]=0x20 and colorMap[517]=0x30. Entries past 2^bits are
     * ignored, and unused slots stay 0. A null or empty palette removes the color map tag instead,
     * and setColorMap still applies its samples-per-pixel check.
     */
    @Override
    public void setPalette(Palette value) {
        if (value != null && value.getEntriesCount() != 0) {
            int argb32Entries[] = value.getArgb32Entries();
            int count = value.getEntriesCount();
            int bps = getBitsPerSampleValue();
            if (bps == 0) {
                throw new DecodeException(
                        "The bits per sample are not defined. Please specify the BitsPerSample first.");
            }
            int nColors = TypeUtils.round(MathUtils.pow(2D, bps));
            int colorMap[] = new int[3 * nColors];
            int paletteCount = MathUtils.min(count, nColors);
            for (int i = 0; i < paletteCount; i++) {
                int rgb32Color = argb32Entries[i];
                int r = rgb32Color >> 16 & 0xff;
                int g = rgb32Color >> 8 & 0xff;
                int b = rgb32Color & 0xff;
                colorMap[i] = r & 0xffff;
                colorMap[i + nColors] = g & 0xffff;
                colorMap[i + nColors * 2] = b & 0xffff;
            }
            setColorMap(colorMap);
            // Recorded only after setColorMap has accepted the map, so a rejected palette leaves
            // the old flag in place.
            compactPalette = value.isCompactPalette();
        } else {
            removeTag(320);
        }
    }

    public String getDateTime() {
        return readAsciiTag(306);
    }

    public void setDateTime(String value) {
        setAsciiTag(306, value);
    }

    public String getDocumentName() {
        return readAsciiTag(269);
    }

    public void setDocumentName(String value) {
        setAsciiTag(269, value);
    }

    /**
     * First value of the extra-samples tag as unsigned 16-bit, or 0 when the tag is absent.
     */
    public int getExtraSample() {
        return getIntTagOrDefault(338, 0) & 0xffff;
    }

    public void setExtraSample(int value) {
        setEnumTag(338, TypeUtils.enumTypeOf(TiffExtraSamples.class), value);
    }

    /**
     * Uses 65535 to mark a missing tag, so a stored first value of 65535 also reports false.
     */
    public boolean hasExtraSample() {
        return 65535 != (getIntTagOrDefault(338, 65535) & 0xffff);
    }

    public int getFillOrder() {
        return getIntTagOrDefault(266, 1) & 0xffff;
    }

    public void setFillOrder(int value) {
        setEnumTag(266, TypeUtils.enumTypeOf(TiffFillOrders.class), value);
    }

    public int[] getHalftoneHints() {
        return readIntArrayTag(321);
    }

    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        } else {
            setIntArrayTag(321, value);
            return;
        }
    }

    public String getImageDescription() {
        return readAsciiTag(270);
    }

    public void setImageDescription(String value) {
        setAsciiTag(270, value);
    }

    public String getInkNames() {
        return readAsciiTag(333);
    }

    public void setInkNames(String value) {
        setAsciiTag(333, value);
    }

    public String getMake() {
        return readAsciiTag(271);
    }

    public void setMake(String value) {
        setAsciiTag(271, value);
    }

    /**
     * Without the tag, derives 2^bits - 1 for each entry of getBitsPerSample, masked to 16 bits.
     * So {8,8,8} gives {255,255,255}, 16 bits gives 65535 and 1 bit gives 1. The derived array
     * follows the length of the bits array, not samples per pixel.
     */
    public int[] getMaxSampleValues() {
        int[] value = readIntArrayTag(281);
        if (value == null) {
            int[] bitsPerSample = getBitsPerSample();
            value = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                value[i] = (TypeUtils.round(MathUtils.pow(2D, bitsPerSample[i] & 0xFFFFL)) - 1) & 0xFFFF;
            }
        }
        return value;
    }

    /**
     * The length must match samples per pixel; with 3 samples, a 3-element array is stored and any
     * other length throws.
     */
    public void setMaxSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != (getSamplesPerPixel() & 0xFFFF)) {
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the samples per pixel count.");
        } else {
            setIntArrayTag(281, value);
            return;
        }
    }

    /**
     * Without the tag, returns an array of zeros with one slot per sample.
     */
    public int[] getMinSampleValues() {
        int[] value = readIntArrayTag(280);
        if (value == null) {
            value = new int[getSamplesPerPixel()];
        }
        return value;
    }

    public void setMinSampleValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != (getSamplesPerPixel() & 0xFFFF)) {
            throw new ArgumentOutOfRangeException("value",
                    "The array length must correspond to the samples per pixel count.");
        } else {
            setIntArrayTag(280, value);
            return;
        }
    }

    public String getModel() {
        return readAsciiTag(272);
    }

    public void setModel(String value) {
        setAsciiTag(272, value);
    }

    public int getOrientation() {
        return getIntTagOrDefault(274, 1) & 0xFFFF;
    }

    public void setOrientation(int value) {
        setEnumTag(274, TypeUtils.enumTypeOf(TiffOrientations.class), value);
    }

    public String getPageName() {
        return readAsciiTag(285);
    }

    public void setPageName(String value) {
        setAsciiTag(285, value);
    }

    public int[] getPageNumber() {
        return readIntArrayTag(297);
    }

    /**
     * Exactly two values are required; getTotalPages reads the second one.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: "
                    + "PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        } else {
            setIntArrayTag(297, value);
            return;
        }
    }

    /**
     * 65535 marks a missing tag. In that case the value is inferred from the bits-per-sample
     * length: 2 for more than one entry, 0 otherwise. The constructors that take a compression
     * value always write the tag, so the inference only applies when the tag was removed or never
     * supplied.
     */
    public int getPhotometricInterpretation() {
        int value = getIntTagOrDefault(262, 65535) & 0xFFFF;
        return value != 65535 ? value : getDefaultPhotometricInterpretation();
    }

    public void setPhotometricInterpretation(int value) {
        setEnumTag(262, TypeUtils.enumTypeOf(TiffPhotometrics.class), value);
    }

    /**
     * Reads the tag, not the planarConfiguration field that createTagWriter uses; the two are kept
     * separately.
     */
    public int getPlanarConfigTag() {
        return getIntTagOrDefault(284, 1) & 0xFFFF;
    }

    public void setPlanarConfigTag(int value) {
        setEnumTag(284, TypeUtils.enumTypeOf(TiffPlanarConfigs.class), value);
    }

    public int getResolutionUnit() {
        return getIntTagOrDefault(296, 2) & 0xFFFF;
    }

    public void setResolutionUnit(int value) {
        setEnumTag(296, TypeUtils.enumTypeOf(TiffResolutionUnits.class), value);
    }

    /**
     * Returns the first stored value, whichever array type setLongTagAuto chose, or 4294967295
     * when the tag is missing.
     */
    public long getRowsPerStrip() {
        return getRationalTagOrDefault(278, 4294967295L);
    }

    /**
     * setLongTagAuto picks a short or long tag from the value's size; compaction to bytes is off
     * for this tag.
     */
    public void setRowsPerStrip(long value) {
        setLongTagAuto(278, new long[]{
                value
        }, false);
    }

    public long getTileWidth() {
        return getRationalTagOrDefault(322, 4294967295L);
    }

    public void setTileWidth(long value) {
        setLongTagAuto(322, new long[]{
                value
        }, false);
    }

    public long getTileLength() {
        return getRationalTagOrDefault(323, 4294967295L);
    }

    public void setTileLength(long value) {
        setLongTagAuto(323, new long[]{
                value
        }, false);
    }

    /**
     * A missing tag gives one 1 per sample. A stored array is copied, with each value read as
     * unsigned 16-bit.
     */
    public int[] getSampleFormat() {
        int value[] = readIntArrayTag(339);
        int sampleFormat[];
        if (value == null) {
            sampleFormat = new int[getSamplesPerPixel()];
            Arrays.fill(sampleFormat, 1);
        } else {
            sampleFormat = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                sampleFormat[i] = value[i] & 0xFFFF;
            }
        }
        return sampleFormat;
    }

    /**
     * The length must equal samples per pixel. A copy is stored, so later edits to the caller's
     * array do not reach the tag.
     */
    public void setSampleFormat(int[] value) {
        validateArrayLength(value, getSamplesPerPixel() & 0xFFFF);
        int value2[] = new int[value.length];
        System.arraycopy(value, 0, value2, 0, value.length);
        setIntArrayTag(339, value2);
    }

    /**
     * Returns the raw first value, default 1, without masking; callers mask it with 0xFFFF
     * themselves.
     */
    public int getSamplesPerPixel() {
        return getIntTagOrDefault(277, 1);
    }

    /**
     * Without the tag, returns one 4294967295 per sample; getSMaxSampleValue defaults to 0 per
     * sample instead.
     */
    public long[] getSMinSampleValue() {
        return getLongArrayTagOrDefault(341, 4294967295L, getSamplesPerPixel() & 0xFFFF);
    }

    public void setSMinSampleValue(long[] value) {
        validateArrayLength(value, getSamplesPerPixel() & 0xFFFF);
        // true lets setLongTagAuto store a byte tag when every value is 255 or less.
        setLongTagAuto(341, value, true);
    }

    public long[] getSMaxSampleValue() {
        return getLongArrayTagOrDefault(340, 0L, getSamplesPerPixel() & 0xFFFF);
    }

    public void setSMaxSampleValue(long[] value) {
        validateArrayLength(value, getSamplesPerPixel() & 0xFFFF);
        setLongTagAuto(340, value, true);
    }

    public String getSoftware() {
        return readAsciiTag(305);
    }

    public void setSoftware(String value) {
        setAsciiTag(305, value);
    }

    /**
     * Null when the tag is absent; every item is converted to long, whatever array type stored it.
     */
    public long[] getStripByteCounts() {
        return readLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value) {
        setLongTagAuto(279, value, false);
    }

    public long[] getStripOffsets() {
        return readLongArrayTag(273);
    }

    public void setStripOffsets(long[] value) {
        setLongTagAuto(273, value, false);
    }

    public long[] getTileByteCounts() {
        return readLongArrayTag(325);
    }

    public void setTileByteCounts(long[] value) {
        setLongTagAuto(325, value, false);
    }

    public long[] getTileOffsets() {
        return readLongArrayTag(324);
    }

    public void setTileOffsets(long[] value) {
        setLongTagAuto(324, value, false);
    }

    /**
     * Reads only an UnsignedIntArrayTagValue, the type that setSubfileType writes; the value is
     * read as unsigned 32-bit with default 0.
     */
    public long getSubfileType() {
        return getLongTagOrDefault(254, 0L) & 0xFFFFFFFFL;
    }

    public void setSubfileType(long value) {
        setEnumTagLong(254, TypeUtils.enumTypeOf(TiffNewSubFileTypes.class), value);
    }

    public String getTargetPrinter() {
        return readAsciiTag(337);
    }

    public void setTargetPrinter(String value) {
        setAsciiTag(337, value);
    }

    public int getThresholding() {
        return getIntTagOrDefault(263, 1) & 0xFFFF;
    }

    public void setThresholding(int value) {
        setEnumTag(263, TypeUtils.enumTypeOf(TiffThresholds.class), value);
    }

    /**
     * Second page-number value, or 0 when the tag is missing, not a short array, or shorter than
     * two; the value is not masked.
     */
    public int getTotalPages() {
        int value = 0;
        ShortArrayTagValue pageNumber = TypeUtils.cast(getTag(297), ShortArrayTagValue.class);
        if (pageNumber != null && pageNumber.getShorts() != null && pageNumber.getShorts().length > 1) {
            value = pageNumber.getShorts()[1];
        }
        return value;
    }

    public LongRational getXPosition() {
        return getRationalTag(286);
    }

    public void setXPosition(LongRational value) {
        setRationalTag(286, value);
    }

    @Override
    public ResolutionSettings getResolutionSettings() {
        return super.getResolutionSettings();
    }

    /**
     * Stores the settings in the superclass, then writes both resolution tags as LongRational
     * values built from the doubles. Each tag setter calls setResolutionInternal, which syncs the
     * settings back once both tags hold values. Null writes null rationals into both tags, which
     * the resolution getters then report as null.
     */
    @Override
    public void setResolutionSettings(ResolutionSettings value) {
        super.setResolutionSettings(value);
        if (value != null) {
            setXResolution(LongRational.fromDouble(value.getHorizontalResolution()));
            setYResolution(LongRational.fromDouble(value.getVerticalResolution()));
        } else {
            setXResolution((LongRational) null);
            setYResolution((LongRational) null);
        }
    }

    public LongRational getXResolution() {
        return getRationalTag(282);
    }

    /**
     * After writing the tag, pushes the pair into the resolution settings when the Y tag is also
     * set.
     */
    public void setXResolution(LongRational value) {
        setRationalTag(282, value);
        setResolutionInternal(value, getYResolution());
    }

    public LongRational getYPosition() {
        return getRationalTag(287);
    }

    public void setYPosition(LongRational value) {
        setRationalTag(287, value);
    }

    public LongRational getYResolution() {
        return getRationalTag(283);
    }

    public void setYResolution(LongRational value) {
        setRationalTag(283, value);
        setResolutionInternal(getXResolution(), value);
    }

    public long getT4Options() {
        return getLongTagOrDefault(292, 0L) & 0xFFFFFFFFL;
    }

    /**
     * Stored as a long tag even for small values, unlike the dimension tags, with the value masked
     * to 32 bits first.
     */
    public void setT4Options(long value) {
        setLongArrayTag(292, new long[]{
                value & 0xFFFFFFFFL
        });
    }

    public int getPredictor() {
        return getIntTagOrDefault(317, 1) & 0xFFFF;
    }

    public void setPredictor(int value) {
        setEnumTag(317, TypeUtils.enumTypeOf(TiffPredictors.class), value);
    }

    /**
     * Default 0 when the tag is missing, as for getImageWidth.
     */
    public long getImageLength() {
        return getRationalTagOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        setLongTagAuto(257, new long[]{
                value
        }, false);
    }

    public long getImageWidth() {
        return getRationalTagOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        setLongTagAuto(256, new long[]{
                value
        }, false);
    }

    /**
     * 4294967295 marks a missing pointer, so an absent tag yields an empty ExifIfdPointer rather
     * than null.
     */
    public ExifIfdPointer getExifData() {
        long value = getRationalTagOrDefault(34665, 4294967295L);
        if (4294967295L != (value & 0xFFFFFFFFL)) {
            return new ExifIfdPointer(value);
        } else {
            return new ExifIfdPointer();
        }
    }

    /**
     * Null, or a pointer without a value, leaves any existing tag unchanged.
     */
    final void setExifData(ExifIfdPointer value) {
        if (value != null && value.hasExifIfdPointer()) {
            setExifPointerTag(34665, value);
        } else {
            return;
        }
    }

    /**
     * Returns a snapshot array, so tags added or removed later do not change it.
     */
    public TiffDataType2[] getTagArray() {
        synchronized (tagList) {
            return tagList.toArray(new TiffDataType2[0]);
        }
    }

    /**
     * Replaces every tag with the given instances themselves, not clones, while holding both
     * locks, so containsTag, getTag and getTagArray wait until the replacement is done. A null
     * array leaves no tags. A null entry throws after the clear, keeping only the tags added
     * before it.
     */
    public void setTagArray(TiffDataType2[] value) {
        synchronized (tagList) {
            synchronized (tagsById) {
                tagList.clear();
                tagsById.clear();
                if (value != null) {
                    for (TiffDataType2 tiffDataType : value) {
                        addTag(tiffDataType);
                    }
                }
            }
        }
    }

    /**
     * Counts only the tags that countValidTags accepts, so the result can be smaller than the
     * length of getTagArray.
     */
    public int getTagCount() {
        TiffDataType2[] tagListArray;
        synchronized (tagList) {
            tagListArray = tagList.toArray(new TiffDataType2[0]);
        }
        return countValidTags(tagListArray);
    }

    /**
     * Sums the entries as unsigned 16-bit values: {8,8,8} gives 24 and {8,8,8,8} gives 32. For
     * photometric interpretation 3 only the first entry is returned, so {8} gives 8. setColorMap
     * and setPalette use this result as the exponent for the color count.
     */
    public int getBitsPerSampleValue() {
        int[] bitsPerSample = getBitsPerSample();
        int total = 0;
        if (bitsPerSample != null) {
            if (getPhotometricInterpretation() == 3) {
                return bitsPerSample[0];
            }
            for (int bits : bitsPerSample) {
                total += bits & 0xffff;
            }
        }
        return total;
    }

    /**
     * The five XP properties use setUnicodeTag and readUnicodeTag, so each is a byte tag holding
     * text encoded by Encoding2.getUnicode with a trailing '\0'.
     */
    public final String getXPTitle() {
        return readUnicodeTag(40091);
    }

    public final void setXPTitle(String value) {
        setUnicodeTag(40091, value);
    }

    public final String getXPComment() {
        return readUnicodeTag(40092);
    }

    public final void setXPComment(String value) {
        setUnicodeTag(40092, value);
    }

    public final String getXPAuthor() {
        return readUnicodeTag(40093);
    }

    public final void setXPAuthor(String value) {
        setUnicodeTag(40093, value);
    }

    public final String getXPKeywords() {
        return readUnicodeTag(40094);
    }

    public final void setXPKeywords(String value) {
        setUnicodeTag(40094, value);
    }

    public final String getXPSubject() {
        return readUnicodeTag(40095);
    }

    public final void setXPSubject(String value) {
        setUnicodeTag(40095, value);
    }

    /**
     * Returns true only when a tag with the id was present, and drops it from both the map and the
     * list.
     */
    public boolean removeTag(int tagId) {
        boolean result = false;
        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    TiffDataType2 tag = tagsById.get(tagId);
                    tagsById.remove(tagId);
                    tagList.removeItem(tag);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Runs the same checker with throwExceptions false and discards its boolean result.
     */
    public void validateTags() {
        checkTagsValid(false);
    }

    /**
     * Adds the instances as given, without cloning; a null entry throws partway through, keeping
     * the entries added before it.
     */
    public void addTags(TiffDataType2[] tagTiff) {
        if (tagTiff == null) {
            throw new ArgumentNullException("tagsToAdd");
        }
        for (TiffDataType2 tiffTag : tagTiff) {
            addTag(tiffTag);
        }
    }

    /**
     * Clears the long cache first, even when the argument then turns out to be null. Passing the
     * same instance again keeps its list position and only re-puts it in the map. A different
     * instance with a known id is removed from the list and appended, so it moves to the end. The
     * setters rely on this both to insert new tags and to refresh existing ones.
     */
    public void addTag(TiffDataType2 tagToAdd) {
        invalidateCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        synchronized (tagList) {
            synchronized (tagsById) {
                // A repeated id with another instance is replaced in both the map and the list.
                if (!tagsById.containsKey(tagToAdd.getTagId())) {
                    tagList.addItem(tagToAdd);
                } else if (tagsById.get(tagToAdd.getTagId()) != tagToAdd) {
                    tagList.removeItem(tagsById.get(tagToAdd.getTagId()));
                    tagList.addItem(tagToAdd);
                }
                tagsById.put(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Returns null when no tag is stored under the id.
     */
    public TiffDataType2 getTag(int tagId) {
        TiffDataType2 tag = null;
        synchronized (tagsById) {
            if (tagsById.containsKey(tagId)) {
                tag = tagsById.get(tagId);
            }
        }
        return tag;
    }

    /**
     * Serves repeated reads from longArrayCache while longCacheValid holds. A miss reads through
     * readLongArrayTag, stores the result and marks the cache valid. The three locks are taken in
     * the same order used elsewhere, and invalidateCache needs the cache lock, so the cache cannot
     * be cleared between the read and the store.
     */
    public long[] getTagLongArray(int tagId) {
        synchronized (tagList) {
            synchronized (tagsById) {
                synchronized (longArrayCache) {
                    long value[];
                    if (longCacheValid && longArrayCache.containsKey(tagId)) {
                        value = longArrayCache.get(tagId);
                    } else {
                        value = readLongArrayTag(tagId);
                        longCacheValid = true;
                        longArrayCache.put(tagId, value);
                    }
                    return value;
                }
            }
        }
    }

    /**
     * Called from addTag, and so from every typed setter, so that cached arrays are dropped after
     * each write made through them.
     */
    private void invalidateCache() {
        synchronized (longArrayCache) {
            longCacheValid = false;
            longArrayCache.clear();
        }
    }

    /**
     * Reads the color map as three planes of equal size n = length / 3: red, then green, then
     * blue. Entry i takes colorMap[i], colorMap[i + n] and colorMap[i + 2n] and is made fully
     * opaque. For 768 entries n is 256, so color 5 reads indices 5, 261 and 517. Returns null when
     * there is no map or fewer than three entries.
     */
    private Palette createPalette() {
        ArgbColorPalette value = null;
        int colorMap[] = getColorMap();
        if (colorMap != null) {
            // Set as soon as one entry needs more than 8 bits, and the scan stops there.
            boolean allBytes = false;
            int[] components = colorMap;
            int componentCount = components.length;
            for (int index = 0; index < componentCount; index++) {
                int colorComponent = components[index];
                if ((colorComponent & 0xffff) > 255) {
                    allBytes = true;
                    break;
                }
            }
            // 16-bit color map entries are reduced to their high byte
            if (allBytes) {
                int[] normalizedColorMap = new int[colorMap.length];
                for (int i = 0; i < normalizedColorMap.length; i++) {
                    // For example, 0xFF00 becomes 0xFF and 0x1234 becomes 0x12. Entries already at
                    // or below 255 become 0 when another entry forced the shift.
                    normalizedColorMap[i] = ((colorMap[i] & 0xFFFF) >> 8 & 255) & 0xFFFF;
                }
                colorMap = normalizedColorMap;
            }
            // Entries left over past a multiple of three are ignored; 10 entries give 3 colors.
            int paletteCount = colorMap.length / 3;
            if (paletteCount > 0) {
                int rgb32[] = new int[paletteCount];
                for (int i = 0; i < rgb32.length; i++) {
                    int r = colorMap[i];
                    int g = colorMap[i + paletteCount];
                    int b = colorMap[i + (paletteCount << 1)];
                    r &= 255;
                    g &= 255;
                    b &= 255;
                    rgb32[i] = 0xff000000 | r << 16 | g << 8 | b;
                }
                value = new ArgbColorPalette(rgb32, compactPalette);
            }
        }
        return value;
    }

    /**
     * Works on any array type through reflection. Null throws ArgumentNullException, a length
     * other than expectedLength throws ArgumentOutOfRangeException, and a non-array argument makes
     * Array.getLength throw IllegalArgumentException.
     */
    private static void validateArrayLength(Object array, int expectedLength) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (Array.getLength(array) != expectedLength) {
            throw new ArgumentOutOfRangeException("array",
                    "The array length is not valid. Expected length equal to samples per pixel.");
        }
    }

    /**
     * Accepts any tag whose value is an ArrayHelper2, so byte, short and long tags all read back
     * as long[], each item converted by Base64.toLong. Returns null when the tag is absent or
     * holds a value of another kind.
     */
    private long[] readLongArrayTag(int tagId) {
        long value[] = null;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && TypeUtils.isInstanceOf(tag.getValue(), ArrayHelper2.class)) {
            ArrayHelper2 items = TypeUtils.cast(tag.getValue(), ArrayHelper2.class);
            int length = items.length();
            value = new long[length];
            for (int i = 0; i < length; i++) {
                value[i] = Base64.toLong(items.getItem(i));
            }
        }
        return value;
    }

    /**
     * Same approach as readLongArrayTag, converting each item with Base64.toByte.
     */
    private byte[] readByteArrayTag(int tagId) {
        byte[] value = null;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && TypeUtils.isInstanceOf(tag.getValue(), ArrayHelper2.class)) {
            ArrayHelper2 items = TypeUtils.cast(tag.getValue(), ArrayHelper2.class);
            value = new byte[items.length()];
            for (int i = 0; i < items.length(); i++) {
                value[i] = Base64.toByte(items.getItem(i));
            }
        }
        return value;
    }

    /**
     * When the tag is missing, fills a new array of the requested length with the default. A
     * stored array is returned whatever its length.
     */
    private long[] getLongArrayTagOrDefault(int tagId, long defaultValue, int defaultArrayLength) {
        long value[] = readLongArrayTag(tagId);
        if (value == null) {
            value = new long[defaultArrayLength];
            Arrays.fill(value, defaultValue);
        }
        return value;
    }

    /**
     * Count reported by the stored tag, or 0 when there is none.
     */
    private long getTagCountOf(int tagId) {
        TiffDataType2 tag = getTag(tagId);
        return tag == null ? 0L : tag.getCount();
    }

    // Stores the values with the smallest tag type that holds the largest of them.
    private void setLongTagAuto(int tagId, long value[], boolean tryToCompactToBytes) {
        // The maximum is found by comparing the low 32 bits as unsigned, so -1 counts as
        // 4294967295. With compaction on, {0,200} becomes a byte tag. Without compaction, or with
        // {10,300}, it becomes a short tag. {70000} needs a long tag, and so does {-1}.
        long maximum = 0L;
        for (long aValue : value) {
            if ((aValue & 0xFFFFFFFFL) > (maximum & 0xFFFFFFFFL)) {
                maximum = aValue;
            }
        }

        if (tryToCompactToBytes && (maximum & 0xFFFFFFFFL) <= 255L) {
            byte[] bytes = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                // The narrowing cast keeps the low 8 bits of each value.
                bytes[i] = (byte) value[i];
            }
            // A tag already stored under this id with another type code is removed first, so the
            // typed setter below creates a fresh tag of the needed kind.
            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 1) {
                removeTag(tagId);
            }
            setByteArrayTag(tagId, bytes);
        } else if ((maximum & 0xFFFFFFFFL) <= 65535L) {
            int ints[] = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                // Keeps the low 32 bits, which the branch test above limits to 16 significant
                // bits.
                ints[i] = (int) (value[i] & 0xFFFFFFFFL);
            }
            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 3) {
                removeTag(tagId);
            }
            setIntArrayTag(tagId, ints);
        } else {
            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 4) {
                removeTag(tagId);
            }
            setLongArrayTag(tagId, value);
        }
    }

    /**
     * Stores deepClone of each entry rather than the entry itself; a null entry fails on the
     * deepClone call.
     */
    private void addTagsCloned(TiffDataType2[] tags) {
        for (TiffDataType2 tiffTag : tags) {
            addTag(tiffTag.deepClone());
        }
    }

    /**
     * Each typed setter follows this pattern: fetch or create a tag matching the factory's type,
     * write the value, then call addTag. addTag inserts a new tag and clears the long cache for an
     * existing one.
     */
    private void setByteArrayTag(int tagId, byte[] value) {
        ByteArrayTagValue tag = (ByteArrayTagValue) getOrCreateTag(tagId, new ByteTagFactory());
        tag.setBytes(value);
        addTag(tag);
    }

    /**
     * Tags from RawBytesItem are the ones cast to ShortArrayTagValue here.
     */
    private void setIntArrayTag(int tagId, int[] value) {
        ShortArrayTagValue tag = (ShortArrayTagValue) getOrCreateTag(tagId, new RawBytesItem());
        tag.setShorts(value);
        addTag(tag);
    }

    private void setLongArrayTag(int tagId, long[] value) {
        UnsignedIntArrayTagValue tag = (UnsignedIntArrayTagValue) getOrCreateTag(tagId, new LongTagFactory());
        tag.setLongs(value);
        addTag(tag);
    }

    /**
     * Keeps only the pointers that report a value, in their original order. If none do, no tag is
     * written and any existing tag stays. A null array returns at once.
     */
    private void setExifPointerTags(int tagId, ExifIfdPointer[] value) {
        if (value == null) {
            return;
        }
        long[] pointers = new long[value.length];
        int pointerCount = 0;
        for (ExifIfdPointer ptr : value) {
            if (ptr.hasExifIfdPointer()) {
                pointers[pointerCount++] = ptr.getExifIfdPointer();
            }
        }

        if (pointerCount > 0) {
            IfdTagValue tag = (IfdTagValue) getOrCreateTag(tagId, new IfdTagFactory());
            // Trims the array to the pointers actually collected, for example 1 out of 3.
            tag.setPointers(Arrays.copyOf(pointers, pointerCount));
            addTag(tag);
        }
    }

    private void setRationalArrayTag(int tagId, LongRational[] arr) {
        RationalArrayTagValue tag = (RationalArrayTagValue) getOrCreateTag(tagId, new RationalTagFactory());
        tag.setRationals(arr);
        addTag(tag);
    }

    /**
     * Stores the value as a one-element short array. A null enum type skips the defined-value
     * check, which lets setBitsPerSample write any sample count.
     */
    private void setEnumTag(int tagId, EnumTagValue enumType, int value) {
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setIntArrayTag(tagId, new int[]{
                value
        });
    }

    /**
     * Same check as setEnumTag, but the value is stored as a one-element long array.
     */
    private void setEnumTagLong(int tagId, EnumTagValue enumType, long value) {
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        setLongArrayTag(tagId, new long[]{
                value
        });
    }

    private void setExifPointerTag(int tagId, ExifIfdPointer value) {
        setExifPointerTags(tagId, new ExifIfdPointer[]{
                value
        });
    }

    private void setRationalTag(int tagId, LongRational value) {
        setRationalArrayTag(tagId, new LongRational[]{
                value
        });
    }

    /**
     * Returns what getShorts gives for a ShortArrayTagValue stored under the id; null when no such
     * tag is found.
     */
    private int[] readIntArrayTag(int tagId) {
        int[] value = null;
        ShortArrayTagValue tag = TypeUtils.cast(getTag(tagId), ShortArrayTagValue.class);
        if (tag != null) {
            value = tag.getShorts();
        }
        return value;
    }

    /**
     * Returns the first value unmasked, and the getters mask it to 16 bits. The default applies
     * when the tag is absent, holds no shorts, or holds an empty array.
     */
    private int getIntTagOrDefault(int tagId, int defaultValue) {
        int value = defaultValue;
        ShortArrayTagValue tag = TypeUtils.cast(getTag(tagId), ShortArrayTagValue.class);
        if (tag != null && tag.getShorts() != null && tag.getShorts().length > 0) {
            value = tag.getShorts()[0];
        }
        return value;
    }

    private long getLongTagOrDefault(int tagId, long defaultValue) {
        long value = defaultValue;
        UnsignedIntArrayTagValue tag =
                TypeUtils.cast(getTag(tagId), UnsignedIntArrayTagValue.class);
        if (tag != null && tag.getLongs() != null && tag.getLongs().length > 0) {
            value = tag.getLongs()[0];
        }
        return value;
    }

    /**
     * Reads the first item of any ArrayHelper2 value as a long, so it serves the dimension tags
     * however setLongTagAuto typed them. The default applies when the tag, its value or its items
     * are missing.
     */
    private long getRationalTagOrDefault(int tagId, long defaultValue) {
        long value = defaultValue;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && tag.getValue() != null
                && TypeUtils.isInstanceOf(tag.getValue(), ArrayHelper2.class)
                && TypeUtils.cast(tag.getValue(), ArrayHelper2.class).length() > 0) {
            value = Base64.toLong(TypeUtils.cast(tag.getValue(), ArrayHelper2.class).getItem(0));
        }
        return value;
    }

    /**
     * Null removes the tag instead of storing empty text.
     */
    private void setAsciiTag(int tagId, String value) {
        if (value == null) {
            removeTag(tagId);
        } else {
            AsciiTagValue tag = (AsciiTagValue) getOrCreateTag(tagId, new AsciiTagFactory());
            tag.setText(value);
            addTag(tag);
        }
    }

    /**
     * Appends '\0' before encoding, so the stored bytes end with an encoded terminator; null
     * removes the tag.
     */
    private void setUnicodeTag(int tagId, String value) {
        if (value == null) {
            removeTag(tagId);
        } else {
            ByteArrayTagValue tag = (ByteArrayTagValue) getOrCreateTag(tagId, new ByteTagFactory());
            tag.setBytes(Encoding2.getUnicode().getBytes(TextRun.concat(new String[]{value, "\0"})));
            addTag(tag);
        }
    }

    /**
     * First stored rational, or null when the tag is missing or empty.
     */
    private LongRational getRationalTag(int tagId) {
        LongRational value = null;
        RationalArrayTagValue tag = TypeUtils.cast(getTag(tagId), RationalArrayTagValue.class);
        if (tag != null && tag.getRationals() != null && tag.getRationals().length > 0) {
            value = tag.getRationals()[0];
        }
        return value;
    }

    /**
     * Returns a new array holding the same elements, so replacing entries in it leaves the tag's
     * array unchanged. An empty array is reported as null, which getYCbCrCoefficients treats as a
     * missing tag.
     */
    private LongRational[] readRationalArrayTag(int tagId) {
        LongRational value[] = null;
        RationalArrayTagValue tag = TypeUtils.cast(getTag(tagId), RationalArrayTagValue.class);
        if (tag != null) {
            LongRational[] arr = tag.getRationals();
            if (arr != null && arr.length > 0) {
                value = new LongRational[arr.length];
                System.arraycopy(arr, 0, value, 0, arr.length);
            }
        }
        return value;
    }

    /**
     * Text of an AsciiTagValue stored under the id, or null when none is found.
     */
    private String readAsciiTag(int tagId) {
        String value = null;
        AsciiTagValue tag = TypeUtils.cast(getTag(tagId), AsciiTagValue.class);
        if (tag != null) {
            value = tag.getText();
        }
        return value;
    }

    /**
     * Decodes with the same Encoding2.getUnicode encoding and strips '\0' characters through
     * TextRun.trimChars, removing the terminator that setUnicodeTag adds.
     */
    private String readUnicodeTag(int tagId) {
        String value = null;
        ByteArrayTagValue tag = TypeUtils.cast(getTag(tagId), ByteArrayTagValue.class);
        if (tag != null) {
            value = TextRun.trimChars(Encoding2.getUnicode().getString(tag.getBytes()), new char[]{'\0'});
        }
        return value;
    }

    // Returns the existing tag when its type matches the factory's, otherwise a new instance.
    private TiffDataType2 getOrCreateTag(int tagId, TagFactory factory) {
        // The factory instance is created even when it is then discarded, because the stored tag's
        // type code is compared with it.
        TiffDataType2 newTag = factory.createInstance(tagId);
        TiffDataType2 tag = null;

        synchronized (tagList) {
            synchronized (tagsById) {
                if (tagsById.containsKey(tagId)) {
                    tag = tagsById.get(tagId);
                    if (tag.getTagType() != newTag.getTagType()) {
                        // removeTag takes the same two locks again, which works because Java
                        // monitors are reentrant. The tag returned is not added here; callers add
                        // it after setting its value.
                        removeTag(tagId);
                        tag = null;
                    }
                }
            }
        }
        if (tag == null) {
            tag = newTag;
        }
        return tag;
    }

    /**
     * A new checker is built on each call, so it sees the current planar configuration,
     * compression and photometric values.
     */
    private boolean checkTagsValid(boolean throwExceptions) {
        BooleanItem tagWriter = createTagWriter(this);
        return tagWriter.check(throwExceptions);
    }

    @Override
    protected Object memberwiseClone() {
        // Goes through the copy constructor, so the clone gets deep-cloned tags.
        return new RasterImageBase(this);
    }

    private int getDefaultPhotometricInterpretation() {
        // Counts the entries of getBitsPerSample, which is {1} when that tag is missing, giving 0.
        int samplesPerPixel = getBitsPerSample().length;
        return samplesPerPixel > 1 ? 2 : 0;
    }

    /**
     * Does nothing unless both rationals are present. A missing settings object is created through
     * super.setResolutionSettings; calling the override instead would write the tags again, which
     * would call back here without end. An existing settings object is updated in place. For X
     * 300/1 and Y 150/1 the settings become 300.0 and 150.0.
     */
    private void setResolutionInternal(LongRational xResolution, LongRational yResolution) {
        if (xResolution != null && yResolution != null) {
            ResolutionSettings resolution = getResolutionSettings();
            if (resolution == null) {
                super.setResolutionSettings(new ResolutionSettings(xResolution.toDouble(), yResolution.toDouble()));
            } else {
                resolution.setHorizontalResolution(xResolution.toDouble());
                resolution.setVerticalResolution(yResolution.toDouble());
            }
        }
    }
}
