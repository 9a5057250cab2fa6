/*
 * Palette writer built on BitsTagWriter: it keeps that class's 8-bit default, changes the
 * photometric default to 3 (palette color in TIFF), and adds a ColorMap entry (tag 320). Both
 * overridden steps follow the parent's flow. Each takes a value from the source options or a
 * default, stores it on the shared current options, then appends that tag's entry to the collected
 * entries.
 */
package com.belvovio.parser.internal.c.a.b.internal.tifftags;

import com.belvovio.parser.internal.imaging.Enumerable;
import com.belvovio.parser.internal.graphics.engine.core.internal.imaging.PixelFormat;
import com.belvovio.parser.internal.imaging.PredicateTask;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class ColorMapTagWriter extends BitsTagWriter {
    public ColorMapTagWriter(TiffImageData image, TiffOptions2 options, Rectangle2 settings) {
        super(image, options, settings.copy());
    }

    @Override
    public void applyPhotometric() {
        TiffOptions2 options = getOptions();
        int photometricInterpretation = 3;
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
    public void applyColorMap() {
        TiffOptions2 options = getOptions();
        TiffOptions2 currentOptions = getCurrentOptions();
        // Reads the source's bit depth, not the current options', and looks only at its first
        // element. The mask keeps the low 16 bits, so 0x10008 still counts as 8 and picks the
        // palette format, while null or {4} gives grayscale.
        int[] bitsPerSample = options.getBitsPerSample();
        // 8-bit samples use a palette, anything else falls back to grayscale
        currentOptions.setPixelFormat(bitsPerSample != null && (bitsPerSample[0] & 0xffff) == 8 ? PixelFormat.palette() : PixelFormat.grayscale());
        // Starts from the color map the current options already hold and replaces it only when the
        // source defines tag 320; either way the result is stored back before the entry lookup.
        int[] colorMap = currentOptions.getColorMap();
        if (options.hasTag(320)) {
            colorMap = options.getColorMap();
        }

        currentOptions.setColorMap(colorMap);
        TiffDataType2[] tags = currentOptions.getTags();
        final int[] tag = {320};
        tags = Enumerable.toArrayWhere(TiffDataType2.class, ArrayUtils.toEnumerable(tags), new PredicateTask<TiffDataType2>() {
            @Override
            public boolean test(TiffDataType2 entry) {
                return entry.getTag() == tag[0];
            }
        });

        getEntries().add(tags[0]);
    }
}
