/*
 * Builds three JPEG component descriptors for TIFF YCbCr data from the two YCbCrSubsampling
 * values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffsupport;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260.JpegComponent;
import com.belvovio.parser.internal.c.a.p.internal.colorconversion.ColorConverterException;

public final class TiffYCbCrComponents {
    private TiffYCbCrComponents() {
    }

    public static JpegComponent[] createComponents(int[] data) {
        // Only two values, horizontal then vertical, are accepted; any other count throws.
        if (data.length != 2) {
            throw new ColorConverterException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }
        // The casts keep only the low eight bits of each value.
        byte subsamplingH = (byte) data[0];
        byte subsamplingV = (byte) data[1];
        // Component 1 gets the given factors; components 2 and 3 get factors of 1 and differ only
        // in the fifth argument, 1 and 2.
        return new JpegComponent[]{new JpegComponent((byte) 1, subsamplingH, subsamplingV, (byte) 0, (byte) 0, (byte) 0), new JpegComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new JpegComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
    }
}
