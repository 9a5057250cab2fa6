/*
 * Extends ImageDecoder with a write that passes int pixel rows from a DoubleHelper stream to an
 * ImageRowProcessor.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;

public interface ImageWriter2
        extends ImageDecoder {
    
    void writeTo(DoubleHelper dataStream, ImageRowProcessor rowProcessor);
}
