/*
 * Keeps TIFF save settings as tag objects keyed by numeric tag id, with typed getters and setters
 * that read and write those tags. tagMap gives lookup by id and tagList keeps insertion order for
 * getTags and counting; addTag and removeTag change both, so the two stay in step. Each setter
 * goes through getOrCreateTag, which reuses a stored tag with the same type code or makes a fresh
 * one from a factory, then fills its values and passes it to addTag. Getters fall back to fixed
 * defaults when a tag is absent or has another type. checkValidity first tests photometric against
 * the bits-per-sample count, then tests compression against both.
 */
package com.belvovio.parser.internal.c.a.p.internal.options;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DoublePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImagingOptions;
import com.belvovio.parser.internal.c.a.p.internal.enums.CellWidthType;
import com.belvovio.parser.internal.c.a.p.internal.enums.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.enums.ExtraSamplesType;
import com.belvovio.parser.internal.c.a.p.internal.enums.OrientationType;
import com.belvovio.parser.internal.c.a.p.internal.enums.PhotometricType;
import com.belvovio.parser.internal.c.a.p.internal.enums.PlanarConfigurationType;
import com.belvovio.parser.internal.c.a.p.internal.enums.PredictorType;
import com.belvovio.parser.internal.c.a.p.internal.enums.ResolutionUnitType;
import com.belvovio.parser.internal.c.a.p.internal.enums.SubfileType;
import com.belvovio.parser.internal.c.a.p.internal.enums.T4OptionsType;
import com.belvovio.parser.internal.c.a.p.internal.enums.ThreshholdingType;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Rational;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ByteArrayData;
import com.belvovio.parser.internal.c.a.p.internal.chunks.ByteValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.LongValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.RationalValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffAsciiValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffUShortArrayValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffUnknownValue;
import com.belvovio.parser.internal.c.a.p.internal.colormaps.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.factories.AsciiValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.factories.ByteValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.factories.LongValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.factories.RationalValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.factories.UShortArrayValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.factory.TiffValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

/**
 * This class defines tiff save options, which can be used to specify the save format and save options.
 */
public class TiffOptions2 extends ImagingOptions {
    /**
     * Id-to-tag lookup holding one tag per id; its values are the same objects that tagList holds.
     */
    private final Dictionary<Integer, TiffValue> tagMap = new Dictionary<>();
    /**
     * Tags in insertion order; when an id is replaced, the new tag goes to the end rather than
     * into the old slot.
     */
    private final GenericList<TiffValue> tagList = new GenericList<>();
    /**
     * The two-argument constructor overwrites this value; the copy and tag-array constructors keep
     * this initializer value, 0x4949.
     */
    private int byteOrder = 0x49 + (0x49 << 8); // 0x49 0x49 - i.e. little endian order
    /**
     * Initializes a new instance of tiff save options.
     *
     * @param preset  The preset options structure for tiff images.
     * @param byteOrder  The byte order of the tiff image to be created.
     */
    public TiffOptions2(int preset, int byteOrder) {
        // each preset sets compression, photometric and bits per sample
        switch (preset) {
            // Preset 11 and any value not listed fall to default and set nothing, so the getters
            // then return their built-in defaults (compression 1, photometric 0, bits per sample
            // {1}). Every value below passes the enum check in setValidatedInt, so a value not
            // defined in its enum type would throw ArgumentException here.
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                // setBitsPerSample also writes the samples-per-pixel tag, so this preset ends with
                // 3 samples per pixel.
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                // Four entries make samples per pixel 4, and the extra-samples tag set next
                // records one extra value (2).
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                // getBitsPerSample counts the entries of this tag when it pads a short bits array,
                // so the tag is set whenever a preset uses a fourth sample.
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
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                this.setCompression(2);
                break;
            case 9:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            default:
                break;
        }
        // Stored after the switch; the preset setters above change tags only and do not use
        // byteOrder.
        this.byteOrder = byteOrder;
    }

    /**
     * Initializes a new instance of tiff save options with the specified parameters.
     *
     * @param preset  The preset options structure for tiff images.
     */
    public TiffOptions2(int preset) {
        // Passes the same 0x4949 value that the field initializer uses.
        this(preset, 0x49 + (0x49 << 8));
    }

