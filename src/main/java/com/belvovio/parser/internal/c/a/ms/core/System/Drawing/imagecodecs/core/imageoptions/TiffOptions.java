package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Type;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ImageOptionsBase;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ResolutionSetting;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.Group3Options;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffFillOrders;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffNewSubFileTypes;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffOrientations;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffPredictor;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffThresholds;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.TiffAsciiCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.TiffByteCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.TiffLongCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.TiffRationalCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.TiffShortCreator;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffUndefinedType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

/**
 * Options describing a TIFF image as a set of TIFF tags.
 */
public class TiffOptions extends ImageOptionsBase {

    private final Dictionary<Integer, TiffDataType> propertiesToTagsHash = new Dictionary<Integer, TiffDataType>();
    
    private final List<TiffDataType> tags = new List<TiffDataType>();

    private int tiffByteOrder = 18761;

    private boolean useCompactPalette;

    /**
     * Initializes a new instance of the TiffOptions class from a preset TIFF image format.
     * @param expectedFormat Preset for one of the common TIFF image formats.
     * @param byteOrder The byte order of TIFF file to generate.
     */
    public TiffOptions(int expectedFormat, int byteOrder)
    {
        setPhotometric(0);
        switch (expectedFormat) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                // fourth sample holds the alpha channel
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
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
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 13:
                setPhotometric(2);
                // fourth sample holds the alpha channel
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
        }

