package com.belvovio.parser.internal.tiff.ifd;

import com.belvovio.parser.internal.shared.imaging.core.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shared.imaging.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.streams2.EnumerableArrays;
import com.belvovio.parser.internal.streams2.Predicate2;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.tiff4.TiffDataType2;

/// <summary>
/// Tag list for RGB/A
/// </summary>
public class RgbTiffTags extends BitsPerSampleTags {

	/// <summary>
	/// The default bits per sample value
	/// </summary>
	private static int[] defaultBitsPerSample = new int[] {8, 8, 8 };

    /// <summary>
    /// Initializes a new instance of the <see cref="RgbTiffTags" /> class.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="options">The options.</param>
    public RgbTiffTags(RasterImage2 image, TiffOptions options, Rectangle2 frame) {
        super(image, options, frame.copy());
        // Replaces the tag set built by ImageTiffTags with one built from 14 instead of 13; every
        // write method then goes through this set.
        setTagSet(new TiffOptions(14));
    }

    /// <summary>
    /// Bits per sample information can be provided automatically
    /// </summary>
    @Override
    public void writeBitsPerSample() {
        // Bits per sample and samples per pixel both come from the same prepared tag set, so they
        // stay consistent with each other.
        final TiffDataType2[] res = EnumerableArrays.filterToArray(TiffDataType2.class,
        		ArrayHelper2.asEnumerable(prepareBitsPerSample(getOptions()).getTagArray()),
        		new Predicate2<TiffDataType2>() {
			/// <summary>
			/// Defines the method that determines whether the specified object satisfies the condition.
			/// </summary>
			/// <param name="h">h</param>
			/// <returns><c>true</c> if specified data tag id is equal to tag 258; otherwise <c>false</c>.</returns>
			public boolean test(TiffDataType2 h) {
				return h.getTagId() == 258;
			}
		});
        getTags().addItem(res[0]);
    }

    /// <summary>
    /// Photometric information can be provided automatically
    /// </summary>
    @Override
    public void writePhotometricInterpretation() {
        // RGB images default to photometric value 2 when tag 262 is absent.
        int originalPhotometricInterpretation = 2;
        TiffOptions origin = getOptions();
        if (origin.hasTag(262)) {
            originalPhotometricInterpretation = origin.getInt();
        }
        TiffOptions tiffOptions = getTagSet();
        tiffOptions.setShortValue(originalPhotometricInterpretation);
        TiffDataType2[] tags = tiffOptions.getTagArray();
        final TiffDataType2[] item4 = EnumerableArrays.filterToArray(TiffDataType2.class, ArrayHelper2.asEnumerable(tags), new Predicate2<TiffDataType2>() {
            /// <summary>
            /// Defines the method that determines whether the specified object satisfies the condition.
            /// </summary>
            /// <param name="h">h</param>
            /// <returns><c>true</c> if specified data tag id is equal to tag 262; otherwise <c>false</c>.</returns>
            public boolean test(TiffDataType2 h) {
                return h.getTagId() == 262;
            }
        });
        getTags().addItem(item4[0]);
    }

    /// <summary>
    /// Samples per pixel information can be provided automatically
    /// </summary>
    @Override
    public void writeSamplesPerPixel() {
        final TiffDataType2[] res = EnumerableArrays.filterToArray(TiffDataType2.class,
        		ArrayHelper2.asEnumerable(prepareBitsPerSample(getOptions()).getTagArray()),
        		new Predicate2<TiffDataType2>() {
        			/// <summary>
        			/// Defines the method that determines whether the specified object satisfies the condition.
        			/// </summary>
        			/// <param name="h">h</param>
        			/// <returns><c>true</c> if specified data tag id is equal to tag 277; otherwise <c>false</c>.</returns>
        			public boolean test(TiffDataType2 h) {
        				return h.getTagId() == 277;
        			}
        		});
        getTags().addItem(res[0]);
    }

    /// <summary>
    /// Prepares the bits per sample.
    /// </summary>
    /// <param name="origin">The origin.</param>
    /// <returns>TiffOptions.</returns>
    private TiffOptions prepareBitsPerSample(TiffOptions origin) {
        // The shared static default of three 8-bit samples is handed to the tag set as-is.
        int[] originalBitsPerSample = defaultBitsPerSample;
        if (origin.hasTag(258)) {
            // A bits-per-sample tag in the options replaces the three-sample default completely,
            // whatever its length.
            originalBitsPerSample = origin.getInts();
        }
        TiffOptions tiffOptions = getTagSet();
        tiffOptions.setInts(originalBitsPerSample);
        return tiffOptions;
    }
}
