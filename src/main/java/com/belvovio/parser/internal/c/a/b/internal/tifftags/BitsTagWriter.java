/*
 * Variant of TiffTagWriter whose bits-per-sample step defaults to 8 bits and adds only the
 * BitsPerSample entry (TIFF tag 258), dropping the SamplesPerPixel entry (tag 277) that the parent
 * adds alongside it. Every other tag step is inherited unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.Enumerable;
import com.belvovio.parser.internal.imaging.PredicateTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class BitsTagWriter extends TiffTagWriter {
    public BitsTagWriter(TiffImageData image, TiffOptions2 options, Rectangle2 settings) {
        super(image, options, settings.copy());
    }

    @Override
    public void applyBitsPerSample() {
        TiffOptions2 options = getOptions();
        int[] bitsPerSample = {8};
        // The source value wins when tag 258 is present; otherwise a single 8-bit sample, {8}, is
        // stored.
        if (options.hasTag(258)) {
            bitsPerSample = options.getBitsPerSample();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setBitsPerSample(bitsPerSample);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {258};
        // Filters the current options' entries by tag id; the id sits in a one-element array so
        // the anonymous predicate can capture it.
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }
}