    /**
     * Copies only tags: each one is added as the result of its copy(), in the source's list order;
     * byteOrder and paletteType are not taken from the source.
     */
    public TiffOptions2(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null) {
            // toArray gives a snapshot, so addTagCopies walks a plain array and not the source
            // list itself.
            addTagCopies(options.tagList.toArray(new TiffValue[0]));
        }
    }

    /**
     * Each tag is added through addTag as its copy(), so when two tags share an id the later one
     * wins; a null element fails when copy() is called on it.
     */
    public TiffOptions2(TiffValue[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        addTagCopies(tags);
    }

    /**
     * Gets a value indicating whether current tiff options are valid.
     */
    public boolean isValid() {
        // Passing true makes checkValidity return false at the first failed rule instead of
        // throwing TiffOptionsException.
        return checkValidity(true);
    }

    /**
     * Gets or sets the person who created the image.
     */
    public String getArtist() {
        // Returns null when no ASCII tag is stored under this id.
        return getStringValue(315);
    }

    public void setArtist(String value) {
        // Changes the text of an existing ASCII tag in place, or creates and adds a new one.
        setStringTag(315, value);
    }

    public boolean hasTag(int tagId) {
        // True for any stored tag with this id, whatever its type or contents.
        return tagMap.containsKey(tagId);
    }

    /**
     * Gets or sets byte order of tags and header.
     */
    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int value) {
        // Changes only the field; no tag is touched.
        byteOrder = value;
    }

    /**
     * Gets or sets the number of bits per component.
     */
    public int[] getBitsPerSample() {
        // When the tag is absent the result is {1}, which is why getTotalBitsPerSample and
        // checkValidity see one sample by default.
        int[] bits = getIntArray(258);
        if (bits == null) {
            bits = new int[]{1};
        } else {
            // Padding applies only when the stored array is shorter than samples per pixel and
            // photometric is 2. For example, bits {8,8,8}, samples per pixel 4 and an
            // extra-samples tag with one value give {8,8,8,8}.
            if (bits.length < (getSamplesPerPixel() & 0xFFFF) && getPhotometric() == 2) {
                // there are some additional samples
                int[] fullBits = new int[getSamplesPerPixel() & 0xFFFF];
                SystemArray.copy(
                        SystemArray.wrap(bits),
                        SystemArray.wrap(fullBits),
                        bits.length);
                // Stays 0 unless the extra-samples tag is a ushort array with values; with 0, the
                // added slots keep the value 0.
                int additionalSamplesCnt = 0;

                TiffValue tag = getTag(338);
                if (TypeHelper.isInstanceOf(tag, TiffUShortArrayValue.class)) {
                    TiffUShortArrayValue extraSamples = TypeHelper.<TiffUShortArrayValue>castTo(tag, TiffUShortArrayValue.class);
                    if (extraSamples.getValues() != null) {
                        additionalSamplesCnt = extraSamples.getValues().length;
                    }
                }
                // Fills the last additionalSamplesCnt slots with 8: with length 4 and a count of
                // 1, only fullBits[3] is set.
                for (int j = additionalSamplesCnt; j > 0; j--) {
                    fullBits[fullBits.length - j] = 8;
                }

                bits = fullBits;
            }
        }

        return bits;
    }

    /**
     * Null and empty arrays are rejected before any tag is written.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentException("value", "At least single array value must be specified.");
        }

        setIntTag(258, value);
        // Keeps samples per pixel equal to the array length; a null enum type means no check, and
        // only the low 16 bits of the length are kept.
        setValidatedInt(277, null, value.length & 0xFFFF);
    }

    /**
     * Gets or sets the compression scheme used on the image data.
     */
    public int getCompression() {
        // 1 when absent; the mask keeps the low 16 bits of the stored value.
        return getIntOrDefault(259, 1) & 0xFFFF;
    }

    public void setCompression(int value) {
        // A value not defined in CompressionType throws ArgumentException and leaves the stored
        // tag unchanged.
        setValidatedInt(259, TypeHelper.typeOf(CompressionType.class), value);
    }

    /**
     * Gets or sets the copyright notice.
     */
    public String getCopyright() {
        return getStringValue(33432);
    }

    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    /**
     * Gets or sets the color map.
     */
    public int[] getColorMap() {
        return getIntArray(320);
    }

    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The checks run in this order: one sample per pixel, then non-zero total bits, then exact
        // array length. The first one that fails throws.
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        int totalBits = getTotalBitsPerSample();
        if (totalBits == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        // Three planes of 2^bits entries each: bits {8} gives 3 * 256 = 768, and bits {4} gives
        // 48.
        int expectedLength = (int) (3.0 * MathHelper.pow(2.0, totalBits));
        if (value.length != expectedLength) {
            throw new ArgumentException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setIntTag(320, value);
    }

    /**
     * Gets or sets an image palette. Use null reference to reset palette.
     */
    @Override
    public ColorMap getPalette() {
        // Built anew from the color-map tag on every call; null when that tag is absent or holds
        // fewer than three values.
        return buildPalette();
    }

    @Override
    public void setPalette(ColorMap value) {
        // A null or empty palette removes the color-map tag instead; paletteType keeps its last
        // value in that case.
        if (value != null && value.getCount() != 0) {
            int[] rgbValues = value.getValues();
            int count = value.getCount();

            int totalBits = getTotalBitsPerSample();
            if (totalBits == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Total bits 4 gives 16 entries per plane and a 48-element color map.
            int colorMapSize = (int) MathHelper.pow(2.0, totalBits);
            int[] colorMap = new int[3 * colorMapSize];
            // Map slots past the palette's count stay 0, and palette colors past colorMapSize are
            // dropped.
            int minRgb = MathHelper.min(count, colorMapSize);
            for (int q = 0 ; q < minRgb ; q++) {
                int rgbValue = rgbValues[q];

                // Splits a packed 0xRRGGBB value: 0x123456 gives r = 0x12, g = 0x34, b = 0x56.
                int r = (rgbValue >> 16) & 0xff;
                int g = (rgbValue >> 8) & 0xff;
                int b = rgbValue & 0xff;

                // The cast binds before the mask, so each component ends up in 0..255. With 16
                // entries per plane, r goes to [q], g to [q + 16] and b to [q + 32].
                colorMap[q] = (byte) r & 0xFF;
                colorMap[q + colorMapSize] = (byte) g & 0xFF;
                colorMap[q + colorMapSize * 2] = (byte) b & 0xFF;
            }

            // setColorMap still requires one sample per pixel; if it throws, paletteType is not
            // updated because that assignment comes after.
            setColorMap(colorMap);
            paletteType = value.isPaletteType();
        } else {
            removeTag(320);
        }
    }

    /**
     * Passed to ColorPalette by buildPalette; only the non-empty path of setPalette changes it,
     * and it starts as false.
     */
    private boolean paletteType;

    /**
     * Gets or sets the date and time of image creation.
     */
    public String getDateTime() {
        return getStringValue(306);
    }

    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    /**
     * Gets or sets name of the document from which this image came.
     */
    public String getDocumentName() {
        return getStringValue(269);
    }

    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    /**
     * Gets or sets information about an extra component of each pixel.
     */
    public int getExtraSamples() {
        // 0 when absent; only the first value of the extra-samples array is returned.
        return getIntOrDefault(338, 0)&0xFFFF;
    }

    public void setExtraSamples(int value) {
        setValidatedInt(338, TypeHelper.typeOf(ExtraSamplesType.class), value);
    }

    /**
     * Gets or sets the width of a cell, in pixels, for grayscale images.
     */
    public int getCellWidth() {
        // 1 when absent.
        return getIntOrDefault(266, 1)&0xFFFF;
    }

    public void setCellWidth(int value) {
        setValidatedInt(266, TypeHelper.typeOf(CellWidthType.class), value);
    }

    /**
     * Gets or sets the halftone hints.
     */
    public int[] getHalftoneHints() {
        // Null when absent; the setter accepts exactly two values.
        return getIntArray(321);
    }

    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Exactly two entries are accepted; any other length throws before the tag changes.
        if (value.length != 2) {
            throw new ArgumentException("value", "Halftone hints array length must be equal to 2.");
        }

        setIntTag(321, value);
    }

    /**
     * Gets or sets the description of the image.
     */
    public String getImageDescription() {
        return getStringValue(270);
    }

    public void setImageDescription(String value) {
        setStringTag(270, value);
    }

    /**
     * Gets or sets the names of the inks.
     */
    public String getInkNames() {
        return getStringValue(333);
    }

    public void setInkNames(String value) {
        setStringTag(333, value);
    }

    /**
     * Gets or sets the maker of the image.
     */
    public String getMake() {
        return getStringValue(271);
    }

    public void setMake(String value) {
        setStringTag(271, value);
    }

    /**
     * Gets or sets the maximum component value of all the pixels in the image.
     */
    public int[] getMaxSampleValue() {
        // With no stored tag, a default is derived from bits per sample, one entry per sample.
        int[] value = getIntArray(281);
        if (value == null) {
            int[] bitsPerSample = getBitsPerSample();
            value = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                // Each entry is 2^bits - 1: 8 bits gives 255, 1 bit gives 1, and 16 bits gives
                // 65535.
                value[i] = TypeHelper.toInt(
                        Integer.valueOf(TypeHelper.toIntValue(
                                Double.valueOf(MathHelper.pow(2.0,
                                        TypeHelper.toDouble(Integer.valueOf(bitsPerSample[i]), 8))),
                                14) - 1),
                        9);
            }
        }

        return value;
    }

    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The length must equal samples per pixel, which setBitsPerSample keeps equal to the bits
        // array length.
        if (value.length != TypeHelper.toInt(getSamplesPerPixel(), 8)) {
            throw new ArgumentException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntTag(281, value);
    }

    /**
     * Gets or sets the minimum component value used in the pixels of the image.
     */
    public int[] getMinSampleValue() {
        int[] value = getIntArray(280);
        if (value == null) {
            // Zero-filled default with one entry per sample.
            value = new int[getSamplesPerPixel()];
        }

        return value;
    }

    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != TypeHelper.toInt(getSamplesPerPixel(), 8)) {
            throw new ArgumentException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntTag(280, value);
    }

    /**
     * Gets or sets the model of the image.
     */
    public String getModel() {
        return getStringValue(272);
    }

    public void setModel(String value) {
        setStringTag(272, value);
    }

    /**
     * Gets or sets image orientation.
     */
    public int getOrientation() {
        // 1 when absent.
        return TypeHelper.toInt(getIntOrDefault(274, 1), 8);
    }

    public void setOrientation(int value) {
        setValidatedInt(274, TypeHelper.typeOf(OrientationType.class), value);
    }

    /**
     * Gets or sets the name of the page from which this image came.
     */
    public String getPageName() {
        return getStringValue(285);
    }

    public void setPageName(String value) {
        setStringTag(285, value);
    }

    /**
     * Gets or sets page number consisting of two integers, page number and total pages.
     */
    public int[] getPageNumber() {
        // Null when absent; getTotalPages reads the second entry of this same tag.
        return getIntArray(297);
    }

    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setIntTag(297, value);
    }

    /**
     * Gets or sets  the color space in which pixel data is represented.
     */
    public int getPhotometric() {
        // 0 when absent; checkValidity treats 0 like 1 and requires exactly one sample for both.
        return TypeHelper.toInt(getIntOrDefault(262, 0), 8);
    }

    public void setPhotometric(int value) {
        setValidatedInt(262, TypeHelper.typeOf(PhotometricType.class), value);
    }

    /**
     * Gets or sets the planar configuration type.
     */
    public int getPlanarConfiguration() {
        // 1 when absent.
        return TypeHelper.toInt(getIntOrDefault(284, 1), 8);
    }

    public void setPlanarConfiguration(int value) {
        setValidatedInt(284, TypeHelper.typeOf(PlanarConfigurationType.class), value);
    }

    /**
     * Gets or sets the units of measurement.
     */
    public int getResolutionUnit() {
        // 2 when absent.
        return TypeHelper.toInt(getIntOrDefault(296, 2), 8);
    }

    public void setResolutionUnit(int value) {
        setValidatedInt(296, TypeHelper.typeOf(ResolutionUnitType.class), value);
    }

    /**
     * Gets or sets the number of rows per strip.
     */
    public long getRowsPerStrip() {
        // 0xFFFFFFFF when absent. getRawLongValue reads the first element of any array-valued tag,
        // so this works whether setLongValues stored bytes, ushorts or longs.
        return getRawLongValue(278, 0xFFFFFFFFL);
    }

    public void setRowsPerStrip(long value) {
        // Byte storage is off here, so 16 is stored as a ushort tag and 70000, being above 0xFFFF,
        // as a long tag.
        setLongValues(278, new long[]{value}, false);
    }

    /**
     * Gets or sets the format of pixels values.
     */
    public int[] getSampleFormat() {
        // When absent, every sample defaults to 1; otherwise each stored value is passed through
        // TypeHelper into a new array.
        int[] intSampleFormat = getIntArray(339);
        int[] sampleFormat = null;
        if (intSampleFormat == null) {
            sampleFormat = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; i++) {
                sampleFormat[i] = 1;
            }
        } else {
            sampleFormat = new int[intSampleFormat.length];
            for (int i = 0; i < intSampleFormat.length; i++) {
                sampleFormat[i] = TypeHelper.toIntValue(intSampleFormat[i], 8);
            }
        }

        return sampleFormat;
    }

    public void setSampleFormat(int[] value) {
        // A null array throws ArgumentNullException and a length other than samples per pixel
        // throws ArgumentException, both from checkArrayLength.
        checkArrayLength(
                SystemArray.wrap(value),
                TypeHelper.toIntValue(getSamplesPerPixel(), 8),
                "samples per pixel.");

        int[] intValues = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            intValues[i] = value[i];
        }

        setIntTag(339, intValues);
    }

    /**
     * Gets the number of components per pixel.
     */
    public int getSamplesPerPixel() {
        // No setter exists; setBitsPerSample or a directly added tag sets it. The default is 1.
        return getIntOrDefault(277, 1);
    }

    /**
     * Gets or sets the maximum component value of all the pixels in the image.
     */
    public long[] getSMaxSampleValue() {
        // When absent, one 0xFFFFFFFF per sample.
        return getLongArrayOrDefault(341, 0xFFFFFFFFL, TypeHelper.toIntValue(getSamplesPerPixel(), 8));
    }

    public void setSMaxSampleValue(long[] value) {
        checkArrayLength(SystemArray.wrap(value), TypeHelper.toIntValue(getSamplesPerPixel(), 8), "samples per pixel.");
        // Passing true allows byte storage when every value is at most 0xFF.
        setLongValues(341, value, true);
    }

    /**
     * Gets or sets the minimum component value used in the pixels of the image.
     */
    public long[] getSMinSampleValue() {
        // When absent, one zero per sample.
        return getLongArrayOrDefault(340, 0L, TypeHelper.toIntValue(getSamplesPerPixel(), 8));
    }

    public void setSMinSampleValue(long[] value) {
        checkArrayLength(SystemArray.wrap(value), TypeHelper.toIntValue(getSamplesPerPixel(), 8), "samples per pixel.");
        setLongValues(340, value, true);
    }

    /**
     * Gets or sets the name and version of the software used.
     */
    public String getSoftware() {
        return getStringValue(305);
    }

    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    /**
     * Gets or sets the total number of bytes in each strip.
     */
    public long[] getStripByteCounts() {
        // Null when absent or not array-valued; each element is read through Convert2.toUInt32.
        return getLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value) {
        // Byte storage is off, so the tag is a ushort array when the largest value fits 0xFFFF and
        // a long array otherwise.
        setLongValues(279, value, false);
    }

    /**
     * Gets or sets the byte offsets of each strip to its location in the file.
     */
    public long[] getStripOffsets() {
        return getLongArrayTag(273);
    }

    public void setStripOffsets(long[] value) {
        setLongValues(273, value, false);
    }

    /**
     * Gets or sets type of the subfile.
     */
    public long getSubfileType() {
        // Only a LongValue tag is read; a tag of any other type gives the default 0.
        return TypeHelper.toLong(getLongOrDefault(254, 0L), 10);
    }

    public void setSubfileType(long value) {
        // Checked against SubfileType and always stored as a LongValue tag, whatever the
        // magnitude, which is the type getLongOrDefault reads.
        setValidatedLong(254, TypeHelper.typeOf(SubfileType.class), value);
    }

    /**
     * Gets or sets the name of the printer.
     */
    public String getTargetPrinter() {
        return getStringValue(337);
    }

    public void setTargetPrinter(String value) {
        setStringTag(337, value);
    }

    /**
     * Gets or sets the threshholding used on the image data.
     */
    public int getThreshholding() {
        return TypeHelper.toInt(getIntOrDefault(263, 1), 8);
    }

    public void setThreshholding(int value) {
        setValidatedInt(263, TypeHelper.typeOf(ThreshholdingType.class), value);
    }

    /**
     * Gets total number of pages.
     */
    public int getTotalPages() {
        int result = 0;
        // Total pages is the second entry of the page-number tag; 0 when the tag is absent or has
        // fewer than two entries.
        TiffUShortArrayValue value = TypeHelper.castTo(getTag(297), TiffUShortArrayValue.class);
        if (value != null && value.getValues() != null && value.getValues().length > 1) {
            result = value.getValues()[1];
        }

        return result;
    }

    /**
     * Gets or sets the x position of the image.
     */
    public Rational getXPosition() {
        // Null when absent.
        return getRationalValue(286);
    }

    public void setXPosition(Rational value) {
        // No enum check; a null value is passed on as a one-element array holding null, so the
        // getter then returns null.
        setValidatedRational(286, null, value);
    }

    /**
     * Gets or sets the image resolution. Setting it also updates the x- and y-resolution tags.
     */
    @Override
    public DoublePoint getResolution() {
        return super.getResolution();
    }

    @Override
    public void setResolution(DoublePoint value) {
        // The base class is updated first, then the x- and y-resolution tags follow it.
        super.setResolution(value);
        if (value != null) {
            // Each axis becomes a rational with denominator 1, so 96.0 is stored as 96/1.
            setXResolution(new Rational(TypeHelper.toLong(Double.valueOf(value.getX()), 14), 1L));
            setYResolution(new Rational(TypeHelper.toLong(Double.valueOf(value.getY()), 14), 1L));
        } else {
            // The casts pick the Rational overload; both tags are written with a null value rather
            // than removed.
            this.setXResolution((Rational) null);
            this.setYResolution((Rational) null);
        }
    }

    /**
     * Gets or sets the x-resolution of the image.
     */
    public Rational getXResolution() {
        return getRationalValue(282);
    }

    public void setXResolution(Rational value) {
        setValidatedRational(282, null, value);
    }

    /**
     * Gets or sets the y position of the image.
     */
    public Rational getYPosition() {
        return getRationalValue(287);
    }

    public void setYPosition(Rational value) {
        setValidatedRational(287, null, value);
    }

    /**
     * Gets or sets the y-resolution of the image.
     */
    public Rational getYResolution() {
        return getRationalValue(283);
    }

    public void setYResolution(Rational value) {
        setValidatedRational(283, null, value);
    }

    /**
     * Gets or sets 32 flag bits to specify the options for Group 3 — Facsimile Compression.
     */
    public long getT4Options() {
        // Only a LongValue tag is read; 0 when absent.
        return TypeHelper.toLong(getLongOrDefault(292, 0L), 10);
    }

    public void setT4Options(long value) {
        // Checked against T4OptionsType, then stored as a LongValue tag.
        setValidatedLong(292, TypeHelper.typeOf(T4OptionsType.class), value);
    }

    /**
     * Gets or sets the predictor.
     */
    public int getPredictor() {
        // 1 when absent.
        return TypeHelper.toInt(getIntOrDefault(317, 1), 8);
    }

    public void setPredictor(int value) {
        setValidatedInt(317, TypeHelper.typeOf(PredictorType.class), value);
    }

    /**
     * Gets or sets the height of an image.
     */
    public long getImageLength() {
        // 0 when absent; read the same way as rows per strip, so any stored integer width is
        // accepted.
        return getRawLongValue(257, 0L);
    }

    public void setImageLength(long value) {
        // The tag type depends on the magnitude: a ushort array up to 0xFFFF, a long array above.
        setLongValues(257, new long[]{value}, false);
    }

    /**
     * Gets or sets the width of an image.
     */
    public long getImageWidth() {
        // 0 when absent.
        return getRawLongValue(256, 0L);
    }

    public void setImageWidth(long value) {
        // Same storage rule as setImageLength.
        setLongValues(256, new long[]{value}, false);
    }

    /**
     * Gets the color profile.
     */
    public byte[] getIccProfile() {
        // Only a ByteArrayData tag yields data; any other type or no tag gives null. No setter
        // exists, so the tag arrives through addTag or the constructors.
        TiffValue value = getTag(34675);
        if (value != null && value instanceof ByteArrayData) {
            return ((ByteArrayData) value).getData();
        }

        return null;
    }

    /**
     * Gets or sets array of image tags.
     */
    public TiffValue[] getTags() {
        // A new array in insertion order.
        return tagList.toArray(new TiffValue[0]);
    }

    public void setTags(TiffValue[] value) {
        // Both collections are cleared first; a null array leaves them empty. A null element
        // throws from addTag after the earlier ones have been added.
        tagList.clear();
        tagMap.clear();
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addTag(value[i]);
            }
        }
    }

    public int getWritableTagCount() {
        // Counts over the list in its current order.
        return countWritableTags(tagList.toArray(new TiffValue[0]));
    }

    /**
     * Calculates the total number of bits per sample defined in BitsPerSample array.
     */
    public int getTotalBitsPerSample() {
        // Sums every entry: {8,8,8} gives 24 and the default {1} gives 1, so the result is 0 only
        // when every entry is 0.
        int[] bitsPerSample = getBitsPerSample();
        int totalBits = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                totalBits += TypeHelper.toIntValue(bitsPerSample[i], 8);
            }
        }

        return totalBits;
    }

    /**
     * Removes a tag from option's tag collection.
     *
     * @param tagId  The tag id.
     */
    public boolean removeTag(int tagId) {
        // Returns false when the id is absent; otherwise the tag leaves both the map and the list.
        boolean result = false;
        if (tagMap.containsKey(tagId)) {
            TiffValue value = tagMap.get_Item(tagId);
            tagMap.removeItemByKey(tagId);
            tagList.removeItem(value);

            result = true;
        }

        return result;
    }

    /**
     * Validates current tiff options.
     */
    public void validate() {
        // Throws TiffOptionsException at the first failed rule; returns normally when all pass.
        checkValidity(false);
    }

    /**
     * Adds tags into options collection.
     *
     * @param tagsToAdd  The tags to add union.
     */
    public void addTags(TiffValue[] tagsToAdd) {
        // Tags are added in array order; a null element throws partway, keeping the tags added
        // before it.
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        for (int i = 0; i < tagsToAdd.length; i++) {
            addTag(tagsToAdd[i]);
        }
    }

    /**
     * Adds the tag into tiff options collection.
     *
     * @param tagToAdd  The tag to add.
     */
    public void addTag(TiffValue tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        // A tag id that is already present with another object is replaced in both the map and
        // the list.
        if (!tagMap.containsKey(tagToAdd.getTagId())) {
            // An unseen id is appended; the same object added again changes nothing in the list.
            tagList.addItem(tagToAdd);
        } else if (tagMap.get_Item(tagToAdd.getTagId()) != tagToAdd) {
            tagList.removeItem(tagMap.get_Item(tagToAdd.getTagId()));
            tagList.addItem(tagToAdd);
        }

        // Runs on every path, so the map always holds the most recently added tag for the id.
        tagMap.set_Item(tagToAdd.getTagId(), tagToAdd);
    }

    /**
     * Gets the item from tag collection by specified tag id.
     *
     * @param tagId  The tag identifier.
     */
    public TiffValue getTag(int tagId) {
        // Null when the id is absent.
        TiffValue value = null;
        if (tagMap.containsKey(tagId)) {
            value = tagMap.get_Item(tagId);
        }

        return value;
    }

    /**
     * Counts writable tags in the specified tags array.
     *
     * @param tags  An array of the tiff tags.
     */
    public static int countWritableTags(TiffValue[] tags) {
        int writableTagsCount = 0;
        if (tags != null) {
            for (TiffValue t : tags) {
                // Null entries, TiffUnknownValue tags and tags that report they are not writable
                // are not counted.
                if (t != null && !(TypeHelper.isInstanceOf(t, TiffUnknownValue.class)) && t.isWritable()) {
                    writableTagsCount++;
                }
            }
        }

        return writableTagsCount;
    }

    /**
     * Reads the planar color map (all reds, then greens, then blues), scales it down to 8 bits
     * when needed, and packs one color per entry into a ColorPalette.
     */
    private ColorMap buildPalette() {
        ColorMap param = null;
        int[] rgbValues = getColorMap();
        if (rgbValues != null) {
            boolean need16to8Conversion = false;

            // checking if we have 16bit color components
            for (int i = 0; i < rgbValues.length; i++) {
                // A single value above 0xFF makes the whole map count as 16 bits per component.
                if (TypeHelper.toInt(Integer.valueOf(rgbValues[i]), 8) > 0xFF) {
                    // we have 16 bit per component color data
                    need16to8Conversion = true;
                    break;
                }
            }

            if (need16to8Conversion) {
                // converting
                int[] newRgbValues = new int[rgbValues.length];
                for (int i = 0; i < newRgbValues.length; i++) {
                    // Keeps the high byte of each value: 0xFF00 gives 0xFF and 0x8000 gives 0x80,
                    // while values below 0x100 give 0.
                    newRgbValues[i] = TypeHelper.toInt(Integer.valueOf((TypeHelper.toInt(Integer.valueOf(rgbValues[i]), 8) >> 8) & 0xFF), 9);
                }

                rgbValues = newRgbValues;
            }

            // One entry per three values; any remainder is ignored, and fewer than three values
            // give a null palette.
            int paletteItemsCount = rgbValues.length / 3;
            if (paletteItemsCount > 0) {
                int[] argbValues = new int[paletteItemsCount];
                for (int q = 0; q < argbValues.length; q++) {
                    // Entry q takes red from [q], green from [q + n] and blue from [q + 2n], where
                    // n is the entry count.
                    argbValues[q] = ColorUtils.rgb(
                            TypeHelper.toIntValue(Integer.valueOf(rgbValues[q]), 8),
                            TypeHelper.toIntValue(Integer.valueOf(rgbValues[q + paletteItemsCount]), 8),
                            TypeHelper.toIntValue(Integer.valueOf(rgbValues[q + paletteItemsCount * 2]), 8));
                }

                // paletteType comes from the last non-empty setPalette call.
                param = new ColorPalette(argbValues, paletteType);
            }
        }

        return param;
    }

    /**
     * Throws ArgumentNullException named "array" for null, and ArgumentException naming objectName
     * when the length differs.
     */
    private void checkArrayLength(SystemArray value, int expectedLength, String objectName) {
        if (value == null) {
            throw new ArgumentNullException("array");
        }

        if (value.getLength() != expectedLength) {
            throw new ArgumentException("array", StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", objectName}));
        }
    }

    /**
     * Shared by the strip getters and getLongArrayOrDefault; each element goes through
     * Convert2.toUInt32 into a long.
     */
    private long[] getLongArrayTag(int tagId) {
        long[] result = null;
        TiffValue arrTagValue = getTag(tagId);
        if (arrTagValue != null && TypeHelper.isInstanceOf(arrTagValue.getValue(), SystemArray.class)) {
            SystemArray rawValues = TypeHelper.castTo(arrTagValue.getValue(), SystemArray.class);
            result = new long[rawValues.getLength()];
            for (int i = 0; i < rawValues.getLength(); i++) {
                result[i] = Convert2.toUInt32(rawValues.getElement1D(i));
            }
        }

        return result;
    }

    /**
     * Falls back to expectedArrayLength copies of defaultValue only when the tag is absent or not
     * array-valued.
     */
    private long[] getLongArrayOrDefault(int tagId, long defaultValue, int expectedArrayLength) {
        long[] value = getLongArrayTag(tagId);
        if (value == null) {
            value = new long[expectedArrayLength];
            for (int i = 0; i < value.length; i++) {
                value[i] = defaultValue;
            }
        }

        return value;
    }

    /**
     * Stores the values in the narrowest tag type their largest value allows; an empty array
     * leaves maxValue at 0.
     */
    private void setLongValues(int tagId, long[] value, boolean exclude32bitSupport) {
        // create most appropriate tag
        long maxValue = 0;
        for (int i = 0; i < value.length; i++) {
            if (TypeHelper.toLong(value[i], 10) > TypeHelper.toLong(maxValue, 10)) {
                maxValue = value[i];
            }
        }

        // Byte storage (type code 1) is used only when the caller allows it and the largest value
        // is at most 0xFF. For example, {0,0,0} for the sample minimum becomes a byte tag.
        if (exclude32bitSupport && TypeHelper.toLong(maxValue, 10) <= 0xFF) {
            byte[] byteArr = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                byteArr[i] = TypeHelper.toByte(value[i], 10);
            }

            // A stored tag of another type is removed first, so setByteTag creates a fresh byte
            // tag instead of reusing it.
            TiffValue existingTag = getTag(tagId);
            if (existingTag != null &&
                    existingTag.getTypeCode() != 1) // existing tag has another data type
            {
                removeTag(tagId);
            }

            setByteTag(tagId, byteArr);
        } else if (TypeHelper.toLong(maxValue, 10) <= TypeHelper.toInt(0xFFFF, 8)) {
            int[] intArr = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                intArr[i] = TypeHelper.toInt(value[i], 10);
            }

            TiffValue existingTag = getTag(tagId);
            if (existingTag != null && existingTag.getTypeCode() != 3) {
                removeTag(tagId);
            }

            setIntTag(tagId, intArr);
        } else {
            // Larger values go into a long tag (type code 4), again after dropping a stored tag of
            // another type.
            TiffValue existingTag = getTag(tagId);
            if (existingTag != null && existingTag.getTypeCode() != 4) {
                removeTag(tagId);
            }

            setLongTag(tagId, value);
        }
    }

    private void addTagCopies(TiffValue[] tags) {
        for (TiffValue item : tags) {
            // Tags are added in array order, so for a repeated id the later copy replaces the
            // earlier one.
            addTag(item.copy());
        }
    }

    private void setByteTag(int tagId, byte[] value) {
        // A fresh tag has to go through addTag to enter the collection; for a reused tag, addTag
        // only sets the map entry again.
        ByteValue tag = (ByteValue) getOrCreateTag(tagId, new ByteValueFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setIntTag(int tagId, int[] value) {
        // Same reuse-fill-add sequence, for ushort arrays.
        TiffUShortArrayValue tag = (TiffUShortArrayValue) getOrCreateTag(tagId, new UShortArrayValueFactory());
        tag.setValues(value);
        addTag(tag);
    }


    private void setLongTag(int tagId, long[] value) {
        // Same reuse-fill-add sequence, for long arrays.
        LongValue tag = (LongValue) getOrCreateTag(tagId, new LongValueFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setRationalTag(int tagId, Rational[] value) {
        // Same reuse-fill-add sequence, for rational arrays.
        RationalValue tag = (RationalValue) getOrCreateTag(tagId, new RationalValueFactory());
        tag.setValues(value);
        addTag(tag);
    }

    private void setValidatedInt(int tagId, TypeInfo enumValueType, int value) {
        // A null enum type skips the check; otherwise a value not defined in that enum throws
        // before any tag is written.
        if (enumValueType != null && !EnumBase.isDefined(enumValueType, TypeHelper.asObject(Integer.valueOf(value)))) {
            throw new ArgumentException("value", "The value is not defined.");
        }

        setIntTag(tagId, new int[]{value});
    }

    private void setValidatedLong(int tagId, TypeInfo enumValueType, long value) {
        // Same check as setValidatedInt, with the value boxed as a Long.
        if (enumValueType != null && !EnumBase.isDefined(enumValueType, TypeHelper.asObject(Long.valueOf(value)))) {
            throw new ArgumentException("value", "The value is not defined.");
        }

        setLongTag(tagId, new long[]{value});
    }

    private void setValidatedRational(int tagId, TypeInfo enumValueType, Rational value) {
        // The Rational itself is checked when an enum type is given; every caller here passes
        // null.
        if (enumValueType != null && !EnumBase.isDefined(enumValueType, value)) {
            throw new ArgumentException("value", "The value is not defined.");
        }

        setRationalTag(tagId, new Rational[]{value});
    }

    private int[] getIntArray(int tagId) {
        int[] intArr = null;
        // Returns the tag's values array, or null when no ushort-array tag is found.
        TiffUShortArrayValue intArrayTag = TypeHelper.castTo(getTag(tagId), TiffUShortArrayValue.class);
        if (intArrayTag != null) {
            intArr = intArrayTag.getValues();
        }

        return intArr;
    }

    private int getIntOrDefault(int tagId, int defaultValue) {
        int result = defaultValue;
        TiffUShortArrayValue value = TypeHelper.castTo(getTag(tagId), TiffUShortArrayValue.class);
        // Only the first value counts; an empty or null array gives the default.
        if (value != null && value.getValues() != null && value.getValues().length > 0) {
            result = value.getValues()[0];
        }

        return result;
    }

    private long getLongOrDefault(int tagId, long defaultValue) {
        long result = defaultValue;
        LongValue value = TypeHelper.castTo(getTag(tagId), LongValue.class);
        // Only a LongValue tag with at least one value replaces the default.
        if (value != null && value.getValues() != null && value.getValues().length > 0) {
            result = value.getValues()[0];
        }

        return result;
    }

    private long getRawLongValue(int tagId, long defaultValue) {
        long result = defaultValue;

        // there may be the case the values are packed into long array tag (normally for 32bit integer data)
        TiffValue rawValue = getTag(tagId);
        // The value must be a non-empty array; the first element goes through Convert2.toUInt32,
        // so byte, ushort and long tags all read the same way.
        if (rawValue != null && rawValue.getValue() != null && TypeHelper.isInstanceOf(rawValue.getValue(), SystemArray.class) && TypeHelper.castTo(rawValue.getValue(), SystemArray.class).getLength() > 0) {
            result = Convert2.toUInt32((Object) TypeHelper.castTo(rawValue.getValue(), SystemArray.class).getElement1D(0));
        }

        return result;
    }

    private void setStringTag(int tagId, String value) {
        // Reuses a stored ASCII tag and changes its text, or creates one, then adds it.
        TiffAsciiValue tag = (TiffAsciiValue) getOrCreateTag(tagId, new AsciiValueFactory());
        tag.setText(value);
        addTag(tag);
    }

    private Rational getRationalValue(int tagId) {
        Rational result = null;
        RationalValue value = TypeHelper.castTo(getTag(tagId), RationalValue.class);
        // Null when the tag is absent or has no values; otherwise its first value, which can
        // itself be null.
        if (value != null && value.getValues() != null && value.getValues().length > 0) {
            result = value.getValues()[0];
        }

        return result;
    }

    private String getStringValue(int tagId) {
        String result = null;
        // Null unless an ASCII tag is stored under this id.
        TiffAsciiValue value = TypeHelper.castTo(getTag(tagId), TiffAsciiValue.class);
        if (value != null) {
            result = value.getText();
        }

        return result;
    }

    private TiffValue getOrCreateTag(int tagId, TiffValueFactory factory) {
        // The factory runs on every call, even when a stored tag is reused, because its type code
        // is what the stored tag is compared against.
        TiffValue tagToCreate = factory.create(tagId);
        TiffValue result = null;

        // if tag is actually exists then ensuring it's data type is correct
        if (tagMap.containsKey(tagId)) {
            result = tagMap.get_Item(tagId);

            // ensuring the tag type is proper one for this data
            if (result.getTypeCode() != tagToCreate.getTypeCode()) {
                // type is not appropriate. removing from collection now.
                removeTag(tagId);
                result = null;
            }
        }

        if (result == null) {
            result = tagToCreate;
        }

        return result;
    }

    /**
     * Runs two checks in turn: photometric against the number of bits-per-sample entries, then
     * compression against both. In suppress mode the first failure sets the result to false and
     * skips the rest of that switch; otherwise it throws.
     */
    private boolean checkValidity(boolean suppressExceptions) {
        boolean result = true;
        // The sample count used below is the length of this array, including any padding that
        // getBitsPerSample adds for photometric 2.
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                 // Photometric 0 and 1 each require exactly one entry.
                 if (bitsPerSample.length != 1) {
                    if (suppressExceptions) {
                        result = false;
                        // break leaves the switch with result false, so the compression checks are
                        // skipped.
                        break;
                    } else {
                        throw new TiffOptionsException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;
            case 2:
                // Photometric 2 requires at least three entries; a fourth, such as an alpha
                // sample, is allowed.
                if (bitsPerSample.length < 3) {
                    // samples per pixel does not correspond to photometric
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                break;
            case 6:
                // Photometric 6 requires exactly three entries and compression 7 or 6.
                if (bitsPerSample.length != 3) {
                    // samples per pixel does not correspond to photometric
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                if (getCompression() != 7 && getCompression() != 6) {
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException(StringHelper.concat(new String[]{"For  photometric ", EnumBase.getName(PhotometricType.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }

                break;
            case 3:
                if (bitsPerSample.length != 1) {
                    // samples per pixel does not correspond to photometric
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                // Photometric 3 also needs a stored color map of the matching length.
                int[] colorMapValues = getColorMap();
                if (colorMapValues == null) {
                    // colormap absent
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                }

                // Uses the first entry only: bits {8} gives 3 * 256 = 768.
                int expectedLength = TypeHelper.toIntValue(3.0 * MathHelper.pow(2.0, TypeHelper.toDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
                if (colorMapValues.length != expectedLength) {
                    // color map length does not match bits per sample
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }
                }

                break;
            // Any other photometric value fails.
            default:
                if (suppressExceptions) {
                    result = false;
                    break;
                } else {
                    throw new TiffOptionsException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumBase.getName(PhotometricType.class, photometric)}));
                }
        }

        // The compression check runs only when the photometric check passed.
        if (result) {
            int compression = getCompression();
            switch (compression) {
                // These compression values pass with any photometric value and sample layout that
                // passed the first check.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // This group needs one sample of 1 bit with photometric 0 or 1. Preset 4 passes
                // with the defaults: bits {1}, photometric 0.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (suppressExceptions) {
                            result = false;
                            break;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }

                    if (photometric != 1 && photometric != 0)
                    {
                        if (suppressExceptions) {
                            result = false;
                            break;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }

                    if (TypeHelper.toInt(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (suppressExceptions) {
                            result = false;
                            break;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    }

                    break;
                // Compression 7 accepts photometric 1, 2 or 6, so presets 9 and 10 pass.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6)
                    {
                        if (suppressExceptions) {
                            result = false;
                            break;
                        } else {
                            throw new TiffOptionsException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(CompressionType.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    }

                    break;
                // Any other compression value fails.
                default:
                    if (suppressExceptions) {
                        result = false;
                        break;
                    } else {
                        throw new TiffOptionsException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{TypeHelper.asObject(Integer.valueOf(compression))}));
                    }
            }
        }

        return result;
    }

}
