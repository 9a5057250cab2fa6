package com.belvovio.parser.internal.tiff.ifd;

import com.belvovio.parser.internal.shared.imaging.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.streams2.EnumerableArrays;
import com.belvovio.parser.internal.streams2.Predicate2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

/// <summary>
/// Common tag list with default tag values.
/// </summary>
public class ImageTiffTags extends TiffTagBuilder {
    //---------------------------------------------------------------------

    private TiffOptions tagSet = new TiffOptions(13);

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageTiffTags" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="options">The options.</param>
    public ImageTiffTags(RasterImage2 image,
                         TiffOptions options,
                         Rectangle2 frame) {
        // The frame is copied before the base constructor copies it again, so this instance never
        // shares the caller's rectangle.
        super(image, options, frame.copy());
    }

    //---------------------------------------------------------------------

    public final TiffOptions getTagSet() {
        return tagSet;
    }

    /**
     * A null tag set is rejected because every write method calls getTagSet and writes into it.
     */
    public final void setTagSet(TiffOptions value) {
        if (value == null) throw new ArgumentNullException("value");
        tagSet = value;
    }

    //---------------------------------------------------------------------

    /// <summary>
    /// Image width information can be provided automatically
    /// </summary>
    @Override
    public void writeImageWidth() {
        // Width is masked to an unsigned 32-bit long, so for example -1 becomes 4294967295 instead
        // of a negative value.
        TiffOptions tiffOptions = getTagSet();
        tiffOptions.setLongValue(getFrameInfo().getWidth() & 0xFFFFFFFFL);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] val = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 256; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 256;
            }
        });
        // Takes the first element without a length check; if the tag set yields no tag 256 this
        // throws ArrayIndexOutOfBoundsException.
        getTags().addItem(val[0]);
    }

    /// <summary>
    /// Image length information can be provided automatically
    /// </summary>
    @Override
    public void writeImageLength() {
        TiffOptions tiffOptions = getTagSet();
        // Height gets the same unsigned 32-bit mask as width.
        tiffOptions.setUInt32(getFrameInfo().getHeight() & 0xFFFFFFFFL);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] res = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 257; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 257;
            }
        });
        getTags().addItem(res[0]);
    }

    /// <summary>
    /// Bits per sample information can be provided automatically
    /// </summary>
    @Override
    public void writeBitsPerSample() {
        // Defaults to one bit per sample when the options do not carry tag 258.
        TiffOptions tiffOptions = getOptions();
        int[] originalBitsPerSample = new int[] { 1 };
        if (tiffOptions.hasTag(258)) {
            originalBitsPerSample = tiffOptions.getInts();
        }
        tiffOptions = getTagSet();
        tiffOptions.setInts(originalBitsPerSample);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] res = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 258 or 277; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                // Both 258 and 277 are accepted, so every matching entry the tag set returns is
                // added, not only the first.
                return h.getTagId() == 258 || h.getTagId() == 277;
            }
        });
        for (TiffDataType2 item1 : res) {
            getTags().addItem(item1);
        }
    }

    /// <summary>
    /// Compression information can be provided automatically
    /// </summary>
    @Override
    public void writeCompression() {
        TiffOptions tiffOptions = getOptions();
        // Defaults to compression value 1 when the options have no tag 259.
        int originalCompression = 1;
        if (tiffOptions.hasTag(259)) {
            originalCompression = tiffOptions.getShortValue();
        }
        tiffOptions = getTagSet();
        tiffOptions.setIntValue(originalCompression);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] tiffDataItems = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 259; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 259;
            }
        });
        getTags().addItem(tiffDataItems[0]);
    }

    /// <summary>
    /// Photometric information can be provided automatically
    /// </summary>
    @Override
    public void writePhotometricInterpretation() {
        TiffOptions tiffOptions = getOptions();
        // Defaults to photometric value 0 when tag 262 is absent; subclasses override this
        // default.
        int originalPhotometricInterpretation = 0;
        if (tiffOptions.hasTag(262)) {
            originalPhotometricInterpretation = tiffOptions.getInt();
        }
        tiffOptions = getTagSet();
        tiffOptions.setShortValue(originalPhotometricInterpretation);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] val = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 262; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 262;
            }
        });
        getTags().addItem(val[0]);
    }

    /// <summary>
    /// Offset information can be provided automatically
    /// </summary>
    @Override
    public void writeStripOffsets() {
        TiffOptions tiffOptions = getOptions();
        // Without tag 273 in the options, a single offset of 0 is written.
        long[] originalStripOffsets = new long[] { 0L };
        if (tiffOptions.hasTag(273)) {
            originalStripOffsets = tiffOptions.getLongs();
        }
        tiffOptions = getTagSet();
        tiffOptions.setLongs(originalStripOffsets);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] val = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 273; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 273;
            }
        });
        getTags().addItem(val[0]);
    }

    /// <summary>
    /// Rows per strip information can be provided automatically
    /// </summary>
    @Override
    public void writeRowsPerStrip() {
        TiffOptions tiffOptions = getOptions();
        // Default rows per strip is 4294967295, the largest unsigned 32-bit value.
        long originalRowsPerStrip = 4294967295L;
        if (tiffOptions.hasTag(278)) {
            originalRowsPerStrip = tiffOptions.getLongValue();
        }
        tiffOptions = getTagSet();
        tiffOptions.setLongVal(originalRowsPerStrip);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] val = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 278; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 278;
            }
        });
        getTags().addItem(val[0]);
    }

    /// <summary>
    /// Strip bytes count infromation can be provided automatically
    /// </summary>
    @Override
    public void writeStripByteCounts() {
        TiffOptions tiffOptions = getOptions();
        // Without tag 279 in the options, a single byte count of 0 is written.
        long[] originalStripByteCounts = new long[] { 0L };
        if (tiffOptions.hasTag(279)) {
            originalStripByteCounts = tiffOptions.getLongValues();
        }
        tiffOptions = getTagSet();
        tiffOptions.setLongArray(originalStripByteCounts);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] res = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 279; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 279;
            }
        });
        getTags().addItem(res[0]);
    }

    /// <summary>
    /// XResolution information can be provided automatically
    /// </summary>
    @Override
    public void writeXResolution() {
        TiffOptions tiffOptions = getOptions();
        // Both resolutions default to 96 when their tag is absent from the options.
        Rational originalXResolution = new Rational(96L);
        if (tiffOptions.hasTag(282)) {
            originalXResolution = tiffOptions.getRational();
        }
        tiffOptions = getTagSet();
        tiffOptions.setRationalVal(originalXResolution);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] item2 = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 282; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 282;
            }
        });
        getTags().addItem(item2[0]);
    }

    /// <summary>
    /// YResolution information can be provided automatically
    /// </summary>
    @Override
    public void writeYResolution() {
        TiffOptions tiffOptions = getOptions();
        Rational originalYResolution = new Rational(96L);
        if (tiffOptions.hasTag(283)) {
            originalYResolution = tiffOptions.getRationalValue();
        }
        tiffOptions = getTagSet();
        tiffOptions.setRational(originalYResolution);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] item6 = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 283; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 283;
            }
        });
        getTags().addItem(item6[0]);
    }

    /// <summary>
    /// Resolution information can be provided automatically
    /// </summary>
    @Override
    public void writeResolutionUnit() {
        TiffOptions tiffOptions = getOptions();
        // Defaults to resolution unit value 2 when tag 296 is absent.
        int originalResolutionUnit = 2;
        if (tiffOptions.hasTag(296)) {
            originalResolutionUnit = tiffOptions.getWordValue();
        }
        tiffOptions = getTagSet();
        tiffOptions.setWordValue(originalResolutionUnit);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] item3 = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">The tiff data item.</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 296; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 296;
            }
        });
        getTags().addItem(item3[0]);
    }
}
