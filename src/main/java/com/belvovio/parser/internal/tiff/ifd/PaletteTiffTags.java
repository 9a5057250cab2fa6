/*
 * Produces the tags for images with a palette: tag 258 defaults to 8 through the parent, tag 262
 * defaults to 3, and a tag 320 entry is added. writeColorMap reads bit depth straight from the
 * caller's options and sets the tag set's color depth before it reads that tag set's default
 * table. Each write method stores a value in the tag set shared with the parent, then appends the
 * matching entry to the getTags() list.
 */
package com.belvovio.parser.internal.tiff.ifd;

import com.belvovio.parser.internal.shared.imaging.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.streams2.ColorDepth;
import com.belvovio.parser.internal.streams2.EnumerableArrays;
import com.belvovio.parser.internal.streams2.Predicate2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

/// <summary>
/// Tag list for images with palette.
/// </summary>
public class PaletteTiffTags extends BitsPerSampleTags {

    /// <summary>
    /// Initializes a new instance of the <see cref="PaletteTiffTags" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="options">The options.</param>
    public PaletteTiffTags(RasterImage2 image, TiffOptions options, Rectangle2 frame) {
        // The frame is copied once here and again by each constructor up the chain; the builder
        // never keeps the caller's rectangle.
        super(image, options, frame.copy());
    }

    //---------------------------------------------------------------------
    // TIFF tags

    @Override
    public void writePhotometricInterpretation() {
        // Used only when the caller's options lack tag 262; otherwise the caller's value replaces
        // it unchanged.
        int originalPhotometricInterpretation = 3;
        TiffOptions tiffOptions = getOptions();
        if (tiffOptions.hasTag(262)) {
            originalPhotometricInterpretation = tiffOptions.getInt();
        }
        tiffOptions = getTagSet();
        tiffOptions.setShortValue(originalPhotometricInterpretation);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] val = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 262;
            }
        });

        // Index 0 throws if the tag set produced no entry with id 262.
        getTags().addItem(val[0]);
    }

    /// <summary>
    /// ColorMap information can be provided automatically
    /// </summary>
    @Override
    public void writeColorMap() {
        TiffOptions origin = getOptions();
        TiffOptions tiffOptions = getTagSet();
        // Read without a hasTag(258) check, so only the null test below guards it. Only element 0
        // is examined, masked to 16 bits: {8} or {0x10008} gives eight-bit depth, while {4} or {8,
        // 8, 8} with a different first value falls to the default depth.
        int[] bitsPerSample = origin.getInts();

        // choose color depth from the bits per sample
        tiffOptions.setColorDepth(bitsPerSample != null && (bitsPerSample[0] & 65535) == 8 ? ColorDepth.eightBit() : ColorDepth.defaultDepth());
        // Read only after setColorDepth, so the default table is whatever the tag set holds for
        // the chosen depth.
        int[] originalColorMap = tiffOptions.getIntArray();
        // A caller-supplied tag 320 replaces that default in full.
        if (origin.hasTag(320)) {
            originalColorMap = origin.getIntArray();
        }
        tiffOptions.setIntArray(originalColorMap);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] item4 = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 320;
            }
        });
        // Index 0 throws if no entry with id 320 comes back.
        getTags().addItem(item4[0]);
    }


}
