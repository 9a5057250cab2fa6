/*
 * Holds TIFF encoding options as a set of tag objects keyed by tag id, with typed getters and
 * setters that read and write those tags. Two collections share the state: a map from id to tag
 * for lookup, and a list that keeps insertion order for getTags. addTag and removeTag keep the two
 * in step. Setters go through getOrCreateTag, which reuses a stored tag of the matching type or
 * makes a fresh one from a factory, then fill it and register it with addTag. Getters fall back to
 * fixed defaults when a tag is absent or of another type, and checkConsistency, reached through
 * isValid or validate, cross-checks photometric, sample layout and compression.
 */
package com.belvovio.parser.internal.tiff;

import com.belvovio.parser.internal.imaging.engine.shaded.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.ExtraSamples;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.Orientation;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.PlanarConfiguration;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.Predictor;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.ResolutionUnit;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.RowData;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.SegmentType;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.SubfileType;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.T4Options;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.Thresholding;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.enums.ZebraPatternTable;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.factories.ElementFactory;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorConverter;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageRegion;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ResolutionSetting;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagfactories.AsciiTagFactory;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagfactories.ByteTagFactory;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagfactories.LongTagFactory;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagfactories.RationalTagFactory;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagfactories.ShortTagFactory;
import com.belvovio.parser.internal.tifftagvalues.AsciiTagValue;
import com.belvovio.parser.internal.tifftagvalues.ByteArrayTagValue;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagvalues.ByteTransform;
import com.belvovio.parser.internal.tifftagvalues.RationalArrayTagValue;
import com.belvovio.parser.internal.imaging.engine.shaded.internal.tagvalues.RowUpsampler;
import com.belvovio.parser.internal.tifftagvalues.UIntArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

/**
 * Extends ImageRegion and overrides its palette and resolution accessors so that they are backed
 * by the color map and resolution tags.
 */
public class TiffOptions2 extends ImageRegion
{
    /**
     * Lookup by tag id, holding at most one tag per id; addTag and removeTag keep every entry here
     * also present in tagList.
     */
    private final ObjectMap<Integer, TiffDataType2> tags = new ObjectMap<>();
    /**
     * Same tags as the map, in the order each id was first added; getTags and getTagCount read
     * from this list, so a replaced tag keeps its slot.
     */
    private final ObjectList<TiffDataType2> tagList = new ObjectList<>();
    // 0x4949 ("II"): little-endian byte order
    private int byteOrder = 18761;
    /**
     * Passed as the alpha flag to the ColorPalette2 that createPalette builds; only setPalette
     * assigns it.
     */
    private boolean hasAlpha;

    /**
     * Keeps the byte order that the field already defaults to.
     */
    public TiffOptions2(int format)
    {
        this(format, 18761);
    }

    /**
     * Maps a format code to a preset of compression, photometric and bits-per-sample tags; codes
     * with no case, such as 11, keep only the photometric 0 set first. setBitsPerSample also
     * writes samples per pixel, so format 3 ends with four 8-bit samples and an extra-samples
     * value of 2. The compression, photometric and extra-samples setters check their value against
     * an enum type, so a preset value not defined there throws from this constructor.
     */
    public TiffOptions2(int format, int byteOrder)
    {
        // Set before the switch so that formats with no photometric of their own still have one;
        // the colour formats overwrite it.
        setPhotometric(0);
        switch (format)
        {
            case 1 :
                setCompression(5);
                break;
            case 2 :
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3 :
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamples(2);
                break;
            case 4 : setCompression(3); break;
            case 5 : setCompression(4); break;
            case 6 : setCompression(8); break;
            case 7 :
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 8 : setCompression(2); break;
            case 9 :
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 10 :
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 12 :
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 13 :
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamples(2);
                break;
            default : break;
        }
        // Assigned last; none of the setters above read the byte order.
        this.byteOrder = byteOrder;
    }

    /**
     * Deep-copies every tag of another instance through addTagsCopy, keeping the source's tag
     * order; byteOrder keeps its field default here.
     */
    public TiffOptions2(TiffOptions2 options)
    {
        if (options == null)
        {
            throw new ArgumentNullException2("options");
        }
        if (options.tagList != null)
        {
            addTagsCopy(options.tagList.<TiffDataType2>toArray(new TiffDataType2[]{}));
        }
    }

    /**
     * Builds options from raw tags by cloning each one in order; a null element throws from its
     * deepClone call rather than from the addTag null check.
     */
    public TiffOptions2(TiffDataType2[] tags)
    {
        if (tags == null)
        {
            throw new ArgumentNullException2("tags");
        }
        addTagsCopy(tags);
    }

    /**
     * Runs the same checks as validate but reports a failure as false instead of throwing.
     */
    public boolean isValid()
    {
        return checkConsistency(true);
    }

    public String getArtist()
    {
        return getStringTag(315);
    }

    public void setArtist(String value)
    {
        setStringTag(315, value);
    }

    public boolean hasTag(int index)
    {
        return tags.hasKey(index);
    }

    public int getByteOrder()
    {
        return byteOrder;
    }

    public void setByteOrder(int value)
    {
        byteOrder = value;
    }

