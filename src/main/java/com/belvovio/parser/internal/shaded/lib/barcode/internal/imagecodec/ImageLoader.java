/*
 * Extends ImageDecoder with a read that hands int pixels from a DoubleHelper stream to an
 * IntPixelTransform.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;

public interface ImageLoader
        extends ImageDecoder {

    void readInto(DoubleHelper dataStream, IntPixelTransform pixelTransformer);

}
