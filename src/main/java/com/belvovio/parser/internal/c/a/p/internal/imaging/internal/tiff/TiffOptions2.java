/*
 * Stores TIFF image settings as tags keyed by tag code, and checks whether the photometric, sample
 * and compression settings form a combination the code accepts. Each typed getter and setter goes
 * through a few private helpers. These look up a tag in tagMap and convert its values, or get a
 * tag of the right storage type from a tag factory (reusing one when possible) and register it
 * with addTag. tagMap gives lookup by code, tagList keeps insertion order for getTags, and every
 * add or remove updates both. Some setters also write dependent tags, and validate and isValid
 * judge the tags as they stand when called.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.EnumTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Chromaticity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageOptionsBase2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.T4OptionsValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.ExtraSamplesValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.CellWidthValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.SubfileTypeValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.OrientationValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.PhotometricValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.PlanarConfigurationValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.ThresholdingValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.ResolutionUnitValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.PredictorValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactories.IntTagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactories.AsciiTagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactories.ByteTagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactories.LongTagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactories.RationalTagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactory.TagFactory;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UIntTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UnknownTypeTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UndefinedTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.ByteTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.StringTag;
import com.belvovio.parser.internal.imaging.internal.tagvalue.RationalTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colormap.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffexceptions.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.Rational;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Overrides the palette and compression-option accessors of ImageOptionsBase2 so that they read
 * and write TIFF tags instead.
 */
public class TiffOptions2 extends ImageOptionsBase2 {
    /**
     * Current tag for each code. addTag, removeTag and setTags keep it in step with tagList, so a
     * code never has two tags registered at once.
     */
    private final DictionaryMap<Integer, TiffDataType2> tagMap;
    /**
     * Tags in the order they were first added or last replaced. getTags and getTagCount read this
     * list, never the map.
     */
    private final ObjectList<TiffDataType2> tagList;
    /**
     * Kept only as a plain value for getByteOrder and setByteOrder; the tag helpers in this class
     * don't read it.
     */
    private int byteOrder;
    /**
     * Set by setColorTransform from the palette passed in, and handed on to the ColorPalette2
     * built by createPalette. No tag stores it.
     */
    private boolean hasAlpha;

    /**
     * Delegates with the same byte order value that the copy and tag-array constructors use as
     * their default.
     */
    public TiffOptions2(int tiffType) {
        this(tiffType, 18761);
    }

    /**
     * Starts with an empty tag set and fills it by calling the public setters, so the same enum
     * checks and dependent tags apply here as for callers. A tiffType not listed in the switch
     * gets only the photometric tag.
     */
    public TiffOptions2(int tiffType, int byteOrder) {
        this.tagMap = new DictionaryMap<Integer, TiffDataType2>();
        this.tagList = new ObjectList<TiffDataType2>();
        this.byteOrder = byteOrder;

        // Written before the switch so that every tiffType has a photometric tag. The cases that
        // need value 2 or 6 overwrite it later through the same setter, which replaces the stored
        // value.
        setPhotometric(0);//default
        // Cases that set only compression keep photometric 0 and no bits-per-sample tag, so
        // getBitsPerSample reports {1}. For example, tiffType 4 gives compression 3 with one 1-bit
        // sample, which checkCombination accepts.
        switch (tiffType) {
            case 5:
                setCompression(4);
                break;
            case 6:
                setCompression(8);
                break;
            // setBitsPerSample with four entries also writes samples per pixel 4, and
            // setExtraSamples then records value 2 under tag 338.
            case 13:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            // Compression 7 with photometric 6 and three 8-bit samples passes both phases of
            // checkCombination, because the YCbCr branch needs exactly three samples and
            // compression 7 or 6.
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 7:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                setCompression(2);
                break;
            case 1:
                setCompression(5);
                break;
            case 4:
                setCompression(3);
                break;
            default:
                break;
        }
    }

    /**
     * Copies only the tags, each through copy(), so later changes to either object don't reach the
     * other through shared tag instances. byteOrder takes the default value and hasAlpha stays
     * false, whatever the source holds.
     */
    public TiffOptions2(TiffOptions2 tiffOptions) {
        this.tagMap = new DictionaryMap<Integer, TiffDataType2>();
        this.tagList = new ObjectList<TiffDataType2>();
        this.byteOrder = 18761;
        if (tiffOptions == null)
            throw new ArgumentNullException("options");
        // copyTags dereferences every element, so a null tag inside the source list throws a
        // NullPointerException.
        if (tiffOptions.tagList != null)
            this.copyTags(tiffOptions.tagList.toArray(new TiffDataType2[0]));
    }

    /**
     * Each tag is copied in array order through addTag. If two tags share a code, the later copy
     * replaces the earlier one and moves to the end of the list.
     */
    public TiffOptions2(TiffDataType2[] tags) {
        this.tagMap = new DictionaryMap<Integer, TiffDataType2>();
        this.tagList = new ObjectList<TiffDataType2>();
        this.byteOrder = 18761;
        if (tags == null)
            throw new ArgumentNullException("tags");
        this.copyTags(tags);
    }

    /**
     * Runs the same checks as validate but returns false at the first mismatch instead of
     * throwing. Nothing in the tag set is changed either way.
     */
    public boolean isValid() {
        return this.checkCombination(true);
    }

    public String getArtist() {
        return this.getStringTag(315);
    }

    public void setArtist(String value) {
        this.setStringTag(315, value);
    }

