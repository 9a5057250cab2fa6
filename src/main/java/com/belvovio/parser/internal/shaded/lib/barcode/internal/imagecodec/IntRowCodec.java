/*
 * Declares a disposable stage that takes int pixel data for a start-to-end span of a DoubleHelper
 * stream and has a separate flush step.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;

public interface IntRowCodec extends Disposable {
    
    void processPixels(int[] pixels, DoubleHelper dataStream, Point2 start, Point2 end);

    void flush();
}
