/*
 * Fills in the standard TIFF directory tags for a basic strip image. Most steps take a value from
 * the source options when they carry that tag, and otherwise use a default. The step writes that
 * value into a separate current-options object, finds the entry for that tag among the current
 * options' tags and appends it to the shared entries list. Image width and length come from the
 * settings rectangle instead. Subclasses change the defaults or swap the current options object,
 * so the values written depend on which instance is current when a step runs.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.Enumerable;
import com.belvovio.parser.internal.imaging.PredicateTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class TiffTagWriter extends ImageTagWriterBase {
    /**
     * Options being built: the apply steps write values here and read the source through
     * getOptions.
     */
    private TiffOptions2 currentOptions = new TiffOptions2(13);

    public TiffTagWriter(TiffImageData image, TiffOptions2 options, Rectangle2 settings) {
        super(image, options, settings.copy());
    }

    public final TiffOptions2 getCurrentOptions() {
        return currentOptions;
    }

    /**
     * Swapping the instance between steps means later steps write into the new object, while
     * entries already appended stay as they were.
     */
    public final void setCurrentOptions(TiffOptions2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        currentOptions = value;
    }

    @Override
    public void applyImageWidth() {
        TiffOptions2 currentOptions = getCurrentOptions();
        // Masks to an unsigned 32-bit value: a width of 640 stays 640, while -1 would become
        // 4294967295.
        currentOptions.setImageWidth(getSettings().getWidth() & 4294967295L);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {256};
        // Filters the current options' tag list by id; the id sits in a one-element array so the
        // anonymous predicate can capture it.
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyImageLength() {
        TiffOptions2 currentOptions = getCurrentOptions();
        // The same unsigned 32-bit mask is applied to the settings height for tag 257.
        currentOptions.setImageLength(getSettings().getHeight() & 4294967295L);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {257};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyBitsPerSample() {
        TiffOptions2 options = getOptions();
        // A single 1-bit sample unless the source sets tag 258.
        int[] bitsPerSample = {1};
        if (options.hasTag(258)) {
            bitsPerSample = options.getBitsPerSample();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setBitsPerSample(bitsPerSample);
        TiffDataType2[] tags = currentOptions.getTags();
        // Two ids are matched, 258 and 277, and every match is appended, so this step emits both
        // bits per sample and samples per pixel.
        final int[] tag = {258, 277};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0] || entry.getTag() == tag[1];
            }
        });

        for (TiffDataType2 entry : tags) {
            getEntries().add(entry);
        }
    }

    @Override
    public void applyCompression() {
        TiffOptions2 options = getOptions();
        // In TIFF, 1 means no compression; the source value replaces it when tag 259 is present.
        int compression = 1;
        if (options.hasTag(259)) {
            compression = options.getCompression();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setCompression(compression);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {259};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyPhotometric() {
        TiffOptions2 options = getOptions();
        // 0 is WhiteIsZero in TIFF and is the default when tag 262 is absent.
        int photometricInterpretation = 0;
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
    public void applyStripOffsets() {
        TiffOptions2 options = getOptions();
        // A single strip at offset 0 unless the source supplies tag 273.
        long[] stripOffsets = {0L};
        if (options.hasTag(273)) {
            stripOffsets = options.getStripOffsets();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setStripOffsets(stripOffsets);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {273};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyRowsPerStrip() {
        TiffOptions2 options = getOptions();
        // 4294967295 is the largest unsigned 32-bit value, which in TIFF puts the whole image in
        // one strip; it is used when tag 278 is absent.
        long rowsPerStrip = 4294967295L;
        if (options.hasTag(278)) {
            rowsPerStrip = options.getRowsPerStrip();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setRowsPerStrip(rowsPerStrip);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {278};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyStripByteCounts() {
        TiffOptions2 options = getOptions();
        // One strip with a byte count of 0 unless the source gives tag 279; it pairs with the
        // single default offset written by applyStripOffsets.
        long[] stripByteCounts = {0L};
        if (options.hasTag(279)) {
            stripByteCounts = options.getStripByteCounts();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setStripByteCounts(stripByteCounts);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {279};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyXResolution() {
        TiffOptions2 options = getOptions();
        // 96 unless the source gives tag 282; applyYResolution uses the same default, so the two
        // axes match when the source gives neither.
        Rational xResolution = new Rational(96L);
        if (options.hasTag(282)) {
            xResolution = options.getXResolution();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setXResolution(xResolution);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {282};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyYResolution() {
        TiffOptions2 options = getOptions();
        Rational yResolution = new Rational(96L);
        if (options.hasTag(283)) {
            yResolution = options.getYResolution();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setYResolution(yResolution);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {283};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }

    @Override
    public void applyResolutionUnit() {
        TiffOptions2 options = getOptions();
        // In TIFF, 2 means inches, so the default resolution reads as 96 per inch.
        int resolutionUnit = 2;
        if (options.hasTag(296)) {
            resolutionUnit = options.getResolutionUnit();
        }

        TiffOptions2 currentOptions = getCurrentOptions();
        currentOptions.setResolutionUnit(resolutionUnit);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {296};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        // As in every single-tag step here, only the first match is appended; any further entries
        // with tag 296 in the current options are ignored.
        getEntries().add(tags[0]);
    }
}