        this.tiffByteOrder = byteOrder;
    }

    /**
     * Initializes a new instance of the TiffOptions class from a preset TIFF image format
     * with the default byte order.
     */
    public TiffOptions(int expectedFormat) {
        // 18761 is the default byte order, the same value the field starts with.
        this(expectedFormat, 18761);
    }

    /**
     * Initializes a new instance of the TiffOptions class with clones of the tags of the provided TiffOptions instance.
     * @param options Source TiffOptions instance.
     */
    public TiffOptions(TiffOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Tags are deep-cloned so that changes to this instance do not affect the source.
        if (options.tags != null) {
            this.addClonedTags(options.tags.toArray(new TiffDataType[0]));
        }
    }

    /**
     * Initializes a new instance of the TiffOptions class with clones of the provided TIFF tags.
     * @param tags Array of tags to be stored in TIFF.
     */
    public TiffOptions(TiffDataType[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        this.addClonedTags(tags);
    }

    /**
     * Validates the set of options and its values without throwing.
     */
    public boolean isValid() {
        return this.validate(true);
    }

    /**
     * Gets Artist property.
     * Person who created the image.
     */
    public String getArtist() {
        return getAsciiValue(315);
    }

    /**
     * Sets Artist property.
     * Person who created the image
     */
    public void setArtist(String value) {
        setAsciiValue(315, value);
    }

    /**
     * Determines whether certain TIFF tag is present.
     */
    public boolean isTagPresent(int tag) {
        return propertiesToTagsHash.containsKey(tag);
    }

    /**
     * Gets the byte order of TIFF image definition to be generated.
     */
    public int getByteOrder() {
        return tiffByteOrder;
    }

    /**
     * Sets the byte order of TIFF image definition to be generated.
     */
    public void setByteOrder(int value) {
        tiffByteOrder = value;
    }

    /**
     * The number of bits per image component.
     */
    public int[] getBitsPerSample() {
        // With no BitsPerSample tag, a single 1-bit sample is assumed. For RGB with fewer stored
        // values than SamplesPerPixel, the array is padded to SamplesPerPixel, and the last N
        // entries are set to 8, where N is the count of AlphaStorage values. For example, stored
        // {8,8,8} with SamplesPerPixel 4 and one alpha value gives {8,8,8,8}.
        int[] tiffBitsPerSample = getShortValues(258);
        if (tiffBitsPerSample == null) {
            tiffBitsPerSample = new int[] {
                                        1
                                    };
        } else {
            // The & 0xFFFF mask treats the stored short as unsigned.
            if (tiffBitsPerSample.length < (getSamplesPerPixel() & 0xFFFF) && getPhotometric() == 2) {
                int[] samples = new int[getSamplesPerPixel() & 0xFFFF];
                System.arraycopy(tiffBitsPerSample, 0, samples, 0, tiffBitsPerSample.length);
                TiffDataType tagAlphaStorage = getTagByType(338);
                int copies = 0;
                if (Operators.is(tagAlphaStorage, TiffShortType.class)) {
                    TiffShortType tiffShortAlphaStorage = Operators.as(tagAlphaStorage, TiffShortType.class);
                    if (tiffShortAlphaStorage.getValues() != null) {
                        copies = tiffShortAlphaStorage.getValues().length;
                    }
                }
                // the trailing alpha samples get 8 bits each
                int i = copies;        
                while (i > 0) {
                    samples[samples.length - i] = 8;
                    i--;
                }
                tiffBitsPerSample = samples;
            }
        }
        return tiffBitsPerSample;
    }

    /**
     * The number of bits per image component. Also sets the samples per pixel to the array length.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        // SamplesPerPixel is always rewritten to match the array length, so setting BitsPerSample
        // {8,8,8} also sets SamplesPerPixel to 3.
        setShortValues(258, value);
        setSingleShortValue(277, null, value.length & 0xFFFF);
    }

    /**
     * The compression scheme used on the image data.
     */
    public int getCompression() {
        return getSingleShortValue(259, 1) & 0xFFFF;
    }

    /**
     * The compression scheme used on the image data.
     */
    public void setCompression(int value) {
        setSingleShortValue(259, Operators.typeOf(TiffCompressions.class), value);
    }

    /**
     * Gets Copyright property.
     * Copyright notice.
     */
    public String getCopyright() {
        return getAsciiValue(33432);
    }

    /**
     * Sets Copyright property.
     * Copyright notice.
     */
    public void setCopyright(String value) {
        setAsciiValue(33432, value);
    }

    /**
     * Property used with palette-color images. 
     * Consists of 3 * (2**BitsPerSample) values: the red components of each color, 
     * then the green components, then the blue components.
     */
    public int[] getColorMap() {
        return getShortValues(320);
    }

    /**
     * Property used with palette-color images. 
     * Consists of 3 * (2**BitsPerSample) values: the red components of each color, 
     * then the green components, then the blue components.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Checks SamplesPerPixel and total bits before the length. For example, 8 bits gives 3 *
        // 256 = 768 entries and 1 bit gives 6.
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        int bitsPerSample = getBitsPerPixel();
        if (bitsPerSample == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        // BitsPerPixel is the sum of all samples, which equals BitsPerSample here because
        // SamplesPerPixel is 1.
        int colorMapLength = (int) (3 * msMath.pow(2, bitsPerSample));
        if (value.length != colorMapLength) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setShortValues(320, value);
    }

    /**
     * Returns the palette built from the color map, with 16bit color values reduced to 8bit.
     */
    @Override
    public IColorPalette getPalette() {
        return this.getCorrectedColorPalette();
    }

    /**
     * Sets the color map from the palette entries, or removes the color map if the palette is null or empty.
     */
    @Override
    public void setPalette(IColorPalette value) {
        // A null or empty palette removes the ColorMap tag rather than storing an empty map.
        if (value == null || value.getEntriesCount() == 0) {
            this.removeTag(320);
        } else {
            int[] values = value.getArgb32Entries();
            int entries = value.getEntriesCount();

            int bitsPerSample = getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            int max = (int) msMath.pow(2, bitsPerSample); // bitsPerSample=1 => max=2; bitsPerSample=8 => max=256
            int[] colorMap = new int[3 * max];

            // Entries beyond 2**bits are dropped and missing ones stay 0, so the map length always
            // matches what setColorMap requires. The 8-bit channel values are stored unscaled in
            // the 16-bit map.
            int minimum = msMath.min(entries, max);
            for (int i = 0; i < minimum; i++) {
                int color = values[i];
                int red = (color >> 16) & 0xFF;
                int green = (color >> 8) & 0xFF;
                int blue = color & 0xFF;
                colorMap[i] = ((byte) red) & 0xFF;
                colorMap[i + max] = ((byte) green) & 0xFF;
                colorMap[i + (2 * max)] = ((byte) blue) & 0xFF;
            }

            setColorMap(colorMap);
            // Set only after setColorMap succeeds, so a rejected map leaves the flag unchanged.
            useCompactPalette = value.isCompactPalette();
        }
    }

    /**
     * Date and time of image creation.
     */
    public String getDateTime() {
        return getAsciiValue(306);
    }

    /**
     * Date and time of image creation.
     */
    public void setDateTime(String value) {
        setAsciiValue(306, value);
    }

    /**
     * The name of the document from which this image was scanned.
     */
    public String getDocumentName() {
        return getAsciiValue(269);
    }

    /**
     * The name of the document from which this image was scanned.
     */
    public void setDocumentName(String value) {
        setAsciiValue(269, value);
    }

    public int getAlphaStorage() {
        return getSingleShortValue(338, 0) & 0xFFFF;
    }

    public void setAlphaStorage(int value) {
        setSingleShortValue(338, Operators.typeOf(TiffAlphaStorage.class), value);
    }

    /**
     * The logical order of bits within a byte.
     */
    public int getFillOrder() {
        return getSingleShortValue(266, 1) & 0xFFFF;
    }

    /**
     * The logical order of bits within a byte.
     */
    public void setFillOrder(int value) {
        setSingleShortValue(266, Operators.typeOf(TiffFillOrders.class), value);
    }

    /**
     * The halftone hints: two values.
     */
    public int[] getHalfToneHints() {
        return getShortValues(321);
    }

    /**
     * The halftone hints: two values.
     */
    public void setHalfToneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        setShortValues(321, value);
    }

    /**
     * A string that describes the subject of the image.
     */
    public String getImageDescription() {
        return getAsciiValue(270);
    }

    /**
     * A string that describes the subject of the image.
     */
    public void setImageDescription(String value) {
        setAsciiValue(270, value);
    }

    /**
     * The names of the inks used in the separations.
     */
    public String getInkNames() {
        return getAsciiValue(333);
    }

    /**
     * The names of the inks used in the separations.
     */
    public void setInkNames(String value) {
        setAsciiValue(333, value);
    }

    /**
     * The scanner manufacturer.
     */
    public String getScannerManufacturer() {
        return getAsciiValue(271);
    }

    /**
     * The scanner manufacturer.
     */
    public void setScannerManufacturer(String value) {
        setAsciiValue(271, value);
    }

    /**
     * The maximum sample value for each channel. 
     * Defaults to 2**BitsPerSample - 1 for each sample.
     */
    public int[] getMaxSampleValue() {
        int[] values = getShortValues(281);
        if (values == null) {
            int[] bps = getBitsPerSample();
            values = new int[bps.length];
            for (int i = 0; i < bps.length; i++) {
                // The default per sample is 2**bits - 1, for example 8 bits gives 255 and 1 bit
                // gives 1.
                values[i] = Operators.castToUInt16(Operators.castToInt32(msMath.pow(2, Operators.castToDouble(bps[i], 8)), 14) - 1, 9);
            }
        }

        return values;
    }

    /**
     * The maximum sample value for each channel. The array length must equal the samples per pixel.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != Operators.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setShortValues(281, value);
    }

    /**
     * The minimum sample value for each channel. Defaults to 0 for each sample.
     */
    public int[] getMinSampleValue() {
        int[] values = getShortValues(280);
        if (values == null) {
            // The default is one zero per sample.
            values = new int[getSamplesPerPixel()];
        }

        return values;
    }

    /**
     * The minimum sample value for each channel. The array length must equal the samples per pixel.
     */
    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != Operators.castToUInt16(Integer.valueOf(getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setShortValues(280, value);
    }

    /**
     * The model name/number of the scanner.
     */
    public String getScannerModel() {
        return getAsciiValue(272);
    }

    /**
     * The model name/number of the scanner.
     */
    public void setScannerModel(String value) {
        setAsciiValue(272, value);
    }

    /**
     * The orientation of the image with respect to the rows and columns.
     */
    public int getOrientation() {
        return Operators.castToUInt16(getSingleShortValue(274, 1), 8);
    }

    /**
     * The orientation of the image with respect to the rows and columns.
     */
    public void setOrientation(int value) {
        setSingleShortValue(274, Operators.typeOf(TiffOrientations.class), value);
    }

    /**
     * The name of the page from which this image was scanned.
     */
    public String getPageName() {
        return getAsciiValue(285);
    }

    /**
     * The name of the page from which this image was scanned.
     */
    public void setPageName(String value) {
        setAsciiValue(285, value);
    }

    /**
     * The page number of the page from which this image was scanned.
     * Uses 2 values: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.
     */
    public int[] getPageNumber() {
        return getShortValues(297);
    }

    /**
     * The page number of the page from which this image was scanned.
     * Uses 2 values: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setShortValues(297, value);
    }

    /**
     * The color space of the image data.
     */
    public int getPhotometric() {
        return getSingleShortValue(262, 0);
    }

    /**
     * The color space of the image data.
     */
    public void setPhotometric(int value) {
        setSingleShortValue(262, Operators.typeOf(TiffPhotometrics.class), value);
    }

    /**
     * How the components of each pixel are stored.
     */
    public int getPlanarConfiguration() {
        return Operators.castToUInt16(getSingleShortValue(284, 1), 8);
    }

    /**
     * How the components of each pixel are stored.
     */
    public void setPlanarConfiguration(int value) {
        setSingleShortValue(284, Operators.typeOf(TiffPlanarConfigs.class), value);
    }

    /**
     * The units of measurement for the XResolution and YResolution tags.
     */
    public int getResolutionUnit() {
        return Operators.castToUInt16(getSingleShortValue(296, 2), 8);
    }

    /**
     * The units of measurement for the XResolution and YResolution tags.
     */
    public void setResolutionUnit(int value) {
        setSingleShortValue(296, Operators.typeOf(TiffResolutionUnits.class), value);
    }

    /**
     * The number of rows per strip.
     */
    public long getRowsPerStrip() {
        // The default 4294967295 is returned when the tag is absent. The value is read as unsigned
        // 32-bit from a BYTE, SHORT or LONG tag.
        return convertSingleIntegerValue(278, 4294967295L);
    }

    /**
     * The number of rows per strip.
     */
    public void setRowsPerStrip(long value) {
        // Stored as SHORT when the value fits in 16 bits and as LONG otherwise, and never as BYTE.
        setShortIntegerOrByteArray(278, new long[] {value}, false);
    }

    /**
     * For each channel, specifies how the data should be interpreted. Defaults to 1 for each sample.
     */
    public int[] getSampleFormat() {
        int[] formats;
        int[] values = getShortValues(339);
        // The default is 1 for each sample, with SamplesPerPixel entries.
        if (values == null) {
            formats = new int[getSamplesPerPixel()];
            for (int i = 0; i < formats.length; i++) {
                formats[i] = 1;
            }
        } else {
            formats = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                formats[i] = Operators.castToInt32(values[i], 8);
            }
        }

        return formats;
    }

    /**
     * For each channel, specifies how the data should be interpreted. The array length must equal the samples per pixel.
     */
    public void setSampleFormat(int[] value) {
        // Throws when value is null or its length differs from SamplesPerPixel.
        validateArrayLength(Array.boxing(value), Operators.castToInt32(getSamplesPerPixel(), 8), "samples per pixel.");

        int[] sampleFormat = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            sampleFormat[i] = value[i];
        }

        setShortValues(339, sampleFormat);
    }

    /**
     * The number of components per pixel.
     */
    public int getSamplesPerPixel() {
        return getSingleShortValue(277, 1);
    }

    /**
     * For each channel, specifies the maximum sample value.
     */
    public long[] getSmaxSampleValue() {
        // Returns the stored values whatever the tag type, or SamplesPerPixel copies of 4294967295
        // when the tag is absent.
        return getIntegerArrayOrDefault(341, 4294967295L, Operators.castToInt32(getSamplesPerPixel(), 8));
    }

    /**
     * For each channel, specifies the maximum sample value.
     */
    public void setSmaxSampleValue(long[] value) {
        validateArrayLength(Array.boxing(value), Operators.castToInt32(getSamplesPerPixel(), 8), "samples per pixel.");
        // Byte storage is allowed here, so small maxima are written as a BYTE tag.
        setShortIntegerOrByteArray(341, value, true);
    }

    /**
     * For each channel, specifies the minimum sample value.
     */
    public long[] getSminSampleValue() {
        return getIntegerArrayOrDefault(340, 0L, Operators.castToInt32(getSamplesPerPixel(), 8));
    }

    /**
     * For each channel, specifies the minimum sample value.
     */
    public void setSminSampleValue(long[] value) {
        validateArrayLength(Array.boxing(value), Operators.castToInt32(getSamplesPerPixel(), 8), "samples per pixel.");
        setShortIntegerOrByteArray(340, value, true);
    }

    /**
     * The name and version of the computer program used to create the TIFF file.
     */
    public String getSoftwareType() {
        return getAsciiValue(305);
    }

    /**
     * The name and version of the computer program used to create the TIFF file.
     */
    public void setSoftwareType(String value) {
        setAsciiValue(305, value);
    }

    /**
     * For each strip, the total number of bytes in the strip after compression.
     */
    public long[] getStripByteCounts() {
        return getIntegerArray(279);
    }

    /**
     * For each strip, the total number of bytes in the strip after compression.
     */
    public void setStripByteCounts(long[] value) {
        setShortIntegerOrByteArray(279, value, false);
    }

    /**
     * For each strip, the offset of that strip from the beginning of the file.
     */
    public long[] getStripOffsets() {
        return getIntegerArray(273);
    }

    /**
     * For each strip, the offset of that strip from the beginning of the file.
     */
    public void setStripOffsets(long[] value) {
        setShortIntegerOrByteArray(273, value, false);
    }

    /**
     * A general indication of the kind of data contained in this sub file.
     */
    public long getSubFileType() {
        return Operators.castToUInt32(getSingleIntegerValue(254, 0L), 10);
    }

    /**
     * A general indication of the kind of data contained in this sub file.
     */
    public void setSubFileType(long value) {
        setSingleIntegerValue(254, Operators.typeOf(TiffNewSubFileTypes.class), value);
    }

    /**
     * A comment defining the intended printer.
     */
    public String getTargetPrinter() {
        return getAsciiValue(337);
    }

    /**
     * A comment defining the intended printer.
     */
    public void setTargetPrinter(String value) {
        setAsciiValue(337, value);
    }

    /**
     * The technique used to convert from gray to black and white pixels (if applicable). 
     */
    public int getThreshholding() {
        return Operators.castToUInt16(getSingleShortValue(263, 1), 8);
    }

    /**
     * The technique used to convert from gray to black and white pixels (if applicable). 
     */
    public void setThreshholding(int value) {
        setSingleShortValue(263, Operators.typeOf(TiffThresholds.class), value);
    }

    /**
     * Read only. Defines total pages of the TIFF image or 0 if the page count is not defined.
     */
    public int getTotalPages() {
        int totalPages = 0;

        // The total is the second PageNumber value, so 0 is returned when fewer than two values
        // are stored or the tag is not SHORT.
        TiffShortType tagPageNumber = Operators.as(getTagByType(297), TiffShortType.class);
        if (tagPageNumber != null
                && tagPageNumber.getValues() != null && tagPageNumber.getValues().length > 1) {
            totalPages = tagPageNumber.getValues()[1];
        }

        return totalPages;
    }

    /**
     * The X offset in resolution units of the left side of the image, relative to the left side of the page.
     */
    public TiffRational getXposition() {
        return getSingleRationalValue(286);
    }

    /**
     * The X offset in resolution units of the left side of the image, relative to the left side of the page.
     */
    public void setXposition(TiffRational value) {
        setSingleRationalValue(286, null, value);
    }

    /**
     * Gets resolution settings for the image.
     */
    @Override
    public ResolutionSetting getResolutionSettings() {
        return super.getResolutionSettings();
    }

    /**
     * Sets resolution settings for the image and updates the X and Y resolution tags.
     */
    @Override
    public void setResolutionSettings(ResolutionSetting value) {
        super.setResolutionSettings(value);

        // Resolutions are truncated to whole unsigned numbers over 1, for example 96.7 becomes
        // 96/1. A null setting clears both resolution values.
        if (value != null) {
            setXresolution(new TiffRational(Operators.castToUInt32(Double.valueOf(value.getHorizontalResolution()), 14), 1L));
            setYresolution(new TiffRational(Operators.castToUInt32(Double.valueOf(value.getVerticalResolution()), 14), 1L));
        } else {
            setXresolution(null);
            setYresolution(null);
        }
    }

    /**
     * The number of pixels per ResolutionUnit in the ImageWidth direction.
     */
    public TiffRational getXresolution() {
        return getSingleRationalValue(282);
    }

    /**
     * The number of pixels per ResolutionUnit in the ImageWidth direction.
     */
    public void setXresolution(TiffRational value) {
        setSingleRationalValue(282, null, value);
    }

    /**
     * The Y offset in resolution units of the top of the image, relative to the top of the page.
     */
    public TiffRational getYposition() {
        return getSingleRationalValue(287);
    }

    /**
     * The Y offset in resolution units of the top of the image, relative to the top of the page.
     */
    public void setYposition(TiffRational value) {
        setSingleRationalValue(287, null, value);
    }

    /**
     * The number of pixels per ResolutionUnit in the ImageLength (height) direction.
     */
    public TiffRational getYresolution() {
        return getSingleRationalValue(283);
    }

    /**
     * The number of pixels per ResolutionUnit in the ImageLength (height) direction.
     */
    public void setYresolution(TiffRational value) {
        setSingleRationalValue(283, null, value);
    }

    /**
     * The Group 3 fax options.
     */
    public long getFaxT4Options() {
        return Operators.castToUInt32(getSingleIntegerValue(292, 0L), 10);
    }

    /**
     * The Group 3 fax options.
     */
    public void setFaxT4Options(long value) {
        setSingleIntegerValue(292, Operators.typeOf(Group3Options.class), value);
    }

    /**
     * A mathematical operator that is applied to the image data before an encoding scheme is applied.
     */
    public int getPredictor() {
        return Operators.castToUInt16(getSingleShortValue(317, 1), 8);
    }

    /**
     * A mathematical operator that is applied to the image data before an encoding scheme is applied.
     */
    public void setPredictor(int value) {
        setSingleShortValue(317, Operators.typeOf(TiffPredictor.class), value);
    }

    /**
     * The number of rows (scan lines) of the image.
     */
    public long getImageLength() {
        long result = convertSingleIntegerValue(257, 0L);
        return result;
    }

    /**
     * The number of rows (scan lines) of the image.
     */
    public void setImageLength(long value) {
        setShortIntegerOrByteArray(257, new long[] {value}, false);
    }

    /**
     * The number of columns in the image, i.e., the number of pixels per row.
     */
    public long getImageWidth() {
        long result = convertSingleIntegerValue(256, 0L);
        return result;
    }

    /**
     * The number of columns in the image, i.e., the number of pixels per row.
     */
    public void setImageWidth(long value) {
        setShortIntegerOrByteArray(256, new long[] {value}, false);
    }

    /**
     * The icc profile.
     */
    public byte[] getIccProfile() {
        byte[] result = null;

        TiffDataType iccProfileTag = getTagByType(34675);
        // Only an UNDEFINED-type tag is read, and any other type yields null.
        if (iccProfileTag != null && iccProfileTag instanceof TiffUndefinedType) {
            TiffUndefinedType tiffIccProfile = (TiffUndefinedType) iccProfileTag;
            result = tiffIccProfile.getData();
        }

        return result;
    }

    /**
     * Indicates a current list of TIFF tags used to produce current TIFF object content.
     */
    public TiffDataType[] getTags() {
        return tags.toArray(new TiffDataType[0]);
    }

    /**
     * Replaces the current list of TIFF tags.
     */
    public void setTags(TiffDataType[] value) {
        // Both collections are cleared before re-adding. Tags with duplicate ids in value keep the
        // first list position and the last instance in the dictionary.
        tags.clear();
        propertiesToTagsHash.clear();

        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                this.addTag(value[i]);
            }
        }
    }

    /**
     * Provides you with number of valid TIFF tags.
     */
    public int getValidTagCount() {
        return getValidTagsCount(tags.toArray(new TiffDataType[0]));
    }

    /**
     * Gets number of bits per pixel.
     */
    public int getBitsPerPixel() {
        int[] bitsPerSample = getBitsPerSample();
        int result = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                result += Operators.castToInt32(bitsPerSample[i], 8);
            }
        }

        return result;
    }

    /**
     * Removes the tag from both the dictionary and the ordered list, so the two collections stay
     * in step. Returns false when no tag with that id is present.
     */
    public boolean removeTag(int tag) {
        boolean result = false;
        if (this.propertiesToTagsHash.containsKey(tag)) {
            TiffDataType tiffTag = propertiesToTagsHash.get_Item(tag);
            propertiesToTagsHash.removeItemByKey(tag);
            tags.removeItem(tiffTag);
            result = true;
        }

        return result;
    }

    /**
     * Validates the TIFF options, throwing on the first problem found.
     */
    public void validate() {
        this.validate(false);
    }

    /**
     * Adds array of custom TIFF tags.
     * Requires array of TIFF tags to be added to the set of created TIFF tags.
     */
    public void addTags(TiffDataType[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        for (int i = 0; i < tagsToAdd.length; i++) {
            this.addTag(tagsToAdd[i]);
        }
    }

    /**
     * A tag whose id is already present is not appended to the list again. Only the dictionary
     * entry is replaced, so the list keeps its original position for that id. If a different
     * instance replaces an existing one, the list still holds the old instance.
     */
    public void addTag(TiffDataType tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        if (!this.propertiesToTagsHash.containsKey(tagToAdd.getTagId())) {
            tags.addItem(tagToAdd);
        }

        this.propertiesToTagsHash.set_Item(tagToAdd.getTagId(), tagToAdd);
    }

    public TiffDataType getTagByType(int tagKey) {
        TiffDataType result = null;
        if (this.propertiesToTagsHash.containsKey(tagKey)) {
            result = this.propertiesToTagsHash.get_Item(tagKey);
        }

        return result;
    }

    /**
     * Gets number of valid tags in the specified tiff image tag list.
     * Requires a list of Tiff tags to detect number of valid tags contained in this array.
     */
    public static int getValidTagsCount(TiffDataType[] tags) {
        int result = 0;
        if (tags != null) {
            for (TiffDataType tag : tags) {
                if (tag != null) {
                    // Unknown-type tags and null entries are not counted.
                    if (!Operators.is(tag, TiffUnknownType.class) && tag.isValid()) {
                        result++;
                    }
                }
            }
        }

        return result;
    }

    /**
     * If any map value exceeds 0xFF, the whole map is treated as 16-bit and every value is reduced
     * to its high byte, for example 0xFF00 becomes 0xFF. Otherwise the values are used as 8-bit
     * directly. Returns null when there is no map or it has fewer than 3 entries.
     */
    private IColorPalette getCorrectedColorPalette() {
        ColorPalette palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean is16bitColorMap = false;
            for (int i = 0; i < colorMap.length; i++) {
                if (Operators.castToUInt16(colorMap[i], 8) > 0xFF) {
                    is16bitColorMap = true;
                    break;
                }
            }

            int[] shortColorMap = colorMap;
            if (is16bitColorMap) {
                shortColorMap = new int[colorMap.length];

                // keep the high byte of each 16bit value
                for (int i = 0; i < shortColorMap.length; i++) {
                   shortColorMap[i] = Operators.castToUInt16(Operators.castToUInt16(colorMap[i], 8) >> 8 & 0xFF, 9);
                }
            }

            int colorCount = shortColorMap.length / 3;
            if (colorCount > 0) {
                int[] argbValues = new int[colorCount];
                for (int i = 0; i < argbValues.length; i++) {
                    argbValues[i] = ColorHelper.toArgb(Operators.castToInt32(Integer.valueOf(shortColorMap[i]), 8), Operators.castToInt32(Integer.valueOf(shortColorMap[i + colorCount]), 8), Operators.castToInt32(Integer.valueOf(shortColorMap[i + (2 * colorCount)]), 8));
                }

                palette = new ColorPalette(argbValues, useCompactPalette);
            }

            return palette;
        }

        return palette;
    }

    private void validateArrayLength(Array array, int desiredLength, String desiredLengthParam) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() != desiredLength) {
            throw new ArgumentOutOfRangeException("array", StringExtensions.concat(new String[] {"The array length is not valid. Expected length equal to ", desiredLengthParam}));
        }
    }

    private long[] getIntegerArray(int tiffTagID) {
        long[] result = null;
        TiffDataType tiffTag = getTagByType(tiffTagID);

        // Values are read through Array and converted to unsigned 32-bit, so BYTE, SHORT and LONG
        // tags all read the same way. Returns null when the tag is absent or its value is not an
        // array.
        if ((tiffTag != null) && Operators.is(tiffTag.getValue(), Array.class)) {
            Array values = Operators.as(tiffTag.getValue(), Array.class);

            result = new long[values.getLength()];
            for (int i = 0; i < values.getLength(); i++) {
                result[i] = Convert.toUInt32(values.getValue(i));
            }
        }

        return result;
    }

    private long[] getIntegerArrayOrDefault(int tiffTagID, long defaultValue, int defaultArrayLength) {
        long[] result = getIntegerArray(tiffTagID);
        if (result == null) {
            result = new long[defaultArrayLength];
            for (int i = 0; i < result.length; i++) {
                result[i] = defaultValue;
            }
        }

        return result;
    }

    /**
     * Stores the values in the smallest tag type whose range holds the largest value, comparing as
     * unsigned 32-bit numbers. For example, {10, 200} becomes a BYTE tag when bytes are allowed,
     * {10, 300} a SHORT tag and {10, 70000} a LONG tag. An empty array leaves the maximum at 0, so
     * it becomes a BYTE tag when bytes are allowed and a SHORT tag otherwise.
     */
    private void setShortIntegerOrByteArray(int tiffTagID, long[] value, boolean isByteArrayAllowed) {
        // Searching for maximum value
        long maxValue = 0;
        for (int i = 0; i < value.length; i++) {
            if (Operators.castToUInt32(value[i], 10) > Operators.castToUInt32(maxValue, 10)) {
                maxValue = value[i];
            }
        }

        // store the values in the smallest tag type that holds the maximum
        if (isByteArrayAllowed && (Operators.castToUInt32(maxValue, 10) <= 0xFF)) {
            byte[] bytes = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                bytes[i] = Operators.castToByte(value[i], 10);
            }

            TiffDataType tiffTag = getTagByType(tiffTagID);

            // A tag of another type under the same id is removed first, so that the typed setter
            // creates a fresh tag and does not reuse one of the wrong type.
            if ((tiffTag != null) && (tiffTag.getTagType() != 1)) {
                this.removeTag(tiffTagID);
            }

            this.setByteValues(tiffTagID, bytes);
        } else if (Operators.castToUInt32(maxValue, 10) <= Operators.castToUInt16(0xFFFF, 8)) {
            int[] shorts = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                shorts[i] = Operators.castToUInt16(value[i], 10);
            }

            TiffDataType tiffTag = getTagByType(tiffTagID);

            if ((tiffTag != null) && (tiffTag.getTagType() != 3)) {
                this.removeTag(tiffTagID);
            }

            this.setShortValues(tiffTagID, shorts);
        } else {
            TiffDataType tiffTag = getTagByType(tiffTagID);

            if ((tiffTag != null) && (tiffTag.getTagType() != 4)) {
                this.removeTag(tiffTagID);
            }

            this.setIntegerValues(tiffTagID, value);
        }
    }

    /**
     * A null element throws a NullPointerException on deepClone.
     */
    private void addClonedTags(TiffDataType[] tagsToAdd) {
        for (TiffDataType tag : tagsToAdd) {
            this.addTag(tag.deepClone());
        }
    }

    private void setByteValues(int tagID, byte[] value) {
        TiffByteType tiffTag = (TiffByteType)createNewOrGetExisting(tagID, new TiffByteCreator());
        tiffTag.setValues(value);
        this.addTag(tiffTag);
    }

    private void setShortValues(int tagID, int[] value) {
        TiffShortType tiffTag = (TiffShortType)createNewOrGetExisting(tagID, new TiffShortCreator());
        tiffTag.setValues(value);
        this.addTag(tiffTag);
    }

    private void setIntegerValues(int tagID, long[] value) {
        TiffLongType tiffTag = (TiffLongType)createNewOrGetExisting(tagID, new TiffLongCreator());
        tiffTag.setValues(value);
        this.addTag(tiffTag);
    }

    private void setRationalValues(int tagID, TiffRational[] value) {
        TiffRationalType tiffTag = (TiffRationalType)createNewOrGetExisting(tagID, new TiffRationalCreator());
        tiffTag.setValues(value);
        this.addTag(tiffTag);
    }

    private void setSingleShortValue(int tagNumber, Type definedValuesEnum, int value) {
        if (definedValuesEnum != null) {
            // The value must be a member of the given enum, and passing a null type skips the
            // check.
            if (!com.belvovio.parser.internal.c.a.ms.System.Enum.isDefined(definedValuesEnum, Operators.boxing(Integer.valueOf(value)))) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.setShortValues(tagNumber, new int[] {value});
    }

    private void setSingleIntegerValue(int tagNumber, Type definedValuesEnum, long value) {
        if (definedValuesEnum != null) {
            if (!com.belvovio.parser.internal.c.a.ms.System.Enum.isDefined(definedValuesEnum, Operators.boxing(Long.valueOf(value)))) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.setIntegerValues(tagNumber, new long[] {value});
    }

    private void setSingleRationalValue(int tagNumber, Type definedValuesEnum, TiffRational value) {
        if (definedValuesEnum != null) {
            if (!com.belvovio.parser.internal.c.a.ms.System.Enum.isDefined(definedValuesEnum, value)) {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        this.setRationalValues(tagNumber, new TiffRational[] {value});
    }

    /**
     * Returns the tag's own array, not a copy, so changing it changes the stored tag. A tag of
     * another type reads as absent.
     */
    private int[] getShortValues(int tagID) {
        int[] result = null;

        // direct reference to cached instance is used
        TiffShortType tiffTag = Operators.as(getTagByType(tagID), TiffShortType.class);

        if (tiffTag != null) {
            result = tiffTag.getValues();
        }

        return result;
    }

    /**
     * The default is returned when the tag is absent, not SHORT, or empty.
     */
    private int getSingleShortValue(int tagNumber, int defaultValue) {
        int result = defaultValue;

        TiffShortType tiffShortValue = Operators.as(getTagByType(tagNumber), TiffShortType.class);

        if (tiffShortValue != null && tiffShortValue.getValues() != null && tiffShortValue.getValues().length > 0) {
            result = tiffShortValue.getValues()[0];
        }

        return result;
    }

    private long getSingleIntegerValue(int tagNumber, long defaultValue) {
        long result = defaultValue;

        TiffLongType tiffLongValue = Operators.as(getTagByType(tagNumber), TiffLongType.class);

        if (tiffLongValue != null && tiffLongValue.getValues() != null && tiffLongValue.getValues().length > 0) {
            result = tiffLongValue.getValues()[0];
        }

        return result;
    }

    /**
     * Unlike the single-value getters, this accepts any tag type whose value is an array.
     */
    private long convertSingleIntegerValue(int tagNumber, long defaultValue) {
        long result = defaultValue;

        TiffDataType byteOrLongtag = getTagByType(tagNumber);

        if (byteOrLongtag != null && byteOrLongtag.getValue() != null) {
            if (Operators.is(byteOrLongtag.getValue(), Array.class) && Operators.as(byteOrLongtag.getValue(), Array.class).getLength() > 0) {
                result = Convert.toUInt32((Object) Operators.as(byteOrLongtag.getValue(), Array.class).getValue(0));
            }
        }

        return result;
    }

    private void setAsciiValue(int tagID, String value) {
        TiffASCIIType tiffTag = (TiffASCIIType)createNewOrGetExisting(tagID, new TiffAsciiCreator());
        tiffTag.setText(value);
        this.addTag(tiffTag);
    }

    private TiffRational getSingleRationalValue(int tagNumber) {
        TiffRational result = null;

        TiffRationalType tiffRationalValue = Operators.as(getTagByType(tagNumber), TiffRationalType.class);

        if (tiffRationalValue != null && tiffRationalValue.getValues() != null && tiffRationalValue.getValues().length > 0) {
            result = tiffRationalValue.getValues()[0];
        }

        return result;
    }

    private String getAsciiValue(int tagID) {
        String result = null;

        // direct reference to cached instance is used
        TiffASCIIType tiffTag = Operators.as(getTagByType(tagID), TiffASCIIType.class);

        if (tiffTag != null) {
            result = tiffTag.getText();
        }

        return result;
    }

    /**
     * Returns the cached tag when one of the same type is already stored, so the caller updates it
     * in place. If the cached tag has another type it is removed and a new instance is returned. A
     * new instance is only added to the collections by the caller's later addTag call.
     */
    private TiffDataType createNewOrGetExisting(int tagID, ITiffTagCreator tagCreator) {
        TiffDataType result = tagCreator.createInstance(tagID);
        TiffDataType existingTag = null;

        if (this.propertiesToTagsHash.containsKey(tagID)) {
            // direct reference to cached instance is used
            existingTag = this.propertiesToTagsHash.get_Item(tagID);

            // an existing tag of another type is replaced
            if (existingTag.getTagType() != result.getTagType()) {
                this.removeTag(tagID);

                existingTag = null;
            }
        }

        if (existingTag == null) {
            existingTag = result;
        }

        return existingTag;
    }

    /**
     * Checks photometric against samples per pixel first, then compression against photometric and
     * samples. When exceptions are suppressed, the first failure stops the photometric switch, and
     * the compression check is skipped if photometric already failed. Samples per pixel is taken
     * from the BitsPerSample length.
     */
    private boolean validate(boolean suppressExceptions) {
        boolean flagIsValid = true;

        int[] bitsPerSample = this.getBitsPerSample();
        int photometric = this.getPhotometric();

        // validate photometric
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            case 2:
                if (bitsPerSample.length < 3) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            case 3: {
                if (bitsPerSample.length != 1) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                }

                int[] colorMap = getColorMap();
                if (colorMap == null) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                }

                // For example, 4 bits needs 3 * 16 = 48 map entries.
                int requiredColorMapLength = Operators.castToInt32(3.0 * msMath.pow(2.0, Operators.castToDouble(bitsPerSample[0], 8)), 14);
                if (colorMap.length != requiredColorMapLength) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                }
                break;
            }
            case 6:
                if (bitsPerSample.length != 3) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                }
                // YCbCr accepts only compression 7 or 6.
                if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException(StringExtensions.concat(new String[] {"For  photometric ", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffPhotometrics.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                }
                break;
            default:
                if (suppressExceptions) {
                    flagIsValid = false;
                    break;
                }
                throw new TiffImageException(StringExtensions.format("The Photometric={0} format is not supported at the moment.", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffPhotometrics.class, photometric)));
        }

        // validate compression
        if (flagIsValid) {
            int compression = this.getCompression();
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
                // These bilevel compressions need one sample of 1 bit with photometric 0 or 1.
                case 32771:
                    // validate samples count requirement
                    if (bitsPerSample.length != 1) {
                        if (suppressExceptions) {
                            flagIsValid = false;
                            break;
                        }
                        throw new TiffImageException(StringExtensions.concat(new String[] {"For compression ", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    // validate photometric
                    if (photometric != 1 && photometric != 0) {
                        if (suppressExceptions) {
                            flagIsValid = false;
                            break;
                        }
                        throw new TiffImageException(StringExtensions.concat(new String[] {"For compression ", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    // validate bps requirement
                    if (Operators.castToUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (suppressExceptions) {
                            flagIsValid = false;
                            break;
                        }
                        throw new TiffImageException(StringExtensions.concat(new String[] {"For compression ", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    break;
                case 7:
                    // Compression 7 accepts photometric 1, 2 or 6 only.
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (suppressExceptions) {
                            flagIsValid = false;
                            break;
                        }
                        throw new TiffImageException(StringExtensions.concat(new String[] {"For compression ", com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    break;
                default:
                    if (suppressExceptions) {
                        flagIsValid = false;
                        break;
                    }
                    throw new TiffImageException(StringExtensions.format("The compression {0} is not supported at the moment.", Operators.boxing(Integer.valueOf(compression))));
            }
        }

        return flagIsValid;
    }
}