    /**
     * Returns a fresh one-element array {1} when the tag is absent, so callers never get null
     * here.
     */
    public int[] getBitsPerSample()
    {
        int[] value = getIntArray(258);
        if (value == null)
        {
            value = new int[] { 1 };
        }
        else if (value.length < (getSamplesPerPixel() & 0xffff) && getPhotometric() == 2)
        {
            // For RGB photometric (2) with fewer stored values than samples per pixel, the result
            // is widened to samples-per-pixel entries; the first ones are copied and the rest
            // start at 0.
            int[] temp = new int[getSamplesPerPixel() & 0xffff];
            System.arraycopy(value, 0, temp, 0, value.length);
            // Only an extra-samples tag stored as a UShort array counts; any other type leaves l
            // at 0 and no entry is padded.
            TiffDataType2 extraSamples = getTag(338);
            int l = 0;
            if (TypeUtils.isInstance(extraSamples, UShortArrayTagValue.class))
            {
                UShortArrayTagValue array = TypeUtils.as(extraSamples, UShortArrayTagValue.class);
                if (array.getValues() != null)
                {
                    l = array.getValues().length;
                }
            }

            // Fills from the end: with l = 1 and four entries, only temp[3] becomes 8, so stored
            // {8,8,8} becomes {8,8,8,8}.
            for (int i = l; i > 0; i--)
            {
                temp[temp.length - i] = 8;
            }
            value = temp;
        }
        return value;
    }

    /**
     * A null or empty array throws before any tag changes.
     */
    public void setBitsPerSample(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        else
        {
            if (value.length == 0)
            {
                throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
            }
        }
        // Bits are written first; samples per pixel is then set to the array length with no enum
        // check, so the two tags stay in step.
        setIntTag(258, value);
        setCheckedInt(277, null, value.length & 0xffff);
    }

    /**
     * Defaults to 1 when absent; & 0xffff keeps the value in the unsigned 16-bit range.
     */
    public int getCompression()
    {
        return getIntOrDefault(259, 1) & 0xffff;
    }

    /**
     * Only values defined by SegmentType are accepted; any other value throws
     * ArgumentOutOfRangeException2 and leaves the tag unchanged.
     */
    public void setCompression(int value)
    {
        setCheckedInt(259, TypeUtils.typeOf(SegmentType.class), value);
    }

    public String getCopyright()
    {
        return getStringTag(33432);
    }

    public void setCopyright(String value)
    {
        setStringTag(33432, value);
    }

    public int[] getColorMap()
    {
        return getIntArray(320);
    }

    /**
     * Requires one sample per pixel and a defined bit depth, and the array must hold 3 * 2^bpp
     * entries: 8 bits per sample needs 768 values, 4 bits needs 48.
     */
    public void setColorMap(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        // Checked before the length, so a multi-sample layout fails even when the array is
        // correctly sized.
        if ((getSamplesPerPixel() & 0xffff) != 1)
        {
            throw new InvalidOperationException2("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }
        // With no bits tag, getBitsPerSample yields {1}, so 0 arises only when stored values sum
        // to 0 or the stored array is empty.
        int bpp = getBitsPerPixel();
        if (bpp == 0)
        {
            throw new InvalidOperationException2("TiffImageException: The bits per sample are not defined.");
        }
        // The power is computed in doubles and the cast truncates it to int.
        int expectedLength = (int) (3d * MathUtil.pow(2d, bpp));
        if (value.length != expectedLength)
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }
        setIntTag(320, value);
    }

    /**
     * Builds a new palette from the color map on every call; returns null when no color map is
     * set.
     */
    @Override
    public IndexedPalette getPalette()
    {
        return createPalette();
    }

    /**
     * A null or empty palette removes the color map tag. Otherwise colors are packed into the
     * planar layout the color map uses: all reds, then all greens, then all blues, each block
     * 2^bpp long. With bpp 2 the blocks are 4 long, so color i lands at i, i+4 and i+8. Palettes
     * shorter than 2^bpp leave the remaining slots at 0, and colors beyond 2^bpp are dropped.
     */
    @Override
    public void setPalette(IndexedPalette palette)
    {
        if (palette != null && palette.getCount() != 0)
        {
            final int[] rgbToEncode = palette.getValues();
            final int colorCount = palette.getCount();

            // The bit depth must be known first because it fixes the block size.
            final int bpp = getBitsPerPixel();
            if (bpp == 0)
                throw new InvalidOperationException2("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");

            final int expectedLength = (int) MathUtil.pow(2d, bpp);
            int[] colorMapValues = new int[3 * expectedLength];

            int len = MathUtil.min(colorCount, expectedLength);
            for (int i = 0; i < len; i++)
            {
                int clr = rgbToEncode[i];
                // Split the color into its red, green and blue components
                int r = (clr >> 16) & 0xFF;
                int g = (clr >> 8) & 0xFF;
                int b = clr & 0xFF;

                // Each channel is kept in 0..255 with no scaling to 16 bits; createPalette reads
                // such values back unchanged because none exceeds 255.
                colorMapValues[i] = (byte) r & 0xff;
                colorMapValues[i + expectedLength] = (byte) g & 0xff;
                colorMapValues[i + expectedLength * 2] = (byte) b & 0xff;
            }

            // setColorMap rechecks samples per pixel and length, so this throws when samples per
            // pixel is not 1.
            setColorMap(colorMapValues);
            // Stored for createPalette, which passes it on to ColorPalette2.
            hasAlpha = palette.isIndexed();
        }
        else
            removeTag(320);
    }

    public String getDateTime()
    {
        return getStringTag(306);
    }

    public void setDateTime(String value)
    {
        setStringTag(306, value);
    }

    public String getDocumentName()
    {
        return getStringTag(269);
    }

    public void setDocumentName(String value)
    {
        setStringTag(269, value);
    }

    /**
     * Reads only the first extra-samples value, with 0 as the default.
     */
    public int getExtraSamples()
    {
        return getIntOrDefault(338, 0) & 0xffff;
    }

    public void setExtraSamples(int value)
    {
        setCheckedInt(338, TypeUtils.typeOf(ExtraSamples.class), value);
    }

    public int getFillOrder()
    {
        return getIntOrDefault(266, 1) & 0xffff;
    }

    public void setFillOrder(int value)
    {
        setCheckedInt(266, TypeUtils.typeOf(ZebraPatternTable.class), value);
    }

    public int[] getHalftoneHints()
    {
        return getIntArray(321);
    }

    public void setHalftoneHints(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException2("value", "Halftone hints array length must be equal to 2.");
        }
        setIntTag(321, value);
    }

