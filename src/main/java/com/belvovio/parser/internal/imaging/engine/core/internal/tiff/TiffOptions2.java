/*
 * Holds the tag set that describes one TIFF page and exposes it as typed properties. Each tag is
 * kept once in an id map and once in an ordered list, and the two are changed together under both
 * locks. Setters go through small typed writers that reuse a stored tag of the same value type
 * from getOrCreateTag, fill its values and register it with addTag, which also drops the
 * long-array cache. Getters read back the first value or the whole array, and fall back to a fixed
 * default when a tag is absent. Several checks read other tags, so call order matters: bits per
 * sample must be set before a color map, palette or per-sample arrays. Writability is judged by a
 * validator chosen from the current page, the compression and the photometric interpretation.
 */
package com.belvovio.parser.internal.imaging.engine.core.internal.tiff;

import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.engine.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.imaging.DoublePoint;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs.EncoderFactory;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.ByteArrayValueFactory;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.IfdArrayValueFactory;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.LongArrayValueFactory;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.RationalArrayValueFactory;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.ShortArrayValueFactory;
import com.belvovio.parser.internal.imaging.engine.core.internal.tagfactories.StringValueFactory;
import com.belvovio.parser.internal.metadata.values.ByteArrayValue;
import com.belvovio.parser.internal.metadata.values.IfdArrayValue;
import com.belvovio.parser.internal.metadata.values.LongArrayValue;
import com.belvovio.parser.internal.metadata.values.RationalArrayValue;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.metadata.values.StringValue;
import com.belvovio.parser.internal.metadata.values.UnknownValue;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.DitherMethod;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.ExtraSamplesType;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.FillOrder;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffenums.PhotometricType;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.PlanarConfiguration;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.PredictorType;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.ResolutionUnit2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffenums.RowData;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.SubFileType;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.ExifIfdPointer;
import com.belvovio.parser.internal.imaging.engine.core.internal.tifftags.TiffRational;
import com.belvovio.parser.internal.imaging.engine.core.internal.tifftags.TiffTag;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.DefaultTiffValidator;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.JpegGrayscaleValidator;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.JpegRgbValidator;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.JpegYCbCrValidator;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.MinimalTiffValidator;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiffvalidation.TiffValidator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;

/**
 * Overrides the base class's data, color space and options accessors, so setting options here also
 * rewrites resolution tags and setting a color space rewrites the color map tag.
 */
public class TiffOptions2 extends ImageOptionsBase2
{
    // region Variables

    private final ObjectMap<Integer, TiffTag> tagsById = new ObjectMap<Integer, TiffTag>();
    /**
     * Ordered tag list used by getTags and getTagCount, which copy it under its own lock. A
     * replaced tag is removed and the new one appended, so replacing a tag moves it to the end.
     */
    private final ObjectList<TiffTag> tagList = new ObjectList<TiffTag>();
    /**
     * Tag arrays read as longs, keyed by tag id and filled by getCachedLongArray. Guarded by its
     * own lock, which is taken before tagsById and never while the tag locks are held; addTag and
     * setTags clear it outside those locks.
     */
    private final ObjectMap<Integer, long[]> longArrayCache = new ObjectMap<Integer, long[]>();
    /**
     * Byte order used when a constructor gives none; the single-argument constructor passes this
     * same value explicitly.
     */
    private int byteOrder = 0x4949;
    /**
     * Set by setColorSpace from the incoming palette and passed to the ColorPalette2 that
     * createPalette builds; the copy constructor carries it over.
     */
    private boolean colorMapFull;
    private boolean forceRewrite = false;
    /**
     * Each instance owns its own header object: the copy constructor and mergeHeaderSettings copy
     * into it instead of replacing the reference.
     */
    private DrawingColor headerSettings = DrawingColor.knownColor164().copy();
    /**
     * 100 * 1024 * 1024 is 104857600; setMaxBufferSize keeps the value positive.
     */
    private int maxBufferSize = 100 * 1024 * 1024;
    /**
     * A value of 0 makes createValidator pick the minimal validator before compression is looked
     * at; any other value goes on to the compression checks.
     */
    private int currentPage = 1;
    /**
     * While false, getCachedLongArray ignores stored entries and rereads the tag; clearCache
     * resets it whenever tags change.
     */
    private boolean cacheValid = false;

    // endregion
    // region Constructors and cloner

    public TiffOptions2(int targetColorType, int byteOrder)
    {
        // Photometric interpretation 0 is written first, so color types that don't set it keep 0.
        // Each case then writes compression, photometric interpretation and bits per sample.
        // setBitsPerSample also writes samples per pixel: case 3, for example, gives four 8-bit
        // samples and samples per pixel 4. A type with no case, such as 13, leaves only the
        // photometric tag. The byte order is assigned last.
        setPhotometricInterpretation(0);
        switch (targetColorType)
        {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                // Stores a single value in the extra samples tag after the ExtraSamplesType check,
                // so 2 must be defined there. getBitsPerSample later counts this tag's array
                // length as one extra sample.
                setExtraSamplesCount(2);
                break;
            case 4:
                setCompression(5);
                setPhotometricInterpretation(5);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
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
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 9:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamplesCount(2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 12:
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 14:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case 15:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setExtraSamplesCount(2);
                break;
        }
        this.byteOrder = byteOrder;
    }

    public TiffOptions2(int targetColorType)
    {
        this(targetColorType, 0x4949);
    }

    public TiffOptions2(TiffOptions2 options)
    {
        // Java requires the super call first, so it runs before the null check below.
        super(options);
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null)
        {
            // Tags are deep-cloned through cloneTags, and each clone goes through addTag, so the
            // copy owns separate tag objects and starts with an empty cache.
            cloneTags(options.tagList.toArray(new TiffTag[0]));
        }

        byteOrder = options.byteOrder;
        colorMapFull = options.colorMapFull;
        forceRewrite = options.isForceRewrite();
        // Copies into this instance's own headerSettings object instead of taking the source's
        // reference.
        options.headerSettings.copyTo(headerSettings);
        maxBufferSize = options.maxBufferSize;
        currentPage = options.currentPage;

        // Container, options, transform and filter are copied only when non-null; otherwise the
        // base defaults stay. setOptions is overridden here, so copying options also rewrites tags
        // 282 and 283 from the point, replacing the values cloned above.
        if (options.getContainer() != null)
        {
            this.setContainer(options.getContainer());
        }

        if (options.getOptions() != null)
        {
            this.setOptions(options.getOptions());
        }

        if (options.getTransform() != null)
        {
            this.setTransform(options.getTransform());
        }

        if (options.getFilter() != null)
        {
            this.setFilter(options.getFilter());
        }

        // Plain reference assignment, so both option objects share the same XmpDocument.
        this.data = options.data;
    }