    public boolean containsTag(int tagCode) {
        return this.tagMap.containsKey(tagCode);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Returns {1} when tag 258 is absent. Padding applies only for photometric 2 when the stored
     * array is shorter than samples per pixel, which can happen when tags were added directly and
     * not through setBitsPerSample.
     */
    public int[] getBitsPerSample() {
        int[] bitspersample = this.getIntArray(258);
        if (bitspersample == null)
            bitspersample = new int[]{1};
        else if (bitspersample.length < (this.getSamplesPerPixel() & '\uffff') && this.getPhotometric() == 2) {
            // Samples per pixel is masked to 16 bits before it is used as a length, so the padded
            // array has that many entries and the stored ones are copied to the front.
            int[] tempBitspersample = new int[this.getSamplesPerPixel() & '\uffff'];
            System.arraycopy(bitspersample, 0, tempBitspersample, 0, bitspersample.length);
            // The number of extra sample values decides how many trailing entries become 8, and
            // other padded entries stay 0. Example: stored {8,8,8}, samples per pixel 4 and one
            // extra sample value give {8,8,8,8}; with no extra samples tag the result is
            // {8,8,8,0}.
            TiffDataType2 tagExtraSamles = this.getTag(338);
            int sizeExtraSamples = 0;
            if (TypeUtils.isInstance(tagExtraSamles, UShortTagValue.class)) {
                UShortTagValue actualTagExtraSamples = TypeUtils.cast(tagExtraSamles, UShortTagValue.class);
                if (actualTagExtraSamples.getValues() != null)
                    sizeExtraSamples = actualTagExtraSamples.getValues().length;
            }

            // Fills from the end: index runs from the extra sample count down to 1, so entries
            // length-count through length-1 are set.
            for (int index = sizeExtraSamples; index > 0; --index)
                tempBitspersample[tempBitspersample.length - index] = 8;

            bitspersample = tempBitspersample;
        }

        return bitspersample;
    }

    /**
     * Null and empty arrays are rejected before any tag is touched, so a failed call leaves both
     * tag 258 and tag 277 unchanged.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if (value.length == 0)
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        this.setIntArrayTag(258, value);
        // Writing samples per pixel here keeps tag 277 equal to the array length. No enum is
        // passed, so the count isn't range-checked; the length is masked to 16 bits.
        this.setEnumTag(277, null, value.length & '\uffff');
    }

    /**
     * Defaults to 1 when tag 259 is missing or not stored as an unsigned short tag, and the value
     * is masked to 16 bits.
     */
    public int getCompression() {
        return this.getIntTag(259, 1) & '\uffff';
    }

    public void setCompression(int value) {
        // The value must be defined in CompressionType, or setEnumTag throws
        // ArgumentOutOfRangeException and the stored compression is kept.
        this.setEnumTag(259, TypeUtils.getEnumTagValue(CompressionType.class), value);
    }

    public String getCopyright() {
        return this.getStringTag(33432);
    }

    public void setCopyright(String value) {
        this.setStringTag(33432, value);
    }

    public int[] getColorMap() {
        return this.getIntArray(320);
    }

    /**
     * The length rule uses the total bits per pixel, which equals the single sample's bits because
     * samples per pixel must be 1. Without a bits tag the total is 1, so six entries are expected.
     */
    public void setColorMap(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if ((this.getSamplesPerPixel() & '\uffff') != 1)
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        int bitsPerSample = this.getBitsPerPixel();
        if (bitsPerSample == 0)
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        // Example: 8 bits gives 3 * 256 = 768 entries and 4 bits gives 48. The layout is all reds,
        // then all greens, then all blues, as setColorTransform writes it.
        int expectedLength = (int) (3.0D * MathUtils.pow(2.0D, bitsPerSample));
        if (value.length != expectedLength)
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        this.setIntArrayTag(320, value);
    }

    @Override
    public ColorMapData getPalette() {
        return this.createPalette();
    }

    @Override
    public void setColorTransform(ColorMapData colorMapData) {
        // A null or empty palette removes the color map tag and leaves hasAlpha as it was.
        if (colorMapData != null && colorMapData.getCount() != 0) {
            int[] colorPalette = colorMapData.getColors();
            int colorPaletteLength = colorMapData.getCount();
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0)
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            // One slot per possible pixel value. With 4 bits per pixel colorMapLength is 16 and
            // tiffPalette holds 48 ints.
            int colorMapLength = (int) MathUtils.pow(2.0D, bitsPerSample);
            int[] tiffPalette = new int[3 * colorMapLength];
            // Palette entries past 2^bits are dropped, and when the palette is shorter the
            // remaining slots stay 0 (black).
            int length = MathUtils.min(colorPaletteLength, colorMapLength);

            for (int i = 0; i < length; ++i) {
                int argb = colorPalette[i];
                int r = argb >> 16 & 255;
                int g = argb >> 8 & 255;
                int b = argb & 255;
                // Channels are stored as separate planes. With colorMapLength 16, entry i puts red
                // at i, green at 16+i and blue at 32+i; alpha is not stored in the map.
                tiffPalette[i] = (byte) r & 255;
                tiffPalette[i + colorMapLength] = (byte) g & 255;
                tiffPalette[i + 2 * colorMapLength] = (byte) b & 255;
            }

            // Goes through setColorMap, so samples per pixel must be 1 and the 3 * 2^bits length
            // check applies. If either fails, the exception propagates before hasAlpha is updated.
            this.setColorMap(tiffPalette);
            this.hasAlpha = colorMapData.hasAlpha();
        } else
            this.removeTag(320);

    }