    public String getImageDescription()
    {
        return getStringTag(270);
    }

    public void setImageDescription(String value)
    {
        setStringTag(270, value);
    }

    public String getInkNames()
    {
        return getStringTag(333);
    }

    public void setInkNames(String value)
    {
        setStringTag(333, value);
    }

    public String getMake()
    {
        return getStringTag(271);
    }

    public void setMake(String value)
    {
        setStringTag(271, value);
    }

    /**
     * When the tag is absent, the defaults are computed per sample as 2^bits - 1: bits {8,8,8}
     * give {255,255,255}, and the default bits {1} give {1}.
     */
    public int[] getMaxSampleValue()
    {
        int[] result = getIntArray(281);

        if (result == null)
        {
            int[] bitsPerSample = getBitsPerSample();
            result = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++)
            {
                result[i] = TypeUtils.toUInt16(Integer.valueOf(TypeUtils.toInt32(Double.valueOf(MathUtil.pow(2d, TypeUtils.toDouble(Integer.valueOf(bitsPerSample[i]), 8))), 14) - 1), 9);
            }
        }

        return result;
    }

    /**
     * The length must equal samples per pixel; the values are not checked against bits per sample.
     */
    public void setMaxSampleValue(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        if (value.length != TypeUtils.toUInt16(Integer.valueOf(getSamplesPerPixel()), 8))
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        setIntTag(281, value);
    }

    /**
     * The default is an all-zero array with one entry per sample.
     */
    public int[] getMinSampleValue()
    {
        int[] value = getIntArray(280);
        if (value == null)
        {
            value = new int[getSamplesPerPixel()];
        }
        return value;
    }

    public void setMinSampleValue(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        if (value.length != TypeUtils.toUInt16(Integer.valueOf(getSamplesPerPixel()), 8))
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        setIntTag(280, value);
    }

    public String getModel()
    {
        return getStringTag(272);
    }

    public void setModel(String value)
    {
        setStringTag(272, value);
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getOrientation()
    {
        return TypeUtils.toUInt16(Integer.valueOf(getIntOrDefault(274, 1)), 8);
    }

    public void setOrientation(int value)
    {
        setCheckedInt(274, TypeUtils.typeOf(Orientation.class), value);
    }

    public String getPageName()
    {
        return getStringTag(285);
    }

    public void setPageName(String value)
    {
        setStringTag(285, value);
    }

    public int[] getPageNumber()
    {
        return getIntArray(297);
    }

    public void setPageNumber(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException2("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }
        setIntTag(297, value);
    }

    /**
     * Defaults to 0; unlike getCompression, the value is not masked to 16 bits.
     */
    public int getPhotometric()
    {
        return getIntOrDefault(262, 0);
    }

    public void setPhotometric(int value)
    {
        setCheckedInt(262, TypeUtils.typeOf(RowData.class), value);
    }

    public int getPlanarConfiguration()
    {
        return TypeUtils.toUInt16(Integer.valueOf(getIntOrDefault(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value)
    {
        setCheckedInt(284, TypeUtils.typeOf(PlanarConfiguration.class), value);
    }

    /**
     * Defaults to 2 when the tag is absent.
     */
    public int getResolutionUnit()
    {
        return TypeUtils.toUInt16(Integer.valueOf(getIntOrDefault(296, 2)), 8);
    }

    public void setResolutionUnit(int value)
    {
        setCheckedInt(296, TypeUtils.typeOf(ResolutionUnit.class), value);
    }

    /**
     * Defaults to the largest unsigned 32-bit value when the tag is absent.
     */
    public long getRowsPerStrip()
    {
        return getLongFromArray(278, 4294967295L);
    }

    /**
     * Stores a single value; with narrowing off it goes into a 16-bit tag when it fits and a
     * 32-bit tag otherwise, never a byte tag.
     */
    public void setRowsPerStrip(long value)
    {
        setLongValues(278, new long[] { value }, false);
    }

    /**
     * An absent tag gives one 1 per sample; otherwise each stored value is copied into a new
     * array.
     */
    public int[] getSampleFormat()
    {
        int[] value = getIntArray(339);
        int[] result;
        if (value == null)
        {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = 1;
            }
        }
        else
        {
            result = new int[value.length];
            for (int i = 0; i < value.length; i++)
            {
                result[i] = TypeUtils.toInt32(value[i], 8);
            }
        }
        return result;
    }

    /**
     * The length must match samples per pixel; the values are then stored as a 16-bit tag.
     */
    public void setSampleFormat(int[] v)
    {
        ArrayUtils value = ArrayUtils.wrap(v);
        checkArrayLength(value, TypeUtils.toInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] intValue = new int[v.length];
        for (int i = 0; i < v.length; i++)
        {
            intValue[i] = v[i];
        }
        setIntTag(339, intValue);
    }

    public int getSamplesPerPixel()
    {
        return getIntOrDefault(277, 1);
    }

    /**
     * An absent tag yields one copy of the unsigned 32-bit maximum per sample.
     */
    public long[] getSMaxSampleValue()
    {
        return getLongArrayOrDefault(341, 4294967295L, TypeUtils.toInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    /**
     * Narrowing is allowed here, so small values may be stored as bytes: {200, 100} becomes a byte
     * tag, {300} a 16-bit tag and {70000} a 32-bit tag.
     */
    public void setSMaxSampleValue(long[] v)
    {
        ArrayUtils value = ArrayUtils.wrap(v);
        checkArrayLength(value, TypeUtils.toInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        setLongValues(341, v, true);
    }

    /**
     * An absent tag yields one 0 per sample.
     */
    public long[] getSMinSampleValue()
    {
        return getLongArrayOrDefault(340, 0L, TypeUtils.toInt32(Integer.valueOf(getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValue(long[] v)
    {
        ArrayUtils value = ArrayUtils.wrap(v);
        checkArrayLength(value, TypeUtils.toInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        setLongValues(340, v, true);
    }

    public String getSoftware()
    {
        return getStringTag(305);
    }

    public void setSoftware(String value)
    {
        setStringTag(305, value);
    }

    /**
     * Returns null when the tag is absent; otherwise whatever array width is stored is widened to
     * unsigned 32-bit longs.
     */
    public long[] getStripByteCounts()
    {
        return getLongArray(279);
    }

    /**
     * A null array fails on value.length inside setLongValues.
     */
    public void setStripByteCounts(long[] value)
    {
        setLongValues(279, value, false);
    }

    public long[] getStripOffsets()
    {
        return getLongArray(273);
    }

    public void setStripOffsets(long[] value)
    {
        setLongValues(273, value, false);
    }

    /**
     * Only a 32-bit array tag is read; any other tag type with this id gives the default 0.
     */
    public long getSubfileType()
    {
        return TypeUtils.toUInt32(getLongOrDefault(254, 0L), 10);
    }

    /**
     * Accepts only values defined by SubfileType and stores them as a 32-bit tag.
     */
    public void setSubfileType(long value)
    {
        setCheckedLong(254, TypeUtils.typeOf(SubfileType.class), value);
    }

    public String getTargetPrinter()
    {
        return getStringTag(337);
    }

    public void setTargetPrinter(String value)
    {
        setStringTag(337, value);
    }

    public int getThresholding()
    {
        return TypeUtils.toUInt16(Integer.valueOf(getIntOrDefault(263, 1)), 8);
    }

    public void setThresholding(int value)
    {
        setCheckedInt(263, TypeUtils.typeOf(Thresholding.class), value);
    }

    /**
     * Second element of the page-number tag; 0 when the tag is absent, is not a UShort array, or
     * has fewer than two values.
     */
    public int getTotalPages()
    {
        int result = 0;
        UShortArrayTagValue pageNumbers = TypeUtils.as(getTag(297), UShortArrayTagValue.class);
        if (pageNumbers != null && pageNumbers.getValues() != null && pageNumbers.getValues().length > 1)
        {
            result = pageNumbers.getValues()[1];
        }
        return result;
    }

    public LongRational getXPosition()
    {
        return getRationalTag(286);
    }

    public void setXPosition(LongRational value)
    {
        setCheckedRational(286, null, value);
    }

    /**
     * Plain pass-through to the base class; the resolution tags are not read back here.
     */
    @Override
    public ResolutionSetting getResolutionSettings()
    {
        return super.getResolutionSettings();
    }

    /**
     * Besides storing the settings in the base class, mirrors them into the X and Y resolution
     * tags as whole numbers over 1, so 300.0 becomes 300/1. A null setting writes a one-element
     * array holding null into each tag.
     */
    @Override
    public void setResolutionSettings(ResolutionSetting settings)
    {
        super.setResolutionSettings(settings);
        if (settings != null)
        {
            setXResolution(new LongRational(TypeUtils.toUInt32(Double.valueOf(settings.getHorizontalResolution()), 14), 1L));
            setYResolution(new LongRational(TypeUtils.toUInt32(Double.valueOf(settings.getVerticalResolution()), 14), 1L));
        }
        else
        {
            setXResolution((LongRational) null);
            setYResolution((LongRational) null);
        }
    }

    public LongRational getXResolution()
    {
        return getRationalTag(282);
    }

    public void setXResolution(LongRational value)
    {
        setCheckedRational(282, null, value);
    }

    public LongRational getYPosition()
    {
        return getRationalTag(287);
    }

    public void setYPosition(LongRational value)
    {
        setCheckedRational(287, null, value);
    }

    public LongRational getYResolution()
    {
        return getRationalTag(283);
    }

    public void setYResolution(LongRational value)
    {
        setCheckedRational(283, null, value);
    }

    public long getT4Options()
    {
        return TypeUtils.toUInt32(getLongOrDefault(292, 0L), 10);
    }

    public void setT4Options(long value)
    {
        setCheckedLong(292, TypeUtils.typeOf(T4Options.class), value);
    }

    public int getPredictor()
    {
        return TypeUtils.toUInt16(Integer.valueOf(getIntOrDefault(317, 1)), 8);
    }

    public void setPredictor(int value)
    {
        setCheckedInt(317, TypeUtils.typeOf(Predictor.class), value);
    }

    public long getImageLength()
    {
        return getLongFromArray(257, 0L);
    }

    public void setImageLength(long value)
    {
        setLongValues(257, new long[] { value }, false);
    }

    public long getImageWidth()
    {
        return getLongFromArray(256, 0L);
    }

    public void setImageWidth(long value)
    {
        setLongValues(256, new long[] { value }, false);
    }

    /**
     * Only a tag of type RowUpsampler yields bytes; any other tag with this id, or none, gives
     * null.
     */
    public byte[] getIccProfile()
    {
        final TiffDataType2 iccProfileTag = getTag(34675);
        if (iccProfileTag != null && iccProfileTag instanceof RowUpsampler)
        {
            return ((RowUpsampler) iccProfileTag).getData();
        }
        return null;
    }

    /**
     * Returns a new array in insertion order.
     */
    public TiffDataType2[] getTags()
    {
        return tagList.<TiffDataType2>toArray(new TiffDataType2[]{});
    }

    /**
     * Clears both collections and re-adds through addTag, so for a duplicate id the first position
     * and the last object win. A null array leaves the options empty; a null element throws.
     */
    public void setTags(TiffDataType2[] value)
    {
        tagList.clear();
        tags.clear();
        if (value != null)
        {
            for (int i = 0; i < value.length; i++)
            {
                addTag(value[i]);
            }
        }
    }

    /**
     * Counts only tags that are valid and are not ByteTransform instances, so the result can be
     * smaller than getTags().length.
     */
    public int getTagCount()
    {
        return countValidTags(tagList.<TiffDataType2>toArray(new TiffDataType2[]{}));
    }

    /**
     * Sum of bits per sample: {8,8,8,8} gives 32, and with no tag the result is 1 because of the
     * default {1}.
     */
    public int getBitsPerPixel()
    {
        int[] bitsPerSample = getBitsPerSample();
        int bpp = 0;
        if (bitsPerSample != null)
        {
            for (int i = 0; i < bitsPerSample.length; i++)
            {
                bpp += TypeUtils.toInt32(bitsPerSample[i], 8);
            }
        }
        return bpp;
    }

    /**
     * Removes the tag from both the map and the list; returns false when no tag has this id.
     */
    public boolean removeTag(int tagId)
    {
        boolean returnValue = false;
        if (tags.hasKey(tagId))
        {
            TiffDataType2 tag = tags.getItem(tagId);
            tags.removeKey(tagId);
            tagList.removeItem(tag);
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Throws a CodedException describing the first check that fails.
     */
    public void validate()
    {
        checkConsistency(false);
    }

    /**
     * A null array throws; otherwise each element is added in order with addTag's replacement
     * rules.
     */
    public void addTags(TiffDataType2[] tagsToAdd)
    {
        if (tagsToAdd == null)
        {
            throw new ArgumentNullException2("tagsToAdd");
        }
        for (int i = 0; i < tagsToAdd.length; i++)
        {
            addTag(tagsToAdd[i]);
        }
    }

    /**
     * The map always points at the newest object for an id, while the list keeps one entry per id
     * at the position of its first insertion. Adding the object already stored only re-sets the
     * map entry.
     */
    public void addTag(TiffDataType2 tagToAdd)
    {
        if (tagToAdd == null)
        {
            throw new ArgumentNullException2("tagToAdd");
        }
        // When the id already exists under a different object, the old object is replaced in
        // tagList at its current position.
        if (!tags.hasKey(tagToAdd.getTagId()))
        {
            tagList.addItem(tagToAdd);
        }
        else if (tags.getItem(tagToAdd.getTagId()) != tagToAdd)
        {
            replaceInList(tags.getItem(tagToAdd.getTagId()), tagToAdd);
        }

        tags.setItem(tagToAdd.getTagId(), tagToAdd);
    }

    /**
     * Rebuilds the whole list and swaps oldTag by identity, so each replacement copies every entry
     * once.
     */
    private void replaceInList(TiffDataType2 oldTag, TiffDataType2 newTag)
    {
        TiffDataType2[] items = tagList.<TiffDataType2>toArray(new TiffDataType2[]{});
        tagList.clear();
        for (TiffDataType2 item : items)
        {
            tagList.addItem(item == oldTag ? newTag : item);
        }
    }

    /**
     * Returns null when no tag has this id.
     */
    public TiffDataType2 getTag(int tagId)
    {
        TiffDataType2 tag = null;
        if (tags.hasKey(tagId))
        {
            tag = tags.getItem(tagId);
        }
        return tag;
    }

    /**
     * Static so that it can count any array; a null array counts as 0 and null elements are
     * skipped.
     */
    public static int countValidTags(TiffDataType2[] tags)
    {
        int count = 0;
        if (tags != null)
        {
            for (TiffDataType2 tag : tags)
            {
                if (tag != null)
                {
                    if (!TypeUtils.isInstance(tag, ByteTransform.class) && tag.isValid())
                        count++;
                }
            }
        }
        return count;
    }

    // SECTION: PRIVATE METHODS

    private IndexedPalette createPalette()
    {
        // The result stays null when there is no color map or it has fewer than 3 entries.
        ColorPalette2 palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null)
        {
            int[] colors;

            // If any single entry exceeds 255, the whole map is treated as 16-bit: 0xFF00 then
            // becomes 0xFF, but a small entry such as 0x0080 becomes 0.
            boolean needResample = false;
            for (int i = 0; i < colorMap.length; i++)
            {
                if (TypeUtils.toUInt16(Integer.valueOf(colorMap[i]), 8) > 255)
                {
                    needResample = true;
                    break;
                }
            }
            // 16-bit color map entries are reduced to their high byte
            if (needResample)
            {
                int[] resampled = new int[colorMap.length];
                for (int i = 0; i < resampled.length; i++)
                {
                    resampled[i] = TypeUtils.toUInt16(Integer.valueOf((TypeUtils.toUInt16(Integer.valueOf(colorMap[i]), 8) >> 8) & 0xff), 9);
                }
                colorMap = resampled;
            }

            // Entries are planar: reds first, then greens, then blues, each block len long. 768
            // entries give 256 colors, with color i taken from i, i+256 and i+512. Entries left
            // over when the length is not a multiple of 3 are ignored.
            int len = colorMap.length / 3;
            if (len > 0)
            {
                colors = new int[len];
                for (int i = 0; i < colors.length; i++)
                {
                    colors[i] = ColorConverter.toArgb(TypeUtils.toInt32(Integer.valueOf(colorMap[i]), 8), TypeUtils.toInt32(Integer.valueOf(colorMap[i + len]), 8), TypeUtils.toInt32(Integer.valueOf(colorMap[i + len * 2]), 8));
                }
                palette = new ColorPalette2(colors, hasAlpha);
            }
        }
        return palette;
    }

    /**
     * Throws ArgumentNullException2 for a null wrapper and ArgumentOutOfRangeException2 naming
     * lengthName when the length differs.
     */
    private void checkArrayLength(ArrayUtils array, int expectedLength, String lengthName)
    {
        if (array == null)
        {
            throw new ArgumentNullException2("array");
        }
        if (array.getLength() != expectedLength)
        {
            throw new ArgumentOutOfRangeException2("array", StringUtils.concat(new String[] { "The array length is not valid. Expected length equal to ", lengthName }));
        }
    }

    /**
     * Accepts any tag whose value is an ArrayUtils, whatever its element width, converting each
     * element through Convert2.toUInt32; returns null otherwise.
     */
    private long[] getLongArray(int tagId)
    {
        long[] value = null;
        TiffDataType2 tag = getTag(tagId);
        if (tag != null && TypeUtils.isInstance(tag.getValue(), ArrayUtils.class))
        {
            ArrayUtils tagValue = TypeUtils.as(tag.getValue(), ArrayUtils.class);
            value = new long[tagValue.getLength()];
            for (int i = 0; i < tagValue.getLength(); i++)
            {
                value[i] = Convert2.toUInt32(tagValue.getValue(i));
            }
        }
        return value;
    }

    /**
     * An absent tag yields defaultSize copies of defaultValue.
     */
    private long[] getLongArrayOrDefault(int tagId, long defaultValue, int defaultSize)
    {
        long[] value = getLongArray(tagId);
        if (value == null)
        {
            value = new long[defaultSize];
            for (int i = 0; i < value.length; i++)
            {
                value[i] = defaultValue;
            }
        }
        return value;
    }

    private void setLongValues(int tagId, long[] value, boolean allowNarrowing)
    {
        // Both sides of the comparison go through toUInt32; an empty array leaves max at 0 and a
        // null array fails on value.length.
        long max = 0;
        for (int i = 0; i < value.length; i++)
        {
            if (TypeUtils.toUInt32(value[i], 10) > TypeUtils.toUInt32(max, 10))
            {
                max = value[i];
            }
        }

        // Store the values in the smallest tag type that holds the largest one
        if (allowNarrowing && TypeUtils.toUInt32(max, 10) <= 255)
        {
            byte[] intValue = new byte[value.length];
            for (int i = 0; i < value.length; i++)
            {
                intValue[i] = TypeUtils.toByte(Long.valueOf(value[i]), 10);
            }

            // Removing a tag of another width takes it out of the list, so the rewritten tag moves
            // to the end of the getTags order.
            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 1)
            {
                removeTag(tagId);
            }
            setByteTag(tagId, intValue);
        }
        else if (TypeUtils.toUInt32(max, 10) <= TypeUtils.toUInt16(Integer.valueOf(65535), 8))
        {
            // Values up to 65535 go into a 16-bit tag; {300, 20} with narrowing allowed lands
            // here.
            int[] intValue = new int[value.length];
            for (int i = 0; i < value.length; i++)
            {
                intValue[i] = TypeUtils.toUInt16(Long.valueOf(value[i]), 10);
            }

            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 3)
            {
                removeTag(tagId);
            }
            setIntTag(tagId, intValue);
        }
        else
        {
            // Anything above 65535 needs a 32-bit tag, such as an offset of 70000.
            TiffDataType2 tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 4)
            {
                removeTag(tagId);
            }
            setLongTag(tagId, value);
        }
    }

    /**
     * Adds a deep clone of each tag in array order; a null array fails on iteration.
     */
    private void addTagsCopy(TiffDataType2[] tags)
    {
        for (TiffDataType2 tag : tags)
        {
            addTag(tag.deepClone());
        }
    }

    /**
     * getOrCreateTag returns either the stored tag of matching type, updated in place, or a new
     * one; addTag then registers it, which for the stored instance only re-sets the map entry.
     */
    private void setByteTag(int tagId, byte[] value)
    {
        ByteArrayTagValue tag = (ByteArrayTagValue)getOrCreateTag(tagId, new ByteTagFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setIntTag(int tagId, int[] value)
    {
        UShortArrayTagValue tag = (UShortArrayTagValue) getOrCreateTag(tagId, new ShortTagFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setLongTag(int tagId, long[] value)
    {
        UIntArrayTagValue tag = (UIntArrayTagValue) getOrCreateTag(tagId, new LongTagFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setRationalTag(int tagId, LongRational[] value)
    {
        RationalArrayTagValue tag = (RationalArrayTagValue)getOrCreateTag(tagId, new RationalTagFactory());
        tag.setValues(value);
        addTag(tag);
    }

    /**
     * A null elementType skips the enum check, as samples per pixel uses; otherwise the value must
     * be defined in that enum type, and a failure throws before any tag changes.
     */
    private void setCheckedInt(int tagId, MetaType elementType, int value)
    {
        if (elementType != null && !EnumBase.isDefined(elementType, TypeUtils.boxInt(value)))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setIntTag(tagId, new int[] { value });
    }

    private void setCheckedLong(int tagId, MetaType elementType, long value)
    {
        if (elementType != null && !EnumBase.isDefined(elementType, TypeUtils.boxLong(value)))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setLongTag(tagId, new long[] { value });
    }

    /**
     * Every caller shown passes a null elementType, so no check runs and a null value is stored as
     * a one-element array.
     */
    private void setCheckedRational(int tagId, MetaType elementType, LongRational value)
    {
        if (elementType != null && !EnumBase.isDefined(elementType, value))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setRationalTag(tagId, new LongRational[] { value });
    }

    /**
     * Null unless the stored tag is a UShort array.
     */
    private int[] getIntArray(int tagId)
    {
        int[] value = null;
        UShortArrayTagValue tag = TypeUtils.as(getTag(tagId), UShortArrayTagValue.class);
        if (tag != null)
        {
            value = tag.getValues();
        }
        return value;
    }

    /**
     * Only the first element of a UShort array tag counts; other tag types or empty arrays give
     * the default.
     */
    private int getIntOrDefault(int tagId, int defaultValue)
    {
        int value = defaultValue;
        UShortArrayTagValue tag = TypeUtils.as(getTag(tagId), UShortArrayTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0)
        {
            value = tag.getValues()[0];
        }
        return value;
    }

    private long getLongOrDefault(int tagId, long defaultValue)
    {
        long value = defaultValue;
        UIntArrayTagValue tag = TypeUtils.as(getTag(tagId), UIntArrayTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0)
        {
            value = tag.getValues()[0];
        }
        return value;
    }

    /**
     * Unlike getIntOrDefault, this accepts byte, 16-bit or 32-bit tags, since setLongValues may
     * have stored any of them; an image width of 200, stored as a 16-bit tag, still reads back as
     * 200.
     */
    private long getLongFromArray(int tagId, long defaultValue)
    {
        long value = defaultValue;
        TiffDataType2 tag = getTag(tagId);

        if (tag != null && tag.getValue() != null && TypeUtils.isInstance(tag.getValue(), ArrayUtils.class) && TypeUtils.as(tag.getValue(), ArrayUtils.class).getLength() > 0)
        {
            value = Convert2.toUInt32((Object) TypeUtils.as(tag.getValue(), ArrayUtils.class).getValue(0));
        }
        return value;
    }

    private void setStringTag(int tagId, String value)
    {
        AsciiTagValue tag = (AsciiTagValue)getOrCreateTag(tagId, new AsciiTagFactory());
        tag.setText(value);
        addTag(tag);
    }

    private LongRational getRationalTag(int tagId)
    {
        LongRational value = null;
        RationalArrayTagValue tag = TypeUtils.as(getTag(tagId), RationalArrayTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0)
        {
            value = tag.getValues()[0];
        }
        return value;
    }

    /**
     * Returns null when the tag is absent or is not an ASCII tag.
     */
    private String getStringTag(int tagId)
    {
        String value = null;
        AsciiTagValue tag = TypeUtils.as(getTag(tagId), AsciiTagValue.class);
        if (tag != null)
        {
            value = tag.getText();
        }
        return value;
    }

    // Reuses the stored tag unless its type differs from the one the factory makes
    private TiffDataType2 getOrCreateTag(int tagId, ElementFactory tagFactory)
    {
        // The factory tag is built even when unused so that its type code can be compared; a
        // stored tag with a different type is removed from both collections, so the replacement is
        // appended at the end of the list.
        TiffDataType2 newTag = tagFactory.create(tagId);
        TiffDataType2 returnValue = null;
        if (tags.hasKey(tagId))
        {
            returnValue = tags.getItem(tagId);
            if (returnValue.getTagType() != newTag.getTagType())
            {
                removeTag(tagId);
                returnValue = null;
            }
        }

        if (returnValue == null)
        {
            returnValue = newTag;
        }
        return returnValue;
    }

    /**
     * With returnError true every failure turns into a false result; with false the first failure
     * throws a CodedException carrying that check's message. Photometric is checked first.
     */
    private boolean checkConsistency(boolean returnError)
    {
        boolean result = true;
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric)
        {
            case 0 :
            case 1 :
                // Photometric 0 and 1 need exactly one entry; the bits array length stands for
                // samples per pixel, which setBitsPerSample keeps equal.
                if (bitsPerSample.length != 1)
                {
                    if (returnError)
                    {
                        result = false;
                    }
                    else
                    {
                        throw new CodedException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;

            case 2 :
                // RGB needs at least three entries, so four entries with an extra sample also
                // pass.
                if (bitsPerSample.length < 3)
                {
                    if (returnError)
                    {
                        result = false;
                    }
                    else
                    {
                        throw new CodedException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;

            case 3 :
                // The break leaves the case at the first failure, skipping the color map checks.
                if (bitsPerSample.length != 1)
                {
                    if (returnError)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new CodedException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                int[] colorMap = getColorMap();
                if (colorMap == null)
                {
                    if (returnError)
                    {
                        result = false;
                    }
                    else
                    {
                        throw new CodedException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                }
                else
                {
                    // The expected length follows setColorMap's rule using the first bits entry: 8
                    // bits means 768.
                    int expectedLength = TypeUtils.toInt32(3d * MathUtil.pow(2d, TypeUtils.toDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
                    if (colorMap.length != expectedLength)
                    {
                        if (returnError)
                        {
                            result = false;
                        }
                        else
                        {
                            throw new CodedException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                        }
                    }
                }
                break;

            case 6 :
                // YCbCr needs exactly three entries and compression 6 or 7.
                if (bitsPerSample.length != 3)
                {
                    if (returnError)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new CodedException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                if (getCompression() != 7 && getCompression() != 6)
                {
                    if (returnError)
                    {
                        result = false;
                    }
                    else
                    {
                        throw new CodedException(StringUtils.concat(new String[] { "For  photometric ", EnumBase.getName(RowData.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch" }));
                    }
                }
                break;

            // Any photometric other than 0, 1, 2, 3 or 6 fails.
            default :
                if (returnError)
                {
                    result = false;
                }
                else
                {
                    throw new CodedException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[] { EnumBase.getName(RowData.class, photometric) }));
                }
        }

        // Compression is checked only when the photometric checks passed, so in throwing mode a
        // photometric error is reported first.
        if (result)
        {
            int compression = getCompression();
            switch (compression)
            {
                case 2 :
                case 3 :
                case 4 :
                case 32771 :
                    // Compressions 2, 3, 4 and 32771 need a single 1-bit sample with photometric 0
                    // or 1; constructor format 4 (compression 3, photometric 0, default bits {1})
                    // passes all three checks.
                    if (bitsPerSample.length != 1)
                    {
                        if (returnError)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new CodedException(StringUtils.concat(new String[] { "For compression ", EnumBase.getName(SegmentType.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    }

                    if (photometric != 1 && photometric != 0)
                    {
                        if (returnError)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new CodedException(StringUtils.concat(new String[] { "For compression ", EnumBase.getName(SegmentType.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    }

                    if (TypeUtils.toUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1)
                    {
                        if (returnError)
                        {
                            result = false;
                        }
                        else
                        {
                            throw new CodedException(StringUtils.concat(new String[] { "For compression ", EnumBase.getName(SegmentType.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    }
                    break;

                // These compressions add no further constraints.
                case 1 :
                case 5 :
                case 8 :
                case 32773 :
                case 32946 :
                    break;

                // Compression 7 permits only photometric 1, 2 or 6, so formats 9 and 10 pass while
                // photometric 0 fails.
                case 7 :
                    if (photometric != 1 && photometric != 2 && photometric != 6)
                    {
                        if (returnError)
                        {
                            result = false;
                        }
                        else
                        {
                            throw new CodedException(StringUtils.concat(new String[] { "For compression ", EnumBase.getName(SegmentType.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    }
                    break;

                // Any compression code not listed above fails.
                default :
                    if (returnError)
                    {
                        result = false;
                    }
                    else
                    {
                        throw new CodedException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[] { TypeUtils.boxInt(compression) }));
                    }
            }
        }
        return result;
    }
}