    public TiffOptions2(TiffTag[] tags)
    {
        // A null array is rejected. The tags are deep-cloned, so the caller's tag objects are not
        // stored.
        if (tags == null)
        {
            throw new ArgumentNullException("tags");
        }
        cloneTags(tags);
    }

    // endregion
    // region Properties

    public final int getCurrentPage()
    {
        return this.currentPage;
    }

    public final void setCurrentPage(int value)
    {
        this.currentPage = value;
    }

    public final int getMaxBufferSize()
    {
        return this.maxBufferSize;
    }

    public final void setMaxBufferSize(int value)
    {
        // Non-positive values are ignored: setMaxBufferSize(0) or a negative value keeps the
        // previous size.
        this.maxBufferSize = value > 0 ? value : this.maxBufferSize;
    }

    public final boolean isForceRewrite()
    {
        return this.forceRewrite;
    }

    public final void setForceRewrite(boolean value)
    {
        this.forceRewrite = value;
    }

    public final DrawingColor getHeaderSettings()
    {
        // Returns the live object, so changes made through it affect these options directly.
        return this.headerSettings;
    }

    public final void mergeHeaderSettings(DrawingColor value)
    {
        // Copies the given settings into the existing header object; the reference held here does
        // not change.
        value.copyTo(this.headerSettings);
    }

    @Override
    public XmpDocument getData()
    {
        return this.data;
    }

    @Override
    public void setData(XmpDocument value)
    {
        this.data = value;
    }

    public final boolean isWritable()
    {
        // Passes true, so an invalid tag set is reported by the validator rather than just
        // returning false; resetWritable runs the same check with false.
        return testWritable(true);
    }

    public final int[] getYCbCrSubsampling()
    {
        // A missing tag defaults to {2, 2}. Values are compared after masking to 16 bits.
        int[] res = getIntArray(530);
        if (res == null)
        {
            res = new int[] { 2, 2 };
        }
        if (res.length != 2)
        {
            throw new ErrorCodeException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Each value must be 1, 2 or 4. For example, {4, 2} passes, {3, 1} fails here, and {2, 4}
        // passes here but fails the next check because the second value exceeds the first.
        if (!(((res[0] & 0xffff) == 1 || (res[0] & 0xffff) == 2 || (res[0] & 0xffff) == 4)) || (!((res[1] & 0xffff) == 1 || (res[1] & 0xffff) == 2 || (res[1] & 0xffff) == 4)))
        {
            throw new ErrorCodeException(StringUtils.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[] { res[0], res[1] }));
        }

        if ((res[1] & 0xffff) > (res[0] & 0xffff))
        {
            throw new ErrorCodeException(
                StringUtils.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[] { res[1], res[0] })
            );
        }

