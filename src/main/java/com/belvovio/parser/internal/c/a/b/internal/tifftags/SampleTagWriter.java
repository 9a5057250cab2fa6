/*
 * Writer for multi-sample images, defaulting to three 8-bit samples and photometric interpretation
 * 2 (RGB in TIFF). It replaces the bits-per-sample and photometric steps and adds a
 * samples-per-pixel step. The two sample steps share prepareBitsPerSample, so each one stores the
 * bit depths on the current options before picking out its own tag, whichever runs first. All
 * other steps come from TiffTagWriter.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.Enumerable;
import com.belvovio.parser.internal.imaging.PredicateTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class SampleTagWriter extends BitsTagWriter {
    /**
     * Used when the source options lack tag 258; there is one element per sample, so three samples
     * of 8 bits each.
     */
    private static int[] defaultBitsPerSample = {8, 8, 8};

    public SampleTagWriter(TiffImageData image, TiffOptions2 options, Rectangle2 settings) {
        super(image, options, settings.copy());
        // Runs after the TiffTagWriter constructor, so this writer stores its values in a new
        // TiffOptions2(14) instead of the instance that class's field initializer created.
        setCurrentOptions(new TiffOptions2(14));
    }

    @Override
    public void applyBitsPerSample() {
        TiffOptions2 currentOptions = this.prepareBitsPerSample(getOptions());
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {258};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        // Only the 258 entry is added here; the 277 entry comes from applySamplesPerPixel.
        getEntries().add(tags[0]);
    }

    @Override
    public void applyPhotometric() {
        TiffOptions2 options = getOptions();
        // 2 applies only when the source has no tag 262; otherwise the source value is kept as it
        // is.
        int photometricInterpretation = 2;
        if (options.hasTag(262)) {
            photometricInterpretation = options.getPhotometricInterpretation();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setPhotometricInterpretation(photometricInterpretation);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {262};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applySamplesPerPixel() {
        // Stores the bit depths first, then takes the 277 entry from the current options; for
        // example, a source without tag 258 leaves {8, 8, 8} stored.
        TiffOptions2 currentOptions = this.prepareBitsPerSample(getOptions());
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {277};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    // Copies the source bits per sample (or the RGB default) into the current options
    private TiffOptions2 prepareBitsPerSample(TiffOptions2 options) {
        int[] bitsPerSample = defaultBitsPerSample;
        if (options.hasTag(258)) {
            bitsPerSample = options.getBitsPerSample();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setBitsPerSample(bitsPerSample);
        return currentOptions;
    }

}
