/*
 * Builds the common tag set but replaces the default for tag 258 with a single value of 8 instead
 * of 1; every other tag keeps the inherited behaviour.
 */
package com.belvovio.parser.internal.tiff.ifd;

import com.belvovio.parser.internal.shared.imaging.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.streams2.EnumerableArrays;
import com.belvovio.parser.internal.streams2.Predicate2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

/// <summary>
/// Tag list with 8 bits per sample by default.
/// </summary>
public class BitsPerSampleTags extends ImageTiffTags {

    /// <summary>
    /// Initializes a new instance of the <see cref="BitsPerSampleTags" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="options">The options.</param>
    public BitsPerSampleTags(RasterImage2 image,
                             TiffOptions options,
                             Rectangle2 frame) {
        // The rectangle is copied before it is passed up, so a null frame fails here with a
        // NullPointerException rather than in the base null checks.
        super(image, options, (frame.copy()));
    }

    // check if image specifies bpp field
    @Override
    public void writeBitsPerSample() {
        TiffOptions tiffOptions = getOptions();
        int[] originalBitsPerSample = new int[] { 8 };
        // Caller-supplied values for tag 258 win; with no such tag the written array is {8},
        // meaning one sample.
        if (tiffOptions.hasTag(258)) {
            originalBitsPerSample = tiffOptions.getInts();
        }
        // The chosen array is stored in the builder's own tag set, not in getOptions(), which this
        // method only reads.
        tiffOptions = getTagSet();
        tiffOptions.setInts(originalBitsPerSample);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        // Unlike the inherited version, which keeps both 258 and 277, this filter keeps only
        // entries with id 258, so no 277 entry is added here.
        final TiffDataType2[] tiffDataItems = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 258;
            }
        });
        // Index 0 assumes the tag set yields an entry with id 258 after setInts; an empty result
        // would throw ArrayIndexOutOfBoundsException.
        getTags().addItem(tiffDataItems[0]);
    }
}