    public String getDateTime() {
        return this.getStringTag(306);
    }

    public void setDateTime(String value) {
        this.setStringTag(306, value);
    }

    public String getDocumentName() {
        return this.getStringTag(269);
    }

    public void setDocumentName(String value) {
        this.setStringTag(269, value);
    }

    /**
     * Defaults to 0 when tag 338 is missing or not an unsigned short tag. Only the first value is
     * returned even when several extra samples are stored.
     */
    public int getExtraSamples() {
        return this.getIntTag(338, 0) & '\uffff';
    }

    public void setExtraSamples(int value) {
        this.setEnumTag(338, TypeUtils.getEnumTagValue(ExtraSamplesValues.class), value);
    }

    /**
     * getCellWidth, getOrientation, getPlanarConfiguration, getPredictor and getThresholding all
     * fall back to 1 through getIntTag when their tag is missing.
     */
    public int getCellWidth() {
        return this.getIntTag(266, 1) & '\uffff';
    }

    public void setCellWidth(int value) {
        this.setEnumTag(266, TypeUtils.getEnumTagValue(CellWidthValues.class), value);
    }

    public int[] getHalftoneHints() {
        return this.getIntArray(321);
    }

    /**
     * Exactly two entries are required. They are stored as an unsigned short tag, so values above
     * 65535 don't fit that type.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if (value.length != 2)
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        this.setIntArrayTag(321, value);
    }

    public String getImageDescription() {
        return this.getStringTag(270);
    }

    public void setImageDescription(String value) {
        this.setStringTag(270, value);
    }

    public String getInkNames() {
        return this.getStringTag(333);
    }

    public void setInkNames(String value) {
        this.setStringTag(333, value);
    }

    public String getMake() {
        return this.getStringTag(271);
    }

    public void setMake(String value) {
        this.setStringTag(271, value);
    }

    /**
     * When tag 281 is absent, each entry is derived from getBitsPerSample as 2^bits - 1, converted
     * through TypeUtils. Example: {8,8,8} gives {255,255,255}, and the default {1} gives {1}.
     */
    public int[] getMaxSampleValue() {
        int[] value = this.getIntArray(281);
        if (value == null) {
            int[] bitsPerSample = this.getBitsPerSample();
            value = new int[bitsPerSample.length];

            for (int i = 0; i < bitsPerSample.length; ++i) {
                // Bits are masked to 16 bits before the power is taken, so the mask has no effect
                // on normal per-sample widths.
                double realBitsPerSample = Double.valueOf(bitsPerSample[i] & '\uffff');
                double exp = MathUtils.pow(2.0D, realBitsPerSample);
                value[i] = TypeUtils.convertInt(TypeUtils.convertUnsignedInt(exp, 14) - 1, 9);
            }
        }

        return value;
    }

    /**
     * The length must match samples per pixel, which setBitsPerSample keeps equal to the bits
     * array length.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if (value.length != TypeUtils.convertInt(this.getSamplesPerPixel(), 8))
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        this.setIntArrayTag(281, value);
    }

    /**
     * Without tag 280 the result is an array of zeros, one per sample, sized from samples per
     * pixel.
     */
    public int[] getMinSampleValue() {
        int[] value = this.getIntArray(280);
        if (value == null)
            value = new int[this.getSamplesPerPixel()];
        return value;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if (value.length != TypeUtils.convertInt(this.getSamplesPerPixel(), 8))
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        this.setIntArrayTag(280, value);
    }

    public String getModel() {
        return this.getStringTag(272);
    }

    public void setModel(String value) {
        this.setStringTag(272, value);
    }

    public int getOrientation() {
        return TypeUtils.convertInt(this.getIntTag(274, 1), 8);
    }

    public void setOrientation(int value) {
        this.setEnumTag(274, TypeUtils.getEnumTagValue(OrientationValues.class), value);
    }

    public String getPageName() {
        return this.getStringTag(285);
    }

    public void setPageName(String value) {
        this.setStringTag(285, value);
    }

    public int[] getPageNumber() {
        return this.getIntArray(297);
    }