        return res;
    }

    public final void setYCbCrSubsampling(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // Stored as a short array with no range check; the checks above run only when the value is
        // read back.
        setShortArray(530, value);
    }

    public final TiffRational[] getLumaCoefficients()
    {
        // Coefficients exist only for photometric interpretation 6; for any other value this
        // returns null even if tag 529 is stored.
        if (this.getPhotometricInterpretation() == 6)
        {
            TiffRational[] res = getRationalArray(529);
            if (res != null)
            {
                if (res.length != 3)
                {
                    throw new ErrorCodeException("Invalid count of rational coefficient values. Must be equal to 3.");
                }
                return res;
            }
            else
            {
                // Without a stored tag, a fresh array of the fixed fractions 299/1000, 587/1000
                // and 114/1000 is returned on each call.
                return new TiffRational[]
                {
                    new TiffRational(299L, 1000L),
                    new TiffRational(587L, 1000L),
                    new TiffRational(114L, 1000L)
                };
            }
        }
        else
        {
            return null;
        }
    }

    public final void setLumaCoefficients(TiffRational[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (value.length != 3)
        {
            throw new ErrorCodeException("Invalid count of rational coefficient values. Must be equal to 3.");
        }
        // The length is checked before storing, so the stored tag always holds three rationals
        // when set through here.
        setRationalArray(529, value);
    }

    public final boolean hasTileLayout()
    {
        // All four tags must be present. The values of tags 322 and 323 must then yield non-null,
        // non-empty int arrays; otherwise the result is false.
        if (containsTag(324) && containsTag(325) && containsTag(322) && containsTag(323))
        {
            int[] TileOffsetsLengths = TypeUtils.castAs(getTag(322).getValue(), int[].class);
            if (TileOffsetsLengths == null || TileOffsetsLengths.length == 0)
            {
                return false;
            }
            int[] TileByteCountsLengths = TypeUtils.castAs(getTag(323).getValue(), int[].class);
            if (TileByteCountsLengths == null || TileByteCountsLengths.length == 0)
            {
                return false;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    public final String getArtist()
    {
        return getStringValue(315);
    }

    public final void setArtist(String value)
    {
        setStringValue(315, value);
    }

    public final boolean containsTag(int tagId)
    {
        // Checks presence only, under the map lock; the tag's value is not inspected.
        synchronized (tagsById)
        {
            return tagsById.containsKey(tagId);
        }
    }

    public final int getByteOrder()
    {
        return this.byteOrder;
    }

    public final void setByteOrder(int value)
    {
        this.byteOrder = value;
    }

    public final byte[] getIccProfileBytes()
    {
        // Null when no profile tag is stored; otherwise a new stream over the tag's bytes is
        // turned back into an array.
        ByteArrayStream iccProfile = getIccProfile();
        return iccProfile != null ? iccProfile.toArray() : null;
    }

    public ByteArrayStream getIccProfile()
    {
        ByteArrayStream iccProfileData = null;
        // Any array-valued tag is accepted, and each element is converted through Convert2.toByte.
        byte[] icc = readByteArray(34675);
        if (icc != null)
        {
            iccProfileData = new ByteArrayStream(icc);
        }
        return iccProfileData;
    }

    public final void setIccProfileBytes(byte[] value)
    {
        // Wraps the bytes in a stream and stores them through setIccProfile.
        setIccProfile(new ByteArrayStream(value));
    }

    void setIccProfile(ByteArrayStream value)
    {
        // A null stream leaves any existing profile tag in place; this method never removes it.
        if (value != null)
        {
            setByteArray(34675, value.toArray());
        }
    }

    public final int[] getBitsPerSample()
    {
        // A missing tag reads as a single 1-bit sample, {1}.
        int[] res = getIntArray(258);
        if (res == null)
        {
            res = new int[] { 1 };
        }
        else
        {
            // Padding applies only when fewer entries are stored than samples per pixel and the
            // photometric interpretation is 2 or 6. The stored entries are copied into a longer
            // array.
            if (res.length < (getSamplesPerPixel() & 0xffff) &&
                (getPhotometricInterpretation() == 2 || getPhotometricInterpretation() == 6))
            {
                // Missing entries for the extra samples are filled with 8 bits.
                int[] newArray = new int[getSamplesPerPixel() & 0xffff];
                ArrayUtils.copy(res, newArray, res.length);
                TiffTag extraSamples = getTag(338);
                int extras = 0;
                if (TypeUtils.isInstanceOf(extraSamples, ShortArrayValue.class))
                {
                    ShortArrayValue ex = TypeUtils.castAs(extraSamples, ShortArrayValue.class);
                    if (ex.getValues() != null)
                    {
                        extras = ex.getValues().length;
                    }
                }

                // Fills the last slots, one per extra-sample entry, with 8. Example: stored {8, 8,
                // 8}, samples per pixel 4, and an extra samples tag holding one value give {8, 8,
                // 8, 8}. With no such tag, extras is 0 and the added slots stay 0.
                for (int i = extras; i > 0; i--)
                {
                    newArray[newArray.length - i] = 8;
                }

                res = newArray;
            }
        }

        return res;
    }

    public final void setBitsPerSample(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0)
        {
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        }

        // Writes bits per sample, then sets samples per pixel to the array length: {8, 8, 8} gives
        // 3. Samples per pixel therefore follows the most recent call here.
        setShortArray(258, value);
        setCheckedValue(277, null, value.length & 0xffff);
    }

    final int[] getExtraSamples()
    {
        // The raw array is checked against the stored bits-per-sample entries and against samples
        // per pixel. For example, two extra samples with three entries and three samples pass,
        // while four extra samples against three entries throw.
        int[] res = getIntArray(338);

        if (res != null)
        {
            int[] denotments = getIntArray(258);
            int resLength = res.length;

            if (denotments.length < resLength || resLength > (getSamplesPerPixel() & 0xffff))
            {
                throw new ErrorCodeException(StringUtils.format("Invalid length of extra components. ExtraSamples.Length = {0}", new Object[] { resLength }));
            }
        }

        return res;
    }

    final void setExtraSamples(int[] value)
    {
        // Null removes the tag, an empty array is rejected, and any other array replaces the tag.
        if (value == null)
        {
            removeTag(338);
        }
        else
        {
            if (value.length == 0)
            {
                throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
            }
            setShortArray(338, value);
        }
    }

    public final int getCompression()
    {
        // Defaults to 1 when absent; masked to an unsigned 16-bit value.
        return getShortValue(259, 1) & 0xffff;
    }

    public final void setCompression(int value)
    {
        // The value must be defined in CompressionType and is stored as a one-element short array.
        setCheckedValue(259, TypeUtils.typeOf(CompressionType.class), value & 0xffff);
    }

    public final String getCopyright()
    {
        return getStringValue(33432);
    }

    public final void setCopyright(String value)
    {
        setStringValue(33432, value);
    }

    public final int[] getColorMap()
    {
        // Returns the stored array or null; the default palette is not derived here.
        return getIntArray(320);
    }

    public final void setColorMap(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // A color map is accepted only with samples per pixel 1, so set bits per sample to a
        // single entry first.
        if ((getSamplesPerPixel() & 0xffff) != 1)
        {
            throw new ErrorCodeException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        int depth = getBitsPerPixel();
        if (depth == 0)
        {
            throw new ErrorCodeException("The bits per sample are not defined.");
        }

        // The length must be 3 × 2^bits per pixel: 8 bits need 768 values and 4 bits need 48.
        int valuesCount = TypeUtils.toInt32(3.0 * MathUtil.pow(2.0, depth), 14);
        if (value.length != valuesCount)
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setShortArray(320, value);
    }

    @Override
    public PathData getColorSpace()
    {
        // The palette is rebuilt from the color map tag on every call and is null when no usable
        // map is stored.
        return createPalette();
    }

    @Override
    public void setColorSpace(PathData value)
    {
        // A null or empty palette removes the color map tag and leaves colorMapFull unchanged.
        if (value == null || value.getEntriesCount() == 0)
        {
            removeTag(320);
        }
        else
        {
            int[] palette = value.getArgb32Entries();
            int floatArgbColorCount = value.getEntriesCount();

            int bpp = getBitsPerPixel();
            if (bpp == 0)
            {
                throw new ErrorCodeException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // The table size follows the current bits per pixel: 4 bits give 16 entries and 48
            // stored values.
            int expectedPaletteItems = TypeUtils.toInt32(MathUtil.pow(2.0, bpp), 14);
            int[] dstArray = new int[3 * expectedPaletteItems];
            // Palette entries beyond the table size are dropped; table slots beyond the palette
            // stay 0.
            int argbCount = MathUtil.min(floatArgbColorCount, expectedPaletteItems);
            for (int i = 0; i < argbCount; i++)
            {
                int a = palette[i];
                // Alpha is discarded. Red goes in the first block, green at offset n and blue at
                // offset 2n. With 2 bits per pixel, entry 1 lands at indexes 1, 5 and 9.
                int r = ((a >> 16) & 255);
                int g = ((a >> 8) & 255);
                int b = (a & 255);
                dstArray[i] = (int)(byte)r & 0xff;
                dstArray[i + expectedPaletteItems] = (int)(byte)g & 0xff;
                dstArray[i + (expectedPaletteItems * 2)] = (int)(byte)b & 0xff;
            }

            // setColorMap repeats the samples-per-pixel and length checks; colorMapFull is updated
            // only if that call succeeds.
            setColorMap(dstArray);
            colorMapFull = value.isFull();
        }
    }

    public final String getDateTime()
    {
        return getStringValue(306);
    }

    public final void setDateTime(String value)
    {
        setStringValue(306, value);
    }

    /**
     * Gets the name of the document the image comes from
     *
     * @return String
     */
    public final String getDocumentName()
    {
        return getStringValue(269);
    }

    public final void setDocumentName(String value)
    {
        setStringValue(269, value);
    }

    public final int getExtraSamplesCount()
    {
        // Returns the first stored value of the tag, not the number of entries, and 0 when the tag
        // is absent.
        return getShortValue(338, 0) & 0xffff;
    }

    public final void setExtraSamplesCount(int value)
    {
        // Stores one value after the ExtraSamplesType check, replacing any longer array written by
        // setExtraSamples.
        setCheckedValue(338, TypeUtils.typeOf(ExtraSamplesType.class), (int)(value & 0xffff));
    }

    public final boolean hasExtraSamples()
    {
        // Uses 0xffff as the missing-tag sentinel: any stored first value other than 0xffff counts
        // as present, and a stored 0xffff reads as absent.
        return 0xffff != (getShortValue(338, 0xffff) & 0xffff);
    }

    public final int getFillOrder()
    {
        // Defaults to 1 when absent.
        return getShortValue(266, 1) & 0xffff;
    }

    public final void setFillOrder(int value)
    {
        setCheckedValue(266, TypeUtils.typeOf(FillOrder.class), value & 0xffff);
    }

    /**
     * Gets the halftone hints, an array of two values.
     *
     * @return Int array
     */
    public final int[] getHalftoneHints()
    {
        return getIntArray(321);
    }

    public final void setHalftoneHints(int[] value)
    {
        // Exactly two values are required.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException2("value", "Halftone hints array length must be equal to 2.");
        }

        setShortArray(321, value);
    }

    public final String getImageDescription()
    {
        return getStringValue(270);
    }

    public final void setImageDescription(String value)
    {
        setStringValue(270, value);
    }

    public final String getInkNames()
    {
        return getStringValue(333);
    }

    public final void setInkNames(String value)
    {
        setStringValue(333, value);
    }

    public final String getMake()
    {
        return getStringValue(271);
    }

    public final void setMake(String value)
    {
        setStringValue(271, value);
    }

    public final int[] getMaxSampleValues()
    {
        // Without a stored tag, each sample's maximum is 2^bits − 1 masked to 16 bits: 8 bits give
        // 255 and 1 bit gives 1. Because of the padding in getBitsPerSample, the count can follow
        // samples per pixel.
        int[] res = getIntArray(281);
        if (res == null)
        {
            int[] sampleBits = getBitsPerSample();
            res = new int[sampleBits.length];
            for (int i = 0; i < sampleBits.length; i++)
            {
                res[i] = TypeUtils.toInt32(MathUtil.pow(2.0, sampleBits[i] & 0xffff), 14) - 1 & (int)0xffff;
            }
        }
        return res;
    }

    public final void setMaxSampleValues(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // The length must equal samples per pixel, which comes from bits per sample, so set that
        // first.
        if (value.length != (getSamplesPerPixel() & 0xffff))
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        setShortArray(281, value);
    }

    public final int[] getMinSampleValues()
    {
        int[] res = getIntArray(280);
        if (res == null)
        {
            // Without a stored tag, returns a zero-filled array with one entry per sample.
            res = new int[this.getSamplesPerPixel()]; // zero filled;
        }
        return res;
    }

    public final void setMinSampleValues(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (value.length != (getSamplesPerPixel() & 0xffff))
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        setShortArray(280, value);
    }

    public final String getModel()
    {
        return getStringValue(272);
    }

    public final void setModel(String value)
    {
        this.setStringValue(272, value);
    }

    public final int getOrientation()
    {
        // Defaults to 1 when absent.
        return getShortValue(274, 1) & 0xffff;
    }

    public final void setOrientation(int value)
    {
        // The value must be defined in RowData.
        setCheckedValue(274, TypeUtils.typeOf(RowData.class), value & 0xffff);
    }

    public final String getPageName()
    {
        return this.getStringValue(285);
    }

    public final void setPageName(String value)
    {
        setStringValue(285, value);
    }

    public final int[] getPageNumbers()
    {
        return getIntArray(297);
    }

    public final void setPageNumbers(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        // Exactly two values are required; getTotalPageCount reads the second.
        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException2("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }
        setShortArray(297, value);
    }

    public final int getPhotometricInterpretation()
    {
        // Defaults to 0 and, unlike its neighbours, is not masked to 16 bits.
        return getShortValue(262, 0);
    }

    public final void setPhotometricInterpretation(int value)
    {
        setCheckedValue(262, TypeUtils.typeOf(PhotometricType.class), value);
    }

    public final int getPlanarConfiguration()
    {
        // Defaults to 1 when absent.
        return getShortValue(284, 1) & 0xffff;
    }

    public final void setPlanarConfiguration(int value)
    {
        setCheckedValue(284, TypeUtils.typeOf(PlanarConfiguration.class), value & 0xffff);
    }

    public final int getResolutionUnit()
    {
        // Defaults to 2 when absent.
        return getShortValue(296, 2) & 0xffff;
    }

    public final void setResolutionUnit(int value)
    {
        setCheckedValue(296, TypeUtils.typeOf(ResolutionUnit2.class), value & 0xffff);
    }

    public final long getRowsPerStrip()
    {
        // Defaults to 0xffffffff when absent. readLongValue accepts any array type, so the short
        // or long storage chosen by setNumericArray reads back the same way.
        return readLongValue(278, 0xffffffffL);
    }

    public final void setRowsPerStrip(long value)
    {
        // Stored as a short when the value fits in 16 bits and as a long otherwise: 16 becomes a
        // short and 70000 a long. The byte form is not tried.
        setNumericArray(278, new long[] { value }, false);
    }

    public final long getTileWidth()
    {
        // Defaults to 0xffffffff when absent; reads any stored array type.
        return readLongValue(322, 0xffffffffL);
    }

    public final void setTileWidth(long value)
    {
        setNumericArray(322, new long[] { value }, false);
    }

    public final long getTileLength()
    {
        return readLongValue(323, 0xffffffffL);
    }

    public final void setTileLength(long value)
    {
        setNumericArray(323, new long[] { value }, false);
    }

    public final int[] getSampleFormats()
    {
        // A missing tag gives one entry of 1 per sample; stored values are masked to unsigned 16
        // bits.
        int[] vals = getIntArray(339);
        int[] formats;
        if (vals == null)
        {
            formats = new int[getSamplesPerPixel()];
            for (int i = 0; i < formats.length; i++)
            {
                formats[i] = 1;
            }
        }
        else
        {
            formats = new int[vals.length];
            for (int i = 0; i < vals.length; i++)
            {
                formats[i] = (vals[i] & 0xffff);
            }
        }
        return formats;
    }

    public final void setSampleFormats(int[] value)
    {
        // The length must equal samples per pixel; each value is masked to 16 bits before storing.
        validateArrayLength(ArrayUtils.fromArray(value), getSamplesPerPixel() & 0xffff, "samples per pixel.");
        int[] sf = new int[value.length];
        for (int i = 0; i < value.length; i++)
        {
            sf[i] = (value[i] & 0xffff);
        }

        setShortArray(339, sf);
    }

    public final int getSamplesPerPixel()
    {
        // Defaults to 1. In this class the tag is written only by setBitsPerSample.
        return getShortValue(277, 1);
    }

    public final long[] getSMaxSampleValues()
    {
        // A missing tag gives 0xffffffff for each sample.
        return readLongArrayOrDefault(341, 0xffffffffL, getSamplesPerPixel() & 0xffff);
    }

    public final void setSMaxSampleValues(long[] value)
    {
        validateArrayLength(ArrayUtils.fromArray(value), getSamplesPerPixel() & 0xffff, "samples per pixel.");
        // Passing true lets setNumericArray store bytes when every value is at most 255.
        setNumericArray(341, value, true);
    }

    public final long[] getSMinSampleValues()
    {
        // A missing tag gives 0 for each sample.
        return readLongArrayOrDefault(340, 0L, getSamplesPerPixel() & 0xffff);
    }

    public final void setSMinSampleValues(long[] value)
    {
        validateArrayLength(ArrayUtils.fromArray(value), getSamplesPerPixel() & 0xffff, "samples per pixel.");
        setNumericArray(340, value, true);
    }

    public final String getSoftware()
    {
        return getStringValue(305);
    }

    public final void setSoftware(String value)
    {
        setStringValue(305, value);
    }

    public final long[] getStripByteCounts()
    {
        // Null when the tag is absent; values from any stored array type are widened to long.
        return readLongArray(279);
    }

    public final void setStripByteCounts(long[] value)
    {
        // Stored as shorts or longs depending on the largest value.
        setNumericArray(279, value, false);
    }

    public final long[] getStripOffsets()
    {
        return readLongArray(273);
    }

    public final void setStripOffsets(long[] value)
    {
        setNumericArray(273, value, false);
    }

    public final long[] getTileByteCounts()
    {
        return readLongArray(325);
    }

    public final void setTileByteCounts(long[] value)
    {
        setNumericArray(325, value, false);
    }

    public final long[] getTileOffsets()
    {
        return readLongArray(324);
    }

    public final void setTileOffsets(long[] value)
    {
        setNumericArray(324, value, false);
    }

    public final long getSubfileType()
    {
        // Reads only a tag stored as a long array, such as one written by setSubfileType; defaults
        // to 0.
        return getLongValue(254, 0L) & 0xffffffffL;
    }

    public final void setSubfileType(long value)
    {
        // The long overload checks the value against SubFileType and stores it as a one-element
        // long array.
        setCheckedValue(254, TypeUtils.typeOf(SubFileType.class), value & 0xffffffffL);
    }

    public final String getTargetPrinter()
    {
        return getStringValue(337);
    }

    public final void setTargetPrinter(String value)
    {
        setStringValue(337, value);
    }

    public final int getThresholding()
    {
        // Defaults to 1 when absent.
        return getShortValue(263, 1) & 0xffff;
    }

    public final void setThresholding(int value)
    {
        setCheckedValue(263, TypeUtils.typeOf(DitherMethod.class), value & 0xffff);
    }

    public final int getTotalPageCount()
    {
        // Returns the second page-number value, or 0 when the tag is missing or holds fewer than
        // two values.
        ShortArrayValue pageNumber = TypeUtils.castAs(this.getTag(297), ShortArrayValue.class);
        if (pageNumber != null && pageNumber.getValues() != null && pageNumber.getValues().length > 1)
        {
            return pageNumber.getValues()[1];
        }

        return 0;
    }

    public final TiffRational getXPosition()
    {
        // Returns the first rational, or null when the tag is absent or empty.
        return getRationalValue(286);
    }

    public final void setXPosition(TiffRational value)
    {
        // There is no enum check; the value is stored as a one-element rational array.
        setCheckedValue(286, null, value);
    }

    @Override
    public DoublePoint getOptions()
    {
       return super.getOptions();
    }

    @Override
    public void setOptions(DoublePoint value)
    {
        // The point is stored in the base class and then mirrored into the X and Y resolution tags
        // as whole numbers over 1 via toInt64. For example, (96.0, 72.0) becomes 96/1 and 72/1.
        super.setOptions(value);
        if (value != null)
        {
            setXResolution(new TiffRational(TypeUtils.toInt64(Double.valueOf(value.getX()), 14), 1L));
            setYResolution(new TiffRational(TypeUtils.toInt64(Double.valueOf(value.getY()), 14), 1L));
        }
        else
        {
            setXResolution((TiffRational)null);
            setYResolution((TiffRational)null);
        }
    }

    public final TiffRational getXResolution()
    {
        return getRationalValue(282);
    }

    public final void setXResolution(TiffRational value)
    {
        setCheckedValue(282, null, value);
    }

    public final TiffRational getYPosition()
    {
        return getRationalValue(287);
    }

    public final void setYPosition(TiffRational value)
    {
        setCheckedValue(287, null, value);
    }

    public final TiffRational getYResolution()
    {
        return getRationalValue(283);
    }

    public final void setYResolution(TiffRational value)
    {
        setCheckedValue(283, null, value);
    }

    public final long getT4Options()
    {
        return getLongValue(292, 0L) & 0xffffffffL;
    }

    public final void setT4Options(long value)
    {
        // Always stored as a long array, masked to 32 bits, matching getLongValue on read.
        setLongArray(292, new long[] { value & 0xffffffffL } );
    }

    public final int getPredictor()
    {
        return getShortValue(317, 1) & 0xffff;
    }

    public final void setPredictor(int value)
    {
        setCheckedValue(317, TypeUtils.typeOf(PredictorType.class), value & 0xffff);
    }

    public final long getImageLength()
    {
        // Defaults to 0 when absent; reads any stored array type.
        return readLongValue(257, 0L);
    }

    public final void setImageLength(long value)
    {
        // Stored as a short or a long depending on size.
        setNumericArray(257, new long[] { value }, false);
    }

    public final long getImageWidth()
    {
        return readLongValue(256, 0L);
    }

    public final void setImageWidth(long value)
    {
        setNumericArray(256, new long[] { value }, false);
    }

    public final ExifIfdPointer getExifIfd()
    {
        // The sentinel 0xFFFFFFFF marks a missing tag and yields a default pointer; any other
        // value becomes a pointer holding that value.
        long value = readLongValue(34665, 0xFFFFFFFFL);
        return ((0xFFFFFFFFL) != (value & 0xffffffffL)) ? new ExifIfdPointer(value) : new ExifIfdPointer();
    }

    final void setExifIfd(ExifIfdPointer value)
    {
        // Null or invalid pointers are ignored, leaving any stored pointer tag unchanged.
        if (value != null && value.isValid())
        {
            setIfdValue(34665, value);
        }
    }

    public final TiffTag[] getTags()
    {
        // Returns a snapshot array taken under the list lock; changing the array does not change
        // the stored tags.
        synchronized (this.tagList)
        {
            return tagList.toArray(new TiffTag[0]);
        }
    }

    public final void setTags(TiffTag[] value)
    {
        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                tagList.clear();
                tagsById.clear();

                // The tags are added in place through putTag, as addTag does; the cache is cleared
                // only after the tag locks are released, so the lock order matches
                // getCachedLongArray.
                if (value != null)
                {
                    for (int i = 0; i < value.length; i++)
                    {
                        putTag(value[i]);
                    }
                }
            }
        }
        clearCache();
    }

    public final int getTagCount()
    {
        TiffTag[] tags;
        synchronized (this.tagList)
        {
            // The list is copied under its lock and counted afterwards, so counting does not hold
            // the lock.
            tags = this.tagList.toArray(new TiffTag[0]);
        }

        return countEligibleTags(tags);
    }

    public final int getBitsPerPixel()
    {
        int bitsPerPixel = 0;
        // Sums the per-sample bits: {8, 8, 8} gives 24, and a missing tag gives 1 from the {1}
        // default.
        int[] bps = this.getBitsPerSample();

        if (bps != null)
        {
            for (int i = 0; i < bps.length; i++)
            {
                bitsPerPixel += bps[i] & 0xffff;
            }
        }

        return bitsPerPixel;
    }

    // endregion
    // region Methods

    public static int countEligibleTags(TiffTag[] tags)
    {
        // Counts tags that are non-null, not UnknownValue and valid. For example, five tags with
        // one null and one unknown count at most three.
        int validCount = 0;
        if (tags != null)
        {
            for (TiffTag tag : tags)
            {
                if (tag != null && !TypeUtils.isInstanceOf(tag, UnknownValue.class) &&
                    tag.isValid())
                {
                    validCount++;
                }
            }
        }

        return validCount;
    }

    public final boolean removeTag(int tagId)
    {
        boolean res = false;
        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                // The tag is removed from both the map and the list under both locks; the result
                // is false when the id was absent.
                if (tagsById.containsKey(tagId))
                {
                    TiffTag tmp = tagsById.getItem(tagId);
                    tagsById.removeItem(tagId);
                    tagList.removeItem(tmp);
                    res = true;
                }
            }
        }

        return res;
    }

    public final void resetWritable()
    {
        // Runs validation with throwing turned off and discards the result.
        testWritable(false);
    }

    public final void addTags(TiffTag[] value)
    {
        if (value == null)
        {
            // The whole array is rejected when null. Each element goes through addTag, so a later
            // tag with the same id replaces an earlier one.
            throw new ArgumentNullException("tagsToAdd");
        }

        for (int i = 0; i < value.length; i++)
        {
            addTag(value[i]);
        }
    }

    public final void addTag(TiffTag tagToAdd)
    {
        // The cache is cleared before the tag locks are taken, so the cache lock is never nested
        // inside them. A null tag still clears the cache before putTag throws.
        clearCache();

        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                putTag(tagToAdd);
            }
        }
    }

    /**
     * Stores a tag in the map and the list; the caller holds both tag locks. A null tag is
     * rejected. A tag id that is already present is replaced in both the map and the list, unless
     * the stored instance is the same object, which is the case when it came from getOrCreateTag.
     */
    private void putTag(TiffTag tagToAdd)
    {
        if (tagToAdd == null)
        {
            throw new ArgumentNullException("tagToAdd");
        }
        // A new id is appended. A different object under an existing id replaces the old one and
        // moves to the end of the list. The same object leaves the list unchanged.
        if (!tagsById.containsKey(tagToAdd.getTagId()))
        {
            tagList.addItem(tagToAdd);
        }
        else if (tagsById.getItem(tagToAdd.getTagId()) != tagToAdd)
        {
            tagList.removeItem(tagsById.getItem(tagToAdd.getTagId()));
            tagList.addItem(tagToAdd);
        }
        tagsById.setItem(tagToAdd.getTagId(), tagToAdd);
    }

    public final TiffTag getTag(int tagId)
    {
        TiffTag tag = null;

        // Returns null when the id is absent; only the map lock is held.
        synchronized (this.tagsById)
        {
            if (tagsById.containsKey(tagId))
            {
                tag = tagsById.getItem(tagId);
            }
        }

        return tag;
    }

    // endregion
    // region Private Methods

    public final long[] getCachedLongArray(int tagId)
    {
        // The first call for an id reads the tag and stores the result, and later calls return the
        // stored array. After addTag or setTags, cacheValid is false, so the next call rereads. A
        // null result for a missing tag is stored too.
        synchronized (this.longArrayCache)
        {
            long[] res = null;
            if (cacheValid && longArrayCache.containsKey(tagId))
            {
                res = longArrayCache.getItem(tagId);
            }
            else
            {
                res = readLongArray(tagId);
                // Any miss marks the whole cache valid again, after which every stored entry
                // counts as current.
                cacheValid = true;
                longArrayCache.setItem(tagId, res);
            }

            return res;
        }
    }

    private void clearCache()
    {
        synchronized (this.longArrayCache)
        {
            cacheValid = false;
            longArrayCache.clear();
        }
    }

    private PathData createPalette()
    {
        // Returns null when no color map is stored or it holds fewer than three values.
        int[] colorMap = getColorMap();
        PathData palette = null;
        if (colorMap != null)
        {
            boolean is16Bit = false;
            for (int i = 0; i < colorMap.length; i++)
            {
                // The map counts as 16-bit as soon as any entry exceeds 255.
                if ((colorMap[i] & 0xffff) > 0xff)
                {
                    is16Bit = true;
                    break;
                }
            }

            int[] altered;
            if (is16Bit)
            {
                altered = new int[colorMap.length];
                for (int i = 0; i < altered.length; i++)
                {
                    // For 16-bit maps only the high byte is kept: 0xFF00 becomes 0xFF and 0x8080
                    // becomes 0x80. Otherwise the values are used as they are.
                    altered[i] = (int)((((colorMap[i] & 0xffff) >> 8) & 255) & 0xffff);
                }
            }
            else
            {
                altered = colorMap;
            }

            // The map holds three equal blocks, red, green and blue, each n entries long; any
            // leftover values beyond 3n are ignored.
            int n = altered.length / 3;
            if (n > 0)
            {
                int[] plt = new int[n];
                for (int i = 0; i < plt.length; i++)
                {
                    // Alpha is forced to 0xff. For example, n = 2 and {255, 0, 0, 255, 0, 0} give
                    // 0xFFFF0000 for entry 0 and 0xFF00FF00 for entry 1.
                    plt[i] = (int)0xff000000 |
                        ((int)(byte)altered[i] & 0xff) << 16 |
                        ((int)(byte)altered[i + n] & 0xff) << 8 |
                        ((int)(byte)altered[i + (n << 1)] & 0xff);
                }

                palette = new ColorPalette2(plt, this.colorMapFull);
            }
        }

        return palette;
    }

    private void validateArrayLength(ArrayUtils array, int expectedLength, String desc)
    {
        // Rejects a null array or any length other than the expected one; desc completes the error
        // message.
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() != expectedLength)
        {
            throw new ArgumentOutOfRangeException2("array", StringUtils.concat(new String[] { "The array length is not valid. Expected length equal to ", desc }));
        }
    }

    private long[] readLongArray(int tag)
    {
        // Accepts any array-valued tag and converts each element through Convert2.toLong;
        // otherwise returns null.
        long[] res = null;
        TiffTag tagEntry = getTag(tag);
        if (tagEntry != null && TypeUtils.isInstanceOf(tagEntry.getValue(), ArrayUtils.class))
        {
            ArrayUtils arr = TypeUtils.castAs(tagEntry.getValue(), ArrayUtils.class);
            res = new long[arr.getLength()];
            for (int i = 0; i < arr.getLength(); i++)
            {
                res[i] = Convert2.toLong(arr.getValue(i));
            }
        }

        return res;
    }

    private byte[] readByteArray(int tag)
    {
        byte[] res = null;
        TiffTag tagEntry = getTag(tag);
        if (tagEntry != null && TypeUtils.isInstanceOf(tagEntry.getValue(), ArrayUtils.class))
        {
            ArrayUtils arr = TypeUtils.castAs(tagEntry.getValue(), ArrayUtils.class);
            res = new byte[arr.getLength()];
            for (int i = 0; i < arr.getLength(); i++)
            {
                res[i] = Convert2.toByte(arr.getValue(i));
            }
        }

        return res;
    }

    private long[] readLongArrayOrDefault(int tag, long missingValue, int expectedLength)
    {
        // When the tag is absent, returns expectedLength copies of missingValue.
        long[] res = readLongArray(tag);
        if (res == null)
        {
            res = new long[expectedLength];
            for (int i = 0; i < res.length; i++)
            {
                res[i] = missingValue;
            }
        }
        return res;
    }

    // Stores the values as BYTE, SHORT or LONG, the smallest type that holds the largest value.
    private void setNumericArray(int tag, long[] values, boolean tryToUseByteArray)
    {
        // The maximum is found by comparing the low 32 bits unsigned, so -1 counts as 0xffffffff.
        long maxValue = 0;
        for (int i = 0; i < values.length; i++)
        {
            if ((values[i] & 0xffffffffL) > (maxValue & 0xffffffffL))
            {
                maxValue = values[i];
            }
        }

        // Picks the smallest storage type for the largest value: with bytes allowed, {3, 200} are
        // stored as bytes, {3, 300} as shorts and {70000} as longs.
        if (tryToUseByteArray && (maxValue & 0xffffffffL) <= 0xff)
        {
            byte[] dstSampleCounts = new byte[values.length];
            for (int i = 0; i < values.length; i++)
            {
                dstSampleCounts[i] = (byte)values[i];
            }

            // A stored tag of another type code is removed first, so getOrCreateTag builds a fresh
            // tag of the new type.
            TiffTag existing = getTag(tag);
            if (existing != null && existing.getTagType() != 1)
            {
                removeTag(tag);
            }
            setByteArray(tag, dstSampleCounts);
        }
        else
        {
            if ((maxValue & 0xffffffffL) <= 0xffff)
            {
                int[] dstSampleCounts = new int[values.length];
                for (int i = 0; i < values.length; i++)
                {
                    // Masking is lossless here because the maximum is at most 0xffff.
                    dstSampleCounts[i] = (int)(values[i] & 0xffff);
                }

                TiffTag existing = getTag(tag);
                if (existing != null && existing.getTagType() != 3)
                {
                    removeTag(tag);
                }
                setShortArray(tag, dstSampleCounts);
            }
            else
            {
                TiffTag existing = getTag(tag);
                if (existing != null && existing.getTagType() != 4)
                {
                    removeTag(tag);
                }
                setLongArray(tag, values);
            }
        }
    }

    private void cloneTags(TiffTag[] expandedTags)
    {
        for (TiffTag expandedTag : expandedTags)
        {
            // Each tag is deep-cloned and added; a later clone with the same id replaces an
            // earlier one.
            addTag(expandedTag.deepClone());
        }
    }

    private void setByteArray(int tagId, byte[] value)
    {
        // Reuses a stored byte-array tag of the same type, updating it in place, or creates one.
        // addTag then registers it and clears the cache.
        ByteArrayValue val = (ByteArrayValue)this.getOrCreateTag(tagId, new ByteArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    private void setShortArray(int tagId, int[] value)
    {
        ShortArrayValue val = (ShortArrayValue)this.getOrCreateTag(tagId, new ShortArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    private void setLongArray(int tagId, long[] value)
    {
        LongArrayValue val = (LongArrayValue)this.getOrCreateTag(tagId, new LongArrayValueFactory());
        val.setValues(value);
        addTag(val);
    }

    private void setIfdArray(int tagId, ExifIfdPointer[] value)
    {
        // A null array writes nothing. Invalid pointers are skipped, and if none are valid no tag
        // is written and any stored one stays.
        ObjectList<Long> offsets = new ObjectList<Long>();
        if (value == null)
        {
            return;
        }

        for (ExifIfdPointer p : value)
        {
            if (p.isValid())
            {
                offsets.addItem(p.getOffset());
            }
        }

        if (offsets.size() > 0)
        {
            IfdArrayValue ifdArr = (IfdArrayValue)this.getOrCreateTag(tagId, new IfdArrayValueFactory());
            long[] offsetArr = new long[offsets.size()];
            for (int i = 0; i < offsetArr.length; i++)
            {
                offsetArr[i] = offsets.get(i);
            }
            ifdArr.setValues(offsetArr);
            addTag(ifdArr);
        }
    }

    private void setRationalArray(int tag, TiffRational[] value)
    {
        RationalArrayValue res = (RationalArrayValue)this.getOrCreateTag(tag, new RationalArrayValueFactory());
        res.setValues(value);
        addTag(res);
    }

    private void setCheckedValue(int tagId, MetaType type, int value)
    {
        // Checks against the enum only when a type is given; int values are stored as one-element
        // short arrays.
        if (type != null && !EnumBase.isDefined(type, value))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setShortArray(tagId, new int[] { value });
    }

    private void setCheckedValue(int tagId, MetaType type, long value)
    {
        // Long values are stored as one-element long arrays after the same optional enum check.
        if (type != null && !EnumBase.isDefined(type, value))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setLongArray(tagId, new long[] { value });
    }

    private void setIfdValue(int tagId, ExifIfdPointer value)
    {
        setIfdArray(tagId, new ExifIfdPointer[] { value });
    }

    private void setCheckedValue(int tagId, MetaType type, TiffRational value)
    {
        // Rational values are stored as one-element rational arrays after the same optional check.
        if (type != null && !EnumBase.isDefined(type, value))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        setRationalArray(tagId, new TiffRational[] { value });
    }

    private int[] getIntArray(int tag)
    {
        int[] res = null;

        // Only short-array tags are read; a tag stored as bytes or longs yields null here.
        ShortArrayValue val = TypeUtils.castAs(getTag(tag), ShortArrayValue.class);
        if (val != null)
        {
            res = val.getValues();
        }

        return res;
    }

    private int getShortValue(int tag, int missingValue)
    {
        int res = missingValue;
        // Returns the first short value unmasked, or missingValue when the tag is absent, empty or
        // not a short array; callers apply the 16-bit mask.
        ShortArrayValue val = TypeUtils.castAs(this.getTag(tag), ShortArrayValue.class);
        if (val != null && val.getValues() != null && val.getValues().length > 0)
        {
            res = val.getValues()[0];
        }

        return res;
    }

    private long getLongValue(int tag, long missingValue)
    {
        long res = missingValue;
        // Only long-array tags are read; a short-array tag of the same id returns missingValue.
        LongArrayValue val = TypeUtils.castAs(this.getTag(tag), LongArrayValue.class);
        if (val != null && val.getValues() != null && val.getValues().length > 0)
        {
            res = val.getValues()[0];
        }

        return res;
    }

    private long readLongValue(int tag, long missingValue)
    {
        long res = missingValue;
        // Reads the first element of a tag of any array type, widened to long, or missingValue.
        TiffTag value = getTag(tag);
        if (value != null && value.getValue() != null &&
            TypeUtils.isInstanceOf(value.getValue(), ArrayUtils.class))
        {
            if (TypeUtils.castAs(value.getValue(), ArrayUtils.class).getLength() > 0)
            {
                res = Convert2.toLong(
                    (Object) TypeUtils.castAs(value.getValue(), ArrayUtils.class).getValue(0));
            }
        }
        return res;
    }

    private void setStringValue(int tagId, String value)
    {
        // Reuses a stored string tag of the same type or creates one, sets the text, then
        // registers it through addTag.
        StringValue val = (StringValue)this.getOrCreateTag(tagId, new StringValueFactory());
        val.setText(value);
        addTag(val);
    }

    private TiffRational getRationalValue(int tag)
    {
        TiffRational res = null;
        // Returns the first rational, or null when the tag is absent or empty.
        RationalArrayValue val = TypeUtils.castAs(this.getTag(tag), RationalArrayValue.class);
        if (val != null && val.getValues() != null && val.getValues().length > 0)
        {
            res = val.getValues()[0];
        }
        return res;
    }

    private TiffRational[] getRationalArray(int tag)
    {
        TiffRational[] res = null;
        // Copies the stored rationals into a new array; returns null when the tag is absent or
        // empty.
        RationalArrayValue val = TypeUtils.castAs(this.getTag(tag), RationalArrayValue.class);
        if (val != null && val.getValues() != null && val.getValues().length > 0)
        {
            res = new TiffRational[val.getValues().length];
            ArrayUtils.copy(val.getValues(), res, val.getValues().length);
        }
        return res;
    }

    private String getStringValue(int tag)
    {
        String res = null;
        // Null when the tag is absent or not a StringValue.
        StringValue val = TypeUtils.castAs(this.getTag(tag), StringValue.class);
        if (val != null)
        {
            res = val.getText();
        }

        return res;
    }

    private TiffTag getOrCreateTag(int tag, EncoderFactory factory)
    {
        // A fresh tag is built outside the locks, with the id masked to 16 bits, and is used both
        // to compare types and as the result when nothing can be reused. A stored tag of the same
        // type is returned for in-place update. One of a different type is removed; removeTag
        // re-enters the monitors this thread already holds.
        TiffTag value = factory.create((int)(tag & 0xffff));
        TiffTag existing = null;

        synchronized (this.tagList)
        {
            synchronized (this.tagsById)
            {
                if (tagsById.containsKey(tag))
                {
                    existing = tagsById.getItem(tag);
                    if (existing.getTagType() != value.getTagType())
                    {
                        removeTag(tag);
                        existing = null;
                    }
                }
            }
        }

        if (existing == null)
        {
            existing = value;
        }
        return existing;
    }

    // Chooses the validator that matches the options' page setting, compression and photometric interpretation.
    static TiffValidator createValidator(TiffOptions2 options)
    {
        // Page 0 always gets the minimal validator, whatever the compression.
        if (options.getCurrentPage() == 0)
        {
            return new MinimalTiffValidator(options);
        }

        // Compression 7 selects a specific validator only for photometric interpretation 1, 2 or
        // 6; any other value falls through to the default validator.
        if (options.getCompression() == 7)
        {
            switch (options.getPhotometricInterpretation())
            {
                case 1:
                    return new JpegGrayscaleValidator(options);
                case 2:
                    return new JpegRgbValidator(options);
                case 6:
                    return new JpegYCbCrValidator(options);
            }
        }

        return new DefaultTiffValidator(options);
    }

    private boolean testWritable(boolean throwWhenInvalid)
    {
        // A new validator is created on every call, so it always sees the current tags.
        TiffValidator codec = TiffOptions2.createValidator(this);
        return codec.validate(throwWhenInvalid);
    }

    // endregion
}
