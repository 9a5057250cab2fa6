/*
 * Counts how many entries of a TIFF data array qualify for processing.
 */
package com.belvovio.parser.internal.imaging.core.shared.internal.encoder;

import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnknownTagValue;

public class ImageCounter {

    /**
     * Skips null entries and UnknownTagValue instances, and counts each remaining entry only when
     * its isValid() returns true. A null array yields 0.
     */
    public static int countEligible(TiffDataType2[] source) {
        int count = 0;
        if (source != null) {
            for (TiffDataType2 page : source) {
                if (page != null && !com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(page, UnknownTagValue.class)) {
                    if (page.isValid()) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

}
