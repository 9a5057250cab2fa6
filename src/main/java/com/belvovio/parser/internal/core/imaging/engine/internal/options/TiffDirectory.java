/*
 * Keeps a TIFF image's tags in a map keyed by tag ID and in a list kept in insertion order, and
 * offers typed getters and setters over them. Each setter calls getOrCreateTag to reuse the stored
 * tag when its type matches, or to drop it when the type differs. It then writes the values and
 * registers the tag through addTag, which keeps the map and the list in step. Getters read the
 * first value or the whole array and fall back to a default when a tag is missing or has another
 * type. Color maps are converted to and from packed palettes. validate runs photometric checks
 * first, then compression checks.
 */
package com.belvovio.parser.internal.core.imaging.engine.internal.options;

import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorHelper2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorModelHolder;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.dm.TiffByteTagFactory;
import com.belvovio.parser.internal.c.a.e.internal.dm.TiffIntTagFactory;
import com.belvovio.parser.internal.c.a.e.internal.dm.TiffLongTagFactory;
import com.belvovio.parser.internal.c.a.e.internal.dm.TiffRationalTagFactory;
import com.belvovio.parser.internal.c.a.e.internal.dl.TagFactory;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.ExtraSamples;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.Photometric;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.PlanarConfiguration;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.Predictor;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.ResolutionUnit;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.TiffCompressionType;
import com.belvovio.parser.internal.tiff.values.TiffAsciiValue;
import com.belvovio.parser.internal.tiff.values.TiffByteValue;
import com.belvovio.parser.internal.tiff.values.TiffRationalTag;
import com.belvovio.parser.internal.tiff.values.TiffRationalValue;
import com.belvovio.parser.internal.tiff.values.TiffUndefinedValue;
import com.belvovio.parser.internal.tiff.values.TiffUnknownValue;
import com.belvovio.parser.internal.tiff.values.TiffUnsignedShortValue;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.util.StringHelper2;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.core.imaging.engine.system.Array;
import com.belvovio.parser.internal.core.imaging.engine.system.Enum;
import com.belvovio.parser.internal.core.imaging.engine.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.core.imaging.engine.system.collections.generic.List;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.InvalidOperationException;

// Tag set and settings of a TIFF image.
public class TiffDirectory extends ColorModelHolder
{

    /**
     * Tag ID to tag. addTag and removeTag change this map and tagList together, so each ID has
     * exactly one tag in both.
     */
    private final Dictionary<Integer, TiffDataType2> tagMap = new Dictionary();
    /**
     * Holds the same tags as tagMap, in the order they were added; getTags returns this order. A
     * tag replaced by one of another type moves to the end.
     */
    private final List<TiffDataType2> tagList = new List();
    /**
     * Returned by getByteOrder. The copy constructor and the tag-array constructor leave it at
     * this default; only the two-argument constructor replaces it.
     */
    private int byteOrder = 18761;
    /**
     * Passed to Palette2 by buildPalette. It is set from the table's isOptimized flag only after
     * setColorSpace has stored a color map; nothing else changes it.
     */
    private boolean isAlpha;

    /**
     * Photometric is set to 0 first, so every pixel format has it. Each listed format then sets a
     * compression, and the color formats switch to photometric 2 or 6 with three 8-bit samples, or
     * four with one extra sample. Formats that set no bits per sample read back the one-sample
     * default of getBitsPerSample. Unlisted formats get only photometric 0.
     */
    public TiffDirectory(int pixelFormat, int byteOrder)
    {
        this.setPhotometric(0);
        switch (pixelFormat)
        {
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                // setBitsPerSample also writes samples per pixel as the array length, here 4.
                // getBitsPerSample and setColorMap read that value later.
                this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;
            case 4:
                this.setCompression(3);
                break;
            case 5:
                this.setCompression(4);
                break;
            case 6:
                this.setCompression(8);
                break;
            case 7:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 8:
                this.setCompression(2);
                break;
            case 9:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 10:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            // Formats 12 and 13 set no compression tag, so getCompression falls back to 1 for
            // them.
            case 12:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 13:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;
            default:
                break;
        }
        this.byteOrder = byteOrder;
    }

    public TiffDirectory(int pixelFormat)
    {
        this(pixelFormat, 18761);
    }