    /**
     * Exactly two entries, page number then total pages. getPageCount reads the second entry back.
     */
    public void setPageNumber(int[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        else if (value.length != 2)
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        this.setIntArrayTag(297, value);
    }

    /**
     * Unlike the other int getters, no conversion is applied to the stored value. The default 0
     * matches what every constructor but the array-based ones writes.
     */
    public int getPhotometric() {
        return this.getIntTag(262, 0);
    }

    public void setPhotometric(int value) {
        this.setEnumTag(262, TypeUtils.getEnumTagValue(PhotometricValues.class), value);
    }

    public int getPlanarConfiguration() {
        return TypeUtils.convertInt(this.getIntTag(284, 1), 8);
    }

    public void setPlanarConfiguration(int value) {
        this.setEnumTag(284, TypeUtils.getEnumTagValue(PlanarConfigurationValues.class), value);
    }

    /**
     * Defaults to 2 when tag 296 is missing.
     */
    public int getResolutionUnit() {
        return TypeUtils.convertInt(this.getIntTag(296, 2), 8);
    }

    public void setResolutionUnit(int value) {
        this.setEnumTag(296, TypeUtils.getEnumTagValue(ResolutionUnitValues.class), value);
    }

    /**
     * Read with getLongTagValue, so the value is found whether setLongArrayTag stored it as a
     * short or a long tag. The default is 2^32 - 1, the largest unsigned 32-bit value.
     */
    public long getRowsPerStrip() {
        return this.getLongTagValue(278, 4294967295L);
    }

    /**
     * Stored in the narrowest fitting type without the byte option. Example: 16 is kept as an
     * unsigned short tag, and 70000 becomes a long tag.
     */
    public void setRowsPerStrip(long value) {
        this.setLongArrayTag(278, new long[]{value}, false);
    }

    /**
     * Without tag 339 every sample reports format 1. A stored array is copied entry by entry
     * through an unsigned conversion, so callers get a new array and not the tag's own.
     */
    public int[] getSampleFormat() {
        int[] value = this.getIntArray(339);
        int[] array;
        if (value == null) {
            array = new int[this.getSamplesPerPixel()];

            for (int i = 0; i < array.length; ++i)
                array[i] = 1;
        } else {
            array = new int[value.length];

            for (int i = 0; i < value.length; ++i)
                array[i] = TypeUtils.convertUnsignedInt(value[i], 8);
        }

        return array;
    }

    /**
     * The length must equal samples per pixel. The values are copied into a new array before
     * storing, so the caller's array isn't handed to the tag.
     */
    public void setSampleFormat(int[] value) {
        this.checkArrayLength(ArrayHelper2.wrap(value), TypeUtils.convertUnsignedInt(this.getSamplesPerPixel(), 8), "samples per pixel.");
        int[] array = new int[value.length];

        for (int i = 0; i < value.length; ++i) {
            array[i] = value[i];
        }

        this.setIntArrayTag(339, array);
    }

    /**
     * Written by setBitsPerSample. Defaults to 1 when tag 277 is missing or not stored as an
     * unsigned short tag.
     */
    public int getSamplesPerPixel() {
        return this.getIntTag(277, 1);
    }

    /**
     * Read with getLongArray, because setSignedMinSampleValue may store bytes. When absent, the
     * result is one entry per sample, each 4294967295.
     */
    public long[] getSignedMinSampleValue() {
        return this.getLongArrayOrDefault(341, 4294967295L, TypeUtils.convertUnsignedInt(this.getSamplesPerPixel(), 8));
    }

    /**
     * forceBytes lets the values be stored as a byte tag when none exceeds 255, so this tag's
     * storage type can change between calls.
     */
    public void setSignedMinSampleValue(long[] value) {
        this.checkArrayLength(ArrayHelper2.wrap(value), TypeUtils.convertUnsignedInt(this.getSamplesPerPixel(), 8), "samples per pixel.");
        this.setLongArrayTag(341, value, true);
    }

    /**
     * The fallback is an array of zeros sized to samples per pixel.
     */
    public long[] getSignedMaxSampleValue() {
        return this.getLongArrayOrDefault(340, 0L, TypeUtils.convertUnsignedInt(this.getSamplesPerPixel(), 8));
    }

    public void setSignedMaxSampleValue(long[] value) {
        this.checkArrayLength(ArrayHelper2.wrap(value), TypeUtils.convertUnsignedInt(this.getSamplesPerPixel(), 8), "samples per pixel.");
        this.setLongArrayTag(340, value, true);
    }

    public String getSoftware() {
        return this.getStringTag(305);
    }

    public void setSoftware(String value) {
        this.setStringTag(305, value);
    }

    /**
     * getLongArray accepts any array-backed tag, so offsets and counts read back the same whether
     * they were stored as shorts or longs.
     */
    public long[] getStripByteCounts() {
        return this.getLongArray(279);
    }

    public void setStripByteCounts(long[] value) {
        this.setLongArrayTag(279, value, false);
    }

    public long[] getStripOffsets() {
        return this.getLongArray(273);
    }

    public void setStripOffsets(long[] value) {
        this.setLongArrayTag(273, value, false);
    }

    /**
     * Read only from a UIntTagValue, which is what setSubfileType's long overload of setEnumTag
     * always writes.
     */
    public long getSubfileType() {
        return TypeUtils.convertLong(this.getLongTag(254, 0L), 10);
    }

    /**
     * The value must be defined in SubfileTypeValues. It goes to setLongTag directly, so this tag
     * is always a 32-bit tag even for small values.
     */
    public void setSubfileType(long value) {
        this.setEnumTag(254, TypeUtils.getEnumTagValue(SubfileTypeValues.class), value);
    }

    public String getTargetPrinter() {
        return this.getStringTag(337);
    }

    public void setTargetPrinter(String value) {
        this.setStringTag(337, value);
    }

    public int getThresholding() {
        return TypeUtils.convertInt(this.getIntTag(263, 1), 8);
    }

    public void setThresholding(int value) {
        this.setEnumTag(263, TypeUtils.getEnumTagValue(ThresholdingValues.class), value);
    }

    /**
     * Returns the second entry of tag 297, or 0 when the tag is missing, not an unsigned short
     * tag, or holds fewer than two values.
     */
    public int getPageCount() {
        int value = 0;
        UShortTagValue tag = TypeUtils.cast(this.getTag(297), UShortTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 1)
            value = tag.getValues()[1];
        return value;
    }

    public Rational getXPosition() {
        return this.getRationalTag(286);
    }

    /**
     * Passing no enum skips validation, so any Rational, including null, is wrapped in a
     * one-element rational tag.
     */
    public void setXPosition(Rational value) {
        this.setEnumTag(286, null, value);
    }

    @Override
    public Chromaticity2 getCompressionOptions() {
        return super.getCompressionOptions();
    }

    /**
     * Keeps the base value and also mirrors it into the resolution tags, so later getXResolution
     * and getYResolution calls reflect it.
     */
    @Override
    public void setCompressionOptions(Chromaticity2 value) {
        super.setCompressionOptions(value);
        if (value != null) {
            // Each coordinate becomes a whole-number rational over 1 after TypeUtils long
            // conversion. Example: X 300 gives XResolution 300/1.
            this.setXResolution(new Rational(TypeUtils.convertLong((Object) value.getX(), 14), 1L));
            this.setYResolution(new Rational(TypeUtils.convertLong((Object) value.getY(), 14), 1L));
        } else {
            // Null is passed down as a one-element rational array holding null, so the tags stay
            // registered and getXResolution returns null.
            this.setXResolution((Rational) null);
            this.setYResolution((Rational) null);
        }

    }

    public Rational getXResolution() {
        return this.getRationalTag(282);
    }

    public void setXResolution(Rational value) {
        this.setEnumTag(282, null, value);
    }

    public Rational getYPosition() {
        return this.getRationalTag(287);
    }

    public void setYPosition(Rational value) {
        this.setEnumTag(287, null, value);
    }

    public Rational getYResolution() {
        return this.getRationalTag(283);
    }

    public void setYResolution(Rational value) {
        this.setEnumTag(283, null, value);
    }

    /**
     * Like the subfile type, T4 options are read only from a 32-bit tag, and their setter always
     * writes one.
     */
    public long getT4Options() {
        return TypeUtils.convertLong(this.getLongTag(292, 0L), 10);
    }

    public void setT4Options(long value) {
        this.setEnumTag(292, TypeUtils.getEnumTagValue(T4OptionsValues.class), value);
    }

    public int getPredictor() {
        return TypeUtils.convertInt(this.getIntTag(317, 1), 8);
    }

    public void setPredictor(int value) {
        this.setEnumTag(317, TypeUtils.getEnumTagValue(PredictorValues.class), value);
    }

    /**
     * getImageLength and getImageWidth read the first element of any array-backed tag and default
     * to 0, matching setLongArrayTag's choice of short or long storage.
     */
    public long getImageLength() {
        return this.getLongTagValue(257, 0L);
    }

    public void setImageLength(long value) {
        this.setLongArrayTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return this.getLongTagValue(256, 0L);
    }

    public void setImageWidth(long value) {
        this.setLongArrayTag(256, new long[]{value}, false);
    }

    /**
     * The ICC profile is returned only when tag 34675 is an UndefinedTagValue. Otherwise,
     * including when the tag is absent, the result is null.
     */
    public byte[] getIccProfile() {
        TiffDataType2 tag = this.getTag(34675);
        if (tag != null && tag instanceof UndefinedTagValue) {
            UndefinedTagValue customTag = (UndefinedTagValue) tag;
            return customTag.getBytes();
        } else
            return null;
    }

    /**
     * A new array in list order. Replacing the array doesn't affect the stored tags, but the tag
     * objects themselves are shared.
     */
    public TiffDataType2[] getTags() {
        return this.tagList.toArray(new TiffDataType2[0]);
    }

    /**
     * Clears both collections first, so a null argument empties the options. A null element throws
     * from addTag after earlier elements were already added.
     */
    public void setTags(TiffDataType2[] value) {
        this.tagList.clear();
        this.tagMap.clear();
        if (value != null) {

            for (int i = 0; i < value.length; ++i) {
                this.addTag(value[i]);
            }

        }
    }

    /**
     * Counts only listed tags that are non-null, not UnknownTypeTagValue and report values.
     */
    public int getTagCount() {
        int res = countTagsWithValues(this.tagList.toArray(new TiffDataType2[0]));
        return res;
    }

    /**
     * Sums the per-sample bits after padding in getBitsPerSample. Example: {8,8,8,8} gives 32, and
     * with no bits tag the default {1} gives 1.
     */
    public int getBitsPerPixel() {
        int[] bitsPerSample = this.getBitsPerSample();
        int bitsPerPixel = 0;
        if (bitsPerSample != null) {

            for (int i = 0; i < bitsPerSample.length; ++i) {
                bitsPerPixel += TypeUtils.convertUnsignedInt(bitsPerSample[i], 8);
            }

        }

        return bitsPerPixel;
    }

    /**
     * Returns false and changes nothing when the code is absent. Otherwise the tag leaves the map
     * and the list together.
     */
    public boolean removeTag(int code) {
        boolean flag = false;
        if (this.tagMap.containsKey(code)) {
            TiffDataType2 tag = this.tagMap.get_Item(code);
            this.tagMap.removeItemByKey(code);
            this.tagList.removeItem(tag);
            flag = true;
        }

        return flag;
    }

    /**
     * Throws TiffOptionsException describing the first rule that fails, in the order
     * checkCombination tests them.
     */
    public void validate() {
        this.checkCombination(false);
    }

    /**
     * Tags are added one by one, so a null element throws after the tags before it were already
     * applied.
     */
    public void addTags(TiffDataType2[] value) {
        if (value == null)
            throw new ArgumentNullException("tagsToAdd");
        else {

            for (int i = 0; i < value.length; ++i) {
                this.addTag(value[i]);
            }
        }
    }

    /**
     * A code already present with another value is replaced in both the map and the list, where
     * the new value is appended at the end.
     */
    public void addTag(TiffDataType2 value) {
        if (value == null)
            throw new ArgumentNullException("tagToAdd");
        // Re-adding the very instance already registered keeps its list position; getOrCreateTag
        // relies on this when it returns an existing tag.
        if (!this.tagMap.containsKey(value.getTagCode())) {
            this.tagList.addItem(value);
        } else if (this.tagMap.get_Item(value.getTagCode()) != value) {
            this.tagList.removeItem(this.tagMap.get_Item(value.getTagCode()));
            this.tagList.addItem(value);
        }
        // The map write always runs, so the map points at the value just passed in every branch.
        this.tagMap.set_Item(value.getTagCode(), value);
    }

    /**
     * Returns null for unknown codes, which every typed getter treats as "use the default".
     */
    public TiffDataType2 getTag(int value) {
        TiffDataType2 tag = null;
        if (this.tagMap.containsKey(value))
            tag = this.tagMap.get_Item(value);
        return tag;
    }

    /**
     * Static so that it can count any tag array. Null entries, unknown-type tags and tags without
     * values are skipped.
     */
    public static int countTagsWithValues(TiffDataType2[] values) {
        int count = 0;
        if (values != null) {
            for (int i = 0; i < values.length; ++i) {
                TiffDataType2 tag = values[i];
                if (tag != null && !TypeUtils.isInstance(tag, UnknownTypeTagValue.class) && tag.hasValues()) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Returns null when there is no color map or it has fewer than three entries; otherwise one
     * RGB color per index, with the stored hasAlpha flag.
     */
    private ColorMapData createPalette() {
        ColorPalette2 palette = null;
        int[] tiffPalette = this.getColorMap();
        if (tiffPalette != null) {
            boolean is16Bit = false;

            int colors;
            // A single entry above 255 marks the whole map as 16-bit.
            for (colors = 0; colors < tiffPalette.length; ++colors) {
                if (TypeUtils.convertInt(tiffPalette[colors], 8) > 255) {
                    is16Bit = true;
                    break;
                }
            }

            // For 16-bit maps each entry keeps its high byte. Example: 65535 becomes 255 and 32768
            // becomes 128. 8-bit maps are used as they are.
            if (is16Bit) {
                colors = tiffPalette.length;
                int[] palette8Bit = new int[colors];

                for (int i = 0; i < palette8Bit.length; ++i)
                    palette8Bit[i] = TypeUtils.convertInt(TypeUtils.convertInt(tiffPalette[i], 8) >> 8 & 255, 9);

                tiffPalette = palette8Bit;
            }

            // The map holds three equal planes, so the color count is a third of the length.
            // Example: 768 entries give 256 colors.
            int length = tiffPalette.length / 3;
            if (length > 0) {
                int[] regularPalette = new int[length];

                // Color i takes red from index i, green from i+length and blue from i+2*length,
                // the same planar layout that setColorTransform writes.
                for (int i = 0; i < regularPalette.length; ++i)
                    regularPalette[i] = ColorConverter.toRgb(TypeUtils.convertUnsignedInt(tiffPalette[i], 8), TypeUtils.convertUnsignedInt(tiffPalette[i + length], 8), TypeUtils.convertUnsignedInt(tiffPalette[i + 2 * length], 8));

                palette = new ColorPalette2(regularPalette, this.hasAlpha);
            }
        }

        return palette;
    }

    /**
     * Despite the parameter name, the length must match exactly; shorter and longer arrays both
     * throw ArgumentOutOfRangeException.
     */
    private void checkArrayLength(ArrayHelper2 array, int minLength, String errorText) {
        if (array == null)
            throw new ArgumentNullException("array");
        else if (array.length() != minLength)
            throw new ArgumentOutOfRangeException("array", StringUtils.concat(new String[]{"The array length is not valid. Expected length equal to ", errorText}));
    }

    /**
     * Returns null when the tag is missing or its value isn't an ArrayHelper2. Otherwise each
     * element is converted with Base64.toLong, so byte, short and long storage all read back as
     * longs.
     */
    private long[] getLongArray(int tagCode) {
        long[] value = null;
        TiffDataType2 tag = this.getTag(tagCode);
        ArrayHelper2 valueArray;
        int valuesLength;
        if (tag != null && TypeUtils.isInstance(tag.getValue(), ArrayHelper2.class)) {
            valueArray = TypeUtils.cast(tag.getValue(), ArrayHelper2.class);
            valuesLength = valueArray.length();
            value = new long[valuesLength];

            for (int i = 0; i < valuesLength; ++i) {
                value[i] = Base64.toLong(valueArray.get(i));
            }
        }

        return value;
    }

    /**
     * The default array has minLength entries, all set to defaultValue. A stored array is returned
     * as found, whatever its length.
     */
    private long[] getLongArrayOrDefault(int tagCode, long defaultValue, int minLength) {
        long[] value = this.getLongArray(tagCode);
        if (value == null) {
            value = new long[minLength];

            for (int i = 0; i < value.length; ++i)
                value[i] = defaultValue;
        }

        return value;
    }

    /**
     * Picks the narrowest storage for the values. Bytes are used only when forceBytes is set and
     * the maximum is at most 255, unsigned shorts when the maximum is at most 65535, and 32-bit
     * values otherwise. Example: {300, 5} with forceBytes gives a short tag.
     */
    private void setLongArrayTag(int tag, long[] value, boolean forceBytes) {
        long maxValue = 0L;
        long[] tiffValue;
        int i;
        // Finds the maximum after TypeUtils long conversion. An empty array leaves it at 0, so
        // empty input ends up as a byte or short tag.
        for (i = 0; i < value.length; ++i) {
            tiffValue = value;
            if (TypeUtils.convertLong(tiffValue[i], 10) > TypeUtils.convertLong(maxValue, 10)) {
                maxValue = value[i];
            }
        }

        // Removing a stored tag of a different type first means setByteTag creates a fresh byte
        // tag and doesn't reuse one of another type.
        if (forceBytes && TypeUtils.convertLong(maxValue, 10) <= 255L) {
            byte[] toSet = new byte[value.length];

            for (i = 0; i < value.length; ++i) {
                tiffValue = value;
                toSet[i] = TypeUtils.convertByte(tiffValue[i], 10);
            }

            TiffDataType2 actualTag = this.getTag(tag);
            if (actualTag != null && actualTag.getType() != 1) {
                this.removeTag(tag);
            }

            this.setByteTag(tag, toSet);
        } else if (TypeUtils.convertLong(maxValue, 10) <= TypeUtils.convertInt(65535, 8)) {
            // Values are narrowed to int for the unsigned short tag; the maximum check above
            // ensures each fits within 65535.
            int[] toSet = new int[value.length];

            for (i = 0; i < value.length; ++i) {
                tiffValue = value;
                toSet[i] = TypeUtils.convertInt(tiffValue[i], 10);
            }

            TiffDataType2 tag1 = this.getTag(tag);
            if (tag1 != null && tag1.getType() != 3) {
                this.removeTag(tag);
            }

            this.setIntArrayTag(tag, toSet);
        } else {
            // Values too large for a short keep their long form, and a stored tag of another type
            // is dropped before setLongTag builds a new one.
            TiffDataType2 tag2 = this.getTag(tag);
            if (tag2 != null && tag2.getType() != 4) {
                this.removeTag(tag);
            }

            this.setLongTag(tag, value);
        }

    }

    /**
     * Adds a copy of each element in order through addTag, so duplicate codes follow addTag's
     * replacement rule.
     */
    private void copyTags(TiffDataType2[] values) {
        TiffDataType2[] copy = values;
        int count = values.length;

        for (int i = 0; i < count; ++i) {
            TiffDataType2 value = copy[i];
            this.addTag(value.copy());
        }

    }

    /**
     * setByteTag, setIntArrayTag, setLongTag and setRationalTag share one pattern: reuse or create
     * a tag of the factory's type, set its values, then register it. The final addTag is required
     * because a newly created tag isn't yet in the map or list.
     */
    private void setByteTag(int tag, byte[] value) {
        ByteTagValue tagValue = (ByteTagValue) this.getOrCreateTag(tag, new ByteTagFactory());
        tagValue.setBytes(value);
        this.addTag(tagValue);
    }

    private void setIntArrayTag(int tag, int[] value) {
        UShortTagValue tagValue = (UShortTagValue) this.getOrCreateTag(tag, new IntTagFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    private void setLongTag(int tag, long[] value) {
        UIntTagValue tagValue = (UIntTagValue) this.getOrCreateTag(tag, new LongTagFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    private void setRationalTag(int tag, Rational[] value) {
        RationalTag tagValue = (RationalTag) this.getOrCreateTag(tag, new RationalTagFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    /**
     * With an enum given, undefined values throw before any tag changes; with null, any int is
     * stored as a one-element unsigned short tag.
     */
    private void setEnumTag(int tag, EnumTagValue enumInstance, int value) {
        if (enumInstance != null && !EnumBase.isDefined(enumInstance, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setIntArrayTag(tag, new int[]{value});
        }
    }

    /**
     * The long overload always stores a 32-bit tag, never narrowing the way setLongArrayTag does.
     */
    private void setEnumTag(int tag, EnumTagValue enumInstance, long value) {
        if (enumInstance != null && !EnumBase.isDefined(enumInstance, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setLongTag(tag, new long[]{value});
        }
    }

    /**
     * The Rational overload wraps the value in a one-element rational tag. All callers in this
     * class pass a null enum, so no value check runs.
     */
    private void setEnumTag(int tag, EnumTagValue enumInstance, Rational value) {
        if (enumInstance != null && !EnumBase.isDefined(enumInstance, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setRationalTag(tag, new Rational[]{value});
        }
    }

    /**
     * Only unsigned short tags are read. A tag stored as bytes or longs under the same code gives
     * null here, even though getLongArray could read it.
     */
    private int[] getIntArray(int tagCode) {
        int[] value = null;
        UShortTagValue tag = TypeUtils.cast(this.getTag(tagCode), UShortTagValue.class);
        if (tag != null) {
            value = tag.getValues();
        }

        return value;
    }

    /**
     * Returns the first value, or the default when the tag is missing, of another type or empty.
     */
    private int getIntTag(int tagCode, int defaultValue) {
        int value = defaultValue;
        UShortTagValue tag = TypeUtils.cast(this.getTag(tagCode), UShortTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    /**
     * Same lookup as getIntTag but for 32-bit tags only, so a short tag under the same code yields
     * the default.
     */
    private long getLongTag(int tagCode, long defaultValue) {
        long value = defaultValue;
        UIntTagValue tag = TypeUtils.cast(this.getTag(tagCode), UIntTagValue.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    /**
     * Accepts any array-backed tag and converts the first element with Base64.toLong. Width,
     * length and rows per strip use it because their storage type depends on the value's size.
     */
    private long getLongTagValue(int tagCode, long defaultValue) {
        long value = defaultValue;
        TiffDataType2 tag = this.getTag(tagCode);
        if (tag != null && tag.getValue() != null && TypeUtils.isInstance(tag.getValue(), ArrayHelper2.class) && TypeUtils.cast(tag.getValue(), ArrayHelper2.class).length() > 0) {
            value = Base64.toLong(TypeUtils.cast(tag.getValue(), ArrayHelper2.class).get(0));
        }

        return value;
    }

    /**
     * Null strings are passed to the tag as given; there is no null check here.
     */
    private void setStringTag(int tag, String value) {
        StringTag tagValue = (StringTag) this.getOrCreateTag(tag, new AsciiTagFactory());
        tagValue.setValue(value);
        this.addTag(tagValue);
    }

    /**
     * Returns the first rational, or null when the tag is missing, not a rational tag or empty.
     */
    private Rational getRationalTag(int tagCode) {
        Rational value = null;
        RationalTag tag = TypeUtils.cast(this.getTag(tagCode), RationalTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    /**
     * Null when the code has no tag or the tag isn't a StringTag.
     */
    private String getStringTag(int tagCode) {
        String value = null;
        StringTag tag = TypeUtils.cast(this.getTag(tagCode), StringTag.class);
        if (tag != null) {
            value = tag.getValue();
        }

        return value;
    }

    /**
     * A new tag is built on every call just to learn the factory's type. A stored tag of the same
     * type is returned for in-place update and keeps its list position; a stored tag of another
     * type is removed, and the unregistered new tag is returned instead.
     */
    private TiffDataType2 getOrCreateTag(int key, TagFactory factory) {
        TiffDataType2 newTag = factory.createTag(key);
        TiffDataType2 result = null;
        if (this.tagMap.containsKey(key)) {
            result = this.tagMap.get_Item(key);
            if (result.getType() != newTag.getType()) {
                this.removeTag(key);
                result = null;
            }
        }

        if (result == null) {
            result = newTag;
        }

        return result;
    }

    /**
     * Two phases. The first checks the photometric value against the sample count taken from
     * getBitsPerSample, not from tag 277. The compression rules are checked only if that phase
     * passes. With attemptToFix set, the first failure gives false; otherwise it throws, and
     * nothing is changed in either mode.
     */
    private boolean checkCombination(boolean attemptToFix) {
        boolean result = true;
        int[] bitsPerSample = this.getBitsPerSample();
        int photometric = this.getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                // Photometric 0 and 1 need exactly one sample. The default state with no bits tag
                // reports {1} and passes.
                if (bitsPerSample.length != 1) {
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 2:
                // RGB accepts three or more samples, so an extra alpha sample such as {8,8,8,8} is
                // allowed.
                if (bitsPerSample.length < 3) {
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 3:
                if (bitsPerSample.length != 1) {
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                } else {
                    int[] tiffPalette = this.getColorMap();
                    if (tiffPalette == null) {
                        if (attemptToFix) {
                            result = false;
                        } else {
                            throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else {
                        // Expected length is 3 * 2^bits of the single sample. Example: 8 bits
                        // needs 768 entries and 1 bit needs 6.
                        int palettePixels = TypeUtils.convertUnsignedInt(3.0D * MathUtils.pow(2.0D, bitsPerSample[0] & '\uffff'), 14);
                        if (tiffPalette.length != palettePixels) {
                            if (attemptToFix) {
                                result = false;
                            } else {
                                throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                        }
                    }
                }
                break;
            case 6:
                // YCbCr needs exactly three samples, and compression must be 7 or 6; the second
                // check is reached only when the count is right.
                if (bitsPerSample.length != 3) {
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringUtils.concat(new String[]{"For  photometric ", EnumBase.getName(PhotometricValues.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }
                break;
            // Any photometric value other than 0, 1, 2, 3 or 6 fails here, and the message uses
            // its PhotometricValues name.
            default:
                if (attemptToFix) {
                    result = false;
                } else {
                    throw new TiffOptionsException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumBase.getName(PhotometricValues.class, photometric)}));
                }
        }

        if (result) {
            switch (this.getCompression()) {
                // These five compression codes are accepted with any photometric and sample layout
                // that passed the first phase.
                case 1:
                case 8:
                case 5:
                case 32773:
                case 32946:
                    break;
                // These codes need one sample, photometric 0 or 1, and exactly 1 bit per sample,
                // checked in that order. Example: tiffType 8's compression 2 with the default {1}
                // passes, but {8} fails.
                case 3:
                case 4:
                case 2:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (attemptToFix) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, this.getCompression()), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    } else if (photometric != 1 && photometric != 0) {
                        if (attemptToFix) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, this.getCompression()), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    } else if (TypeUtils.convertInt(bitsPerSample[0], 8) != 1) {
                        if (attemptToFix) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, this.getCompression()), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }
                    break;
                // Compression 7 accepts photometric 1, 2 or 6, so the constructor's default
                // photometric 0 with this compression is rejected.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (attemptToFix) {
                            result = false;
                        } else {
                            throw new TiffOptionsException(StringUtils.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, this.getCompression()), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }
                    break;
                // Any other compression code fails, and the message shows the numeric code, not an
                // enum name.
                default:
                    if (attemptToFix) {
                        result = false;
                    } else {
                        throw new TiffOptionsException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[]{this.getCompression()}));
                    }
            }
        }

        return result;
    }
}
