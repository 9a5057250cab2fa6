/*
 * Maps the TIFF options of the first page to a pixel format code from 1 to 4, or 0 when no
 * supported layout matches. Codes cover 1-bit bilevel, 4- or 8-bit grayscale, 4- or 8-bit palette,
 * and 8-8-8 RGB, each allowing only certain compression values.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelformat;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

/**
 * Helper class determines appropriate pixel format type with regards to rgb color model.
 */
public class FormatDetector {

    public static int detectFormat(TiffOptions2 options) {
        if (options == null)
            throw new ArgumentNullException2("options");

        // 0 when none of the supported layouts matches
        int format = 0;

        // Every page other than the first returns 0.
        if (options.getCurrentPage() == 0) {
            int photomertic = options.getPhotometricInterpretation();
            int compression = options.getCompression();
            int[] bps = options.getBitsPerSample();

            // Photometric 0 or 1 (grayscale) with 1 bit per sample gives code 1; TIFF compression
            // 1, 2 or 32773 (none, CCITT 1D, PackBits) is accepted. Samples are masked to unsigned
            // 16 bits.
            if ((photomertic == 0 | photomertic == 1)
                    && (compression == 1 || compression == 32773 || compression == 2)
                    && bps.length == 1 && (bps[0] & 0xffff) == 1) {
                format = 1;
            } else if ((photomertic == 0 | photomertic == 1)
                    && (compression == 1 || compression == 32773) && bps.length == 1
                    && ((bps[0] & 0xffff) == 4 || (bps[0] & 0xffff) == 8)) {
                // Grayscale at 4 or 8 bits gives code 2, but only uncompressed or PackBits.
                format = 2;
            } else if (photomertic == 3 && (compression == 1 || compression == 32773)
                    && bps.length == 1 && ((bps[0] & 0xffff) == 4 || (bps[0] & 0xffff) == 8)) {
                // Photometric 3 (palette) at 4 or 8 bits gives code 3.
                format = 3;
            } else if (photomertic == 2 && (compression == 1 || compression == 32773)
                    && bps.length >= 3 && (bps[0] & 0xffff) == 8 && (bps[1] & 0xffff) == 8 && (bps[2] & 0xffff) == 8
                    && (options.getSamplesPerPixel() & 0xffff) >= 3 && options.getColorMap() == null) {
                // Photometric 2 (RGB) with 8-bit first three channels, at least three samples and
                // no colour map gives code 4.
                format = 4;
            }
        }
        return format;
    }
}