    /**
     * Copies only the tags of options, each through its copy(). byteOrder keeps the field default
     * and isAlpha stays false.
     */
    public TiffDirectory(TiffDirectory options)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null)
        {
            this.addTags((TiffDataType2[])options.tagList.toArray(new TiffDataType2[0]));
        }
    }

    /**
     * Each tag is added through its copy(). When two tags share an ID, the later one replaces the
     * earlier one through addTag.
     */
    public TiffDirectory(TiffDataType2[] tags)
    {
        if (tags == null)
        {
            throw new ArgumentNullException("tags");
        }
        this.addTags(tags);
    }

    public boolean hasTag(int tag)
    {
        return tagMap.containsKey(tag);
    }

    public int getByteOrder()
    {
        return byteOrder;
    }

    /**
     * Returns {1} when the tag is missing. For photometric 2 with fewer entries than samples per
     * pixel, it returns a padded array instead. In every other case it returns the stored array as
     * is.
     */
    public int[] getBitsPerSample()
    {
        int[] bitsPerSample = getIntArray(258);

        if (bitsPerSample == null)
        {
            bitsPerSample = new int[] { 1 };
        }
        else if (bitsPerSample.length < (getSamplesPerPixel() & 0xffff) && getPhotometric() == 2)
        {
            // adjust if extra channels are present
            int[] bitsPerSampleNew = new int[getSamplesPerPixel() & 0xffff];
            // The new array has one slot per sample. Only the last n slots, where n is the number
            // of extra-sample values, are set to 8, and any slots between stay 0. Example: bits
            // {8,8,8} with samples per pixel 4 and one extra-sample value give {8,8,8,8}; with
            // samples per pixel 5 they give {8,8,8,0,8}.
            System.arraycopy(bitsPerSample, 0, bitsPerSampleNew, 0, bitsPerSample.length);
            bitsPerSample = bitsPerSampleNew;

            TiffDataType2 extraSamples = getTag(338);
            int extras = 0;

            // Slots are filled only when the extra-sample tag is a TiffUnsignedShortValue;
            // otherwise the padding stays 0.
            if (TypeHelper.isType(extraSamples, TiffUnsignedShortValue.class))
            {
                TiffUnsignedShortValue t16 = TypeHelper.asType(extraSamples, TiffUnsignedShortValue.class);

                if (t16.getInts() != null)
                {
                    extras = t16.getInts().length;
                }

                for (int i = extras; i > 0; i--)
                {
                    bitsPerSampleNew[bitsPerSampleNew.length - i] = 8;
                }
            }

        }

        return bitsPerSample;
    }

    /**
     * Rejects a null or empty array. It also writes the samples-per-pixel tag as the array length
     * with no enum check, so the two tags stay in step whenever bits are set through here.
     */
    public void setBitsPerSample(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0)
        {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }
        setIntTag(258, value);
        setEnumIntTag(277, null, (int)(value.length & 0xffff));
    }

    /**
     * Defaults to 1 when the tag is missing. The value is masked to its unsigned 16-bit form.
     */
    public int getCompression()
    {
        return getIntTag(259, 1) & 0xffff;
    }

    public void setCompression(int value)
    {
        setEnumIntTag(259, TypeHelper.typeOf(TiffCompressionType.class), value);
    }

    public int[] getColorMap()
    {
        return getIntArray(320);
    }
    /**
     * The map is planar: all reds, then all greens, then all blues, 2^bitsPerPixel entries each.
     * Example: with one 8-bit sample the array must have 3 * 256 = 768 entries; with one 1-bit
     * sample it must have 6.
     */
    public void setColorMap(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // The map is allowed only with exactly one sample per pixel. Because of this, the
        // bits-per-pixel sum below equals that one sample's width.
        if ((getSamplesPerPixel() & 0xffff) != 1)
        {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        int bitsPerPixel = getBitsPerPixel();

        if (bitsPerPixel == 0)
        {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        int len = (int)(3.0 * MathHelper.pow(2.0, bitsPerPixel));

        if (value.length != len)
        {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setIntTag(320, value);
    }

    /**
     * Builds a new palette from the stored color map on each call. It returns null when there is
     * no map.
     */
    @Override
    public HuffmanTable getColorSpace()
    {
        return buildPalette();
    }

    /**
     * Unpacks each 0xRRGGBB entry of the table into the planar color map. A null or empty table
     * removes the map instead.
     */
    @Override
    public void setColorSpace(HuffmanTable value)
    {
        if (value != null && value.getSize() != 0)
        {
            int[] palette = value.getValues();
            int length = value.getSize();
            int bitsPerPixel = getBitsPerPixel();

            if (bitsPerPixel == 0)
            {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Example: 4 bits per pixel give mapLength 16 and a 48-entry map, with reds at 0–15,
            // greens at 16–31 and blues at 32–47. A 10-entry table fills 10 slots of each third
            // and leaves the rest 0; a 20-entry table has its last 4 entries dropped.
            int mapLength = (int)MathHelper.pow(2.0, bitsPerPixel);

            int[] colorMap = new int[mapLength * 3];
            int len = MathHelper.min(length, mapLength);

            for (int i = 0; i < len; i++)
            {
                int color = palette[i];

                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                colorMap[i] = (byte)r & 0xff;
                colorMap[i + mapLength] = (byte)g & 0xff;
                colorMap[i + (mapLength * 2)] = (byte)b & 0xff;
            }

            // setColorMap still requires one sample per pixel. If it throws, isAlpha keeps its old
            // value, because it is set afterwards.
            this.setColorMap(colorMap);
            isAlpha = value.isOptimized();
        }
        else
        {
            // Clearing the map does not reset isAlpha.
            this.removeTag(320);
        }
    }

    /**
     * Returns the first stored value, or 0 when the tag is missing.
     */
    public int getExtraSamples()
    {
        return getIntTag(338, (int)0) & 0xffff;
    }
    public void setExtraSamples(int value)
    {
        setEnumIntTag(338, TypeHelper.typeOf(ExtraSamples.class), value);
    }

    public int getFillOrder()
    {
        return getIntTag(266, 1) & 0xffff;
    }

    public String getInkNames()
    {
        return getStringTag(333);
    }

    /**
     * Defaults to 0 when the tag is missing. checkConsistency then requires exactly one sample.
     */
    public int getPhotometric()
    {
        return getIntTag(262, (int)0);
    }
    public void setPhotometric(int value)
    {
        setEnumIntTag(262, TypeHelper.typeOf(Photometric.class), value);
    }

    /**
     * Defaults to 1 when the tag is missing.
     */
    public int getPlanarConfiguration()
    {
        return TypeHelper.toUInt16(getIntTag(284, 1), 8);
    }
    public void setPlanarConfiguration(int value)
    {
        setEnumIntTag(284, TypeHelper.typeOf(PlanarConfiguration.class), value);
    }

    /**
     * Defaults to 2 when the tag is missing.
     */
    public int getResolutionUnit()
    {
        return TypeHelper.toUInt16(getIntTag(296, 2), 8);
    }
    public void setResolutionUnit(int value)
    {
        setEnumIntTag(296, TypeHelper.typeOf(ResolutionUnit.class), value);
    }

    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value, when the tag is missing.
     */
    public long getRowsPerStrip()
    {
        return getLongFromArray(278, 4294967295L);
    }
    /**
     * Because tryImage is false, values up to 65535 are stored as an unsigned short tag and larger
     * values as a long tag.
     */
    public void setRowsPerStrip(long value)
    {
        setLongValues(278,
            new long[] { value }, false);
    }

    /**
     * Without the tag, every sample gets format 1; for example, 3 samples per pixel give {1,1,1}.
     * Otherwise it returns a converted copy of the stored values.
     */
    public int[] getSampleFormats()
    {
        int[] sampleFormat = this.getIntArray(339);

        int[] retVal;
        if (sampleFormat == null)
        {
            retVal = new int[getSamplesPerPixel()];
            for (int i = 0; i < retVal.length; i++)
            {
                retVal[i] = 1;
            }
        }
        else
        {
            retVal = new int[sampleFormat.length];
            for (int i = 0; i < sampleFormat.length; i++)
            {
                retVal[i] = TypeHelper.toInt32(sampleFormat[i], 8);
            }
        }

        return retVal;
    }
    /**
     * The array length must equal samples per pixel; otherwise validateArrayLength throws
     * ArgumentOutOfRangeException before anything is written.
     */
    public void setSampleFormats(int[] value)
    {
        validateArrayLength(Array.boxing(value),
            TypeHelper.toInt32(getSamplesPerPixel(), 8),

            "samples per pixel.");
        int[] tiffSampleFormat = new int[value.length];
        for (int i = 0; i < value.length; i++)
        {
            tiffSampleFormat[i] = value[i];
        }
        setIntTag(339, tiffSampleFormat);
    }

    public int getSamplesPerPixel()
    {
        return getIntTag(277, (int)1);
    }

    /**
     * Returns null when the tag is missing. Each value is widened to unsigned 32-bit, whichever
     * width setLongValues chose for storage.
     */
    public long[] getStripByteCounts()
    {
        return readLongArray(279);
    }
    public void setStripByteCounts(long[] value)
    {
        setLongValues(279, value, false);
    }

    public long[] getStripOffsets()
    {
        return readLongArray(273);
    }
    public void setStripOffsets(long[] value)
    {
        setLongValues(273, value, false);
    }

    @Override
    public Palette getPalette()
    {
        return super.getPalette();
    }

    /**
     * Besides storing the palette, this writes both resolutions from it as whole-number rationals
     * with denominator 1.
     */
    @Override
    public void setPalette(Palette value)
    {
        super.setPalette(value);

        if (value != null)
        {
            this.setXResolution(new Rational((TypeHelper.toUInt32(value.getHorizontalResolution(), 14)), 1L));
            this.setYResolution(new Rational((TypeHelper.toUInt32(value.getVerticalResolution(), 14)), 1L));
        }
        else
        {
            // A null palette stores a one-element rational array that holds null. The tags stay in
            // place, but getXResolution and getYResolution then return null.
            this.setXResolution((Rational)null);
            this.setYResolution((Rational)null);
        }
    }

    public Rational getXResolution()
    {
        return this.getRationalTag(282);
    }
    public void setXResolution(Rational value)
    {
        this.setEnumRationalTag(282, null, value);
    }

    public Rational getYResolution()
    {
        return this.getRationalTag(283);
    }
    public void setYResolution(Rational value)
    {
        this.setEnumRationalTag(283, null, value);
    }

    /**
     * getLongTag reads only a TiffRationalTag, the type that setLongTag creates. A value stored as
     * any other type gives the default 0.
     */
    public long getT4Options()
    {
        return TypeHelper.longToUInt32(this.getLongTag(292, 0L), 10);
    }

    public int getPredictor()
    {
        return TypeHelper.toUInt16(this.getIntTag(317, 1), 8);
    }
    public void setPredictor(int value)
    {
        this.setEnumIntTag(317, TypeHelper.typeOf(Predictor.class), value);
    }

    /**
     * Defaults to 0 when the tag is missing. It reads the first element whether the tag holds
     * bytes, shorts or longs.
     */
    public long getImageLength()
    {
        return this.getLongFromArray(257, 0L);
    }
    public void setImageLength(long value)
    {
        this.setLongValues(257, new long[] { value }, false);
    }

    public long getImageWidth()
    {
        return this.getLongFromArray(256, 0L);
    }
    public void setImageWidth(long value)
    {
        this.setLongValues(256, new long[] { value }, false);
    }

    /**
     * Returns bytes only when the tag is a TiffUndefinedValue. It returns null when the tag is
     * missing or of any other type.
     */
    public byte[] getIccProfile()
    {
        TiffDataType2 iccProfileTag = this.getTag(34675);
        if (iccProfileTag != null && iccProfileTag instanceof TiffUndefinedValue)
        {
            return ((TiffUndefinedValue)iccProfileTag).getBytes();
        }
        return null;
    }

    /**
     * Returns a new array in the list's insertion order.
     */
    public TiffDataType2[] getTags()
    {
        return tagList.toArray(new TiffDataType2[0]);
    }

    /**
     * Sums the widths of all samples. Example: {8,8,8,8} gives 32, and a directory without the tag
     * gives 1 from the default. The result is 0 only when every width is 0.
     */
    public int getBitsPerPixel()
    {
        int[] arr = getBitsPerSample();
        int bitsPerPixel = 0;

        if (arr != null)
        {
            for (int j = 0; j < arr.length; j++)
            {
                bitsPerPixel += TypeHelper.toInt32(arr[j], 8);
            }
        }

        return bitsPerPixel;
    }

    /**
     * Removes the tag from both the map and the list. Returns false, and changes nothing, when the
     * ID is not present.
     */
    public boolean removeTag(int tagID)
    {
        boolean retVal = false;
        if (tagMap.containsKey(tagID))
        {
            TiffDataType2 tag = tagMap.get_Item(tagID);

            tagMap.removeItemByKey(tagID);
            tagList.removeItem(tag);

            retVal = true;
        }
        return retVal;
    }

    /**
     * Passing false makes the first broken rule throw InflateDataException instead of returning
     * false.
     */
    public void validate()
    {
        this.checkConsistency(false);
    }

    /**
     * A new ID is appended to the list, which keeps insertion order for getTags. For a known ID
     * bound to a different tag, the old tag is removed from the list and the new one appended;
     * the map entry is rebound in either case.
     */
    public void addTag(TiffDataType2 tag)
    {
        if (tag == null)
        {
            throw new ArgumentNullException("tagToAdd");
        }

        if (!tagMap.containsKey(tag.getTag()))
        {
            tagList.addItem(tag);
        }
        else if (tagMap.get_Item(tag.getTag()) != tag)
        {
            tagList.removeItem(tagMap.get_Item(tag.getTag()));
            tagList.addItem(tag);
        }

        // Re-adding the same instance leaves its list position unchanged. This is why setters that
        // update an existing tag in place keep the tag order.
        tagMap.set_Item(tag.getTag(), tag);
    }

    /**
     * Returns null when the ID is not present.
     */
    public TiffDataType2 getTag(int tagID)
    {
        TiffDataType2 retVal = null;
        if (tagMap.containsKey(tagID))
        {
            retVal = (TiffDataType2)tagMap.get_Item(tagID);
        }
        return retVal;
    }

    // Counts the tags that are known and hold values.
    public static int countTags(TiffDataType2[] tags)
    {

        int result = 0;

        if (tags != null)
        {
            for (int j = 0; j < tags.length; j++)
            {
                TiffDataType2 tag = tags[j];
                // A null array gives 0. Null elements, TiffUnknownValue tags and tags without
                // values are not counted.
                if (tag != null && !TypeHelper.isType(tag, TiffUnknownValue.class) && (tag.hasValues()))
                {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Turns the planar color map into a Palette2 of packed RGB values. Returns null when there is
     * no map or the map has fewer than 3 entries.
     */
    private HuffmanTable buildPalette()
    {
        Palette2 palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null)
        {
            boolean retVal = false;
            int[] tempPalette;
            int i;
            label:
            {
                // A single entry above 255 marks the whole map as 16-bit, so every entry is scaled
                // down.
                for (i = 0; i < colorMap.length; i++)
                {
                    if (TypeHelper.toUInt16(colorMap[i], 8) > 255)
                    {
                        retVal = true;
                        break label;
                    }
                }

                retVal = false;
            }
            if (retVal)
            {
                // Downscale to 8-bit to build the palette.
                tempPalette = new int[colorMap.length];
                // Keeps each entry's high byte. Example: 0xFFFF gives 255, 0x8000 gives 128 and
                // 0x00FF gives 0.
                for (i = 0; i < tempPalette.length; i++)
                {
                    tempPalette[i] = TypeHelper.toUInt16(
                        TypeHelper.toUInt16(colorMap[i], 8) >> 8 & 0xff, 9);
                }
            }
            else
            {
                tempPalette = colorMap;
            }

            // Build the palette.
            int len = tempPalette.length / 3;
            // len is one third of the map. Entry i packs the values at i, i+len and i+2*len.
            // Example: a 768-entry map gives 256 colors, and color 5 comes from entries 5, 261 and
            // 517.
            if (len > 0)
            {
                int[] pal = new int[len];
                for (i = 0; i < pal.length; i++)
                {
                    pal[i] = ColorHelper2.packRgb(
                        TypeHelper.toInt32(tempPalette[i], 8),
                        TypeHelper.toInt32(tempPalette[i + len], 8),
                        TypeHelper.toInt32(tempPalette[i + (len * 2)], 8)

                    );
                }

                palette = new Palette2(pal, isAlpha);
            }
        }

        return palette;
    }

    /**
     * Checks photometric first, then compression, and only when photometric passed. When
     * ignoreErrors is true it returns false instead of throwing; at most one failed case is
     * reached before the checks end.
     */
    private boolean checkConsistency(boolean ignoreErrors)
    {
        boolean valid = true;

        // The length here is taken after getBitsPerSample's RGB padding. A missing tag gives
        // length 1.
        int[] bitsPerSample = this.getBitsPerSample();
        // Photometric checks.
        int photometric = this.getPhotometric();
        switch (photometric)
        {
            // RGB needs at least three samples; more are allowed.
            case 2:
                if (bitsPerSample.length < 3)
                {
                    if (ignoreErrors)
                    {
                        valid = false;
                    }
                    else
                    {
                        throw new InflateDataException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 6:
                // YCbCr needs exactly three samples. When ignoreErrors is true, a mismatch breaks
                // out of the case before the compression check.
                if (bitsPerSample.length != 3)
                {
                    // YCbCr images must have 3 samples.
                    if (ignoreErrors)
                    {
                        valid = false;
                        break;
                    }
                    else
                    {
                        throw new InflateDataException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                // Check compression.
                if (this.getCompression() != 7 && this.getCompression() != 6)
                {
                    if (ignoreErrors)
                    {
                        valid = false;
                    }
                    else
                    {
                        throw new InflateDataException(StringHelper2.concat(new String[] {"For  photometric ",
                            Enum.getName(Photometric.class, photometric),
                            " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }
                break;
            case 3:
                if (bitsPerSample.length != 1)
                {
                    // Palette images must have only 1 sample per pixel.
                    if (ignoreErrors)
                    {
                        valid = false;
                        break;
                    }
                    else
                    {
                        throw new InflateDataException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                // Check colormap.
                int[] colorMap = this.getColorMap();
                if (colorMap == null)
                {
                    if (ignoreErrors)
                    {
                        valid = false;
                        break;
                    }
                    else
                    {
                        throw new InflateDataException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                }
                else
                {
                    // The expected length comes from the first sample's width. Example: 8 bits
                    // give 3 * 256 = 768 entries.
                    int len = TypeHelper.toInt32(

                        (3.0 * MathHelper.pow(2.0, TypeHelper.toDouble(bitsPerSample[0], 8))),
                        14);
                    if (colorMap.length != len)
                    {
                        if (ignoreErrors)
                        {
                            valid = false;
                        }
                        else
                        {
                            throw new InflateDataException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                        }
                    }
                }
                break;
            // Photometric values 0 and 1 need exactly one sample. The empty default directory
            // passes here, with photometric 0 and bits {1}.
            case 0:
            case 1:
                if (bitsPerSample.length != 1)
                {
                    // MinIsWhite and MinIsBlack images must have only 1 sample per pixel.
                    if (ignoreErrors)
                    {
                        valid = false;
                    }
                    else
                    {
                        throw new InflateDataException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            // Any other photometric value fails.
            default:
                if (ignoreErrors)
                {
                    valid = false;
                }
                else
                {
                    throw new InflateDataException(StringHelper2.format("The Photometric={0} format is not supported at the moment.",
                        new Object[] {Enum.getName(Photometric.class, photometric)}));
                }
                break;
        }

        if (valid)
        {
            // Compression checks.
            int compression = this.getCompression();
            switch (compression)
            {
                // These compression values pass without further checks; 1 is also what
                // getCompression returns when no compression is set.
                case 1:
                case 5:
                case 8:
                case 0x8005:
                case 0x80b2:
                    break;
                case 2:
                case 3:
                case 4:
                case 0x8003:
                    // This group needs one sample, photometric 0 or 1, and 1 bit per sample,
                    // checked in that order. When ignoreErrors is true, the first failure ends the
                    // checks.
                    if (bitsPerSample.length != 1)
                    {
                        // CCITT compression require only 1 sample per pixel.
                        if (ignoreErrors)
                        {
                            valid = false;
                            break;
                        }
                        else
                        {
                            throw new InflateDataException(StringHelper2.concat(new String[] {"For compression ",
                                Enum.getName(TiffCompressionType.class, compression),
                                " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }
                    if (photometric != 1 && photometric != 0)
                    {
                        // CCITT compression require only MinIsWhite or MinIsBlack photometrics.
                        if (ignoreErrors)
                        {
                            valid = false;
                            break;
                        }
                        else
                        {
                            throw new InflateDataException(StringHelper2.concat(new String[] {"For compression ",
                                Enum.getName(TiffCompressionType.class, compression),
                                " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }
                    if (TypeHelper.toUInt16(bitsPerSample[0], 8) != 1)
                    {
                        // CCITT compression require only 1 bit per sample.
                        if (ignoreErrors)
                        {
                            valid = false;
                        }
                        else
                        {
                            throw new InflateDataException(StringHelper2.concat(new String[] {"For compression ",
                                Enum.getName(TiffCompressionType.class, compression),
                                " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }
                    break;
                case 7:
                    // Compression 7 is allowed only with photometric 1, 2 or 6.
                    if (photometric != 1 && photometric != 2 && photometric != 6)
                    {
                        if (ignoreErrors)
                        {
                            valid = false;
                        }
                        else
                        {
                            throw new InflateDataException(StringHelper2.concat(new String[] {"For compression ",
                                Enum.getName(TiffCompressionType.class, compression),
                                " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }
                    break;
                // Any compression value not listed above fails.
                default:
                    if (ignoreErrors)
                    {
                        valid = false;
                    }
                    else
                    {
                        throw new InflateDataException(StringHelper2.format("The compression {0} is not supported at the moment.",
                            new Object[] {TypeHelper.box(compression)}));
                    }
                    break;
            }
        }
        return valid;
    }

    /**
     * Throws ArgumentNullException for a null array. Throws ArgumentOutOfRangeException when the
     * length differs from the expected one; name ends the message.
     */
    private void validateArrayLength(Array value, int length, String name)
    {
        if (value == null)
        {
            throw new ArgumentNullException("array");
        }

        if (value.getLength() != length)
        {
            throw new ArgumentOutOfRangeException("array", StringHelper2.concat(new String[] {"The array length is not valid. Expected length equal to ", name}));
        }
    }

    /**
     * Returns null when the tag is missing or its value is not an Array. Otherwise each element is
     * converted to unsigned 32-bit.
     */
    private long[] readLongArray(int tagID)
    {
        long[] retVal = null;
        TiffDataType2 tag = this.getTag(tagID);
        if (tag != null && TypeHelper.isType(tag.getValue(), Array.class))
        {
            Array arr = TypeHelper.asType(tag.getValue(), Array.class);

            retVal = new long[(arr.getLength())];

            for (int j = 0; j < arr.getLength(); j++)
            {
                retVal[j] = ValueConverter.toUInt32(arr.getValue(j));
            }
        }

        return retVal;
    }

    /**
     * Stores the values in the narrowest tag type that holds their largest value. Bytes are chosen
     * only when tryImage is set and the maximum is at most 255. Shorts are chosen up to 65535, and
     * longs above that.
     */
    private void setLongValues(int tagID, long[] array, boolean tryImage)
    {
        long maxValue = 0;
        // Values are compared as unsigned 32-bit. An empty array leaves the maximum at 0.
        for (int i = 0; i < array.length; i++)
        {
            if (TypeHelper.longToUInt32(array[i], 10) > TypeHelper.longToUInt32(maxValue, 10))
            {
                maxValue = array[i];
            }
        }

        if (tryImage && TypeHelper.longToUInt32(maxValue, 10) <= 255)
        {
            // Check for bytes.
            byte[] bytes = new byte[array.length];
            for (int i = 0; i < array.length; i++)
            {
                bytes[i] = TypeHelper.toByte(array[i], 10);
            }

            TiffDataType2 currentTag = this.getTag(tagID);

            // A stored tag of another type is removed first. The new tag is then appended, so it
            // moves to the end of the getTags order.
            if (currentTag != null && currentTag.getType() != 1)
            {
                this.removeTag(tagID);
            }

            this.setByteTag(tagID, bytes);
        }
        else if (TypeHelper.longToUInt32(maxValue, 10) <=
            TypeHelper.toUInt16(65535, 8))
        {
            // Check for ints.
            int[] shorts = new int[array.length];
            for (int i = 0; i < array.length; i++)
            {
                shorts[i] = TypeHelper.toUInt16(array[i], 10);
            }

            TiffDataType2 currentTag = this.getTag(tagID);
            if (currentTag != null && currentTag.getType() != 3)
            {
                this.removeTag(tagID);
            }

            this.setIntTag(tagID, shorts);
        }
        else
        {
            // Example: {100, 70000} has maximum 70000, which is above 65535, so it lands here as a
            // long tag. {300} stays a short tag, as does an empty array.
            TiffDataType2 currentTag = this.getTag(tagID);
            if (currentTag != null && currentTag.getType() != 4)
            {
                this.removeTag(tagID);
            }

            this.setLongTag(tagID, array);
        }
    }

    /**
     * Each tag is copied before it is added. A later tag with the same ID replaces the earlier
     * one.
     */
    private void addTags(TiffDataType2[] tags)
    {
        for (TiffDataType2 tag : tags)
        {
            this.addTag(tag.copy());
        }
    }

    /**
     * getOrCreateTag returns either the stored tag of the matching type, changed in place, or a
     * new one. addTag then registers it. The same pattern is used by the three setters below.
     */
    private void setByteTag(int tagID, byte[] values)
    {
        TiffByteValue temp = (TiffByteValue)getOrCreateTag(tagID,
            new TiffByteTagFactory());

        temp.setBytes(values);
        addTag(temp);
    }

    private void setIntTag(int tagID, int[] values)
    {
        TiffUnsignedShortValue temp = (TiffUnsignedShortValue)getOrCreateTag(tagID,
            new TiffIntTagFactory());

        temp.setInts(values);
        addTag(temp);
    }

    private void setLongTag(int tagID, long[] values)
    {
        TiffRationalTag temp = (TiffRationalTag)getOrCreateTag(tagID,
            new TiffLongTagFactory());

        temp.setLongs(values);
        addTag(temp);
    }

    private void setRationalTag(int tagID, Rational[] values)
    {
        TiffRationalValue temp = (TiffRationalValue)getOrCreateTag(tagID,
            new TiffRationalTagFactory());

        temp.setRationals(values);
        addTag(temp);
    }

    /**
     * With a non-null type, a value not defined in that enum throws ArgumentOutOfRangeException. A
     * null type skips the check. Either way, the tag is written as a one-element unsigned short
     * array.
     */
    private void setEnumIntTag(int tagID, EnumType type, int value)
    {
        if (type != null && !Enum.isDefined(type,
            TypeHelper.box(value)))
        {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        this.setIntTag(tagID, new int[] { value });
    }

    /**
     * A null type skips the enum check, and a null value is stored as the single element.
     */
    private void setEnumRationalTag(int tagID, EnumType type, Rational value)
    {
        if (type != null && !Enum.isDefined(type, value))
        {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }
        this.setRationalTag(tagID, new Rational[] { value });
    }

    /**
     * Returns null when the tag is missing or is not a TiffUnsignedShortValue. For example, a tag
     * stored as longs by setLongValues reads as null here.
     */
    private int[] getIntArray(int tagID)
    {
        int[] ret = null;

        TiffUnsignedShortValue value = TypeHelper.asType(getTag(tagID), TiffUnsignedShortValue.class);
        if (value != null)
        {
            ret = value.getInts();
        }

        return ret;
    }

    /**
     * Returns the first stored value. The default is used when the tag is missing, has another
     * type, or holds a null or empty array.
     */
    private int getIntTag(int tagID, int defVal)
    {
        int value = defVal;
        TiffUnsignedShortValue val = TypeHelper.asType(getTag(tagID), TiffUnsignedShortValue.class);
        if (val != null && val.getInts() != null && val.getInts().length > 0)
        {
            value = val.getInts()[0];
        }
        return value;
    }

    private long getLongTag(int tagID, long defVal)
    {
        long value = defVal;
        TiffRationalTag val = TypeHelper.asType(getTag(tagID), TiffRationalTag.class);
        if (val != null && val.getLongs() != null && val.getLongs().length > 0)
        {
            value = val.getLongs()[0];
        }
        return value;
    }

    /**
     * Accepts any tag whose value is an Array, so it works whichever width setLongValues chose.
     * Example: a width of 300 stored as shorts and one of 70000 stored as longs both read back
     * unchanged.
     */
    private long getLongFromArray(int tagID, long defVal)
    {
        long value = defVal;
        TiffDataType2 tag = getTag(tagID);
        if (tag != null)
        {
            if ((tag.getValue() != null) && TypeHelper.isType(tag.getValue(), Array.class))
            {
                if ((TypeHelper.asType(tag.getValue(), Array.class)).getLength() > 0)
                {
                    value = ValueConverter.toUInt32(
                        (Object)(TypeHelper.asType(tag.getValue(), Array.class)).getValue(0));
                }

            }
        }

        return value;
    }

    /**
     * Returns the first stored rational, or null when the tag is missing, of another type or
     * empty.
     */
    private Rational getRationalTag(int tagID)
    {
        Rational retVal = null;
        TiffRationalValue rational = TypeHelper.asType(this.getTag(tagID), TiffRationalValue.class);
        if (rational != null && rational.getRationals() != null && rational.getRationals().length > 0)
        {
            retVal = rational.getRationals()[0];
        }
        return retVal;
    }

    /**
     * Returns the tag's text, or null when the tag is missing or not a TiffAsciiValue.
     */
    private String getStringTag(int tagID)
    {
        String result = null;
        TiffAsciiValue ascii = TypeHelper.asType(this.getTag(tagID), TiffAsciiValue.class);
        if (ascii != null)
        {
            result = ascii.getText();
        }
        return result;
    }

    /**
     * The factory builds a candidate tag on every call. A stored tag with the same type code as
     * the candidate is returned instead, so it is updated in place. A stored tag with a different
     * type is removed, and the candidate is returned to take its place.
     */
    private TiffDataType2 getOrCreateTag(int tagID, TagFactory factory)
    {
        TiffDataType2 tag = factory.createTag(tagID);
        TiffDataType2 result = null;

        if (tagMap.containsKey(tagID))
        {
            result = (TiffDataType2)tagMap.get_Item(tagID);

            if (result.getType() != tag.getType())
            {
                this.removeTag(tagID);
                // invalid tag with different type was removed.
                result = null;
            }
        }

        if (result == null)
        {
            result = tag;
        }

        return result;
    }
}
