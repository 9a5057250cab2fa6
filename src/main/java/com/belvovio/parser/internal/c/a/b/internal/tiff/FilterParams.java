/*
 * Base for readers that pull TIFF strip data from a TiffStream into a rectangle of pixels through
 * an IntPixelTransform. The constructor refuses to build a reader unless the options carry both
 * strip offsets and strip byte counts of equal length, so subclasses can index the two arrays
 * together.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.imaging.codec.core.internal.streams.TiffStream;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.tiff.TiffOptions2;

public abstract class FilterParams extends ArrayTransform {
    protected FilterParams(TiffOptions2 options, int width, int samplesPerPixel) {
        super(options, width, samplesPerPixel);
        long[] offsets = options.getStripOffsets();
        long[] counts = options.getStripByteCounts();
        // If either array is missing, or the lengths differ (such as 3 offsets against 2 counts),
        // construction stops with a CodedException.
        if (offsets != null && counts != null) {
            if (offsets.length != counts.length) {
                throw new CodedException("Cannot read image data. The strip offset counts and strip byte counts array lengths are not equal.");
            }
        } else {
            throw new CodedException("Cannot read image data. The strip offset counts or strip byte counts were undefined.");
        }
    }

    public abstract void readInto(TiffStream stream, Rectangle2 bounds, IntPixelTransform transform);
}
